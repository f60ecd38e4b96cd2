/*
 * Lists the contents of one category, whose name arrives in the "selectedCategoryName" extra. If
 * CommonUtils has a non-empty subcategory list for it, the screen shows subcategory names, and a
 * tap opens SubCategory with the item and category names. Otherwise it shows that category's
 * pathway list. A tap then loads an IPStart by file name, pushes it into ASFObjectStore, and opens
 * Start with the returned key. hasSubcategory decides which of the two click listeners is
 * attached.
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

import org.json.JSONException;
import org.json.JSONObject;

import drareren.dip.models.IPStart;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.ListViewArrayAdapter;

public class Category extends ActionBarActivity {
	ListView categoryListView;
	String selectedCategory;
    /**
     * Holds either the extracted subcategory names or the pathway list itself. It stays null when
     * neither dictionary has entries for the category.
     */
    ArrayList pathwayOrSubCategoryList = null;
    boolean hasSubcategory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_category);
		categoryListView = (ListView)findViewById(R.id.categoryListView);
		Intent i = getIntent();
		// The intent must carry extras. getExtras() returns null when it has none.
		selectedCategory = i.getExtras().getString("selectedCategoryName");
		setTitle(selectedCategory);
		CommonUtils.changeActionBarColor(getSupportActionBar());
        HashMap subCatMap = CommonUtils.getCategory_subcategoryDictionary();
        ArrayList subcategoryList = (ArrayList) subCatMap.get(selectedCategory);
        // Subcategories take precedence. The pathway dictionary is read only when the subcategory
        // list is missing or empty.
        if(subcategoryList!=null && subcategoryList.size()>0){
            ArrayList subCatTempList = new ArrayList();
            // Each element is cast to JSONObject, so the subcategory dictionary must hold lists of
            // JSON objects.
            for(Object map : subcategoryList){
                JSONObject subcatJsonObject = (JSONObject) map;
                String subcategoryName = null;
                try {
                    // If the name is missing, subcategoryName stays null and null is still
                    // added. This keeps row positions aligned with subcategoryList.
                    subcategoryName = subcatJsonObject.getString("SubCategoryName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                subCatTempList.add(subcategoryName);
            }
            pathwayOrSubCategoryList = subCatTempList;
            hasSubcategory = true;
        }else{
            HashMap pathwayMap = CommonUtils.getCategoryPathwayDictionary();
            ArrayList pathwayList = (ArrayList) pathwayMap.get(selectedCategory);
            if(pathwayList!=null && pathwayList.size()>0){
                pathwayOrSubCategoryList = pathwayList;
                hasSubcategory = false;
            }
        }

        // When both lookups found nothing, the list passed here is still null.
        ListViewArrayAdapter<String> pathwayOrSubCategoryAdapter = new ListViewArrayAdapter<String>(this, R.layout.bullet_list_layout, pathwayOrSubCategoryList,
                    Color.parseColor(CommonUtils.getCategoryColorCode()));
		categoryListView.setAdapter(pathwayOrSubCategoryAdapter);
        categoryListView.setVerticalScrollBarEnabled(false);
        // The listener choice is fixed once here, so it must match what pathwayOrSubCategoryList
        // was filled with above.
        if(hasSubcategory){
            categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Get selected item
                    String itemValue = (String) categoryListView.getItemAtPosition(position);
                    Intent i= new Intent(getApplicationContext(), SubCategory.class);
                    i.putExtra("selectedItem", itemValue);
                    i.putExtra("selectedCategory", selectedCategory);
                    startActivity(i);
                }

            });
        }else{
            categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                    // Get selected item
                    String itemValue = (String) pathwayOrSubCategoryList.get(position);
                    try {
                        IPStart startObject = CommonUtils.getPathwayFromFileName(itemValue, Category.this);
                        // The IPStart is handed over through the object store rather than in the
                        // intent. Only the key string travels in the extras, under
                        // Start.CHILD_OBJECT_KEY.
                        String startObjectKey = ASFObjectStore.getDefault().pushStrong(startObject);
                        Intent i= new Intent(getApplicationContext(), Start.class);
                        i.putExtra(Start.CHILD_OBJECT_KEY, startObjectKey);
                        i.putExtra("selectedItem", itemValue);
                        startActivity(i);
                    } catch (Exception e) {
                        // A failure while loading or launching keeps the user on this screen, with
                        // the error shown.
                        Log.d("CATEGORY_TAG", "Error Occurred while initiating the pathway");
                        CommonUtils.displayMessage(Category.this, "Error", "Error Occurred while initiating the pathway: " + e.getMessage());
                    }
                }

            });
        }
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_category, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = false;
		switch (item.getItemId()) {	    
		case R.id.action_home:
			// On this screen the home item opens About, not the main screen, unlike Classic's home
			// item.
			Intent i = new Intent(getApplicationContext(), About.class);
			startActivity(i);
			retVal = true;
			break;  
		default: retVal = super.onOptionsItemSelected(item);
		break;
		} 
		return retVal;
	}

}
