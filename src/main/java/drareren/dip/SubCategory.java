/*
 * Lists the pathways of one subcategory and opens the Start screen for the pathway that is tapped.
 * onCreate reads the category and subcategory names from the intent and looks up the category's
 * subcategory JSON entries in CommonUtils' map. It fills the list from the "Pathways" array of the
 * entry whose SubCategoryName matches. A tap loads that pathway, pushes it weakly into
 * ASFObjectStore and passes both the key and the pathway name to Start, which reloads by name when
 * the key yields nothing.
 */
package drareren.dip;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.asf.asfobjectstore.ASFObjectStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import drareren.dip.models.IPStart;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.JsonHelper;
import drareren.dip.utils.ListViewArrayAdapter;

public class SubCategory extends ActionBarActivity {

    ListView subcategoryPathwayListView;
    String selectedCategory;
    /**
     * Stays null when the category has no subcategory list or an empty one, becomes an empty list
     * when no entry matches, and is indexed by the tapped position in the click handler.
     */
    List pathwayListOfSubcategory = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        subcategoryPathwayListView = (ListView) findViewById(R.id.subCategoryListView);
        CommonUtils.changeActionBarColor(getSupportActionBar());

        Intent i = getIntent();
        selectedCategory = i.getExtras().getString("selectedCategory");
        String selectedSubcategoryName = i.getExtras().getString("selectedItem");
        setTitle(selectedSubcategoryName);
        HashMap catSubCatMap = CommonUtils.getCategory_subcategoryDictionary();
        // The map is keyed by category name, and each value is a list of JSONObject entries, one
        // per subcategory.
        ArrayList subcategoryList = (ArrayList) catSubCatMap.get(selectedCategory);
        JSONObject subcatJsonObject;

        if (subcategoryList != null && subcategoryList.size() > 0) {
            List pathwayNameListForSelectedSubcat = new ArrayList();
            // Find the pathways of the selected subcategory
            for (Object map : subcategoryList) {
                subcatJsonObject = (JSONObject) map;
                try {
                    // The name comparison ignores case and the first matching entry wins. An entry
                    // missing either key throws JSONException, which is printed before the loop
                    // moves on to the next entry.
                    if (subcatJsonObject.getString("SubCategoryName").equalsIgnoreCase(selectedSubcategoryName)) {
                        pathwayNameListForSelectedSubcat = JsonHelper.toList(subcatJsonObject.getJSONArray("Pathways"));
                        break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            pathwayListOfSubcategory = pathwayNameListForSelectedSubcat;
        }
        // The adapter draws each row with bullet_list_layout in the shared category colour.
        ListViewArrayAdapter<String> subCategoryArrayAdapter = new ListViewArrayAdapter<>(SubCategory.this, R.layout.bullet_list_layout,
                pathwayListOfSubcategory, Color.parseColor(CommonUtils.getCategoryColorCode()));
        subcategoryPathwayListView.setAdapter(subCategoryArrayAdapter);

        subcategoryPathwayListView.setVerticalScrollBarEnabled(false); // To remove vertical scroll bar in the list view

        subcategoryPathwayListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    String selectedPathway = (String) pathwayListOfSubcategory.get(position);
                    IPStart startObject = CommonUtils.getPathwayFromFileName(selectedPathway, SubCategory.this);
                    // The key returned by the weak push goes to Start as CHILD_OBJECT_KEY, and
                    // "selectedItem" carries the name Start uses to reload when popping that key
                    // returns null.
                    String startObjectKey = ASFObjectStore.getDefault().pushWeak(startObject);

                    // The name sent to Start is read back from the list view at the same position
                    // as the pathway loaded above.
                    String itemValue = (String) subcategoryPathwayListView.getItemAtPosition(position);
                    Intent i = new Intent(getApplicationContext(), Start.class);
                    i.putExtra(Start.CHILD_OBJECT_KEY, startObjectKey);
                    i.putExtra("selectedItem", itemValue);
                    startActivity(i);
                } catch (Exception e) {
                    // Any failure while loading the pathway or launching Start is logged and shown
                    // in a dialog, and Start is not opened.
                    Log.d("CATEGORY_TAG", "Error Occurred while initiating the pathway");
                    CommonUtils.displayMessage(SubCategory.this, "Error", "Error Occurred while initiating the pathway: " + e.getMessage());
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            // Here the home action opens About rather than the main menu, while the action bar's
            // up arrow closes this screen.
            case R.id.action_home:
                Intent i = new Intent(getApplicationContext(), About.class);
                startActivity(i);
                break;

            case android.R.id.home:
                finish();
                break;

            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }


}
