/*
 * Holds app-wide static state for pathway data, plus the helpers the screens share: dialogs,
 * pathway loading, bitmap decoding, web view settings and navigation. A pathway is read as JSON
 * text from DBManager and downloaded through ManifestDownloader when it is absent.
 * getPathwayFromFileName turns that text into an IPStart, and
 * getChildItemListFromStartupChildListOrDictionary builds its children recursively as question,
 * option, modality, classic, end and next-pathway objects. getTheDestinationActivityForGivenObject
 * maps each built object to the activity that shows it. The category maps, pathway list, manifest
 * text and color code are static fields that any caller can read or replace, and showOverviewImage
 * is the only instance method of CommonUtils, keeping its popup and bitmap in instance fields.
 */
package drareren.dip.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.asf.asfobjectstore.ASFObjectStore;
import com.matabii.dev.scaleimageview.ScaleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

import drareren.dip.Classic;
import drareren.dip.End;
import drareren.dip.Modality;
import drareren.dip.ModalityOption;
import drareren.dip.Nextpathway;
import drareren.dip.Option;
import drareren.dip.Question;
import drareren.dip.R;
import drareren.dip.Start;
import drareren.dip.dao.DBManager;
import drareren.dip.downloader.ManifestDownloader;
import drareren.dip.models.IPClassic;
import drareren.dip.models.IPDictionaryOptionMapping;
import drareren.dip.models.IPEnd;
import drareren.dip.models.IPMainMenuItem;
import drareren.dip.models.IPModality;
import drareren.dip.models.IPModalityItem;
import drareren.dip.models.IPModalityOption;
import drareren.dip.models.IPNextPathway;
import drareren.dip.models.IPOption;
import drareren.dip.models.IPOptionItem;
import drareren.dip.models.IPQuestion;
import drareren.dip.models.IPResult;
import drareren.dip.models.IPStart;

public class CommonUtils {

	/**
	 * Raw manifest text shared across the app. It is public, so it can be read or assigned
	 * directly as well as through the accessors below, and it stays null until something sets it.
	 */
	public static String manifestJsonString = null;

	public static void setManifestJsonString(String manifestJsonString) {
		CommonUtils.manifestJsonString = manifestJsonString;
	}

	public static String getManifestJsonString() {
		return manifestJsonString;
	}

	/**
	 * Resolves the host name through DNS. A lookup that returns gives true, and any exception
	 * inside the try, such as no network or an unknown host, gives false. This is blocking network
	 * I/O: on the main thread, Android's default policy throws NetworkOnMainThreadException, which
	 * the catch also turns into false.
	 */
	public static boolean hasActiveInternetConnection() {
		try {
			InetAddress ipAddr = InetAddress.getByName("google.com");
			if (!ipAddr.equals("")) {
				return true;
			} else {
				return false;
			}

		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Shows a modal alert with a single Close button. Because setCancelable(false) is set, Back
	 * and outside touches do not dismiss it, so Close is the only way out. The method returns
	 * right after show() and does not wait for the user.
	 */
	public static void displayMessage(final Activity activity, String title,
			String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(title).setMessage(message).setCancelable(false)
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
					
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Same one-button dialog with a fixed connectivity text, but Close also ends the app. It
	 * finishes the given activity and then calls System.exit(0), which stops the whole process,
	 * including other activities and any running tasks.
	 */
	public static void displayNoInternetMessage(final Activity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle("Connectivity Error")
				.setMessage(
						"Please check your internet connection and launch the application")
				.setCancelable(false)
				.setNegativeButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						activity.finish();
						System.exit(0);
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Starts a ManifestDownloader for the given grid and returns 0 at once, without waiting for
	 * the task's outcome. The wrapped exception below therefore covers only failures in
	 * constructing or starting the task, not failures of the download itself.
	 */
	public static int loadCategoryDataFromManifest(Context cntx,
			GridView gridView) throws Exception {

		try {
			new ManifestDownloader(cntx, gridView).execute();

			return 0;
		} catch (Exception ex) {
			throw new Exception(
					"Error Occurred while loading data from manifest: "
							+ ex.getMessage());

		}

	}

	/**
	 * Deletes each entry directly inside the pathway image folder on external storage and keeps
	 * the folder itself. A missing folder also counts as success. The single delete results are
	 * not checked, and File.delete cannot remove a non-empty subfolder, so true does not prove the
	 * folder is empty. Any exception, for example a null from list() when the folder cannot be
	 * read, gives false.
	 */
	public static boolean deletePathwayImagesFolder() {
		try {
			File root = Environment.getExternalStorageDirectory();
			File dir = new File(root.getAbsolutePath()
					+ "/"+UtilConstants.PATHWAY_IMAGE_FOLDER+"/");
			if (dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					new File(dir, children[i]).delete();
				}

				return true;

			} else {
				return true;
			}

		} catch (Exception ex) {
			return false;
		}

	}

	/**
	 * Category lookup table shared by the whole app. The getter hands out the live map, so a
	 * caller's changes are seen everywhere, and the setter swaps the reference without copying.
	 */
	private static HashMap categoryDictionary = new HashMap();

	public static HashMap getCategoryDictionary() {
		return categoryDictionary;
	}

	public static void setCategoryDictionary(HashMap categoryDictionary) {
		CommonUtils.categoryDictionary = categoryDictionary;
	}

	/**
	 * Category to subcategory map, with the same sharing rules as the category dictionary above.
	 */
	private static HashMap category_subcategoryDictionary = new HashMap();

	public static HashMap getCategory_subcategoryDictionary() {
		return category_subcategoryDictionary;
	}

	public static void setCategory_subcategoryDictionary(
			HashMap category_subcategoryDictionary) {
		CommonUtils.category_subcategoryDictionary = category_subcategoryDictionary;
	}

	/**
	 * Shared map of subcategory objects per category. Callers get and replace the live instance,
	 * just as with the other dictionaries here.
	 */
	private static HashMap category_subcategoryObjectDictionary = new HashMap();

	public static HashMap getCategory_subcategoryObjectDictionary() {
		return category_subcategoryObjectDictionary;
	}

	public static void setCategory_subcategoryObjectDictionary(
			HashMap category_subcategoryObjectDictionary) {
		CommonUtils.category_subcategoryObjectDictionary = category_subcategoryObjectDictionary;
	}

	/**
	 * Shared map from category to its pathways. It starts empty until a caller fills or replaces
	 * it.
	 */
	private static HashMap categoryPathwayDictionary = new HashMap();

	public static HashMap getCategoryPathwayDictionary() {
		return categoryPathwayDictionary;
	}

	public static void setCategoryPathwayDictionary(
			HashMap categoryPathwayDictionary) {
		CommonUtils.categoryPathwayDictionary = categoryPathwayDictionary;
	}

	/**
	 * Shared map of category images. It starts empty until a caller fills or replaces it.
	 */
	private static HashMap categoryImageDictionary = new HashMap();

	public static HashMap getCategoryImageDictionary() {
		return categoryImageDictionary;
	}

	public static void setCategoryImageDictionary(
			HashMap categoryImageDictionary) {
		CommonUtils.categoryImageDictionary = categoryImageDictionary;
	}

	/**
	 * Shared list of all pathways. The getter returns the live list, not a copy.
	 */
	private static ArrayList allPathwayList = new ArrayList();

	public static ArrayList getAllPathwayList() {
		return allPathwayList;
	}

	public static void setAllPathwayList(ArrayList allPathwayList) {
		CommonUtils.allPathwayList = allPathwayList;
	}

	/**
	 * Covers the screen with a full-size, non-focusable popup built from the dim layout, sized by
	 * the display's getSize and placed at the top-left corner. The popup comes back still showing,
	 * so the caller owns it and must dismiss it. showOverviewImage does this from its dismiss
	 * listener and its close button.
	 */
	public static PopupWindow dimBackground(WindowManager winMan, Activity act) {
		Display display = winMan.getDefaultDisplay();
		Point size = new Point();

		display.getSize(size);

		LayoutInflater inflater = (LayoutInflater) act
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.dim_layout,
				(ViewGroup) act.findViewById(R.id.fadePopup));
		PopupWindow fadePopup = new PopupWindow(layout, size.x, size.y, false);
		fadePopup.showAtLocation(layout, Gravity.NO_GRAVITY, 0, 0);

		return fadePopup;
	}

	/**
	 * Colors the action bar from the shared categoryColorCode and leaves the bar unchanged while
	 * no code is set. Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and some color
	 * names. Anything else, for example FF0000 without the hash, throws IllegalArgumentException,
	 * which is not caught here.
	 */
	public static void changeActionBarColor(ActionBar actionBar) {

		String currentColorCode = CommonUtils.getCategoryColorCode();

		if (currentColorCode != null) {

			int colorCodeNumber = Color.parseColor(currentColorCode);

			Drawable d = new ColorDrawable(colorCodeNumber);

			actionBar.setBackgroundDrawable(d);
		}
	}

	/**
	 * Shows a progress dialog only when the store has no JSON for this pathway, the same test that
	 * makes getPathwayFromFileName download it. When the pathway is already stored it returns
	 * null, so callers must check for null before dismissing.
	 */
	public static ProgressDialog displayFileDownloadProgress(String fileName,
			Context context) {

		DBManager dbMan = new DBManager(context);
		String jsonString = dbMan.getJsonStringByPathwayName(fileName);
		ProgressDialog pdialogue = null;

		if (jsonString == null || jsonString.isEmpty()) {

			pdialogue = ProgressDialog.show(context,
					"Downloading missing file..", "Please Wait..");

		}

		return pdialogue;
	}

	/**
	 * Builds the top-level IPStart for a pathway from its stored JSON. The pathway name is set
	 * first, so when the JSON root is not of ItemType IPStart, the object still comes back with
	 * only the name filled in. Any failure inside, including one from the download task, is
	 * rethrown with the start-object prefix and without the original stack trace.
	 */
	public static IPStart getPathwayFromFileName(String fileName, Context context)
			throws Exception {

		IPStart startObject = new IPStart();
		startObject.setPathwayName(fileName);

		try {
			DBManager dbMan = new DBManager(context);
			String jsonString = dbMan.getJsonStringByPathwayName(fileName);
			if (jsonString == null || jsonString.isEmpty()) {

				// Waits for the single-file download to finish before reading the store again.
				new ManifestDownloader(context, null, true, fileName).execute().get();
				// Reads the store again after the download. If nothing was stored, jsonString is
				// still null or empty, so the JSONObject parse below throws and control moves to
				// the catch.
				jsonString = dbMan.getJsonStringByPathwayName(fileName);

			}

			JSONObject pathwayJsonObject = new JSONObject(jsonString);

			

			// Only an IPStart root is read. For any other ItemType none of these fields are set
			// and no exception is thrown.
			if (pathwayJsonObject.getString("ItemType").equalsIgnoreCase(
					"IPStart")) {
				String startTitle = pathwayJsonObject.getString("StartTitle");
				String startInformation = pathwayJsonObject
						.getString("InformationString");

				List childItemArray = JsonHelper.toList(pathwayJsonObject
						.getJSONArray("ChildItemList"));

				startObject.setStartTitle(startTitle);
				startObject.setInformationString(startInformation);
				// Only the array side of the result is used here, and it holds at most one object
				// built from the first entry of ChildItemList.
				startObject
						.setChildItemList(getChildItemListFromStartupChildListOrDictionary(childItemArray, null,fileName)
								.getResultArray());
				startObject.setPathwayName(fileName);
			}
		} catch (Exception ex) {
			throw new Exception(
					"Unable to create the start object for the selected path: "
							+ ex.getMessage());
		}
		return startObject;
	}

	/**
	 * Recursively turns parsed pathway JSON into model objects, in one of two modes. With a
	 * non-empty list, it builds an object from the first entry only and returns it in the result
	 * array. Otherwise, given a dictionary, it builds one object per key and stores it under the
	 * same key in the result dictionary; the list wins when both are given. Child lists and
	 * ChildObjectDictionary values are built by calling this method again, so recursion ends at
	 * entries with no children, such as IPEnd and IPModality. An entry with an unknown ItemType is
	 * skipped without error.
	 */
	public static IPResult getChildItemListFromStartupChildListOrDictionary(
			List childItemList, HashMap childDictionary,String pathwayName) throws Exception {

		List finalArray = new ArrayList();
		HashMap finalDictionary = new HashMap();
		
		// The result always carries both collections, so a caller reading either side gets an
		// empty collection rather than null. When the list is null or empty and the dictionary is
		// null, both stay empty.
		IPResult finalResult = new IPResult();
		finalResult.setResultArray(finalArray);
		finalResult.setResultDictionary(finalDictionary);

		try {

			if (childItemList != null && childItemList.size() > 0) {

				// List input comes from the start object and the question
				// yes/no child lists; only the first item is used.

				HashMap itemDictionary = (HashMap) childItemList.get(0);

				String itemType = (String) itemDictionary.get("ItemType");

				// ItemType is matched ignoring case, so IPQuestion and ipquestion select the same
				// branch.
				if ("IPQuestion".equalsIgnoreCase(itemType)) {
					IPQuestion question = new IPQuestion();
					question.setPathwayName(pathwayName);
					question.setQuestionText((String) itemDictionary
							.get("QuestionText"));

					List childItemListYes = (List) itemDictionary
							.get("ChildItemListYes");
					List childItemListNo = (List) itemDictionary
							.get("ChildItemListNo");

					// The Yes and No branches are each built by a recursive list call, so a
					// missing ChildItemListYes gives an empty list rather than an error.
					question.setChildItemListYes(getChildItemListFromStartupChildListOrDictionary(
							childItemListYes, null,pathwayName).getResultArray());
					question.setChildItemListNo(getChildItemListFromStartupChildListOrDictionary(
							childItemListNo, null,pathwayName).getResultArray());

					finalArray.add(question);

				} else if ("IPOption".equalsIgnoreCase(itemType)) {
					IPOption option = new IPOption();
					option.setPathwayName(pathwayName);         
					option.setDescriptionText((String) itemDictionary
							.get("DescriptionText"));

					// Unboxing throws NullPointerException when IsQuestion is absent, and the
					// catch below turns that into the wrapped exception.
					boolean isQuestionTypeEnabled = (Boolean) itemDictionary
							.get("IsQuestion");

					if (isQuestionTypeEnabled) {
						option.setIsQuestion(true);
					} else {
						option.setIsQuestion(false);
					}

					List optionItemList = (List) itemDictionary
							.get("OptionItemList");

					// Sorts the parsed list in place, ascending by OrderNumber, so the loop reads
					// items in that order and the caller's parsed data is reordered too. A missing
					// OrderNumber makes the comparator throw.
					Collections.sort(optionItemList, new OptionItemComparator());

					option.setOptionItemDictionary(new HashMap());

					for (int x = 0; x < optionItemList.size(); x++) {
						IPOptionItem item = new IPOptionItem();
						HashMap optionDic = (HashMap) optionItemList.get(x);
						item.setOptionItemName((String) optionDic
								.get("OptionName"));
						item.setOptionItemInformation((String) optionDic
								.get("OptionInformation"));
						item.setOrderNumber((Integer) optionDic
								.get("OrderNumber"));
						// Only the name and information go into the map, keyed by name, so of two
						// items with the same OptionName the later one remains. The IPOptionItem
						// built above serves only to carry these values.
						option.getOptionItemDictionary().put(
								item.getOptionItemName(),
								item.getOptionItemInformation());

					}

					HashMap childObjectDictionary = (HashMap) itemDictionary
							.get("ChildObjectDictionary");

					List mappingList = (List) itemDictionary
							.get("DictionaryMappingList");

					List mappingListWithObjects = new ArrayList();

					// A missing DictionaryMappingList, like a missing OptionItemList, fails here
					// with NullPointerException and ends in the catch.
					for (int y = 0; y < mappingList.size(); y++) {
						HashMap mapDic = (HashMap) mappingList.get(y);
						IPDictionaryOptionMapping mapping = new IPDictionaryOptionMapping();

						String plainOptionName = (String) mapDic.get("PlainOptionName");
						
						mapping.setOptionName((String) mapDic
								.get("OptionName"));
						mapping.setOptionNamePlain(plainOptionName);
						mapping.setOptionInformation((String) mapDic
								.get("OptionInformation"));
						String dicKey = (String) mapDic.get("DictionaryKey");
						
						
						// An absent or empty DictionaryKey falls back to PlainOptionName. For
						// example, PlainOptionName Yes with an empty DictionaryKey stores the key
						// Yes.
						if(dicKey == null || dicKey.isEmpty())
						{
							dicKey = plainOptionName;
						}
						
						mapping.setDictionaryKey(dicKey);

						mapping.setOrderNumber((Integer)mapDic.get("OrderNumber"));

						mappingListWithObjects.add(mapping);
					}

					option.setDictionaryMappingList(mappingListWithObjects);
					// The child dictionary goes through this method's dictionary mode, so each of
					// its values becomes a model object under its original key.
					option.setChildObjectDictionary(getChildItemListFromStartupChildListOrDictionary(
							null, childObjectDictionary,pathwayName).getResultDictionary());

					finalArray.add(option);

				} else if ("IPModalityOption".equalsIgnoreCase(itemType)) {
					// Combines an option's sorted items and mappings with a modality list. It
					// reads the same JSON field names as the IPOption and IPModality branches,
					// with QuestionText in place of DescriptionText.
					IPModalityOption modalityOption = new IPModalityOption();
					modalityOption.setPathwayName(pathwayName);
					modalityOption.setQuestionText((String) itemDictionary
							.get("QuestionText"));

					boolean isQuestionTypeEnabled = (Boolean) itemDictionary
							.get("IsQuestion");

					if (isQuestionTypeEnabled) {
						modalityOption.setIsQuestion(true);
					} else {
						modalityOption.setIsQuestion(false);
					}

					HashMap childObjectDictionary = (HashMap) itemDictionary
							.get("ChildObjectDictionary");

					modalityOption
							.setChildObjectDictionary(getChildItemListFromStartupChildListOrDictionary(
									null, childObjectDictionary, pathwayName)
									.getResultDictionary());

					modalityOption.setModalityText((String) itemDictionary
							.get("ModalityText"));

					modalityOption.setModalityList(new ArrayList());
					// Modality items keep their JSON order, because only the option items below
					// are sorted.
					List modalityItemList = (List) itemDictionary
							.get("ModalityItemList");

					List optionItemList = (List) itemDictionary
							.get("OptionItemList");
					Collections.sort(optionItemList, new OptionItemComparator());

					modalityOption.setOptionItemDictionary(new HashMap());

					for (int x = 0; x < optionItemList.size(); x++) {
						HashMap dic = (HashMap) optionItemList.get(x);

						IPOptionItem item = new IPOptionItem();

						item.setOptionItemName((String) dic.get("OptionName"));
						item.setOptionItemInformation((String) dic
								.get("OptionInformation"));
						item.setOrderNumber((Integer)dic.get("OrderNumber"));
						
						modalityOption.getOptionItemDictionary().put(
								item.getOptionItemName(),
								item.getOptionItemInformation());
					}

					for (int y = 0; y < modalityItemList.size(); y++) {
						HashMap dic = (HashMap) modalityItemList.get(y);

						IPModalityItem item = new IPModalityItem();
						// HashMap lookups are case-sensitive, so keys such as RadiationlevelStart
						// must match the JSON spelling exactly. A mismatch gives null, not an
						// error.
						item.setModalityName((String) dic.get("ModalityName"));
						item.setRadiationLevelStart((String) dic
								.get("RadiationlevelStart"));

						item.setRadiationLevelEnd((String) dic
								.get("RadiationlevelEnd"));

						item.setInformationString((String) dic
								.get("InformationString"));
						modalityOption.getModalityList().add(item);

					}

					List mappingList = (List) itemDictionary
							.get("DictionaryMappingList");

					List mappingListWithObjects = new ArrayList();

					for (int z = 0; z < mappingList.size(); z++) {
						HashMap mapDic = (HashMap) mappingList.get(z);
						IPDictionaryOptionMapping mapping = new IPDictionaryOptionMapping();
						
						String plainOptionName = (String) mapDic.get("PlainOptionName");
						String dicKey = (String) mapDic.get("DictionaryKey");
						
						if(dicKey == null || dicKey.isEmpty())
						{
							dicKey = plainOptionName;
						}
						
						mapping.setOptionName((String) mapDic
								.get("OptionName"));
						mapping.setOptionNamePlain(plainOptionName);
						mapping.setOptionInformation((String) mapDic
								.get("OptionInformation"));
						mapping.setDictionaryKey(dicKey);

						mappingListWithObjects.add(mapping);
					}

					modalityOption
							.setDictionaryMappingList(mappingListWithObjects);

					finalArray.add(modalityOption);

				}

				else if ("IPClassic".equalsIgnoreCase(itemType)) {
					IPClassic classic = new IPClassic();
					classic.setPathwayName(pathwayName);
					classic.setHeadingText((String) itemDictionary
							.get("HeadingText"));
					classic.setDescriptionText((String) itemDictionary
							.get("DescriptionText"));
					// RadioationLevel and RadioationLevelEnd are read under exactly these
					// spellings. A missing key casts to null and leaves the level unset instead of
					// failing.
					classic.setRadiationLevelStart((String) itemDictionary
							.get("RadioationLevel"));

					classic.setRadiationLevelEnd((String) itemDictionary
							.get("RadioationLevelEnd"));
					classic.setInformationString((String) itemDictionary
							.get("InformationString"));

					HashMap childObjectDictionary = (HashMap) itemDictionary
							.get("ChildObjectDictionary");
					classic.setChildObjectDictionary(getChildItemListFromStartupChildListOrDictionary(
							null, childObjectDictionary, pathwayName)
							.getResultDictionary());
					finalArray.add(classic);

				} else if ("IPEnd".equalsIgnoreCase(itemType)) {
					IPEnd end = new IPEnd();
					end.setPathwayName(pathwayName);
					end.setEndText((String) itemDictionary.get("EndText"));

					finalArray.add(end);

				} else if ("IPNextPathway".equalsIgnoreCase(itemType)) {
					// Only the name of the next pathway is stored; that pathway's JSON is not
					// loaded here.
					IPNextPathway nextPathway = new IPNextPathway();
					nextPathway.setPathwayName(pathwayName);
					nextPathway.setNextPathwayName((String) itemDictionary
							.get("NextPathwayName"));
					nextPathway.setDescriptionText((String) itemDictionary
							.get("DescriptionText"));

					HashMap childObjectDictionary = (HashMap) itemDictionary
							.get("ChildObjectDictionary");
					nextPathway
							.setChildObjectDictionary(getChildItemListFromStartupChildListOrDictionary(
									null, childObjectDictionary, pathwayName)
									.getResultDictionary());

					finalArray.add(nextPathway);

				}

				else if ("IPModality".equalsIgnoreCase(itemType)) {
					// Modality entries have no child objects, so this branch ends the recursion
					// for its path.
					IPModality modality = new IPModality();
					modality.setPathwayName(pathwayName);
					modality.setModalityText((String) itemDictionary
							.get("ModalityText"));
					modality.setModalityList(new ArrayList());
					List modalityItemList = (List) itemDictionary
							.get("ModalityItemList");

					for (int x = 0; x < modalityItemList.size(); x++) {
						HashMap dic = (HashMap) modalityItemList.get(x);

						IPModalityItem item = new IPModalityItem();
						item.setModalityName((String) dic.get("ModalityName"));
						item.setRadiationLevelStart((String) dic
								.get("RadiationlevelStart"));

						item.setRadiationLevelEnd((String) dic
								.get("RadiationlevelEnd"));

						item.setInformationString((String) dic
								.get("InformationString"));
						modality.getModalityList().add(item);

					}

					finalArray.add(modality);
				}

			} else if (childDictionary != null) {

				// This would be coming from mapping objects.

				Object[] keyArray = childDictionary.keySet()
						.toArray();

				// Iterates over a snapshot of the keys. HashMap order is not fixed, but each
				// object goes back under the key it came from, so the order does not affect the
				// result.
				for (int x = 0; x < keyArray.length; x++) {

					String keyValue = (String) keyArray[x];

					HashMap objectDictionary = (HashMap) childDictionary
							.get(keyValue);

					// A value that is not a HashMap fails the cast above. A key mapped to null
					// gives a NullPointerException here, and both cases end in the catch.
					String itemType = (String) objectDictionary.get("ItemType");

					// The branches below read the same fields as the list-mode branches above.
					// Each finished object is put into finalDictionary under keyValue instead of
					// being added to finalArray.
					if ("IPQuestion".equalsIgnoreCase(itemType)) {
						IPQuestion question = new IPQuestion();
						question.setPathwayName(pathwayName);
						question.setQuestionText((String) objectDictionary
								.get("QuestionText"));

						List childItemListYes = (List) objectDictionary
								.get("ChildItemListYes");
						List childItemListNo = (List) objectDictionary
								.get("ChildItemListNo");

						question.setChildItemListYes(getChildItemListFromStartupChildListOrDictionary(
								childItemListYes, null, pathwayName)
								.getResultArray());
						question.setChildItemListNo(getChildItemListFromStartupChildListOrDictionary(
								childItemListNo, null, pathwayName)
								.getResultArray());

						finalDictionary.put(keyValue, question);
					}

					else if ("IPOption".equalsIgnoreCase(itemType)) {
						IPOption option = new IPOption();
						option.setPathwayName(pathwayName);
						option.setDescriptionText((String) objectDictionary
								.get("DescriptionText"));

						boolean isQuestionTypeEnabled = (Boolean) objectDictionary
								.get("IsQuestion");

						if (isQuestionTypeEnabled) {
							option.setIsQuestion(true);
						} else {
							option.setIsQuestion(false);
						}

						List optionItemList = (List) objectDictionary
								.get("OptionItemList");
						Collections.sort(optionItemList, new OptionItemComparator());

						option.setOptionItemDictionary(new HashMap());
						
						for (int y = 0; y < optionItemList.size(); y++) {
							IPOptionItem item = new IPOptionItem();
							HashMap optionDic = (HashMap) optionItemList.get(y);
							item.setOptionItemName((String) optionDic
									.get("OptionName"));
							item.setOptionItemInformation((String) optionDic
									.get("OptionInformation"));

							item.setOrderNumber((Integer) optionDic
									.get("OrderNumber"));

							option.getOptionItemDictionary().put(
									item.getOptionItemName(),
									item.getOptionItemInformation());

						}

						HashMap childObjectDictionary = (HashMap) objectDictionary
								.get("ChildObjectDictionary");

						List mappingList = (List) objectDictionary
								.get("DictionaryMappingList");

						List mappingListWithObjects = new ArrayList();

						for (int y = 0; y < mappingList.size(); y++) {
							HashMap mapDic = (HashMap) mappingList.get(y);
							IPDictionaryOptionMapping mapping = new IPDictionaryOptionMapping();

							String plainOptionName = (String) mapDic.get("PlainOptionName");
							
							mapping.setOptionName((String) mapDic
									.get("OptionName"));
							mapping.setOptionNamePlain(plainOptionName);
							mapping.setOptionInformation((String) mapDic
									.get("OptionInformation"));
							String dicKey = (String) mapDic.get("DictionaryKey");
							
							if(dicKey == null || dicKey.isEmpty())
							{
								dicKey = plainOptionName;
							}
							
							mapping.setDictionaryKey(dicKey);

							mapping.setOrderNumber((Integer)  mapDic.get("OrderNumber"));

							mappingListWithObjects.add(mapping);
						}

						option.setDictionaryMappingList(mappingListWithObjects);

						option.setChildObjectDictionary(getChildItemListFromStartupChildListOrDictionary(
								null, childObjectDictionary, pathwayName)
								.getResultDictionary());

						finalDictionary.put(keyValue, option);

					}

					else if ("IPModalityOption".equalsIgnoreCase(itemType)) {
						IPModalityOption modalityOption = new IPModalityOption();
						modalityOption.setPathwayName(pathwayName);
						modalityOption.setQuestionText((String) objectDictionary
								.get("QuestionText"));

						boolean isQuestionTypeEnabled = (Boolean) objectDictionary
								.get("IsQuestion");

						if (isQuestionTypeEnabled) {
							modalityOption.setIsQuestion(true);
						} else {
							modalityOption.setIsQuestion(false);
						}

						HashMap childObjectDictionary = (HashMap) objectDictionary
								.get("ChildObjectDictionary");

						modalityOption
								.setChildObjectDictionary(getChildItemListFromStartupChildListOrDictionary(
										null, childObjectDictionary,pathwayName)
										.getResultDictionary());

						modalityOption.setModalityText((String) objectDictionary
								.get("ModalityText"));

						modalityOption.setModalityList(new ArrayList());
						List modalityItemList = (List) objectDictionary
								.get("ModalityItemList");

						List optionItemList = (List) objectDictionary
								.get("OptionItemList");
						Collections.sort(optionItemList, new OptionItemComparator());

						modalityOption.setOptionItemDictionary(new HashMap());

						for (int y = 0; y < optionItemList.size(); y++) {
							HashMap dic = (HashMap) optionItemList.get(y);
							IPOptionItem item = new IPOptionItem();
							item.setOptionItemName((String) dic
									.get("OptionName"));

							item.setOptionItemInformation((String) dic
									.get("OptionInformation"));
							
							item.setOrderNumber((Integer) dic
									.get("OrderNumber"));

							modalityOption.getOptionItemDictionary().put(
									item.getOptionItemName(),
									item.getOptionItemInformation());

						}

						for (int y = 0; y < modalityItemList.size(); y++) {
							HashMap dic = (HashMap) modalityItemList.get(y);

							IPModalityItem item = new IPModalityItem();
							item.setModalityName((String) dic
									.get("ModalityName"));

							item.setRadiationLevelStart((String) dic
									.get("RadiationlevelStart"));

							item.setRadiationLevelEnd((String) dic
									.get("RadiationlevelEnd"));

							item.setInformationString((String) dic
									.get("InformationString"));

							modalityOption.getModalityList().add(item);

						}

						List mappingList = (List) objectDictionary
								.get("DictionaryMappingList");

						List mappingListWithObjects = new ArrayList();

						for (int z = 0; z < mappingList.size(); z++) {
							HashMap mapDic = (HashMap) mappingList.get(z);
							IPDictionaryOptionMapping mapping = new IPDictionaryOptionMapping();

							String plainOptionName = (String) mapDic.get("PlainOptionName");
							
							mapping.setOptionName((String) mapDic
									.get("OptionName"));
							mapping.setOptionNamePlain(plainOptionName);
							mapping.setOptionInformation((String) mapDic
									.get("OptionInformation"));
							String dicKey = (String) mapDic.get("DictionaryKey");
							
							if(dicKey == null || dicKey.isEmpty())
							{
								dicKey = plainOptionName;
							}
							
							mapping.setDictionaryKey(dicKey);

							mapping.setOrderNumber((Integer) mapDic.get("OrderNumber"));

							mappingListWithObjects.add(mapping);
						}

						modalityOption
								.setDictionaryMappingList(mappingListWithObjects);

						finalDictionary.put(keyValue, modalityOption);

					}

					else if ("IPClassic".equalsIgnoreCase(itemType)) {
						IPClassic classic = new IPClassic();
						classic.setPathwayName(pathwayName);
						classic.setHeadingText((String) objectDictionary
								.get("HeadingText"));
						classic.setDescriptionText((String) objectDictionary
								.get("DescriptionText"));
						classic.setRadiationLevelStart((String) objectDictionary
								.get("RadioationLevel"));

						classic.setRadiationLevelEnd((String) objectDictionary
								.get("RadioationLevelEnd"));
						classic.setInformationString((String) objectDictionary
								.get("InformationString"));

						HashMap childObjectDictionary = (HashMap) objectDictionary
								.get("ChildObjectDictionary");

						classic.setChildObjectDictionary(getChildItemListFromStartupChildListOrDictionary(
								null, childObjectDictionary, pathwayName)
								.getResultDictionary());

						finalDictionary.put(keyValue, classic);

					}

					else if ("IPEnd".equalsIgnoreCase(itemType)) {
						IPEnd end = new IPEnd();
						end.setPathwayName(pathwayName);
						end.setEndText((String) objectDictionary.get("EndText"));

						finalDictionary.put(keyValue, end);

					}

					else if ("IPNextPathway".equalsIgnoreCase(itemType)) {
						IPNextPathway nextPathway = new IPNextPathway();
						nextPathway.setPathwayName(pathwayName);
						nextPathway.setNextPathwayName((String) objectDictionary
								.get("NextPathwayName"));
						nextPathway.setDescriptionText((String) objectDictionary
								.get("DescriptionText"));

						HashMap childObjectDictionary = (HashMap) objectDictionary
								.get("ChildObjectDictionary");

						nextPathway
								.setChildObjectDictionary(getChildItemListFromStartupChildListOrDictionary(
										null, childObjectDictionary,pathwayName)
										.getResultDictionary());

						finalDictionary.put(keyValue, nextPathway);

					}

					else if ("IPModality".equalsIgnoreCase(itemType)) {
						IPModality modality = new IPModality();
						modality.setPathwayName(pathwayName);
						modality.setModalityText((String) objectDictionary
								.get("ModalityText"));
						modality.setModalityList(new ArrayList());
						List modalityItemList = (List) objectDictionary
								.get("ModalityItemList");

						for (int y = 0; y < modalityItemList.size(); y++) {

							HashMap dic = (HashMap) modalityItemList.get(y);
							IPModalityItem item = new IPModalityItem();
							item.setModalityName((String) dic
									.get("ModalityName"));
							item.setRadiationLevelStart((String) dic
									.get("RadiationlevelStart"));
							item.setRadiationLevelEnd((String) dic
									.get("RadiationlevelEnd"));

							item.setInformationString((String) dic
									.get("InformationString"));

							modality.getModalityList().add(item);
						}
						finalDictionary.put(keyValue, modality);
					}
				}

			}

		} catch (Exception ex) {
			// Every level of recursion catches and wraps, so a failure deep in the tree arrives
			// with the prefix repeated once per level. For example, three nested levels give three
			// prefixes before the original message, and getPathwayFromFileName adds one more.
			ex.printStackTrace();
			Log.d("ERROR##################", ex.getStackTrace().toString());
			throw new Exception("Unable to get child object list:  "
					+ ex.getMessage());
		}

		return finalResult;
	}

	/**
	 * Color string used by changeActionBarColor. While it is null, action bars are left untouched.
	 */
	private static String categoryColorCode = null;

	public static String getCategoryColorCode() {
		return categoryColorCode;
	}

	public static void setCategoryColorCode(String categoryColorCode) {
		CommonUtils.categoryColorCode = categoryColorCode;
	}

	/**
	 * Orders raw option maps ascending by their OrderNumber, for example 3, 1, 2 becomes 1, 2, 3.
	 * Both maps must hold an Integer there: a null entry throws NullPointerException and another
	 * type throws ClassCastException.
	 */
	public static class OptionItemComparator implements Comparator<HashMap> {

		public int compare(HashMap o1,
                           HashMap o2) {
			return ((Integer) o1.get("OrderNumber")).compareTo((Integer) o2
					.get("OrderNumber"));
		}

	}

	/**
	 * Orders main menu items ascending by getSortNumber. Equal numbers compare as 0, so a stable
	 * sort such as Collections.sort keeps their original order.
	 */
	public static class categoryImageItemComparator implements
			Comparator<IPMainMenuItem> {

		public int compare(IPMainMenuItem o1, IPMainMenuItem o2) {

			Integer i1 = new Integer(o1.getSortNumber());
			Integer i2 = new Integer(o2.getSortNumber());

			return i1.compareTo(i2);
		}
	}

	/**
	 * Applies the info font size first and then the global font family to the HTML text through
	 * HTMLConverter. The second call works on the output of the first.
	 */
	public static String getFormattedInfoString(String actualInformation) {
		String finalString = HTMLConverter.changeFontSize(actualInformation, UtilConstants.INFO_FONT_SIZE);
		
		finalString = HTMLConverter.changeFontFamily(finalString,UtilConstants.GLOBAL_FONT_FAMILY);
		
		return finalString;
	}

	/**
	 * Image popup shown by showOverviewImage, kept as a field so the close-button listener can
	 * dismiss it.
	 */
	private PopupWindow pwindo;

    /**
     * Decoded overview bitmap, recycled when the close button is pressed.
     */
    Bitmap bitmapOverview;

	/**
	 * Image view inside the passed popup layout that displays the bitmap.
	 */
	ScaleImageView popUpOverviewIV;
	/**
	 * Shows an image from the pathway image folder in a popup over a dimmed screen. The passed
	 * view must be the popup layout, because the image view and the close button are looked up
	 * inside it. Width and target height are the screen size minus 50 pixels: a 1080 by 1920
	 * screen gives 1030 and 1870. decodeSampledBitmapFromResource then shrinks a larger image by a
	 * power of two toward that width.
	 */
	public void showOverviewImage(String filePath,WindowManager winMan, Context context,LayoutInflater layoutInflater,View view,Activity act)
	{
		Display display = winMan.getDefaultDisplay();
		Point size = new Point();

		display.getSize(size);

		int width = size.x - 50;

		File root = Environment.getExternalStorageDirectory();
		File dir = new File(root.getAbsolutePath() + "/" + UtilConstants.PATHWAY_IMAGE_FOLDER + "/");


		File imageFolder = dir.getAbsoluteFile();
		// filePath is relative to the image folder: a.png is read from the folder's absolute path
		// followed by /a.png.
		String imageFilePath = imageFolder + "/" + filePath;

		int height = size.y - 50;

		bitmapOverview = CommonUtils.decodeSampledBitmapFromResource(context,
				imageFilePath, width, height,size.y);
		// A missing or undecodable image file gives no bitmap, and no popup.
		if (bitmapOverview == null) {
			displayMessage(act, "Error", "The overview image could not be loaded: " + filePath);
			return;
		}

		popUpOverviewIV = (ScaleImageView) view.findViewById(R.id.overviewImageView);

		popUpOverviewIV.setImageBitmap(bitmapOverview);

		// show a dim background screen with same height, width and position

		final PopupWindow dimPopup = dimBackground(winMan,act);

		// Set the actual image popup on top of the dim background

		pwindo = new PopupWindow(view,
				width, WindowManager.LayoutParams.MATCH_PARENT, true);

		// The popup is focusable, and a background drawable lets Back and outside touches dismiss
		// it. That dismissal also removes the dim layer through the listener below.
		pwindo.setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));

		pwindo.setOutsideTouchable(true);
		// Whichever way the image popup closes, this listener also dismisses the dim popup, so the
		// dim layer does not stay on screen by itself.
		pwindo.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

				dimPopup.dismiss();
			}
		});

		// Allow the popup to extend beyond the screen bounds
		pwindo.setClippingEnabled(false);

		// The offset is the part of the window below the visible frame, such as a navigation bar.
		// With a decor view 1920 high and a visible bottom at 1794, the popup is raised 126 pixels
		// from the bottom.
		Rect rect = new Rect();

		act.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rect);
		int winHeight = act.getWindow().getDecorView()
				.getHeight();
		pwindo.showAtLocation(view, Gravity.BOTTOM, 0,
				(winHeight - rect.bottom));

		// Pressing close recycles the bitmap, freeing its pixel memory at once. A recycled bitmap
		// cannot be drawn again, so both popups are closed in the same click.
		Button btnClosePopup = (Button) view
				.findViewById(R.id.cancel_image_button);
		btnClosePopup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (bitmapOverview != null) {
					bitmapOverview.recycle();

				}

				dimPopup.dismiss();
				pwindo.dismiss();

			}
		});
	}


	/**
	 * Reads only the image header. With inJustDecodeBounds set, no pixels are allocated and
	 * decodeFile returns null, while outHeight is filled in, or set to -1 when the file cannot be
	 * decoded.
	 */
	public static int getImageHeight(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		
		BitmapFactory.decodeFile(filePath, options);
		
		int imageHeight = options.outHeight;
		return imageHeight;
	}

	/**
	 * Decodes a file in two passes: the first reads only the dimensions, and the second decodes
	 * pixels with the computed inSampleSize. A missing file throws FileNotFoundException and
	 * returns null. A file that exists but is not an image also yields null, from decodeStream.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Context context,
			String filename, int reqWidth, int reqHeight,int screenHeight) {
		try {
			InputStream istr = new FileInputStream(filename);

			// First decode with inJustDecodeBounds=true to check dimensions
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// Because only bounds are decoded, processedBitMap is null after this call; only
			// options.outWidth and options.outHeight are used.
			Bitmap processedBitMap = BitmapFactory.decodeStream(istr, null,
					options);

			// The first pass has consumed the stream, so it is closed and the file is opened again
			// for the pixel decode.
			istr.close();

			// Calculate inSampleSize
			options.inSampleSize = calculateInSampleSize(options, reqWidth,
					reqHeight,screenHeight);

			// Decode bitmap with inSampleSize set
			InputStream istr1 = new FileInputStream(filename);
			options.inJustDecodeBounds = false;
			processedBitMap = BitmapFactory.decodeStream(istr1, null, options);
			istr1.close();

			return processedBitMap;

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}

	}

	/**
	 * Loads a full-size bitmap from the app's packaged assets, with no sampling. An asset that
	 * cannot be opened returns null, and so does a file that decodeStream cannot read.
	 */
	public static Bitmap getBitmapFromAsset(Context context,String filePath)
	{
		AssetManager assetManager =  context.getAssets();
		
		Bitmap bitmap = null;
	    try {
	      InputStream istr = assetManager.open(filePath);
	      bitmap = BitmapFactory.decodeStream(istr);
	      istr.close();
	      
	      
	      return bitmap;
	    } catch(IOException ex)
	    {
	    	return null;
	    }
		
	    
	}
	
	/**
	 * Picks a power-of-two sample size for a target width, deriving the target height from the
	 * image's own aspect ratio and reqWidth. Example: a 4000 wide, 3000 high image with reqWidth
	 * 1030 gives a target height of round(0.75 x 1030) = 773, and halves of 2000 and 1500. At size
	 * 1, 1500 > 773 and 2000 > 1030, so it doubles to 2. At 2, 750 is not above 773, so the loop
	 * stops and returns 2, giving a 2000 by 1500 bitmap.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight,int screenHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		int reqHeightApproximate =  Math.round((float)height / (float)width * reqWidth);
		
		if(reqHeightApproximate > screenHeight)
		{
			// Cap example: a 1000 wide, 4000 high image at reqWidth 1030 would need 4120. That is
			// above a 1920 screen, so the target becomes 1880.
			reqHeightApproximate = screenHeight - 40;
		}
		
		
		// No sampling happens when the image already fits. For example, 800 by 600 at reqWidth
		// 1030 has a target height of 773, so neither side exceeds its target and 1 is returned.
		if (height > reqHeightApproximate || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeightApproximate
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Uses the rounded ratio of each side to its target and takes the smaller, so the result need
	 * not be a power of two. Example: height 3000 and width 4000 with reqHeight 800 and reqWidth
	 * 1000 give ratios 4 (3.75 rounded) and 4, so 4. With reqWidth 1500, the width ratio is 3
	 * (2.67 rounded), and 3 is chosen.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math
					.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value
			if (heightRatio < widthRatio) {
				inSampleSize = heightRatio;
			} else {
				inSampleSize = widthRatio;
			}

		}

		return inSampleSize;
	}

	/**
	 * LOAD_NO_CACHE makes the web view skip its cache and load pages from the network.
	 */
	public static void optimizeWebview(WebView webview) {
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}

	/**
	 * Looks up the CacheManager class by reflection and calls its static setCacheDisabled(true).
	 * Any failure, including the class or method not existing on the running platform, is caught
	 * as Throwable and only logged, so callers cannot tell whether it worked.
	 */
	public static void disableWebViewCache() {
		try {
			Class<?> cacheManagerClass = Class
					.forName("android.webkit.CacheManager");
			Method setCacheDisabledMethod = cacheManagerClass.getDeclaredMethod(
					"setCacheDisabled", new Class[] { Boolean.TYPE });
			setCacheDisabledMethod.setAccessible(true);
			setCacheDisabledMethod.invoke(null, new Object[] { true });
		} catch (Throwable throwable) {
			Log.i("DIP_WEBVIEW", "Reflection failed", throwable);
		}
	}

	/**
	 * Decides whether an HTML information string has visible text. Null, empty, exactly \r\n, or
	 * at most 8 characters all count as empty before any parsing, so plain Note gives false while
	 * <p>Hi</p>, with 9 characters, strips to Hi and gives true. When both body tags are present,
	 * only the text between the first <body> and the first </body> is checked.
	 */
	public static boolean isInformationAvailable(String informationString) {

		String bodyString = null;

		if (informationString != null && !informationString.isEmpty()
				&& !informationString.equalsIgnoreCase("\r\n")
				&& informationString.length() > 8) {
			if (informationString.contains("<body>")
					&& informationString.contains("</body>")) {

				// Adding 6 skips the six characters of <body> itself. For example, <body>x</body>
				// yields x.
				bodyString = informationString.substring(
						informationString.indexOf("<body>") + 6,
						informationString.indexOf("</body>"));
			} else {
				bodyString = informationString;
			}
		}

		String informationContent = null;

		if (bodyString != null) {
			// Tags are stripped, and then only an exact "&nbsp;" or "\n" counts as empty. Example:
			// "<html><body><p>&nbsp;</p></body></html>" strips to "&nbsp;" and returns false.
			// Whitespace such as two spaces still counts as content.
			informationContent = bodyString.replaceAll("<[^>]*>", "");
		}

		boolean result = false;

		if (informationContent != null && !informationContent.isEmpty()
				&& !informationContent.equalsIgnoreCase("&nbsp;") && !informationContent.equalsIgnoreCase("\n")) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}
	
	/**
	 * Maps a built pathway object to its activity and returns an Intent for it. The object itself
	 * is not put into the Intent: it is handed to ASFObjectStore.getDefault().pushWeak, and only
	 * the returned key travels as an extra under that activity's CHILD_OBJECT_KEY. An object of
	 * none of these types, including null, returns null, so callers must check before starting the
	 * activity.
	 */
	public static Intent getTheDestinationActivityForGivenObject(Object childObject,Context context) throws Exception 
	{
		try
		{
			Class<? extends Activity> activityClass = null;
			Intent newActivity = null;
			
			if (childObject instanceof IPQuestion) {

				activityClass = Question.class;
				newActivity = new Intent(context, activityClass);
				String childObjectKey = ASFObjectStore.getDefault().pushWeak(childObject);
				newActivity.putExtra(Question.CHILD_OBJECT_KEY,
						childObjectKey);
			} else if (childObject instanceof IPStart) {
				activityClass = Start.class;
				newActivity = new Intent(context, activityClass);
				String childObjectKey = ASFObjectStore.getDefault().pushWeak(childObject);
				newActivity.putExtra(Start.CHILD_OBJECT_KEY,
						childObjectKey);
			} else if (childObject instanceof IPClassic) {
				activityClass = Classic.class;
				newActivity = new Intent(context, activityClass);
				String childObjectKey = ASFObjectStore.getDefault().pushWeak(childObject);
				newActivity.putExtra(Classic.CHILD_OBJECT_KEY, childObjectKey);
			} else if (childObject instanceof IPModality) {
				activityClass = Modality.class;
				newActivity = new Intent(context, activityClass);
				String childObjectKey = ASFObjectStore.getDefault().pushWeak(childObject);
				newActivity.putExtra(Modality.CHILD_OBJECT_KEY,
						childObjectKey);
			} else if (childObject instanceof IPOption) {
				activityClass = Option.class;
				newActivity = new Intent(context, activityClass);
				String childObjectKey = ASFObjectStore.getDefault().pushWeak(childObject);
				newActivity
						.putExtra(Option.CHILD_OBJECT_KEY, childObjectKey);

			} else if (childObject instanceof IPNextPathway) {
				activityClass = Nextpathway.class;
				newActivity = new Intent(context, activityClass);
				String childObjectKey = ASFObjectStore.getDefault().pushWeak(childObject);
				newActivity.putExtra(Nextpathway.CHILD_OBJECT_KEY,
						childObjectKey);

			} else if (childObject instanceof IPEnd) {
				activityClass = End.class;
				newActivity = new Intent(context, activityClass);
				String childObjectKey = ASFObjectStore.getDefault().pushWeak(childObject);
				newActivity
						.putExtra(End.CHILD_OBJECT_KEY, childObjectKey);
			} else if (childObject instanceof IPModalityOption) {
				activityClass = ModalityOption.class;
				newActivity = new Intent(context, activityClass);
				String childObjectKey = ASFObjectStore.getDefault().pushWeak(childObject);
				newActivity.putExtra(ModalityOption.CHILD_OBJECT_KEY,
						childObjectKey);
			}
			
			return newActivity;
		}
		catch(Exception ex)
		{
			// The wrapped exception keeps the original message, for example one from the object
			// store, but not its stack trace.
			throw new Exception("Unable to determine destination activity: " + ex.getMessage());
		}
		
	}
	
}
