/*
 * Checks the About screen and the two screens it opens, using the AppTest helpers to launch the
 * app, open a category and follow each started intent. Every test reaches About the same way,
 * through openAbout.
 */
package drareren.dip;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;

/** About, reached from a category's menu, and its Credits and Disclaimer. */
public class AboutScreensTest extends AppTest {

    /**
     * On a category screen the action_home menu item starts About, and next then starts that
     * intent, so About runs as a full activity.
     */
    static About openAbout() throws Exception {
        Category category = openCategory("Respiratory");
        shadowOf(category).clickMenuItem(R.id.action_home);
        return (About) next(category);
    }

    @Test
    public void aboutListsItsEntriesAndOpensThem() throws Exception {
        About about = openAbout();
        assertEquals(List.of("Credits", "Disclaimer", "Facebook page", "Website"), rows(about.findViewById(R.id.aboutsListView), "#43A047"));

        tapRow(about, R.id.aboutsListView, "Credits");
        assertTrue(next(about) instanceof Credits);
        tapRow(about, R.id.aboutsListView, "Disclaimer");
        assertTrue(next(about) instanceof Disclaimer);
        // The last two rows start no screen of the app: their VIEW intents are taken off the queue
        // and checked instead of being started.
        tapRow(about, R.id.aboutsListView, "Facebook page");
        Intent facebook = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, facebook.getAction());
        assertEquals("https://www.facebook.com/pages/example-page", facebook.getDataString());
        tapRow(about, R.id.aboutsListView, "Website");
        Intent website = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals("http://www.app-site.example", website.getDataString());

        // On About the same menu item goes to the main grid and finishes About itself.
        shadowOf(about).clickMenuItem(R.id.action_home);
        assertEquals(MainActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        assertTrue(about.isFinishing());
    }

    @Test
    public void creditsShowsTheFiveCredits() throws Exception {
        About about = openAbout();
        tapRow(about, R.id.aboutsListView, "Credits");
        Credits credits = (Credits) next(about);

        String text = ((TextView) credits.findViewById(R.id.creditsTextView)).getText().toString();
        // The label is also the assertion message, so a failure names the missing credit.
        for (String credit : new String[] {"Chief Editor:", "Lead Clinical Developer:", "Manager:", "IT Manager:", "Software developer:"}) {
            assertTrue(credit, text.contains(credit));
        }
    }

    @Test
    public void disclaimerShowsThePageAndUpClosesIt() throws Exception {
        About about = openAbout();
        tapRow(about, R.id.aboutsListView, "Disclaimer");
        Disclaimer disclaimer = (Disclaimer) next(about);

        assertTrue(loaded(disclaimer.findViewById(R.id.disclaimerWebView)).contains("General Disclaimer"));
        // android.R.id.home is the Up arrow of the action bar.
        shadowOf(disclaimer).clickMenuItem(android.R.id.home);
        assertTrue(disclaimer.isFinishing());
    }
}
