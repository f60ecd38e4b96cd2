/*
 * Shows an About screen with four fixed entries. Tapping Credits or Disclaimer opens that screen
 * inside the app. The other two entries hand a web address to whichever app handles ACTION_VIEW.
 * The action-bar home item navigates up from this screen.
 */
package drareren.dip;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.ListViewArrayAdapter;

public class About extends ActionBarActivity {
	ListView aboutListView;
	String selectedCategory;
    ArrayList aboutItems = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle("About");
		CommonUtils.changeActionBarColor(getSupportActionBar());
		aboutListView = (ListView)findViewById(R.id.aboutsListView);
        // The order of these adds sets the row positions, and the click handler reads each row's
        // text back by position.
        aboutItems = new ArrayList();
        aboutItems.add("Credits");
        aboutItems.add("Disclaimer");
        aboutItems.add("Facebook page");
        aboutItems.add("Website");
        // Rows are tinted with the current category colour from CommonUtils, matching the other
        // screens.
        ListViewArrayAdapter<String> aboutListArrayAdapter = new ListViewArrayAdapter<String>(this, R.layout.bullet_list_layout, aboutItems,
                Color.parseColor(CommonUtils.getCategoryColorCode()));
        aboutListView.setAdapter(aboutListArrayAdapter);
		aboutListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Get selected item
                String itemValue = (String) aboutListView.getItemAtPosition(position);
                // This stays null for the two web entries, because their browser intents are
                // started inside their own branches.
                Intent i= null;
                // Matching is by label text and ignores case. Any label that is not one of the
                // first three falls through to the else branch and opens the website, so renaming
                // "Website" changes nothing here.
                if("Credits".equalsIgnoreCase(itemValue))
                    i = new Intent(getApplicationContext(), Credits.class);
                else if("Disclaimer".equalsIgnoreCase(itemValue))
                    i = new Intent(getApplicationContext(), Disclaimer.class);
                else if("Facebook page".equalsIgnoreCase(itemValue)){
                    Uri uri = Uri.parse("https://www.facebook.com/pages/example-page");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }else{
                    Uri uri = Uri.parse("http://www.app-site.example");
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }

                // Only the in-app screens reach this start. Starting the web intents here as well
                // would need i assigned in those branches.
                if(i!=null){
                    startActivity(i);
                }
            }

        });
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_about, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		switch (item.getItemId()) {				
		case R.id.action_home:
			// NavUtils.navigateUpFromSameTask goes to the parent activity declared for this screen
			// in the manifest.
			NavUtils.navigateUpFromSameTask(this);
			retVal = true;
			break;  
		// Any other item, such as the system up button, goes to the default handling.
		default: retVal = super.onOptionsItemSelected(item);
		break;
		} 
		return retVal;
	}
}
