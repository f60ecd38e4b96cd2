/*
 * Shows one option step of a pathway. It takes an IPOption out of the object store, or back from
 * the previous instance after a configuration change. It fills a table with one row per dictionary
 * mapping, each with a bullet, an HTML label and an info button, and shows the description in its
 * own webview. Tapping a row, a bullet or a label opens the child object's screen, found through
 * CommonUtils. A tap on a label is only posted to the handler, with a delay, so that a link
 * followed inside that label can cancel it first.
 */
package drareren.dip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import android.widget.TextView;

import com.asf.asfobjectstore.ASFObjectStore;

import java.util.List;

import drareren.dip.models.IPDictionaryOptionMapping;
import drareren.dip.models.IPOption;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.HTMLConverter;
import drareren.dip.utils.UtilConstants;

public class Option extends ActionBarActivity implements View.OnTouchListener, Handler.Callback {

	/**
	 * Intent extra name under which the caller passes the object-store key of the IPOption to
	 * show.
	 */
	public static final String CHILD_OBJECT_KEY = "optionChildObjectKey";
	/**
	 * Handler message codes: CLICK_ON_WEBVIEW carries a pending label tap with its row tag in
	 * arg1, and CLICK_ON_URL cancels it.
	 */
	private static final int CLICK_ON_WEBVIEW = 1;
	private static final int CLICK_ON_URL = 2;
	private IPOption optionObject;

	private PopupWindow pwindo;

	private WebView optionItemWebview;
	private WebViewClient client;

	/**
	 * Label taps and link events both go through this handler, with this activity as its callback,
	 * so the delayed tap and its cancellation are handled in order from one queue.
	 */
	private final Handler handler = new Handler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_option);

		// changing background color of the action bar
		CommonUtils.changeActionBarColor(getSupportActionBar());

		// Disables cache on webview
		CommonUtils.disableWebViewCache();

		String childObjectKey = getIntent().getStringExtra(Option.CHILD_OBJECT_KEY);
		// The object is fetched once, by the key passed in the intent extra; every later lookup
		// goes through optionObject, not the store.
		// A screen recreated after a configuration change takes back the object it retained,
		// because the store hands each object out only once.
		optionObject = (IPOption) getLastCustomNonConfigurationInstance();
		if (optionObject == null)
			optionObject = (IPOption) ASFObjectStore.getDefault().pop(childObjectKey);

		// The screen title is the pathway name of the option, not a fixed label.
		setTitle(optionObject.getPathwayName());

		final TableLayout parentTableLayout = (TableLayout) findViewById(R.id.optionTableLayout);

		final LayoutInflater inflater = getLayoutInflater();

		final List dicMapList = optionObject.getDictionaryMappingList();
		// An empty mapping list adds no rows and no borders.
		for (int x = 0; x < dicMapList.size(); x++) {
			final IPDictionaryOptionMapping mapping = (IPDictionaryOptionMapping) dicMapList.get(x);
			// Each mapping gets a fresh row view and a fresh border view, inflated without a
			// parent because they are added to the table further down.
			View optionTR = inflater.inflate(R.layout.option_layout, null);
			View optionBorderTR = inflater.inflate(R.layout.option_border_layout, null);
			optionItemWebview = (WebView) optionTR.findViewById(R.id.webView_optionLayout_option);
			CommonUtils.optimizeWebview(optionItemWebview);
			optionItemWebview.setOnTouchListener(this);
			// Returning false lets the webview load the link itself; the message only drops any
			// pending label tap, so following a link does not also open the child screen.
			client = new WebViewClient() {

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					handler.sendEmptyMessage(CLICK_ON_URL);
					return false;
				}
			};
			optionItemWebview.setWebViewClient(client);
			optionItemWebview.setVerticalScrollBarEnabled(false);
			optionItemWebview.setHorizontalScrollBarEnabled(false);
			String optionNameText = HTMLConverter.changeFontSize(
					mapping.getOptionName(), UtilConstants.GLOBAL_FONT_SIZE);
			optionNameText = HTMLConverter.changeFontFamily(optionNameText,
					UtilConstants.GLOBAL_FONT_FAMILY);
			optionItemWebview.loadData(optionNameText, "text/html;charset=utf-8", "UTF-8");

			// Tags are 1-based positions in the mapping list: for x = 2 the tag is 3, and
			// startChildActivity or handleMessage later subtracts 1 to read get(2).
			optionItemWebview.setTag(x + 1);
			optionTR.setTag(x + 1);
			// set tag here for both bullet and option item table row

			optionTR.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startChildActivity(v);
				}
			});

			// The bullet is tinted with the category colour, and its click target gets the same
			// row tag as the label.
			Drawable bulletDrawable = getResources().getDrawable(R.drawable.bulletpoint);
			if (bulletDrawable != null) {
				bulletDrawable.setColorFilter(
						Color.parseColor(CommonUtils.getCategoryColorCode()),
						PorterDuff.Mode.SRC_ATOP);
				// setCompoundDrawables draws with the drawable's own bounds, so they are set to 40
				// by 40 first; the bullet sits at the right of its text view.
				bulletDrawable.setBounds(0, 0, 40, 40);
				TextView bulletTextView = (TextView) optionTR.findViewById(R.id.bulletTextView);
				bulletTextView.setCompoundDrawables(null, null, bulletDrawable, null);
				bulletTextView.setTag(x + 1);
				bulletTextView
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startChildActivity(v);
					}
				});
			}

			final String optionInformation = mapping.getOptionInformation();
			Log.i("INFO", optionInformation);
			// Only the first pass adds a leading border, so N rows give N + 1 borders; for two
			// mappings the table holds border, row, border, row, border.
			if (x == 0) {
				View optionBorderTR_1 = inflater.inflate(
						R.layout.option_border_layout, null);
				parentTableLayout.addView(optionBorderTR_1);
			}

			parentTableLayout.addView(optionTR);
			parentTableLayout.addView(optionBorderTR);

			ImageButton optionInformationButton = (ImageButton) optionTR.findViewById(R.id.imageButton_option_information);
			// Every info button is tinted, but only buttons with information get a listener.
			optionInformationButton.setColorFilter(Color.parseColor(CommonUtils.getCategoryColorCode()));
			if (CommonUtils.isInformationAvailable(optionInformation)) {
				optionInformationButton
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showCustomPopupMenu(optionInformation);
					}
				});


			} else {
				// INVISIBLE rather than GONE keeps the button's space, so labels in rows with and
				// without information stay aligned.
				optionInformationButton.setVisibility(View.INVISIBLE);
			}
		}
		// The overview button belongs to the screen, so it is set once, whatever the rows.
		ImageButton overviewButton = (ImageButton)findViewById(R.id.optionOverviewImageButton);
		overviewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View view = layoutInflater.inflate(R.layout.image_popup, (ViewGroup)findViewById(R.id.popup_element));

				// The overview image is looked up by the pathway name plus the shared image
				// extension.
				final String imageFileName = optionObject.getPathwayName()+UtilConstants.IMAGE_FILE_EXTENSION;
				CommonUtils commonUtils = new CommonUtils();
				commonUtils.showOverviewImage(imageFileName,getWindowManager(),getApplicationContext(),layoutInflater,view ,Option.this);
			}
		});

		WebView optionWebView = (WebView) findViewById(R.id.optionWebView);
		CommonUtils.optimizeWebview(optionWebView);
		// The description gets the same font size and family as the row labels before it is loaded
		// as UTF-8 HTML.
		String tempDescriptionString = HTMLConverter.changeFontSize(optionObject.getDescriptionText(), UtilConstants.GLOBAL_FONT_SIZE);
		tempDescriptionString = HTMLConverter.changeFontFamily(tempDescriptionString, UtilConstants.GLOBAL_FONT_FAMILY);
		optionWebView.loadData(tempDescriptionString, "text/html;charset=utf-8", "UTF-8");
	}

	/**
	 * Turns a tapped row or bullet into its child screen: the view's tag picks the mapping, and
	 * the mapping's dictionary key picks the child object. If the lookup throws, an error dialog
	 * shows the exception message and nothing starts; a null intent also starts nothing.
	 */
	private void startChildActivity(View v) {
		final int clickedRow = (Integer) v.getTag();
		IPDictionaryOptionMapping childMap = (IPDictionaryOptionMapping) optionObject
				.getDictionaryMappingList().get(clickedRow - 1);
		Intent i = null;
		try {
			i = CommonUtils.getTheDestinationActivityForGivenObject(
					optionObject.getChildObjectDictionary().get(
							childMap.getDictionaryKey()), getApplicationContext());
		} catch (Exception e) {
			CommonUtils.displayMessage(Option.this, "Error",
					e.getMessage());
		}
		if (i != null) {
			startActivity(i);
		}
	}

	/**
	 * Shows a row's information text, formatted by CommonUtils, in a centred popup over a dimmed
	 * background.
	 */
	private void showCustomPopupMenu(String message) {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The popup is 100 pixels narrower than the display, for example 980 on a 1080-pixel-wide
		// screen, and its height follows the content.
		int width = size.x - 100;
		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.info_popup, (ViewGroup) findViewById(R.id.popup_element));

		final WebView popUpMessageWV = (WebView) view.findViewById(R.id.popupMessageTextView);
		CommonUtils.optimizeWebview(popUpMessageWV);
		popUpMessageWV.loadData(CommonUtils.getFormattedInfoString(message), "text/html;charset=utf-8", "UTF-8");
		// The last argument makes the popup focusable, so it takes key input such as back.
		pwindo = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		final PopupWindow dimPopup = CommonUtils.dimBackground(getWindowManager(), Option.this);
		// Back or an outside touch dismisses the popup without the close button, so its dim
		// layer is closed here as well.
		pwindo.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dimPopup.dismiss();
			}
		});
		pwindo.showAtLocation(view, Gravity.CENTER, 0, 0);

		Button btnClosePopup = (Button) view.findViewById(R.id.cancel_button);
		// The close button dismisses the dim layer and then the popup.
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
		if (v.getId() == R.id.webView_optionLayout_option) {
			// Only ACTION_UP schedules a tap, so each finished touch on a label posts at most one
			// message.
			if (event.getAction() == MotionEvent.ACTION_UP) {

				WebView selectedWebView = (WebView) v;
				int currentTag = (Integer) selectedWebView.getTag();

				// posted rather than handled directly so a link click inside the webview can cancel it
				Message msg = handler.obtainMessage();
				msg.arg1 = currentTag;
				msg.what = CLICK_ON_WEBVIEW;
				// The 500 ms delay is the window in which a CLICK_ON_URL message from the webview
				// client can remove this message.
				handler.sendMessageDelayed(msg, 500);
			}
		}
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == CLICK_ON_URL) {
			// so its already in webivew link handler
			handler.removeMessages(CLICK_ON_WEBVIEW);
		} else if (msg.what == CLICK_ON_WEBVIEW) {
			// Does the same lookup as startChildActivity, but the row comes from arg1 instead of a
			// view tag.
			final int clickedRow = msg.arg1;
			IPDictionaryOptionMapping childMap = (IPDictionaryOptionMapping) optionObject
					.getDictionaryMappingList().get(clickedRow - 1);
			Intent i = null;
			try {
				i = CommonUtils.getTheDestinationActivityForGivenObject(
						optionObject.getChildObjectDictionary().get(
								childMap.getDictionaryKey()),
						getApplicationContext());
			} catch (Exception e) {
				CommonUtils.displayMessage(Option.this, "Error",
						e.getMessage());
			}
			if (i != null) {
				startActivity(i);
			}
		} else {
			return false;
		}
		return true;
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// onCreate reads this object back through getLastCustomNonConfigurationInstance.
		return optionObject;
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
			NavUtils.navigateUpTo(this, new Intent(getApplicationContext(),
					MainActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
