/*
 * Shows one pathway's imaging options: an introduction, then one inflated row per option with its
 * name in a WebView, a radiation level indicator and an optional information button. onCreate
 * takes the pathway object from the instance retained across a configuration change, or else from
 * the object store using the key in the intent. onRetainCustomNonConfigurationInstance hands the
 * object back for the next recreation. Row names and the introduction both pass through
 * HTMLConverter for the shared font size and family. The information and overview popups open on
 * demand. The action bar menu either finishes this screen or navigates up to MainActivity.
 */
package drareren.dip;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.text.SpannableString;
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
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TextView;

import com.asf.asfobjectstore.ASFObjectStore;

import java.util.List;

import drareren.dip.models.IPModality;
import drareren.dip.models.IPModalityItem;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.HTMLConverter;
import drareren.dip.utils.UtilConstants;

public class Modality extends ActionBarActivity {
    /**
     * Name of the intent extra that carries the store key. The extra holds a key string, not the
     * object itself.
     */
    public static final String CHILD_OBJECT_KEY = "modalityChildObjectKey" ;
    /**
     * Set once in onCreate and kept alive across rotation through
     * onRetainCustomNonConfigurationInstance.
     */
    private IPModality modalityObject ;
    /**
     * Holds the most recently opened information popup; each call to showCustomPopupMenu replaces
     * it.
     */
    private PopupWindow pwindo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modality);

        CommonUtils.changeActionBarColor(getSupportActionBar());

        // Look up the modality object passed in by key
        String childObjectKey = getIntent().getStringExtra(CHILD_OBJECT_KEY);

        // The intent carries only the key; the object itself comes from the store.
        // A screen recreated after a configuration change takes back the object it retained,
        // because the store hands each object out only once.
        modalityObject = (IPModality) getLastCustomNonConfigurationInstance();
        if (modalityObject == null)
            modalityObject = (IPModality) ASFObjectStore.getDefault().pop(childObjectKey);

        // The pathway name also forms the base of the overview image file name below, so the title
        // and the image both follow this value.
        setTitle(modalityObject.getPathwayName());

        TableLayout parentTableLayout = (TableLayout) findViewById(R.id.modalityTableLayout) ;
        LayoutInflater inflater = getLayoutInflater();

        // Returns a list of modality items
        List modalityItemList = modalityObject.getModalityList();
        IPModalityItem currentModality ;

        // Set HTML Modality item
        for(int x = 0; x < modalityItemList.size(); x++)
        {
            // The list is raw, so each element is read by index and cast to IPModalityItem.
            currentModality = (IPModalityItem) modalityItemList.get(x);

            // Each row is inflated without a parent and added to the table only after it is filled
            // in, so its views are looked up on the row rather than on the activity.
            View optionTR = inflater.inflate(R.layout.modality_layout, null);

            final ImageButton infoButton = (ImageButton) optionTR.findViewById(R.id.modalityLayout_modality_information);
            // The tint is the colour MainActivity stored when the category was chosen.
            // Color.parseColor throws IllegalArgumentException if the string is not a colour it
            // recognises.
            infoButton.setColorFilter(Color.parseColor(CommonUtils.getCategoryColorCode()));

            WebView modalityItemWebview = (WebView) optionTR.findViewById(R.id.modalityLayoutModalityWebView);
            CommonUtils.optimizeWebview(modalityItemWebview);

            String modalityName = currentModality.getModalityName();

            // Font size is applied first and font family second, the same order used for the
            // introduction at the end of onCreate.
            String tempModalityString = HTMLConverter.changeFontSize(modalityName, UtilConstants.GLOBAL_FONT_SIZE);
            tempModalityString = HTMLConverter.changeFontFamily(tempModalityString, UtilConstants.GLOBAL_FONT_FAMILY);

            // The charset is given in the MIME type so the WebView decodes the string as UTF-8.
            modalityItemWebview.loadData(tempModalityString, "text/html;charset=utf-8", "UTF-8");
            modalityItemWebview.setVerticalScrollBarEnabled(false);
            modalityItemWebview.setHorizontalScrollBarEnabled(false);

            TextView fromTextView = (TextView) optionTR.findViewById(R.id.fromTextView);
            TextView fromImageTextView = (TextView) optionTR.findViewById(R.id.startImageTextView);

            TextView toTextView = (TextView) optionTR.findViewById(R.id.toTextView);
            TextView toImageTextView = (TextView) optionTR.findViewById(R.id.endImageTextView);

            SpannableString startString = currentModality.getRadiationLevelIndicatorStartString(this);
            SpannableString endString = currentModality.getRadiationLevelIndicatorEndString(this);

            // The four indicator views are chosen case by case. With no start string, all four are
            // hidden. When the start level equals the end level ignoring case, or the end string
            // is missing, only the start indicator is shown. For example, levels A and a give one
            // indicator, while levels A and B with both strings present show both labels and both
            // indicators.
            if (startString == null)
            {
                fromTextView.setVisibility(View.GONE);
                toTextView.setVisibility(View.GONE);
                toImageTextView.setVisibility(View.GONE);
                fromImageTextView.setVisibility(View.GONE);
            }
            else if (startString != null && currentModality.getRadiationLevelStart().equalsIgnoreCase(currentModality.getRadiationLevelEnd()))
            {
                fromTextView.setVisibility(View.GONE);
                toTextView.setVisibility(View.GONE);
                toImageTextView.setVisibility(View.GONE);
                fromImageTextView.setVisibility(View.VISIBLE);
                fromImageTextView.setText(startString);
            }
            else if (startString != null && endString == null)
            {
                fromTextView.setVisibility(View.GONE);
                toTextView.setVisibility(View.GONE);
                toImageTextView.setVisibility(View.GONE);
                fromImageTextView.setVisibility(View.VISIBLE);
                fromImageTextView.setText(startString);
            }
            else if (startString != null && endString != null)
            {
                // Only this case shows the from and to labels; the three earlier branches hide
                // them.
                fromTextView.setVisibility(View.VISIBLE);
                toTextView.setVisibility(View.VISIBLE);
                toImageTextView.setVisibility(View.VISIBLE);
                fromImageTextView.setVisibility(View.VISIBLE);

                fromImageTextView.setText(startString);
                toImageTextView.setText(endString);
            }

            String informationString = currentModality.getInformationString();

            if(CommonUtils.isInformationAvailable(informationString))
            {
                // The string is kept in the button's tag and read back on click, so each row's
                // listener opens its own row's text.
                infoButton.setTag(informationString);
                Log.i("INFO_TEST", "InformationString " + informationString);
                infoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCustomPopupMenu(infoButton.getTag().toString());
                    }
                });
            }
            else
            {
                // INVISIBLE rather than GONE keeps the button's space, so rows without information
                // keep the same layout as rows with it.
                infoButton.setVisibility(View.INVISIBLE);
            }

            parentTableLayout.addView(optionTR) ;

            // Add the option to view modality overview
            ImageButton overviewButton = (ImageButton) findViewById(R.id.modalityOverviewImageButton) ;

            // The overview button belongs to the activity layout, not to the row. This listener is
            // therefore replaced on every pass with an identical one, and with an empty list no
            // listener is attached.
            overviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //noinspection ResourceType
                    LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    View popupView = layoutInflater.inflate(R.layout.image_popup, (ViewGroup) findViewById(R.id.popup_element));

                    // The image is located by pathway name plus the shared extension, so each
                    // pathway needs an image file named after it.
                    String imageFileName = modalityObject.getPathwayName() + UtilConstants.IMAGE_FILE_EXTENSION ;

                    CommonUtils commonUtils = new CommonUtils() ;
                    commonUtils.showOverviewImage(imageFileName, getWindowManager(), getApplicationContext(), layoutInflater, popupView, Modality.this);
                }
            });
        }

        // Add the modality text
        WebView modalityIntroWebView = (WebView) findViewById(R.id.modalityIntroductionWebView) ;
        CommonUtils.optimizeWebview(modalityIntroWebView);

        // The introduction goes through the same size-then-family conversion as the row names, so
        // both use the global font settings.
        String tempModalityString = HTMLConverter.changeFontSize(modalityObject.getModalityText(), UtilConstants.GLOBAL_FONT_SIZE);
        tempModalityString = HTMLConverter.changeFontFamily(tempModalityString, UtilConstants.GLOBAL_FONT_FAMILY);

        modalityIntroWebView.loadData(tempModalityString, "text/html;charset=utf-8", "UTF-8");
	}

    /**
     * Opens a focusable popup holding the formatted information text over a dimmed background.
     * Both popups are created anew on each call.
     */
    private void showCustomPopupMenu(String informationString)
    {
        // Retrieve screen width
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Leaves 100 pixels of width; for example, a 1080 pixel wide screen gives a 980 pixel
        // popup, whose height wraps its content.
        width = width - 100 ;

        // Show message popup
        // Inflate the popup_layout.xml
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.info_popup, (ViewGroup) findViewById(R.id.popup_element));

        WebView popUpMessageWV = (WebView) layout.findViewById(R.id.popupMessageTextView);
        CommonUtils.optimizeWebview(popUpMessageWV);

        // The raw string is reformatted by CommonUtils.getFormattedInfoString before it is loaded.
        popUpMessageWV.loadData(CommonUtils.getFormattedInfoString(informationString), "text/html;charset=utf-8", "UTF-8");

        // Creating the PopupWindow
        pwindo = new PopupWindow(layout, width, LinearLayout.LayoutParams.WRAP_CONTENT, true);

        // dim the background of the image
        PopupWindow dimPopup = CommonUtils.dimBackground(getWindowManager(), this);

        // The dim popup is shown first, so this one appears above it. The close button dismisses
        // both.
        // Back or an outside touch dismisses the popup without the close button, so its dim
        // layer is closed here as well.
        pwindo.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dimPopup.dismiss();
            }
        });
        // Shown centred with no offset.
        pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);

        Button btnClosePopup = (Button) layout.findViewById(R.id.cancel_button);
        btnClosePopup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dimPopup.dismiss();
                pwindo.dismiss();
            }
        });
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Handed back to the next instance through getLastCustomNonConfigurationInstance in
        // onCreate, so the recreated screen does not pop the same key from the store a second
        // time.
        return modalityObject;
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
        boolean result = true;

        switch (item.getItemId()) {

            case android.R.id.home:
                // The up arrow finishes this screen, returning to whatever started it.
                finish();
                break;
            case R.id.action_home:
                // NavUtils.navigateUpTo adds FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so
                // screens stacked above an existing MainActivity are closed.
                NavUtils.navigateUpTo(this, new Intent(getApplicationContext(), MainActivity.class));
                break;
            default:
                // Any other item falls through to the superclass, and its result is returned.
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;

    }

}
