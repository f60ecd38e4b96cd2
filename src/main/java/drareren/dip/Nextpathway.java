package drareren.dip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;

import com.asf.asfobjectstore.ASFObjectStore;

import drareren.dip.models.IPNextPathway;
import drareren.dip.models.IPStart;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.HTMLConverter;
import drareren.dip.utils.UtilConstants;

/**************
 *
 * Activity used to display the Next Pathway Data.
 * This Activity can be intiated  via Intent from any other Activity.
 * The caller Activitiy has to push required model class(IPNextPathway) to
 * ASFObjectStore and pass its tag name via intent under CHILD_OBJECT_KEY
 * inorder to load the content to Activity.
 *************************************************
 */
public class Nextpathway extends ActionBarActivity implements
		View.OnTouchListener, Handler.Callback {
	/**
	 * This value has to be passed from the parent activity.This is the tag name
	 * of the global IPNextPathway model
	 */
	public static final String CHILD_OBJECT_KEY = "nextPathwayChildObjectKey";
	/** IPNextPathway model is used to load the Data */
	private IPNextPathway nextpathwayObject;
	/**
	 * Message id sent from the touch listener to handleMessage when the
	 * option is touched; it launches the next pathway. (Clicking on option)
	 * 
	 * **/
	private static final int CLICK_ON_WEBVIEW = 1;
	/**
	 * Message id sent from the WebView client when a link inside the option is
	 * clicked; it cancels the pending CLICK_ON_WEBVIEW message.
	 **/
	private static final int CLICK_ON_URL = 2;
	/**
	 * Handler used to implement the touch listeners and web client. (handler
	 * implements callback)
	 **/
	private final Handler handler = new Handler(this);
	/** WebView which displays the next pathway option */
	private WebView optionItemWebview;
	/**
	 * Web client of the option webview
	 */
	private WebViewClient client;

	/**
	 * The start pathway object which contains the pathway which the user is
	 * 
	 * taking
	 */
	private IPStart startNextPathwayObject;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nextpathway);
		CommonUtils.changeActionBarColor(getSupportActionBar());
		/**
		 * Fecthing the CHILD_OBJECT_KEY value from intent extra. Then fetch the
		 * object from ASFObjectStore using CHILD_OBJECT_KEY
		 * */
		String childObjectKey = this.getIntent().getStringExtra(
				CHILD_OBJECT_KEY);
		// This lookup and the rest of onCreate run outside any try. A null model or a bad category
		// color code throws straight out of onCreate.
		// A screen recreated after a configuration change takes back the object it retained,
		// because the store hands each object out only once.
		nextpathwayObject = (IPNextPathway) getLastCustomNonConfigurationInstance();
		if (nextpathwayObject == null)
			nextpathwayObject = (IPNextPathway) ASFObjectStore
					.getDefault().pop(childObjectKey);
		this.setTitle(nextpathwayObject.getPathwayName());

		try {
			// The next pathway is loaded early. A failure is only logged and leaves the field
			// null, and startChildActivity attempts the load again.
			startNextPathwayObject = CommonUtils.getPathwayFromFileName(
					nextpathwayObject.getNextPathwayName(),
					this);
		} catch (Exception e) {
			Log.d("NPW_TAG", "Error occurred while starting next pathway");
		}
		/**
		 * WebView used to display the Next Pathway description text. The data
		 * will be loaded from IPNextPathway model
		 */
		WebView descriptionWebView = (WebView) findViewById(R.id.nextPathwayDescriptionWebView);
		CommonUtils.optimizeWebview(descriptionWebView);
		/**
		 * Changing the size of the font ,fixing it to 16
		 ***/
		String tempDescriptionText = HTMLConverter.changeFontSize(
				nextpathwayObject.getDescriptionText(), UtilConstants.GLOBAL_FONT_SIZE);
		/**
		 * Setting the font family for the webview text
		 */
		tempDescriptionText = HTMLConverter
				.changeFontFamily(tempDescriptionText,
						UtilConstants.GLOBAL_FONT_FAMILY);
		descriptionWebView.loadData(tempDescriptionText, "text/html;charset=utf-8",
				"UTF-8");
		// The single option is added in this order: top border, option row, bottom border.
		TableLayout parentTableLayout = (TableLayout) findViewById(R.id.nextpathwayTableLayout);
		LayoutInflater inflater = getLayoutInflater();
		/**
		 * Adding the top border, adding the nextPathwayOptionTR,adding the
		 * bottomborder
		 */
		/**
		 * This specifies the layout for items.When user clicks on the layout
		 * the appropriate layout will be called
		 */
		View nextPathwayOptionTR = inflater.inflate(R.layout.option_layout,
				null);
		/**
		 * This view is for the dynamic border.This will be added between each
		 * options
		 */
		View optionBorderTR = inflater.inflate(R.layout.option_border_layout,
				null);
		View optionBottomBorderTR = inflater.inflate(
				R.layout.option_border_layout, null);
		/** Launch the appropriate Activity (Issuing Activity)* */
		nextPathwayOptionTR.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startChildActivity();
			}
		});
		String tempNextpathwayNameText = HTMLConverter.changeFontFamily(
				HTMLConverter.changeFontSize(
						nextpathwayObject.getNextPathwayName(), UtilConstants.GLOBAL_FONT_SIZE),
				UtilConstants.GLOBAL_FONT_FAMILY);
		/**
		 * WebView used to display the next pathway name as the option
		 * 
		 **/
		optionItemWebview = (WebView) nextPathwayOptionTR
				.findViewById(R.id.webView_optionLayout_option);
		CommonUtils.optimizeWebview(optionItemWebview);
		// The web view consumes its own taps before the row listener sees them, so onTouch reports
		// them through the handler.
		optionItemWebview.setOnTouchListener(this);
		client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				/**
				 * A link was clicked, cancel the pending option click
				 **/
				handler.sendEmptyMessage(CLICK_ON_URL);
				// Returning false lets the web view load the link itself.
				return false;

			}

		};
		optionItemWebview.setWebViewClient(client);
		optionItemWebview.loadData(tempNextpathwayNameText,
				"text/html;charset=utf-8", "UTF-8");
		/**
		 * Using the bullet point Image inorder to populate the options.Image is
		 * used instead of char
		 */
		Drawable bulletDrawable = getResources().getDrawable(R.drawable.bulletpoint);
		// Without a drawable the bullet gets no click listener, but the row and web view still
		// start the next pathway.
		if (bulletDrawable != null) {
			/**
			 * Changing the color to category color**
			 */
			bulletDrawable.setColorFilter(
					Color.parseColor(CommonUtils.getCategoryColorCode()),
					PorterDuff.Mode.SRC_ATOP);
			// setCompoundDrawables uses these bounds as given. Without them the bullet would have
			// zero size.
			bulletDrawable.setBounds(0, 0, 40, 40);
			TextView bulletTextView = (TextView) nextPathwayOptionTR
					.findViewById(R.id.bulletTextView);
			bulletTextView.setCompoundDrawables(null, null, bulletDrawable, null);
			/**
			 * Listener used to launch the Issuing Activity
			 **/
			bulletTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startChildActivity();
				}
			});
		}
		/**
		 * There is no information to show for this option, hide the button
		 */
		ImageButton optionInformationButton = (ImageButton) nextPathwayOptionTR
				.findViewById(R.id.imageButton_option_information);
		// GONE removes the button's space, since this option never has information.
		optionInformationButton.setVisibility(View.GONE);
		parentTableLayout.addView(optionBorderTR);
		parentTableLayout.addView(nextPathwayOptionTR);
		parentTableLayout.addView(optionBottomBorderTR);

		/**
		 * Button which is used to display the pop-up of overview image file
		 */
		ImageButton overviewButton = (ImageButton) findViewById(R.id.nextPathwayOverviewImageButton);  

		overviewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Get the layout inflater for inflate view
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				// inflate the image_popup layout
				View layout = layoutInflater.inflate(R.layout.image_popup,
						(ViewGroup) findViewById(R.id.popup_element));
				/**
				 * Show the overview image of the pathway in the pop-up window
				 */
				String imageFileName = nextpathwayObject
						.getPathwayName() + UtilConstants.IMAGE_FILE_EXTENSION;
				// The overview image file name is the pathway name plus ".jpg".
				CommonUtils commonUtils = new CommonUtils();
				commonUtils.showOverviewImage(imageFileName,
						getWindowManager(), getApplicationContext(),
						layoutInflater, layout, Nextpathway.this);
			}
		});
	}

	/**
	 * Activated on User action on Touch Call the message handler using
	 * CLICK_ON_WEBVIEW message to start the proper activity
	 */

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP posts a click. No row number is sent because this screen has a single
		// option.
		if (v.getId() == R.id.webView_optionLayout_option
				&& event.getAction() == MotionEvent.ACTION_UP) {
			/** Here the user interaction has completed **/
			/**
			 * Posting the message to the handler, which launches the next
			 * pathway
			 * */
			Message msg = handler.obtainMessage();
			msg.what = CLICK_ON_WEBVIEW;
			/** send the message to handler, late enough for a link tap to cancel it */
			handler.sendMessageDelayed(msg, 500);
		}
		// Returning false lets the web view still handle the tap, so a tapped link reaches
		// shouldOverrideUrlLoading.
		return false;
	}

	/**
	 * CLICK_ON_URL cancels the pending option click, CLICK_ON_WEBVIEW starts
	 * the next pathway
	 */
	@Override
	public boolean handleMessage(Message msg) {

		// A link tap queues CLICK_ON_URL after ACTION_UP has posted CLICK_ON_WEBVIEW with a 500 ms
		// delay, so the removal drops that CLICK_ON_WEBVIEW before it starts the next pathway.
		if (msg.what == CLICK_ON_URL) {
			/**
			 * It will removeAll the posted callback messages from your
			 * "Looper message queue" ,so it won't be processed. during emptying
			 * message of what = 1 will get emptied
			 **/
			handler.removeMessages(CLICK_ON_WEBVIEW);
		} else if (msg.what == CLICK_ON_WEBVIEW) {
			startChildActivity();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Helper method to start the next task the clicked activity will be started
	 * using this
	 * */
	private void startChildActivity() {
		/** Launch the destination next activity */

		Intent i = null;
		try {
			// Retries the load that failed in onCreate. A second failure goes to the catch, shows
			// an error and starts nothing.
			if (startNextPathwayObject == null) {
				startNextPathwayObject = CommonUtils
						.getPathwayFromFileName(
								nextpathwayObject.getNextPathwayName(),
								this);
			}
			i = CommonUtils.getTheDestinationActivityForGivenObject(
					startNextPathwayObject, getApplicationContext());
		} catch (Exception e) {
			// The error dialog adds the exception message after a fixed prefix.
			CommonUtils.displayMessage(this, "Error",
					"Error occured in starting next pathway " + e.getMessage());
		}
		if (i != null) {
			/** Starting the child task using the gien intenet **/
			startActivity(i);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return nextpathwayObject;
	}

	/**
	 * This is implementation generated by adding items from menu xml.
	 * main_activity_actions.xml
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The up arrow finishes this screen and returns to the caller.
		case android.R.id.home:
			finish();
			return true;
		// The home action navigates up to MainActivity.
		case R.id.action_home:
			Intent intent = new Intent(this.getApplicationContext(), MainActivity.class);
			NavUtils.navigateUpTo(this, intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
