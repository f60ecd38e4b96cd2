/*
 * Builds a credits page from five role lines. Each line's role label is bolded and the whole line
 * is enlarged 1.1 times. The lines are shown in a single TextView. In the menu, the settings item
 * does nothing, and every other item, including the up button, closes the screen.
 */
package drareren.dip;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import drareren.dip.utils.CommonUtils;

public class Credits extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credits);
		CommonUtils.changeActionBarColor(getSupportActionBar());
		TextView tv = (TextView)findViewById(R.id.creditsTextView);
		String ceText = "\n\nChief Editor: Clinical Professor Alex Sample\n\n";
		SpannableString ceSpannableText = new SpannableString(ceText);
		// Each bold span ends at the index just past its label's colon. Here that is 15: two
		// leading newlines plus the 13 characters of "Chief Editor:". Editing a label means
		// updating its end index too.
		ceSpannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, 0);
		ceSpannableText.setSpan(new RelativeSizeSpan(1.1f), 0, ceSpannableText.length(), 0);
		String lcdText = "Lead Clinical Developer: Dr Jordan Example \n\n";
		SpannableString lcdSpannableText = new SpannableString(lcdText);
		// 24 is the length of "Lead Clinical Developer:". The next three spans use 8, 11 and 19
		// the same way.
		lcdSpannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, 24, 0);
		lcdSpannableText.setSpan(new RelativeSizeSpan(1.1f), 0, lcdSpannableText.length(), 0);
		String manText = "Manager: Dr Casey Placeholder \n\n";
		SpannableString manSpannableText = new SpannableString(manText);
		manSpannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, 8, 0);
		manSpannableText.setSpan(new RelativeSizeSpan(1.1f), 0, manSpannableText.length(), 0);
		String itmText = "IT Manager: Mr Sam Doe \n\n";
		SpannableString itmSpannableText = new SpannableString(itmText);
		itmSpannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, 11, 0);
		itmSpannableText.setSpan(new RelativeSizeSpan(1.1f), 0, itmSpannableText.length(), 0);
		String sdText = "Software developer: Example Software Pty Ltd \n\n";
		SpannableString sdSpannableText = new SpannableString(sdText);
		sdSpannableText.setSpan(new StyleSpan(Typeface.BOLD), 0, 19, 0);
		sdSpannableText.setSpan(new RelativeSizeSpan(1.1f), 0, sdSpannableText.length(), 0);

		// setText sets the first line, and the other four are appended after it in display order.
		tv.setText(ceSpannableText);
		tv.append(lcdSpannableText);
		tv.append(manSpannableText);
		tv.append(itmSpannableText);
		tv.append(sdSpannableText);
	}


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_credits, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                return true;
            // Every item except settings, the up button among them, closes the screen.
            default:
				finish();
                return true;
        }
    }

}
