/*
 * Shows one step of a pathway: a heading in a WebView and a single option row. The row's label is
 * the first key of the IPClassic's child dictionary. An info button and an overview-image button
 * sit beside it. Tapping the row, or lifting a finger on its WebView, resolves the child object to
 * an Intent through CommonUtils and starts it. Touches on that WebView go through a delayed
 * Handler message, so a link tap inside it can cancel the pending navigation. The IPClassic is
 * popped from ASFObjectStore and retained across configuration changes.
 */
package drareren.dip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TableLayout;

import com.asf.asfobjectstore.ASFObjectStore;

import drareren.dip.models.IPClassic;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.HTMLConverter;
import drareren.dip.utils.UtilConstants;

public class Classic extends ActionBarActivity implements View.OnTouchListener, Handler.Callback {
	private WebView continueWebview;
	private WebViewClient client;
	/**
	 * Handler message codes. CLICK_ON_WEBVIEW is posted on finger lift, and CLICK_ON_URL cancels
	 * it.
	 */
	private static final int CLICK_ON_WEBVIEW = 1;
	private static final int CLICK_ON_URL = 2;
	/**
	 * Built with this activity as its callback, so messages arrive at handleMessage on the thread
	 * that created the activity.
	 */
	private final Handler handler = new Handler(this);
	private IPClassic classicObject;
	/**
	 * Kept as a field so the close button's listener can dismiss the popup it belongs to.
	 */
	private PopupWindow pwindo;
    public static final String CHILD_OBJECT_KEY = "classicChildObjectKey";
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classic);
		CommonUtils.changeActionBarColor(getSupportActionBar());
        String childObjectKey = getIntent().getStringExtra(Classic.CHILD_OBJECT_KEY);
        // The intent must carry CHILD_OBJECT_KEY. The IPClassic is taken from the object store
        // under that key.
        // A screen recreated after a configuration change takes back the object it retained,
        // because the store hands each object out only once.
        classicObject = (IPClassic) getLastCustomNonConfigurationInstance();
        if (classicObject == null)
            classicObject = (IPClassic) ASFObjectStore.getDefault().pop(childObjectKey);
		setTitle(classicObject.getPathwayName());

		TableLayout parentTableLayout = (TableLayout)findViewById(R.id.classicTableLayout);
		LayoutInflater inflater =  getLayoutInflater();
		View optionTR = inflater.inflate(R.layout.option_layout, null);
		View optionBorderTR = inflater.inflate(R.layout.option_border_layout, null);
		View optionBorderBottomTR = inflater.inflate(R.layout.option_border_layout, null);
		continueWebview = (WebView) optionTR.findViewById(R.id.webView_optionLayout_option);
		CommonUtils.optimizeWebview(continueWebview);
		optionTR.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startChildActivity();
			}
		});
		String informationString = classicObject.getInformationString();
        Log.d("Error+++++++++++",informationString);
		ImageButton infoButton = (ImageButton)optionTR.findViewById(R.id.imageButton_option_information);
		infoButton.setColorFilter(Color.parseColor(CommonUtils.getCategoryColorCode()));
		if (CommonUtils.isInformationAvailable(informationString))
		{
			infoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCustomPopupMenu(classicObject.getInformationString());
				}
			});

		} else{
			infoButton.setVisibility(View.INVISIBLE);
		}

		continueWebview.setOnTouchListener(this);
		// The child dictionary must have at least one key, since toArray()[0] needs an element.
		// Only the first key in the key set's iteration order is shown, and startChildActivity
		// uses the same key.
		String classicOptionName = classicObject.getChildObjectDictionary().keySet().toArray()[0].toString();
		if (classicOptionName!=null){
			classicOptionName = classicOptionName.toUpperCase();
		}

        // The font family is applied before the size here, while the heading below applies size
        // first.
        classicOptionName = HTMLConverter.changeFontFamily(classicOptionName, UtilConstants.GLOBAL_FONT_FAMILY);
		continueWebview.loadData(HTMLConverter.changeFontSize(classicOptionName,UtilConstants.GLOBAL_FONT_SIZE), "text/html;charset=utf-8", "UTF-8");
		client = new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				handler.sendEmptyMessage(CLICK_ON_URL);
				return false;
			}

		};
		continueWebview.setWebViewClient(client);
		continueWebview.setVerticalScrollBarEnabled(false);


		WebView classicWebView = (WebView)findViewById(R.id.classicWebview);
		CommonUtils.optimizeWebview(classicWebView);
		String tempClassicString = HTMLConverter.changeFontFamily(HTMLConverter.changeFontSize(classicObject.getHeadingText(),UtilConstants.GLOBAL_FONT_SIZE), UtilConstants.GLOBAL_FONT_FAMILY);
		classicWebView.loadData(tempClassicString, "text/html;charset=utf-8", "UTF-8");

		// The top border, the option row and the bottom border are added in that order, so the row
		// sits framed below the heading.
		parentTableLayout.addView(optionBorderTR);
		parentTableLayout.addView(optionTR);
		parentTableLayout.addView(optionBorderBottomTR);

		// show the overview image if available
		ImageButton overviewButton = (ImageButton)findViewById(R.id.classicOverviewImageButton);
		overviewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View popupView = layoutInflater.inflate(R.layout.image_popup, (ViewGroup) findViewById(R.id.popup_element));
				String imageFileName = classicObject.getPathwayName()+UtilConstants.IMAGE_FILE_EXTENSION;
				CommonUtils utility = new CommonUtils();
				utility.showOverviewImage(imageFileName,  getWindowManager(), getApplicationContext(), layoutInflater, popupView, Classic.this);
			}
		});
	}

	private void showCustomPopupMenu(String message) {

		Display display = this.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The popup is 100 px narrower than the screen. For example, a 1080 px wide display gives
		// a 980 px popup.
		int width = size.x - 100;

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.info_popup, (ViewGroup) findViewById(R.id.popup_element));

		WebView popUpMessageWV = (WebView)popupView.findViewById(R.id.popupMessageTextView);
		CommonUtils.optimizeWebview(popUpMessageWV);
		popUpMessageWV.loadData(CommonUtils.getFormattedInfoString(message), "text/html;charset=utf-8", "UTF-8");

		// The last argument makes the popup focusable, so Back and outside touches reach it and
		// dismiss it.
		pwindo = new PopupWindow(popupView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A second popup dims the screen behind the info popup. It has to be dismissed whenever
		// the info popup is.
		final PopupWindow dimPopup=  CommonUtils.dimBackground(this.getWindowManager(),this);

		// Back or an outside touch dismisses the popup without the close button, so its dim
		// layer is closed here as well.
		pwindo.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dimPopup.dismiss();
			}
		});
		pwindo.showAtLocation(popupView, Gravity.CENTER, 0, 0);
		Button btnClosePopup = (Button) popupView.findViewById(R.id.cancel_button);
		btnClosePopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dimPopup.dismiss();
				pwindo.dismiss();
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only a finger lift on the option WebView counts. The 500 ms delay gives a link tap time
		// to send CLICK_ON_URL and cancel it. Returning false lets the WebView still handle the
		// touch, which link clicks need.
		if (v.getId() == R.id.webView_optionLayout_option && event.getAction() == MotionEvent.ACTION_UP)
			handler.sendEmptyMessageDelayed(CLICK_ON_WEBVIEW, 500);
		return false;
	}


	@Override
	public boolean handleMessage(Message msg) {
		// Returns true only for the two codes this class posts, and false for anything else.
		boolean handled = false;
		if (msg.what == CLICK_ON_URL) {
			handler.removeMessages(CLICK_ON_WEBVIEW);
			handled = true;
		} else if (msg.what == CLICK_ON_WEBVIEW) {
			startChildActivity();
			handled = true;
		}
		return handled;
	}

	/**
	 * Looks up the child object under the first dictionary key and asks CommonUtils for the Intent
	 * that shows it. An exception is shown as an error dialog, and nothing is started.
	 */
	private void startChildActivity(){
        Intent i = null;
        try {
            String childObjectKey = classicObject.getChildObjectDictionary().keySet().toArray()[0].toString();
            i = CommonUtils.getTheDestinationActivityForGivenObject(classicObject.getChildObjectDictionary().get(childObjectKey), getApplicationContext());
        } catch (Exception e) {
            CommonUtils.displayMessage(this, "Error", e.getMessage());
        }
        if(i!=null)
            startActivity(i);
	}
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return classicObject;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		// Handle presses on the action bar items
		switch (item.getItemId()) {
		// The action-bar up arrow just closes this screen. The separate home item navigates up to
		// MainActivity.
		case android.R.id.home:
			finish();
			retVal = true;
			break;    
		case R.id.action_home:
			NavUtils.navigateUpTo(this, new Intent(getApplicationContext(), MainActivity.class));
			retVal = true;
			break;

		default: retVal = super.onOptionsItemSelected(item);
		break;
		}
		return retVal;
	}
}
