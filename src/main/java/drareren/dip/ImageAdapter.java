/*
 * Supplies the tiles of a category grid, each built from the label and drawable id held at the
 * same index of two static arrays. The arrays start with a built-in set of twelve; when the
 * constructor is asked to and CommonUtils returns at least one category, it replaces both with the
 * categories sorted by CommonUtils' comparator and icons found by name. Because the arrays are
 * static, that replacement stays for every adapter made afterwards, including ones built with
 * false.
 */
package drareren.dip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import drareren.dip.models.IPMainMenuItem;
import drareren.dip.utils.CommonUtils;

public class ImageAdapter extends BaseAdapter{

	private Context mContext;

	// Keep all Images in array
	public static Integer[] mThumbIds = {
		R.drawable.ic_musculoskeletal, R.drawable.ic_neurological, R.drawable.ic_obs, R.drawable.ic_paediatrics, 
		R.drawable.ic_respiratory, R.drawable.ic_urological,R.drawable.ic_breastimaging,
		R.drawable.ic_cancerstaging,R.drawable.ic_cardiovasculer,R.drawable.ic_ear,R.drawable.ic_endocrinic, R.drawable.ic_gastro
	};
	/**
	 * Must stay the same length as mThumbIds: getCount uses that array's length, while getView
	 * reads this one at the same position.
	 */
	public static String[] mThumbNames = {
		"Muskuloskeletal", "Neurological", "Obs & Gyn", "Paediatrics", 
		"Respiratory", "Urological","Breast Imaging", 
		"Cancer Staging", "Cardiovascular", "Ear Nose Throat","Endocronic", "Gastrointestinal"
	};

	// Constructor
	public ImageAdapter(Context c, boolean initCategoryObjectList)
	{
		mContext = c;
		
		List<IPMainMenuItem> categoryList = null;
		if (initCategoryObjectList) {
			HashMap<String, IPMainMenuItem> categoryImageDic = CommonUtils.getCategoryImageDictionary();
			// HashMap values come in no set order, so the sort below is what fixes the tile order.
			categoryList = new ArrayList<IPMainMenuItem>(categoryImageDic.values());
			Collections.sort(categoryList, new CommonUtils.categoryImageItemComparator());
		}
		
		// A null or empty list keeps whatever the arrays already hold, either the defaults or an
		// earlier instance's categories.
		if (categoryList != null && categoryList.size() > 0) {
			mThumbNames = new String[categoryList.size()];
			mThumbIds = new Integer[categoryList.size()];
			
			for(int x = 0; x < categoryList.size(); x++) {
				final String categoryName = categoryList.get(x).getName();
				mThumbNames[x] = categoryName;
				mThumbIds[x] = getCategoryImageResourceByCategoryName(categoryName);
			}
		}
	}

	/**
	 * Matches ignoring case, so "NEUROLOGICAL" finds ic_neurological; a null or unmatched name
	 * returns 0, and setImageResource(0) leaves that tile without an icon.
	 */
	private int getCategoryImageResourceByCategoryName(String categoryName) {
		int resourceID = 0;
		
		if ("Musculoskeletal".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_musculoskeletal;
		}else if ("Neurological".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_neurological;
		}else if ("Obs & Gyn".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_obs;
		}else if ("Paediatric".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_paediatrics;
		}else if ("Respiratory".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_respiratory;
		}else if ("Urological".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_urological;
		}else if ("Breast Imaging".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_breastimaging;
		}else if ("Cancer Staging".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_cancerstaging;
		}else if ("Cardiovascular".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_cardiovasculer;
		}else if ("Ear, Nose and Throat".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_ear;
		}else if ("Endocrinic".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_endocrinic;
		}else if ("Gastrointestinal".equalsIgnoreCase(categoryName)) {
			resourceID = R.drawable.ic_gastro;
		}	
			
		return resourceID;
	}
	
	@Override
	public int getCount() {
		return mThumbIds.length;
	}

	@Override
	public Object getItem(int position) {
		return mThumbIds[position];
	}

	public String getItemName(int position) {
		return mThumbNames[position];
	}
	@Override
	public long getItemId(int position) {
		// Every position reports id 0, so callers must tell tiles apart by position.
		return 0;
	}


	// Get total number of different views required
	public int getViewTypeCount()
	{
		// One view type per position, e.g. 12 types for 12 tiles: a recycled convertView is only
		// ever the view already built for that same position, which is why getView fills text and
		// image only when inflating a new one.
		return getCount();
	}

	// Get view type of item at position for recycling
	@Override
	public int getItemViewType(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View gridView = convertView;

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(convertView == null)
		{
			// A null parent makes the inflater drop grid_single's root layout parameters, so the
			// grid's defaults size the tile.
			gridView = inflater.inflate(R.layout.grid_single, null);
	
			TextView textView = (TextView) gridView.findViewById(R.id.grid_text);
			ImageView imageView = (ImageView)gridView.findViewById(R.id.grid_image); 
			textView.setText(mThumbNames[position]);
			imageView.setImageResource(mThumbIds[position]);
		}
		return gridView;
	}
}
