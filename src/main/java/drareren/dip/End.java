package drareren.dip;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;

import com.asf.asfobjectstore.ASFObjectStore;

import drareren.dip.models.IPEnd;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.HTMLConverter;
import drareren.dip.utils.UtilConstants;

/**
 * To present end text of a particular ASF pathway.
 */
public class End extends ActionBarActivity {

	/**
	 * Intent extra name under which the launching screen passes the object store key of the IPEnd
	 * to display.
	 */
	public static final String CHILD_OBJECT_KEY = "endChildObjectKey";

	private IPEnd endObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end);

		CommonUtils.changeActionBarColor(getSupportActionBar());
		CommonUtils.disableWebViewCache();

		Intent intent = getIntent();
		String childObjectKey = intent.getStringExtra(CHILD_OBJECT_KEY);

		// If the key is missing or the store yields null, the setTitle call below throws. The
		// object is kept in a field because the overview click listener reads it long after
		// onCreate.
		// A screen recreated after a configuration change takes back the object it retained,
		// because the store hands each object out only once.
		endObject = (IPEnd) getLastCustomNonConfigurationInstance();
		if (endObject == null)
			endObject = (IPEnd)ASFObjectStore.getDefault().pop(childObjectKey);

		this.setTitle(endObject.getPathwayName());

		WebView endWebView = (WebView)findViewById(R.id.endWebView);

		CommonUtils.optimizeWebview(endWebView);

		String tempEndString  = endObject.getEndText();
		// Size and then family are rewritten into the HTML string itself, not set on the WebView,
		// before the text is loaded.
		tempEndString = HTMLConverter.changeFontSize(tempEndString, UtilConstants.GLOBAL_FONT_SIZE); // change the font size
		
		tempEndString = HTMLConverter.changeFontFamily(tempEndString, UtilConstants.GLOBAL_FONT_FAMILY); // change the font face
		
		endWebView.loadData(tempEndString, "text/html;charset=utf-8", "UTF-8");

		ImageButton overviewButton = (ImageButton)findViewById(R.id.endOverviewImageButton);

		overviewButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.image_popup, (ViewGroup)findViewById(R.id.popup_element));

				// The overview image is found by pathway name. For example, a pathway named
				// "Stroke" looks for "Stroke.jpg".
				String imageFileName = endObject.getPathwayName()+UtilConstants.IMAGE_FILE_EXTENSION;

				CommonUtils commonUtils = new CommonUtils();
				commonUtils.showOverviewImage(imageFileName, getWindowManager(), getApplicationContext(), layoutInflater, popupView, End.this);
		
			}

		});

	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return endObject;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {

			case android.R.id.home:
				finish();
				break;
			
			case R.id.action_home:
				Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				// Returns to MainActivity, clearing the screens above it when it is already on the
				// back stack.
				NavUtils.navigateUpTo(this, intent);

				break;

			// Ids not handled here fall through to the superclass so its default handling still
			// applies.
			default:
		        return super.onOptionsItemSelected(item);
		}
	
		return true;
	}
}
