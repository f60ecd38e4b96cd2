/*
 * Follows the pathway flow from the category grid to each kind of step screen, with the same
 * served content behind every test. A pathway opens through openPathway, and button_start leads to
 * a first step whose screen type depends on the pathway: Headache reaches Question, Stroke reaches
 * Option, Pulmonary Embolism reaches ModalityOption and Knee Injury reaches End. Many tests pass a
 * step screen through recreate before checking it, so what they read must survive a configuration
 * change. Info popups and overview images show in windows of their own over a dim layer, which the
 * helpers find through shown.
 */
package drareren.dip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import drareren.dip.dao.DBManager;

/** The disclaimer gate, the category lists and every pathway screen. */
public class PathwayScreensTest extends AppTest {

    /**
     * Includes accepting the disclaimer, so every pathway test runs with it already accepted.
     */
    static Start openPathway(String category, String pathway) throws Exception {
        Category screen = openCategory(category);
        tapRow(screen, R.id.categoryListView, pathway);
        return (Start) next(screen);
    }

    /** The option or modality rows of a table, without the borders between them. */
    static List<View> tableRows(Activity screen, int tableId) {
        ViewGroup table = (TableLayout) screen.findViewById(tableId);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            // Rows are ViewGroups; the other children, the borders, are skipped.
            if (table.getChildAt(i) instanceof ViewGroup) {
                rows.add(table.getChildAt(i));
            }
        }
        return rows;
    }

    static int images(View textView) {
        CharSequence text = ((TextView) textView).getText();
        // The text must be a Spanned; each ImageSpan in it counts once.
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length;
    }

    static void assertIndicators(View row, int from, int start, int to, int end) {
        // Argument order is from label, start images, to label, end images, each given as a View
        // visibility constant.
        assertEquals(from, row.findViewById(R.id.fromTextView).getVisibility());
        assertEquals(start, row.findViewById(R.id.startImageTextView).getVisibility());
        assertEquals(to, row.findViewById(R.id.toTextView).getVisibility());
        assertEquals(end, row.findViewById(R.id.endImageTextView).getVisibility());
    }

    static void assertInfoPopup(View infoButton, String text) {
        assertEquals(View.VISIBLE, infoButton.getVisibility());
        infoButton.performClick();
        assertTrue(loaded(shown(R.id.popupMessageTextView)).contains(text));
        // The first opening is closed with its close button, the second below with Back; both must
        // remove the popup and its dim layer.
        assertClosesWithItsDimLayer(R.id.popupMessageTextView, R.id.cancel_button);

        infoButton.performClick();
        // Runs what the second click posted before the popup's window is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View popup = shown(R.id.popupMessageTextView).getRootView();
        // Both halves of the Back key press are sent, so a handler that acts on release after
        // seeing the press still gets a whole Back press.
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        popup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(shown(R.id.popupMessageTextView));
        assertNull(shown(R.id.fadePopup));
    }

    static void assertOverviewShowsAndCloses(Activity screen, int buttonId) {
        screen.findViewById(buttonId).performClick();
        ImageView image = (ImageView) shown(R.id.overviewImageView);
        // A fixed width, so a different image or a scaled decode of it fails the check.
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertClosesWithItsDimLayer(R.id.overviewImageView, R.id.cancel_image_button);
    }

    /** A tap on an option's label; with a link in the label tapped too, when link is true. */
    static void tapLabel(View row, boolean link) {
        WebView label = (WebView) row.findViewById(R.id.webView_optionLayout_option);
        // A bare ACTION_UP at 0,0 serves as the tap; MotionEvent.obtain takes down time, event
        // time, action, x, y and meta state.
        label.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        if (link) {
            // Calls the view's client as WebView does when a link in the page is followed, after
            // the tap but before any delayed work has run.
            shadowOf(label).getWebViewClient().shouldOverrideUrlLoading(label, "https://example.org/");
        }
        // Advances the main looper's clock by 500 ms, so work the tap posted with a delay up to
        // that runs; callers expect a started screen only when no link was tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The popup shows over the dim layer, and its close button closes both. */
    static void assertClosesWithItsDimLayer(int contentId, int closeId) {
        // The dim layer must be up while the popup shows.
        assertNotNull(shown(R.id.fadePopup));
        shown(closeId).performClick();
        assertNull(shown(contentId));
        assertNull(shown(R.id.fadePopup));
    }

    @Test
    public void theDisclaimerMustBeAcceptedBeforeACategoryOpens() throws Exception {
        MainActivity main = launch();
        tapCategory(main, "Neurological");
        // Tapping a category before acceptance shows the Disclaimer dialog and starts no screen.
        assertEquals("Disclaimer", shadowOf(latestDialog()).getTitle().toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        press(latestDialog(), DialogInterface.BUTTON_NEGATIVE);
        // Declining writes no preference at all, not even false, and the next tap shows the dialog
        // again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getAll().isEmpty());
        tapCategory(main, "Neurological");
        assertTrue(latestDialog().isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());

        press(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        // Accepting stores the imagingpathwayeula1 flag as true; from then on the tap starts the
        // category, titled with its name and with its colour on the action bar.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean("imagingpathwayeula1", false));
        tapCategory(main, "Neurological");
        Category category = (Category) next(main);
        assertEquals("Neurological", category.getTitle().toString());
        assertEquals(Color.parseColor("#1E88E5"), actionBarColour(category));
    }

    @Test
    public void aCategoryListsItsPathwaysInItsColourAndOpensThemAndAbout() throws Exception {
        Category category = openCategory("Neurological");
        // Pathway names in list order, each bullet tinted with the category colour.
        assertEquals(List.of("Headache", "Stroke"), rows(category.findViewById(R.id.categoryListView), "#1E88E5"));

        tapRow(category, R.id.categoryListView, "Stroke");
        Start start = (Start) next(category);
        assertEquals("Stroke", start.getTitle().toString());

        // On Category, action_home opens About rather than the main grid.
        shadowOf(category).clickMenuItem(R.id.action_home);
        assertTrue(next(category) instanceof About);
    }

    @Test
    public void subcategoriesListTheirPathways() throws Exception {
        Category category = openCategory("Musculoskeletal");
        assertEquals(List.of("Knee", "Spine"), rows(category.findViewById(R.id.categoryListView), "#8E24AA"));

        tapRow(category, R.id.categoryListView, "Spine");
        // A category row can open a SubCategory instead of a Start; it keeps the parent category's
        // colour on its action bar and its bullets.
        SubCategory spine = (SubCategory) next(category);
        assertEquals("Spine", spine.getTitle().toString());
        assertEquals(Color.parseColor("#8E24AA"), actionBarColour(spine));
        assertEquals(List.of("Back Pain"), rows(spine.findViewById(R.id.subCategoryListView), "#8E24AA"));

        tapRow(spine, R.id.subCategoryListView, "Back Pain");
        // Only the title is checked here, not the type of screen Back Pain opens.
        assertEquals("Back Pain", next(spine).getTitle().toString());
    }

    @Test
    public void startShowsThePathwayAndLeadsToItsFirstStep() throws Exception {
        Start headache = openPathway("Neurological", "Headache");
        assertEquals("Headache", ((TextView) headache.findViewById(R.id.titleTextView)).getText().toString().trim());
        assertTrue(((TextView) headache.findViewById(R.id.startTextView)).getText().toString().contains("relative radiation level (RRL)"));
        assertInfoPopup(headache.findViewById(R.id.button_info), "adults with acute headache");
        assertTrue(click(headache, R.id.button_start) instanceof Question);

        Start stroke = openPathway("Neurological", "Stroke");
        // Stroke shows no info button; INVISIBLE, not GONE, keeps its space in the layout.
        assertEquals(View.INVISIBLE, stroke.findViewById(R.id.button_info).getVisibility());
        TextView bullet = (TextView) stroke.findViewById(R.id.bulletTextView);
        // Index 2 of the compound drawables is the right one; it carries the category colour, and
        // tapping this bullet starts the first step just as button_start does.
        assertEquals(bullet("#1E88E5"), bullet.getCompoundDrawables()[2].getColorFilter());
        assertTrue(click(stroke, bullet) instanceof Option);

        new DBManager(stroke).deletePathwayStoreFile("Stroke");
        new DBManager(stroke).AddRecordToPathwayStore("Stroke", "not a pathway");
        // Counting the shown dialogs proves a new one appeared, which latestDialog alone could not
        // tell apart from an older one.
        int dialogs = ShadowAlertDialog.getShownDialogs().size();
        // Started directly with the selectedItem extra, after the two DBManager calls given Stroke
        // and the text "not a pathway"; exactly one dialog must follow, carrying the error
        // message.
        start(new Intent(stroke, Start.class).putExtra("selectedItem", "Stroke"));
        assertEquals(dialogs + 1, ShadowAlertDialog.getShownDialogs().size());
        assertTrue(shadowOf(latestDialog()).getMessage().toString().startsWith("Error Occurred while initiating the pathway"));
    }

    @Test
    public void aQuestionLeadsOnByYesAndByNo() throws Exception {
        // Recreated first, so the page and buttons must be rebuilt after a configuration change.
        Question question = (Question) recreate(click(openPathway("Neurological", "Headache"), R.id.button_start));
        assertTrue(loaded(question.findViewById(R.id.questionWebview)).contains("Is the onset sudden and severe?"));

        // click does not finish the Question, so Yes and No are both tried from the same screen:
        // Yes leads to a Modality, No to an End.
        Modality yes = (Modality) click(question, R.id.questionYesButton);
        assertTrue(loaded(yes.findViewById(R.id.modalityIntroductionWebView)).contains("subarachnoid haemorrhage"));
        End no = (End) click(question, R.id.questionNoButton);
        assertTrue(loaded(no.findViewById(R.id.endWebView)).contains("No imaging is needed."));
    }

    @Test
    public void optionRowsTheirBulletsAndLabelsOpenTheirChildren() throws Exception {
        Option option = (Option) recreate(click(openPathway("Neurological", "Stroke"), R.id.button_start));
        assertTrue(loaded(option.findViewById(R.id.optionWebView)).contains("Which type of stroke is suspected?"));
        List<View> rows = tableRows(option, R.id.optionTableLayout);
        // Two rows among five children; the other three are borders that tableRows skips.
        assertEquals(2, rows.size());
        assertEquals(5, ((ViewGroup) option.findViewById(R.id.optionTableLayout)).getChildCount());
        assertTrue(loaded(rows.get(0).findViewById(R.id.webView_optionLayout_option)).contains("Haemorrhagic stroke"));

        // A whole row, its bullet and its label each open the row's child: the first row leads to
        // Classic, the second to Nextpathway.
        Classic classic = (Classic) click(option, rows.get(0));
        assertTrue(loaded(classic.findViewById(R.id.classicWebview)).contains("Urgent CT brain"));
        assertTrue(click(option, rows.get(1).findViewById(R.id.bulletTextView)) instanceof Nextpathway);
        tapLabel(rows.get(1), false);
        assertTrue(next(option) instanceof Nextpathway);
        // With a link tapped inside the label, no screen starts.
        tapLabel(rows.get(1), true);
        assertNull(shadowOf(option).getNextStartedActivity());

        assertInfoPopup(rows.get(0).findViewById(R.id.imageButton_option_information), "Bleeding within the brain.");
        // The second row shows no info button.
        assertEquals(View.INVISIBLE, rows.get(1).findViewById(R.id.imageButton_option_information).getVisibility());
    }

    @Test
    public void classicShowsItsHeadingAndOneRowForItsChild() throws Exception {
        Option option = (Option) click(openPathway("Neurological", "Stroke"), R.id.button_start);
        // The first option row opens Classic, recreated before its table is read.
        Classic classic = (Classic) recreate(click(option, tableRows(option, R.id.optionTableLayout).get(0)));
        List<View> rows = tableRows(classic, R.id.classicTableLayout);
        // A Classic has one row, its child, which here leads to an End.
        assertEquals(1, rows.size());
        assertTrue(loaded(rows.get(0).findViewById(R.id.webView_optionLayout_option)).contains("PROCEED TO TREATMENT"));
        assertInfoPopup(rows.get(0).findViewById(R.id.imageButton_option_information), "CT shows blood within minutes.");

        End end = (End) click(classic, rows.get(0));
        assertTrue(loaded(end.findViewById(R.id.endWebView)).contains("Refer to the stroke unit."));
    }

    @Test
    public void modalityRowsShowTheirRadiationLevels() throws Exception {
        Question question = (Question) click(openPathway("Neurological", "Headache"), R.id.button_start);
        Modality modality = (Modality) recreate(click(question, R.id.questionYesButton));
        List<View> rows = tableRows(modality, R.id.modalityTableLayout);
        assertEquals(4, rows.size());
        assertTrue(loaded(rows.get(0).findViewById(R.id.modalityLayoutModalityWebView)).contains("CT brain"));

        // Row 0 shows only its start images, two of them; row 1 shows three.
        assertIndicators(rows.get(0), View.GONE, View.VISIBLE, View.GONE, View.GONE);
        assertEquals(2, images(rows.get(0).findViewById(R.id.startImageTextView)));
        assertIndicators(rows.get(1), View.GONE, View.VISIBLE, View.GONE, View.GONE);
        assertEquals(3, images(rows.get(1).findViewById(R.id.startImageTextView)));
        // Row 2 shows all four views, with one image at the start and four at the end, a range
        // between two levels.
        assertIndicators(rows.get(2), View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        assertEquals(1, images(rows.get(2).findViewById(R.id.startImageTextView)));
        assertEquals(4, images(rows.get(2).findViewById(R.id.endImageTextView)));
        // Row 3 shows none of the four.
        assertIndicators(rows.get(3), View.GONE, View.GONE, View.GONE, View.GONE);

        // Row 0 has no info button; row 1's popup carries its note.
        assertEquals(View.INVISIBLE, rows.get(0).findViewById(R.id.modalityLayout_modality_information).getVisibility());
        assertInfoPopup(rows.get(1).findViewById(R.id.modalityLayout_modality_information), "Contrast is given through a vein.");
    }

    @Test
    public void modalityOptionShowsModalitiesThenOptions() throws Exception {
        // Pulmonary Embolism's first step is a ModalityOption: a title, a question, a modality
        // table and then an option table.
        ModalityOption screen = (ModalityOption) recreate(click(openPathway("Respiratory", "Pulmonary Embolism"), R.id.button_start));
        assertTrue(loaded(screen.findViewById(R.id.modalityOptionTitleWebView)).contains("Imaging choices"));
        assertTrue(loaded(screen.findViewById(R.id.modalityQeustionWebView)).contains("Is the Wells score above 4?"));
        List<View> modalities = tableRows(screen, R.id.modalityOptionModalityTableView);
        assertEquals(2, modalities.size());
        // The same indicator rules as on Modality: the first modality shows start images only, the
        // second a from-to range.
        assertIndicators(modalities.get(0), View.GONE, View.VISIBLE, View.GONE, View.GONE);
        assertIndicators(modalities.get(1), View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        assertInfoPopup(modalities.get(1).findViewById(R.id.modalityLayout_modality_information), "Preferred in pregnancy.");

        List<View> options = tableRows(screen, R.id.modalityOptionOptionsTableView);
        assertEquals(2, options.size());
        // Both option rows lead on: the Yes row to an End, the No row's bullet to a Question.
        End yes = (End) click(screen, options.get(0));
        assertTrue(loaded(yes.findViewById(R.id.endWebView)).contains("Perform CT pulmonary angiography."));
        Question no = (Question) click(screen, options.get(1).findViewById(R.id.bulletTextView));
        assertTrue(loaded(no.findViewById(R.id.questionWebview)).contains("Is the D-dimer raised?"));
        assertInfoPopup(options.get(0).findViewById(R.id.imageButton_option_information), "PE is likely.");
        // Label taps follow the rule of Option: without a link the child starts, with one nothing
        // starts.
        tapLabel(options.get(0), false);
        assertTrue(next(screen) instanceof End);
        tapLabel(options.get(0), true);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void nextPathwayOpensTheStartOfTheNamedPathway() throws Exception {
        Option option = (Option) click(openPathway("Neurological", "Stroke"), R.id.button_start);
        // The second option row of Stroke opens this Nextpathway, recreated before reading.
        Nextpathway next = (Nextpathway) recreate(click(option, tableRows(option, R.id.optionTableLayout).get(1)));
        assertTrue(loaded(next.findViewById(R.id.nextPathwayDescriptionWebView)).contains("Continue with the headache pathway."));
        View row = tableRows(next, R.id.nextpathwayTableLayout).get(0);
        assertTrue(loaded(row.findViewById(R.id.webView_optionLayout_option)).contains("Headache"));
        // A link in the row's label starts nothing, as on Option.
        tapLabel(row, true);
        assertNull(shadowOf(next).getNextStartedActivity());

        // Clicking the row starts the named pathway's Start, which shows the name as both title
        // and heading.
        Start headache = (Start) click(next, row);
        assertEquals("Headache", headache.getTitle().toString());
        assertEquals("Headache", ((TextView) headache.findViewById(R.id.titleTextView)).getText().toString().trim());
    }

    @Test
    public void endShowsItsText() throws Exception {
        Category category = openCategory("Musculoskeletal");
        tapRow(category, R.id.categoryListView, "Knee");
        SubCategory sub = (SubCategory) next(category);
        tapRow(sub, R.id.subCategoryListView, "Knee Injury");
        Start knee = (Start) next(sub);

        // Knee Injury's first step is an End; it keeps the pathway name as its title.
        End end = (End) recreate(click(knee, R.id.button_start));
        assertEquals("Knee Injury", end.getTitle().toString());
        assertTrue(loaded(end.findViewById(R.id.endWebView)).contains("Plain X-ray of the knee."));
    }

    @Test
    public void everyPathwayScreenShowsTheOverviewImage() throws Exception {
        Start headache = openPathway("Neurological", "Headache");
        // Each step screen has its own overview button id; the same helper checks all of them.
        assertOverviewShowsAndCloses(headache, R.id.overviewImageButton);
        Question question = (Question) click(headache, R.id.button_start);
        assertOverviewShowsAndCloses(question, R.id.questionOverviewImageButton);
        // Two clicks from one Question; each click's next consumes only its own intent.
        assertOverviewShowsAndCloses(click(question, R.id.questionYesButton), R.id.modalityOverviewImageButton);
        assertOverviewShowsAndCloses(click(question, R.id.questionNoButton), R.id.endOverviewImageButton);

        Option option = (Option) click(openPathway("Neurological", "Stroke"), R.id.button_start);
        assertOverviewShowsAndCloses(option, R.id.optionOverviewImageButton);
        List<View> rows = tableRows(option, R.id.optionTableLayout);
        assertOverviewShowsAndCloses(click(option, rows.get(0)), R.id.classicOverviewImageButton);
        assertOverviewShowsAndCloses(click(option, rows.get(1)), R.id.nextPathwayOverviewImageButton);

        Activity modalityOption = click(openPathway("Respiratory", "Pulmonary Embolism"), R.id.button_start);
        assertOverviewShowsAndCloses(modalityOption, R.id.modalityOptionOverviewImageButton);

        // With the pathway's image deleted from external storage, the button shows an error dialog
        // naming the file and no dim layer.
        Files.delete(image("Pulmonary Embolism").toPath());
        modalityOption.findViewById(R.id.modalityOptionOverviewImageButton).performClick();
        assertEquals("The overview image could not be loaded: Pulmonary Embolism.jpg", shadowOf(latestDialog()).getMessage().toString());
        assertNull(shown(R.id.fadePopup));
    }

    @Test
    public void homeGoesBackToTheCategoriesAndUpFinishesTheScreen() throws Exception {
        Start start = openPathway("Neurological", "Headache");
        // Start shows the Up arrow through the DISPLAY_HOME_AS_UP option.
        assertTrue((start.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        Question question = (Question) click(start, R.id.button_start);

        shadowOf(question).clickMenuItem(R.id.action_home);
        Intent home = shadowOf(question).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The home intent carries CLEAR_TOP, and the Question finishes itself too.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(question.isFinishing());
        MainActivity main = (MainActivity) start(home);
        // Starting that intent shows the grid again with three tiles from the served content.
        assertEquals(3, grid(main).getAdapter().getCount());

        // Up finishes Start.
        shadowOf(start).clickMenuItem(android.R.id.home);
        assertTrue(start.isFinishing());
    }
}
