/*
 * Shows the main grid of categories and, on a tap, checks the disclaimer before opening the
 * category screen for the tapped entry. A static flag separates the first creation in the process
 * from later ones. The first creation passes the grid to CommonUtils.loadCategoryDataFromManifest,
 * and later ones attach an ImageAdapter and a click listener here. The tapped category's colour is
 * stored in CommonUtils so later screens can use it.
 */
package drareren.dip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import drareren.dip.models.IPMainMenuItem;
import drareren.dip.utils.CommonUtils;

public class MainActivity extends Activity {

    /**
     * Static, so it keeps its value across activity instances for the life of the process; only
     * the first onCreate in the process takes the loading branch.
     */
    static boolean isNotExecuted = true;
    ImageAdapter currentImageAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);

            GridView gridView = (GridView) findViewById(R.id.grid_view);

            if (isNotExecuted){
                CommonUtils.loadCategoryDataFromManifest(this, gridView);
                isNotExecuted = false;
            }else {
                // The click listener reads this field. It is assigned only in this branch, which
                // is also the only branch that registers the listener, so the listener never sees
                // it unset.
                currentImageAdapter = new ImageAdapter(this, true);

                // Sets the adapter for our view
                gridView.setAdapter(currentImageAdapter);

                // Add listener to take action once an element is clicked
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                        try
                        {

                            // True only if the disclaimer was accepted before this tap; otherwise
                            // the dialog opens and this tap does nothing more.
                            boolean eulaContinue = new ImagingPathwayEULA(MainActivity.this).show() ;

                            if(eulaContinue == true)
                            {
                                MainActivity.isNotExecuted = false ;

                                Intent i = new Intent(getApplicationContext(), Category.class);

                                String catName = currentImageAdapter.getItemName(position);
                                // Pass the selected category name to the category screen
                                i.putExtra("selectedCategoryName", catName);

                                // The name shown in the grid is the key into the category
                                // dictionary. The matching item's colour is stored in CommonUtils,
                                // and Modality later reads it to tint its buttons.
                                String selectedCategoryColorCode = ((IPMainMenuItem) CommonUtils.getCategoryImageDictionary().get(catName)).getColor();

                                CommonUtils.setCategoryColorCode(selectedCategoryColorCode);

                                startActivity(i);
                            }

                        }
                        catch (Exception ex){
                            // Any failure during lookup or navigation is shown in a message
                            // instead of being thrown out of the click handler.
                            CommonUtils.displayMessage(MainActivity.this, "Error", "Error Occurred while navigating to selected category: " +  ex.getMessage());
                        }

                    }
                });
            }
        }catch (Exception ex)
        {
            CommonUtils.displayMessage(this, "Error", "Error Occurred while starting the main activity: " + ex.getMessage());
        }

    }
}
