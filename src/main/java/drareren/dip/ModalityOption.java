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
import android.text.SpannableString;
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
import drareren.dip.models.IPModalityItem;
import drareren.dip.models.IPModalityOption;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.HTMLConverter;
import drareren.dip.utils.UtilConstants;

/**
 * Activity showing a modality question: a title, a table of modality rows with radiation level
 * indicators, and a table of options that each open a child activity. The caller stores an
 * IPModalityOption in ASFObjectStore and passes its tag under CHILD_OBJECT_KEY.
 */
public class ModalityOption extends ActionBarActivity implements
		View.OnTouchListener, Handler.Callback {
	/**
	 * This value has to be passed from the parent activity.This is the tag name
	 * of the global IPModalityOption model
	 */
	public static final String CHILD_OBJECT_KEY = "modalityOptionChildObjectKey";
	/** The model which contains the data */
	private IPModalityOption modalityOptionObject;
	/**
	 * Message id sent from the touch listener to handleMessage. The listener is
	 * added for the option webviews; the row number of the touched option is
	 * passed in arg1 so that the child activity of that option is launched.
	 **/
	private static final int CLICK_ON_WEBVIEW = 1;
	/**
	 * Message id sent from the WebView client when a link inside an option is
	 * clicked; it cancels the pending CLICK_ON_WEBVIEW message.
	 **/
	private static final int CLICK_ON_URL = 2;
	/**
	 * Handler used to implement the touch listeners and web client (handler
	 * implements callback)
	 **/
	private final Handler handler = new Handler(this);
	/**
	 * The close button listener reads this field, so it dismisses whichever popup was created
	 * last.
	 */
	private PopupWindow pwindo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modality_option);
		CommonUtils.changeActionBarColor(getSupportActionBar());
		/** Disabling the cache before setting the data */
		CommonUtils.disableWebViewCache();
		// Building the whole screen runs inside this try. Any exception, such as a null model, a
		// bad category color code or a null radiation level, stops building at that point. It is
		// logged and shown, and the views added so far stay on screen.
		try {
			/**
			 * The parent activity stores the model in ASFObjectStore and passes
			 * its tag name via intent under CHILD_OBJECT_KEY.
			 */
			String childObjectKey = getIntent().getStringExtra(
					CHILD_OBJECT_KEY);
			/** Get the data object from ASFObjectStore using tag name */
			// A screen recreated after a configuration change takes back the object it retained,
			// because the store hands each object out only once.
			modalityOptionObject = (IPModalityOption) getLastCustomNonConfigurationInstance();
			if (modalityOptionObject == null)
				modalityOptionObject = (IPModalityOption) ASFObjectStore
						.getDefault().pop(childObjectKey);
			// If pop returns null for the key, this call throws and the catch below leaves the
			// screen unfilled.
			this.setTitle(modalityOptionObject.getPathwayName());
			/*
			 * The parent table layout will have the child layout dynamically
			 * added to it
			 */
			TableLayout parentModalityTableLayout = (TableLayout) findViewById(R.id.modalityOptionModalityTableView);
			/*
			 * This is used to inflate/create the child view from the layout
			 */
			LayoutInflater inflater = getLayoutInflater();
			/**
			 * WebView used to display the Modality Options Title(modality
			 * options text) which will be loaded from IPModalityOption model
			 */
			WebView modalityOptionTitleWV = (WebView) findViewById(R.id.modalityOptionTitleWebView);
			CommonUtils.optimizeWebview(modalityOptionTitleWV);
			/* The font size used for the text in the webview is 16 */
			String tempTitle = HTMLConverter.changeFontSize(
					modalityOptionObject.getModalityText(), UtilConstants.GLOBAL_FONT_SIZE);
			/* Setting the font family for the webview text */
			tempTitle = HTMLConverter.changeFontFamily(tempTitle,
					UtilConstants.GLOBAL_FONT_FAMILY);
			modalityOptionTitleWV.loadData(tempTitle, "text/html;charset=utf-8",
					"UTF-8");
			/***
			 * List of options for the Modality Options activity are sent out as
			 * a ModalityList from the Model. this will have list of
			 * IPModalityItem model which will be used to populate the table view
			 * 
			 * **/
			List modalityItemList = modalityOptionObject
					.getModalityList();
			// Each IPModalityItem becomes one row, and an empty list adds no rows.
			for (int x = 0; x < modalityItemList.size(); x++) {
				IPModalityItem item = (IPModalityItem) modalityItemList.get(x);
				// Inflate the View
				View optionTR = inflater.inflate(R.layout.modality_layout, null);
				View optionBorderTR = inflater.inflate(
						R.layout.option_border_layout, null);
				ImageButton infoButton = (ImageButton) (optionTR
						.findViewById(R.id.modalityLayout_modality_information));
				/** Changing the color of the Information button to category color **/
				infoButton.setColorFilter(Color.parseColor(CommonUtils
						.getCategoryColorCode()));
				WebView modalityItemWebview = (WebView) optionTR
						.findViewById(R.id.modalityLayoutModalityWebView);
				CommonUtils.optimizeWebview(modalityItemWebview);
				modalityItemWebview.setVerticalScrollBarEnabled(false);
				modalityItemWebview.setHorizontalScrollBarEnabled(false);
				String modalityName = HTMLConverter.changeFontSize(
						item.getModalityName(), UtilConstants.GLOBAL_FONT_SIZE);
				modalityName = HTMLConverter.changeFontFamily(modalityName,
						UtilConstants.GLOBAL_FONT_FAMILY);
				modalityItemWebview.loadData(modalityName, "text/html;charset=utf-8",
						"UTF-8");
				TextView fromTextView = (TextView) optionTR
						.findViewById(R.id.fromTextView);
				TextView fromImageTextView = (TextView) optionTR
						.findViewById(R.id.startImageTextView);
				TextView toTextView = (TextView) optionTR
						.findViewById(R.id.toTextView);
				TextView toImageTextView = (TextView) optionTR
						.findViewById(R.id.endImageTextView);
				// The indicator strings decide which views show. With no start string, all four
				// views are hidden. If the start and end levels are equal (case ignored), or there
				// is no end string, only the start image is shown. Otherwise start, 'to' and end
				// are all shown.
				SpannableString startString = item
						.getRadiationLevelIndicatorStartString(ModalityOption.this);
				SpannableString endString = item
						.getRadiationLevelIndicatorEndString(ModalityOption.this);
				/**
				 * If radiationLevelStart and radiationLevelEnd are the same
				 * show only start string*
				 */
				if (startString == null) {
					/** Information not available,hide all the views */
					fromTextView.setVisibility(View.GONE);
					toTextView.setVisibility(View.GONE);
					toImageTextView.setVisibility(View.GONE);
					fromImageTextView.setVisibility(View.GONE);
				} else if (startString != null
						&& item.getRadiationLevelStart()
								.equalsIgnoreCase(
										item.getRadiationLevelEnd())) {
					/** 'From' and 'to' views should be hidden */
					fromTextView.setVisibility(View.GONE);
					toTextView.setVisibility(View.GONE);
					toImageTextView.setVisibility(View.GONE);
					fromImageTextView.setVisibility(View.VISIBLE);
					fromImageTextView.setText(startString);
				}else if(startString != null && endString == null){
					/**
					 * Just info of level start should be showed and other
					 * details are not available ,hide to,from and end level
					 * image info
					 */
					fromTextView.setVisibility(View.GONE);
					toTextView.setVisibility(View.GONE);
					toImageTextView.setVisibility(View.GONE);
					fromImageTextView.setVisibility(View.VISIBLE);
					fromImageTextView.setText(startString);
				} else if(startString != null && endString != null){
					// show all the info ,start level, to and end level*
					fromTextView.setVisibility(View.VISIBLE);
					toTextView.setVisibility(View.VISIBLE);
					toImageTextView.setVisibility(View.VISIBLE);
					fromImageTextView.setVisibility(View.VISIBLE);
					fromImageTextView.setText(startString); toImageTextView.setText(endString);
				}
				final String informationString = item
						.getInformationString();
				// INVISIBLE keeps the button's space in the row, unlike GONE.
				if (CommonUtils.isInformationAvailable(informationString)) {
					/** Information is Available,no any issue */
					infoButton.setTag(informationString);
					infoButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The information text is read back from the tag set just above.
							showCustomPopupMenu(infoButton.getTag().toString());
						}

					});
				} else{
					/** Information not available,hide the information button in this row */
					infoButton.setVisibility(View.INVISIBLE);
				}
				parentModalityTableLayout.addView(optionTR);
			}
			/**
			 * Button which is used to display the overview image pop-up
			 * window
			 */
			ImageButton overviewButton = (ImageButton) findViewById(R.id.modalityOptionOverviewImageButton);

			// The screen has a single overview button, so its listener is set once, whatever
			// the modality rows.
			overviewButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Get the layout inflater for inflate view
					LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
					// inflate the image_popup layout
					View layout = layoutInflater.inflate(
							R.layout.image_popup,
							(ViewGroup) findViewById(R.id.popup_element));
					// The overview image file name is the pathway name plus ".jpg", e.g.
					// "Chest" gives "Chest.jpg".
					String imageFileName = modalityOptionObject
							.getPathwayName() + UtilConstants.IMAGE_FILE_EXTENSION;
					CommonUtils commonUtils = new CommonUtils();
					commonUtils.showOverviewImage(imageFileName,
							getWindowManager(),
							getApplicationContext(), layoutInflater,
							layout, ModalityOption.this);
				}

			});
			/**
			 * WebView used to display the question text from the Model
			 * 
			 * **/
			WebView modalityOptionQuestionWV = (WebView) findViewById(R.id.modalityQeustionWebView);
			CommonUtils.optimizeWebview(modalityOptionQuestionWV);
			String tempModOptionText = HTMLConverter.changeFontSize(
					modalityOptionObject.getQuestionText(), UtilConstants.GLOBAL_FONT_SIZE);
			tempModOptionText = HTMLConverter.changeFontFamily(tempModOptionText,
					UtilConstants.GLOBAL_FONT_FAMILY);
			modalityOptionQuestionWV.loadData(tempModOptionText,
					"text/html;charset=utf-8", "UTF-8");
			/**
			 * The parent table layout will have the child layout dynamically
			 * added to it
			 */
			TableLayout parentOptionTableLayout = (TableLayout) findViewById(R.id.modalityOptionOptionsTableView);
			/**
			 * Dictionary mapping list is used to populate the Options table for
			 * options view
			 */
			List dicMapOptionList = modalityOptionObject
					.getDictionaryMappingList();
			// Options table layout: one border before the first option and one after every option.
			// n options give n + 1 borders, e.g. 3 options give 4 borders, and an empty list adds
			// nothing.
			for (int x = 0; x < dicMapOptionList.size(); x++) {
				/**
				 * IPDictionaryOptionMapping from dicMapOptionList. This value
				 * will have the Data for populating the views*
				 */
				IPDictionaryOptionMapping mapping = (IPDictionaryOptionMapping) dicMapOptionList
						.get(x);
				/**
				 * This specifies the layout for items.When user clicks on the
				 * layout the appropriate layout will be called.
				 */
				View optionTR = inflater
						.inflate(R.layout.option_layout, null);
				/***
				 * Adding the Tag to know which row the user selected, when
				 * clicking on the layout
				 * */
				optionTR.setTag(x + 1);
				// The row, its web view and its bullet all carry the same one-based tag x + 1.
				// startChildActivity and handleMessage subtract 1 to index
				// getDictionaryMappingList, so these tags must stay in step with that list's
				// order.
				optionTR.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						startChildActivity(v);
					}
				});
				/**
				 * This view is for the dynamic border.This will be added
				 * between each options
				 */
				View optionBorderTR = inflater.inflate(
						R.layout.option_border_layout, null);
				/**
				 * WebView used to display the option name of the
				 * IPDictionaryOptionMapping
				 */
				WebView optionItemWebview = (WebView) optionTR
						.findViewById(R.id.webView_optionLayout_option);
				CommonUtils.optimizeWebview(optionItemWebview);
				// The web view consumes its own taps, so the row's click listener does not see
				// them. onTouch reports the tap through the handler instead.
				optionItemWebview.setOnTouchListener(this);
				WebViewClient client = new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						/**
						 * A link was clicked, cancel the pending option click
						 **/
						handler.sendEmptyMessage(CLICK_ON_URL);

						// Returning false lets the web view load the link itself.
						return false;

					}

				};
				optionItemWebview.setWebViewClient(client);
				/**
				 * Hiding the vertical scroll bar
				 */
				optionItemWebview.setVerticalScrollBarEnabled(false);
				String optionNameText = HTMLConverter.changeFontSize(
						mapping.getOptionName(), UtilConstants.GLOBAL_FONT_SIZE);
				optionNameText = HTMLConverter.changeFontFamily(optionNameText,
						UtilConstants.GLOBAL_FONT_FAMILY);
				optionItemWebview.loadData(optionNameText,
						"text/html;charset=utf-8", "UTF-8");
				optionItemWebview.setTag(x + 1);
				/**
				 * Hiding the horizontal scroll bar
				 **/
				optionItemWebview.setHorizontalScrollBarEnabled(false);
				/***
				 * Using the bullet point Image inorder to populate the
				 * options.Image is used instead of char
				 */
				Drawable bulletDrawable = getResources().getDrawable(
						R.drawable.bulletpoint);
				// Without a drawable the bullet gets neither an image nor a click listener. The
				// row and its web view still open the child.
				if (bulletDrawable != null) {
					bulletDrawable.setColorFilter(Color.parseColor(CommonUtils
							.getCategoryColorCode()), PorterDuff.Mode.SRC_ATOP);
					// setCompoundDrawables draws the drawable at the bounds set here. Without
					// these 40 x 40 bounds the bullet would have zero size.
					bulletDrawable.setBounds(0, 0, 40, 40);
					TextView bulletTextView = (TextView) optionTR
							.findViewById(R.id.bulletTextView);
					// The third argument places the bullet on the right side of the text view.
					bulletTextView.setCompoundDrawables(null, null, bulletDrawable,
							null);
					bulletTextView.setTag(x + 1);
					bulletTextView
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startChildActivity(v);
								}
							});
				}

				/**
				 * Get the information text which will be used to create the
				 * pop-up for clicking on information button
				 * */
				final String optionInformation = mapping
						.getOptionInformation();
				Log.i("INFO", optionInformation);
				if (x == 0) {
					/** Add the top border before the first option */
					View optionBorderTR_1 = inflater.inflate(
							R.layout.option_border_layout, null);
					parentOptionTableLayout.addView(optionBorderTR_1);

				}
				/**
				 * Adding the row data to the parent view. adding the option
				 * data,the option
				 */
				parentOptionTableLayout.addView(optionTR);
				/** border between each option */
				parentOptionTableLayout.addView(optionBorderTR);
				/**
				 * Button which will be used to display the Option information
				 * 
				 * **/
				ImageButton optionInformationButton = (ImageButton) optionTR
						.findViewById(R.id.imageButton_option_information);
				/** Changing the color of the Information button to category color **/
				optionInformationButton.setColorFilter(Color
						.parseColor(CommonUtils.getCategoryColorCode()));
				/**
				 * Pop-up window using custom view, Checking if the value is
				 * blank or not
				 */
				if (CommonUtils
						.isInformationAvailable(optionInformation)) {
					optionInformationButton
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									/** Show information* **/
									showCustomPopupMenu(optionInformation);
								}
							});
				} else{
					/** Information not available,hide the information button in this row */
					optionInformationButton.setVisibility(View.INVISIBLE);
				}
			}
		} catch (Exception e) {
			/** The error is logged and shown in a dialog */
			Log.e("OPTIONOITEMERROR", String.valueOf(e.getMessage()));
			CommonUtils.displayMessage(this, "Error", String.valueOf(e.getMessage()));
		}
	}

	/**
	 * Shows the information text in a popup centered on screen, along with a dim popup from
	 * CommonUtils. The width is the screen width less 100 pixels, e.g. 1080 gives 980. The height
	 * wraps the content.
	 */
	private void showCustomPopupMenu(String optionInformation) {
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		/** Margin for the popup **/
		width = width - 100;
		// We need to get the instance of the LayoutInflater
		LayoutInflater inflater = (LayoutInflater) ModalityOption.this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.info_popup,
				(ViewGroup) findViewById(R.id.popup_element));
		WebView popUpMessageWV = (WebView) layout
				.findViewById(R.id.popupMessageTextView);
		CommonUtils.optimizeWebview(popUpMessageWV);
		popUpMessageWV.loadData(
				CommonUtils.getFormattedInfoString(optionInformation),
				"text/html;charset=utf-8", "UTF-8");
		// The last argument makes the popup focusable, so it takes key and touch input while open.
		pwindo = new PopupWindow(layout, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		final PopupWindow dimPopup = CommonUtils
				.dimBackground(
						ModalityOption.this.getWindowManager(),
						ModalityOption.this);
		/**
		 * Information is loaded in the popupMessageTextView webview*
		 */
		// Back or an outside touch dismisses the popup without the close button, so its dim
		// layer is closed here as well.
		pwindo.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				dimPopup.dismiss();
			}
		});
		pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

		Button btnClosePopup = (Button) layout
				.findViewById(R.id.cancel_button);
		btnClosePopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dim popup is dismissed together with the info popup so neither stays on
				// screen.
				dimPopup.dismiss();
				pwindo.dismiss();
			}
		});
	}

	/**
	 * Handles the touch events which are hooked to the options view.(when user
	 * clicks on the option text,just call the handler message with estesblished
	 * message id)
	 **/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_UP on an option web view posts a click, so a press or scroll alone posts
		// nothing. The tag carries the one-based row.
		if (v.getId() == R.id.webView_optionLayout_option
				&& event.getAction() == MotionEvent.ACTION_UP) {
			/** Here the user interaction has completed* **/
			WebView selectedWebView = (WebView) v;
			/** Get the Tag which has info about from which row it was called * */
			int currentTag = (Integer) selectedWebView.getTag();
			/**
			 * Posting the message to the handler, which launches the child
			 * activity of the clicked row
			 * */
			Message msg = handler.obtainMessage();
			/** The Tag which is (row in table) has been passed throug msg.arg1 */
			msg.arg1 = currentTag;
			msg.what = CLICK_ON_WEBVIEW;
			/** send the message to handler, late enough for a link tap to cancel it */
			handler.sendMessageDelayed(msg, 500);
		}
		// Returning false leaves the event to the web view. That is how a tapped link still
		// reaches shouldOverrideUrlLoading and posts CLICK_ON_URL.
		return false;
	}

	/**
	 * CLICK_ON_URL cancels the pending option click, CLICK_ON_WEBVIEW starts
	 * the child activity of the clicked row
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// A link tap queues CLICK_ON_URL after ACTION_UP has posted CLICK_ON_WEBVIEW with a 500 ms
		// delay, so removeMessages drops that CLICK_ON_WEBVIEW before it starts the child.
		if (msg.what == CLICK_ON_URL) {
			/**
			 * It will removeAll the posted callback messages from your
			 * "Looper message queue" ,so it won't be processed.during emptying
			 * message of what = 1 will get emptied
			 ***/
			handler.removeMessages(CLICK_ON_WEBVIEW);
		} else if (msg.what == CLICK_ON_WEBVIEW) {
			/**
			 * Get the child object of the clicked row using its dictionary key
			 */
			int clickedRow = msg.arg1;
			// clickedRow is one-based, so row 1 reads index 0 of the mapping list.
			IPDictionaryOptionMapping childMap = (IPDictionaryOptionMapping) modalityOptionObject
					.getDictionaryMappingList().get(clickedRow - 1);
			Intent i = null;
			try {
				/** Launch the destination next activity */
				i = CommonUtils.getTheDestinationActivityForGivenObject(modalityOptionObject
						.getChildObjectDictionary().get(
								childMap.getDictionaryKey()),
						getApplicationContext());
			} catch (Exception e) {
				// If building the intent fails, an error dialog is shown and i stays null, so
				// nothing starts.
				CommonUtils.displayMessage(this, "Error", e.getMessage());
			}
			if (i != null) {
				/**
				 * Starting the child task using the gien intenet
				 * */
				startActivity(i);
			}
		} else {
			// Other message ids are left unhandled for the caller.
			return false;
		}
		return true;
	}

	/**
	 * Helper method to start the next task,The clicked activity will be started
	 * using this
	 * */
	private void startChildActivity(View v) {
		/**
		 * Get the child object of the clicked row using its dictionary key
		 */
		int clickedRow = (Integer) v.getTag();
		IPDictionaryOptionMapping childMap = (IPDictionaryOptionMapping) modalityOptionObject
				.getDictionaryMappingList().get(clickedRow - 1);
		Intent i = null;
		try {
			/** Launch the destination next activity */
			i = CommonUtils.getTheDestinationActivityForGivenObject(modalityOptionObject
					.getChildObjectDictionary().get(
							childMap.getDictionaryKey()),
					getApplicationContext());
		} catch (Exception e) {
			// If building the intent fails, an error dialog is shown and no activity starts.
			CommonUtils.displayMessage(this, "Error", e.getMessage());
		}
		if (i != null) {
			/**
			 * Starting the child task using the gien intenet
			 * */
			startActivity(i);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return modalityOptionObject;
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
		// Handle item selection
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
