/*
 * Shows a yes/no question of a pathway and moves on to the branch the user picks. onCreate takes
 * the IPQuestion out of the object store, or back from the previous instance after a configuration
 * change. It then loads the question HTML into a webview and wires the Yes, No and overview
 * buttons. Yes opens the first item of the yes child list and No the first item of the no child
 * list. In both cases CommonUtils turns the item into a destination intent. The same object is
 * handed back for retention when the screen is recreated.
 */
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

import drareren.dip.models.IPQuestion;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.HTMLConverter;
import drareren.dip.utils.UtilConstants;

public class Question extends ActionBarActivity {

	/**
	 * Intent extra name under which the caller passes the object-store key of the IPQuestion.
	 */
	public static final String CHILD_OBJECT_KEY = "questionChildObjectKey";

	private IPQuestion questionObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);

		// changing background color of the action bar
		CommonUtils.changeActionBarColor(getSupportActionBar());

		String childObjectKey = getIntent().getStringExtra(Question.CHILD_OBJECT_KEY);
		// The question is fetched once, by the key passed in the intent extra; the button
		// listeners use questionObject.
		// A screen recreated after a configuration change takes back the object it retained,
		// because the store hands each object out only once.
		questionObject = (IPQuestion) getLastCustomNonConfigurationInstance();
		if (questionObject == null)
			questionObject = (IPQuestion) ASFObjectStore.getDefault().pop(childObjectKey);

		// The screen title is the pathway name of the question.
		setTitle(questionObject.getPathwayName());
		
		WebView questionWebView = (WebView) findViewById(R.id.questionWebview);
		CommonUtils.optimizeWebview(questionWebView);
		
		// The question text gets the shared font size and family before it is loaded as UTF-8
		// HTML.
		String tempQuestionString = HTMLConverter.changeFontSize(questionObject.getQuestionText(), UtilConstants.GLOBAL_FONT_SIZE);
	
		tempQuestionString = HTMLConverter.changeFontFamily(tempQuestionString, UtilConstants.GLOBAL_FONT_FAMILY);
		questionWebView.loadData(tempQuestionString, "text/html;charset=utf-8", "UTF-8");
		
		
		ImageButton questionYesButton = (ImageButton) findViewById(R.id.questionYesButton);
		ImageButton questionNoButton = (ImageButton) findViewById(R.id.questionNoButton);
		// Only the first yes item is used; an empty list makes get(0) throw inside the try, so the
		// user sees an error dialog and no screen is started.
		questionYesButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	Intent i = null;
				try {
					i = CommonUtils.getTheDestinationActivityForGivenObject(
							questionObject.getChildItemListYes().get(0), getApplicationContext());
				} catch (Exception e) {
					CommonUtils.displayMessage(Question.this, "Error",
							e.getMessage());
				}
				if (i != null)
					startActivity(i);
	        }
	    });
		
		// No works like Yes, but reads the no child list, with the same handling for an empty list
		// or a failed lookup.
		questionNoButton.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	        	Intent i = null;
				try {
					i = CommonUtils.getTheDestinationActivityForGivenObject(
							questionObject.getChildItemListNo().get(0), getApplicationContext());
				} catch (Exception e) {
					CommonUtils.displayMessage(Question.this, "Error",
							e.getMessage());
				}
				if (i != null)
					startActivity(i);
	        }
	    });	
		
		// The overview image is looked up by the pathway name plus the shared image extension.
		ImageButton overviewButton = (ImageButton)findViewById(R.id.questionOverviewImageButton);
		overviewButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = layoutInflater.inflate(R.layout.image_popup, (ViewGroup)findViewById(R.id.popup_element));
				final String imageFileName = questionObject.getPathwayName()+UtilConstants.IMAGE_FILE_EXTENSION;
				CommonUtils commonUtils = new CommonUtils();
				commonUtils.showOverviewImage(imageFileName,getWindowManager(),getApplicationContext(),layoutInflater,view ,Question.this);
			}
		});
		
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// onCreate reads this object back through getLastCustomNonConfigurationInstance.
		return questionObject;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Up in the action bar just closes this screen, while the home action goes back to
		// MainActivity.
		case android.R.id.home:
			finish();
			return true;
		case R.id.action_home:
			NavUtils.navigateUpTo(this, new Intent(getApplicationContext(), MainActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
