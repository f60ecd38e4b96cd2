/*
 * Shows the opening screen of a pathway. onCreate obtains the IPStart model in one of two ways: it
 * pops it from ASFObjectStore under the key passed in the CHILD_OBJECT_KEY extra, or it reloads it
 * by the "selectedItem" file name. It then builds the styled title and instruction text with
 * inline icons. The click handlers share the startObject field: the start button and the bullet
 * row both open the first child item, the info button opens a WebView popup over a dimmed
 * background, and the overview button shows an image named after the pathway.
 */
package drareren.dip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.asf.asfobjectstore.ASFObjectStore;

import drareren.dip.models.IPStart;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.HTMLConverter;
import drareren.dip.utils.UtilConstants;

public class Start extends ActionBarActivity {

    /**
     * Intent extra under which the caller passes the ASFObjectStore key; SubCategory sets it
     * together with "selectedItem".
     */
    public static final String CHILD_OBJECT_KEY = "startChildObjectKey";
    /**
     * Set in onCreate and read later by the overview button handler and by startChildActivity.
     */
    private IPStart startObject;
    /**
     * Holds the latest info popup so the close button can dismiss it; each call to
     * showCustomPopupMenu replaces it.
     */
    private PopupWindow pwindo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        CommonUtils.changeActionBarColor(getSupportActionBar());

        String childObjectKey = getIntent().getStringExtra(CHILD_OBJECT_KEY);
        // A null result here sends control into the reload loop below.
        startObject = (IPStart) ASFObjectStore.getDefault().pop(childObjectKey);
        int retry = 0;
        // Reload the pathway from its file if it was not handed over through the object store
        while (startObject == null && retry < 10) {
            Intent i = getIntent();
            String selectedItem = i.getExtras().getString("selectedItem");
            try {
                startObject = CommonUtils.getPathwayFromFileName(selectedItem, this);
            } catch (Exception e) {
                // A failed load fails the same way again, so it is reported once and the screen is
                // left unfilled.
                CommonUtils.displayMessage(this, "Error", "Error Occurred while initiating the pathway: "+ e.getMessage());
                return;
            }
            // The freshly loaded object is pushed and popped straight back, and only a non-null
            // pop ends the loop; otherwise the counter rises until 10 attempts have been made.
            String startObjectKey = ASFObjectStore.getDefault().pushStrong(startObject);

            startObject = (IPStart) ASFObjectStore.getDefault().pop(startObjectKey);
            if (startObject != null) {
                break;
            } else {
                retry += 1;
                Log.d("RETRYING", "PATHWAY LOAD TRY****************** " + retry);
            }
        }

        setTitle(startObject.getPathwayName());
        // The window title shows the pathway name, while the heading text comes from the start
        // title after HTMLConverter has processed it.
        String startTitle = HTMLConverter.extractStartTitle(startObject.getStartTitle());

        TextView tv = (TextView) findViewById(R.id.startTextView);
        TextView tvTitle = (TextView) findViewById(R.id.titleTextView);
        String pathwayNameText = startTitle + "\n\n";
        // Every span runs over the length of the parsed text rather than the raw string, because
        // the markup removed by Html.fromHtml changes the character count.
        SpannableString spannablePathwayName = new SpannableString(Html.fromHtml(pathwayNameText));
        spannablePathwayName.setSpan(new StyleSpan(Typeface.BOLD), 0, Html.fromHtml(pathwayNameText).length(), 0);
        spannablePathwayName.setSpan(new RelativeSizeSpan(1.7f), 0, Html.fromHtml(pathwayNameText).length(), 0);
        spannablePathwayName.setSpan(new ForegroundColorSpan(Color.BLACK), 0, Html.fromHtml(pathwayNameText).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannablePathwayName);

        // This aligns the text to the left margin
        AlignmentSpan alignedSpan = new AlignmentSpan.Standard(
                Layout.Alignment.ALIGN_NORMAL);

        // The heading line is bold, 1.5 times the base size, left-aligned and black.
        String instruction_1 = "\n\nProceed through pathway to determine the proper cause of action  ";
        SpannableString spannableInstruction_1 = new SpannableString(instruction_1);
        spannableInstruction_1.setSpan(new StyleSpan(Typeface.BOLD), 0, instruction_1.length(), 0);
        spannableInstruction_1.setSpan(new RelativeSizeSpan(1.5f), 0, instruction_1.length(), 0);
        spannableInstruction_1.setSpan(alignedSpan, 0, instruction_1.length(), 0);
        spannableInstruction_1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, instruction_1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The "( " + " )" pieces leave two spaces between each pair of parentheses, and the second
        // space of each pair is later covered by an icon. Every span offset below is counted
        // against this exact literal, so rewording the sentence means recounting them all.
        String overviewText = "\n\nAs you proceed use the Overview Button ( " +" )"+ " to see a complete overview of the path you are on, if required. To return to the main menu screen use the Home Button ( "  +" )."+"";
        SpannableString spannableOverviewText = new SpannableString(overviewText);
        spannableOverviewText.setSpan(new RelativeSizeSpan(1.15f), 0, spannableOverviewText.length(), 0);
        // Offsets 25 to 41 cover "Overview Button " including the trailing space, and 152 to 164
        // cover "Home Button ".
        spannableOverviewText.setSpan(new StyleSpan(Typeface.BOLD), 25, 25+16, 0);
        spannableOverviewText.setSpan(new StyleSpan(Typeface.BOLD), 152, 152+12, 0);

        Drawable overviewIcon = getResources().getDrawable(R.mipmap.ic_overview_button);
        // The bounds start at (5,10) and end 20 and 40 pixels short of the intrinsic size, which
        // shrinks each icon so it fits within a line of text.
        overviewIcon.setBounds(5, 10, overviewIcon.getIntrinsicWidth() - 20, overviewIcon.getIntrinsicHeight() - 40);
        Drawable homeIcon = getResources().getDrawable(R.mipmap.ic_menu_home_gray);
        homeIcon.setBounds(5, 10, homeIcon.getIntrinsicWidth() - 20, homeIcon.getIntrinsicHeight() - 40);

        // Icons are placed inside the parentheses of the overview text
        ImageSpan isOverview = new ImageSpan(overviewIcon, ImageSpan.ALIGN_BOTTOM);
        // Index 43 is the space just before the first ")" and index 166 is the space before the
        // Home Button's ")", so each icon replaces one character.
        spannableOverviewText.setSpan(isOverview, 43, 43+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        ImageSpan isHome = new ImageSpan(homeIcon, ImageSpan.ALIGN_BOTTOM);
        spannableOverviewText.setSpan(isHome, 166, 166+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        String legendText = "\n\nThe following chart indicates the relative radiation level (RRL) of each imaging investigation.\n";
        SpannableString spannableLegendText = new SpannableString(legendText);
        spannableLegendText.setSpan(new RelativeSizeSpan(1.0f), 0, spannableLegendText.length(), 0);
        // Offsets 61 to 66 make "(RRL)" bold.
        spannableLegendText.setSpan(new StyleSpan(Typeface.BOLD), 61, 61+5, 0);

        // append adds to whatever text startTextView already holds, so these three parts follow
        // any text set in the layout.
        tv.append(spannableInstruction_1);
        tv.append(spannableOverviewText);
        tv.append(spannableLegendText);

        final ImageButton infoButton = (ImageButton) findViewById(R.id.button_info);
        // The info button and the bullet drawable both take their tint from the shared category
        // colour string.
        infoButton.setColorFilter(Color.parseColor(CommonUtils.getCategoryColorCode()));
        final Button startButton = (Button) findViewById(R.id.button_start);

        Drawable bulletDrawable = getResources().getDrawable(R.drawable.bulletpoint);
        // The bullet row is wired only when the drawable loads. It is tinted with SRC_ATOP, sized
        // 40x40 on the right of the text, and a tap on it does the same as the start button.
        if (bulletDrawable != null) {
            bulletDrawable.setColorFilter(Color.parseColor(CommonUtils.getCategoryColorCode()), PorterDuff.Mode.SRC_ATOP);
            bulletDrawable.setBounds(0, 0, 40, 40);
            TextView bulletTextView = (TextView) findViewById(R.id.bulletTextView);
            bulletTextView.setCompoundDrawables(null, null, bulletDrawable, null);
            bulletTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startChildActivity();
                }
            });
        }

        final String startInformationString = startObject.getInformationString();
        // When no information text is available the button is made INVISIBLE rather than GONE, so
        // it keeps its place in the layout.
        if (CommonUtils.isInformationAvailable(startInformationString)) {
            infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCustomPopupMenu(startInformationString);
                }
            });
        } else {
            infoButton.setVisibility(View.INVISIBLE);
        }

        final ImageButton overviewButton = (ImageButton) findViewById(R.id.overviewImageButton);
        overviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The image file name is the pathway name plus the shared extension, and
                // CommonUtils.showOverviewImage shows it in the inflated popup view.
                String imageFileName = startObject.getPathwayName() + UtilConstants.IMAGE_FILE_EXTENSION;
                LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Start.LAYOUT_INFLATER_SERVICE);
                View popupView = layoutInflater.inflate(R.layout.image_popup, (ViewGroup) findViewById(R.id.popup_element));
                CommonUtils commonUtils = new CommonUtils();
                commonUtils.showOverviewImage(imageFileName, getWindowManager(), getApplicationContext(), layoutInflater,
                        popupView, Start.this);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startChildActivity();
            }
        });
    }

    /**
     * Opens the activity that CommonUtils chooses for the first entry of the child item list. Any
     * exception, including an empty list failing at get(0), shows its message and leaves i null,
     * so nothing is started.
     */
    private void startChildActivity() {
        Intent i = null;
        try {
            i = CommonUtils.getTheDestinationActivityForGivenObject(startObject.getChildItemList().get(0),
                    getApplicationContext());
        } catch (Exception e) {
            CommonUtils.displayMessage(this, "Error", e.getMessage());
        }
        if (i != null) {
            startActivity(i);
        }
    }

    /**
     * The popup is the screen width minus 100 pixels (a 1080-pixel-wide display gives 980), and
     * its height wraps the content. The message is formatted by CommonUtils and loaded into the
     * WebView as UTF-8 HTML.
     */
    private void showCustomPopupMenu(String message) {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x - 100;

        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Start.LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.info_popup, (ViewGroup) findViewById(R.id.popup_element));
        WebView popUpMessageWV = (WebView) popupView.findViewById(R.id.popupMessageTextView);
        CommonUtils.optimizeWebview(popUpMessageWV);
        popUpMessageWV.loadData(CommonUtils.getFormattedInfoString(message), "text/html;charset=utf-8", "UTF-8");

        // The final true makes the popup focusable, so it receives key events such as Back.
        pwindo = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // dimBackground returns a separate popup that darkens the screen behind the info popup and
        // must be dismissed on its own.
        final PopupWindow dimPopup = CommonUtils.dimBackground(getWindowManager(), this);
        // Back or an outside touch dismisses the popup without the close button, so its dim
        // layer is closed here as well.
        pwindo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dimPopup.dismiss();
            }
        });
        // The popup is centred on the screen with no offset.
        pwindo.showAtLocation(popupView, Gravity.CENTER, 0, 0);

        Button btnClosePopup = (Button) popupView.findViewById(R.id.cancel_button);
        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The close button dismisses both the dim layer and the info popup.
                dimPopup.dismiss();
                pwindo.dismiss();

            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            // The home action goes up to MainActivity through NavUtils, the action bar's up arrow
            // closes only this screen, and any other item is passed to the superclass, whose
            // result is returned.
            case R.id.action_home:
                NavUtils.navigateUpTo(this, new Intent(getApplicationContext(), MainActivity.class));
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }
}
