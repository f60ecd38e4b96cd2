/*
 * Downloads the app's manifest and pathway content in the background and rebuilds the main
 * category grid. onPreExecute shows two dialogs on the UI thread. doInBackground either reads the
 * manifest (from the network, or from the database copy when offline), parses its categories into
 * lookup maps kept in CommonUtils and, when the version differs, re-downloads every pathway text
 * file and image, or fetches one named pathway in single-file mode. Failures are caught into
 * errorMessage, and onPostExecute then shows an error or installs a fresh ImageAdapter with a
 * click handler.
 */
package drareren.dip.downloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import drareren.dip.Category;
import drareren.dip.ImageAdapter;
import drareren.dip.ImagingPathwayEULA;
import drareren.dip.dao.DBManager;
import drareren.dip.models.IPMainMenuItem;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.UtilConstants;
import drareren.dip.utils.JsonHelper;

public class ManifestDownloader extends AsyncTask {
    /**
     * pdialogue is the "please wait" spinner and progressBar is the horizontal 0 to 100 bar; both
     * are created in onPreExecute, so they exist before doInBackground touches them.
     */
    ProgressDialog pdialogue,progressBar;
    Context parentContext;
    /**
     * jsonString holds the manifest text, or in single-file mode an "image::pathway" pair of
     * booleans; a non-null errorMessage tells onPostExecute that the background work failed.
     */
    String jsonString=null,errorMessage;
    Activity parentActivity;
    GridView categoryGridView;
    /**
     * isInternetError is set when no connection is found, and it switches the manifest source to
     * the stored database copy.
     */
    boolean isInternetError,isSingleFileDownload=false;
    String pathwayToDownload=null;
    static int retryCount=0;
    public ManifestDownloader(Context cntx,GridView categoryGrid){
        this.parentContext=cntx;
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // here.
        parentActivity=(Activity) cntx;
        errorMessage=null;
        this.isInternetError=false;
        this.categoryGridView=categoryGrid;
    }
    /**
     * Builds a task that fetches only pathwayNameToDownload when singleFileDownload is true; with
     * false it behaves like the two-argument constructor.
     */
    public ManifestDownloader(Context cntx,GridView categoryGrid,boolean singleFileDownload,String pathwayNameToDownload){
        this.parentContext=cntx;
        parentActivity=(Activity) cntx;
        errorMessage=null;
        this.isInternetError=false;
        this.categoryGridView=categoryGrid;
        this.isSingleFileDownload=singleFileDownload;
        this.pathwayToDownload=pathwayNameToDownload;
    }
    @Override
    protected Object doInBackground(Object[] params) {

        try{

            DBManager dbManager=new DBManager(parentContext);
            // When offline, the last stored manifest is used; if none exists, the exception is
            // caught below and onPostExecute shows the no-internet message, because
            // isInternetError is already true.
            if(!CommonUtils.hasActiveInternetConnection()){
                isInternetError=true;
                jsonString=dbManager.getManifestJsonString();
                if(jsonString==null || jsonString.isEmpty()){
                    throw new Exception ("Cannot connect to internet. Please check your internet connection");
                }
            }

            if(!isSingleFileDownload){
                // Only the first line of the remote manifest is read, so the manifest must be
                // served as single-line JSON.
                if(!isInternetError){
                    URL url = new URL(UtilConstants.MANIFEST_FILE_LOCATION);
                    InputStreamReader isr = new InputStreamReader(url.openStream());
                    BufferedReader manifestReader = new BufferedReader(isr);
                    jsonString = manifestReader.readLine();
                    manifestReader.close();
                    System.out.println("Manifest String:- " + jsonString);
                }

                JSONObject mainJsonObject = new JSONObject(jsonString);

                // Any missing key or wrong type makes the JSON getters throw, which ends the task
                // with that message as errorMessage.
                String manifestVersion=mainJsonObject.getString("ManifestVersion");
                String localManifestVersion=dbManager.getManifestVersion();
                Log.d("Version","Manifest version: "+manifestVersion);

                JSONArray categoryList = mainJsonObject.getJSONArray("Categories");

                HashMap<String, JSONObject> categoryDictionary = new HashMap<String, JSONObject>();
                HashMap<String, ArrayList<JSONObject>> category_subcategoryDictionary = new HashMap<String, ArrayList<JSONObject>>();
                HashMap<String, List> category_subcategoryObjectDictionary = new HashMap<String, List>();
                HashMap<String, List<String>> categoryPathwayDictionary = new HashMap<String, List<String>>();
                HashMap<String, IPMainMenuItem> categoryImageDictionary=new HashMap<String, IPMainMenuItem>();

                ArrayList<String> allPathwayList=new ArrayList<String>();

                // Each category goes into the name-keyed maps; a repeated CategoryName overwrites
                // the earlier map entries but still adds its pathways to allPathwayList again.
                for (int x = 0; x < categoryList.length(); x++) {
                    JSONObject categoryJsonObject = (JSONObject) categoryList.get(x);
                    String categoryName = categoryJsonObject.getString("CategoryName");
                    String categoryImageName = categoryJsonObject.getString("CategoryImageName");
                    String sortNumber = categoryJsonObject.getString("CategoryImageSortNo");
                    String categoryImageColour = categoryJsonObject.getString("CategoryImageColour");
                    boolean hasSubCategory = categoryJsonObject.getBoolean("ContainsSubCategory");

                    // adding current category item into main category dictionary
                    categoryDictionary.put(categoryName, categoryJsonObject);

                    // preparing IPMainMenuItem from JSONObject and adding into category image dictionary
                    IPMainMenuItem mainMenuItem=new IPMainMenuItem();
                    mainMenuItem.setName(categoryName);
                    mainMenuItem.setImageName(categoryImageName);
                    mainMenuItem.setSortNumber(sortNumber);
                    mainMenuItem.setColor(categoryImageColour);
                    categoryImageDictionary.put(categoryName,mainMenuItem);
                    // Categories with subcategories contribute the pathways of every subcategory,
                    // while flat categories contribute their own Pathways array; both end up in
                    // allPathwayList.
                    if (hasSubCategory) {
                        // adding subcategories related to current category into category_subCategory dictionary

                        JSONArray subcategoryList = categoryJsonObject.getJSONArray("SubCategories");
                        ArrayList<JSONObject> subcatList = new ArrayList<JSONObject>();

                        for (int y = 0; y < subcategoryList.length(); y++) {

                            JSONObject subcatDic = subcategoryList.getJSONObject(y);
                            subcatList.add(subcatDic);
                            allPathwayList.addAll(JsonHelper.toList(subcatDic.getJSONArray("Pathways")));
                        }
                        category_subcategoryDictionary.put(categoryName,subcatList);
                        // The same subcategories are stored twice, once as JSONObject list and
                        // once as the JsonHelper.toList conversion of the raw array.
                        category_subcategoryObjectDictionary.put(categoryName, JsonHelper.toList(subcategoryList));
                    } else {
                        // adding pathways related to current category into category_pathway dictionary

                        List<String> pathwayListForThisCategory = JsonHelper.toList(categoryJsonObject.getJSONArray("Pathways"));
                        categoryPathwayDictionary.put(categoryName, pathwayListForThisCategory);
                        allPathwayList.addAll(pathwayListForThisCategory);
                    }
                }
                // storing the parsed dictionaries and the all pathway list in CommonUtils

                CommonUtils.setCategoryDictionary(categoryDictionary);
                CommonUtils.setCategory_subcategoryDictionary(category_subcategoryDictionary);
                CommonUtils.setCategory_subcategoryObjectDictionary(category_subcategoryObjectDictionary);
                CommonUtils.setCategoryPathwayDictionary(categoryPathwayDictionary);
                CommonUtils.setCategoryImageDictionary(categoryImageDictionary);
                CommonUtils.setAllPathwayList(allPathwayList);

                // code for checking if there is any updates available for Manifest file and download as necessary
                if (localManifestVersion == null || !localManifestVersion.equalsIgnoreCase(manifestVersion)) {
                    // Dismissing the spinner here leaves the horizontal progress bar visible for
                    // the per-pathway downloads.
                    pdialogue.dismiss();

                    // The new manifest is stored and all old pathway rows and images are wiped
                    // before downloading, so a pathway whose download fails stays absent
                    // afterwards.
                    dbManager.deleteManifestStoreContents();
                    dbManager.AddRecordToManifestStore(manifestVersion, jsonString);

                    dbManager.deletePathwayStoreContents();
                    CommonUtils.deletePathwayImagesFolder();

                    // Each pathway fetches its text file, then its image; the image call receives
                    // the 1-based position, so the 3rd of 12 pathways sets the bar to 25.
                    for (int pathwayIndex = 0; allPathwayList.size() > pathwayIndex; pathwayIndex++) {
                        String pathwayName = allPathwayList.get(pathwayIndex);
                        downloadJsonStringFromPathwayFile(pathwayName);
                        doDownloadPathwayImageFiles(pathwayName, allPathwayList.size(), pathwayIndex + 1);
                    }

                }
            }else{
                boolean result_pathwayFile=false,result_imageFile=false;
                if(isInternetError){
                    throw new Exception ("Cannot download the missing pathway file. Please check your internet connection");
                }
                result_pathwayFile=downloadJsonStringFromPathwayFile(pathwayToDownload);
                // Passing 1 total and 0 done leaves the hidden progress bar at 0.
                result_imageFile=doDownloadPathwayImageFiles(pathwayToDownload,1,0);
                // The result is encoded as image then pathway, so "true::false" means the image
                // was saved but the text file was not.
                jsonString=Boolean.toString(result_imageFile)+"::"+Boolean.toString(result_pathwayFile);
            }
            pdialogue.dismiss();
            progressBar.dismiss();
        }catch (Exception e){
            // Each dialog is dismissed only if it exists and is showing, so the cleanup itself
            // does not throw.
            if(pdialogue!=null && pdialogue.isShowing()) pdialogue.dismiss();
            if(progressBar!=null && progressBar.isShowing()) progressBar.dismiss();
            this.errorMessage=e.getMessage();
        }
        // onPostExecute reads the jsonString and errorMessage fields directly rather than this
        // return value.
        return jsonString;
    }

    protected void onProgressUpdate(Integer...progress){
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The bar is always built, because doDownloadPathwayImageFiles updates it, but it is shown
        // only for the full manifest check.
        progressBar = new ProgressDialog(parentContext);
        progressBar.setCancelable(false);
        progressBar.setMessage("Downloading ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        progressBar.setMax(100);

        if(!isSingleFileDownload) progressBar.show();

        if(!isSingleFileDownload){
            // The spinner opens after the bar, so it sits on top until doInBackground dismisses
            // it.
            pdialogue= ProgressDialog.show(parentContext, "Checking Manifest", "Please Wait..");
        } else{
            pdialogue= ProgressDialog.show(parentContext, "Downloading missing file..", "Please Wait..");
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        if (errorMessage != null) {
            // Both flags are cleared after the message so that neither stays set on this instance.
            if(isInternetError){
                isInternetError=false;
                errorMessage=null;
                CommonUtils.displayNoInternetMessage(parentActivity);
            }
            else{
                CommonUtils.displayMessage(parentActivity, "Error", "Error occurred while reading the manifest :" + errorMessage);
                errorMessage=null;
            }
        } else{
            // Load the content of the main screen with most recent content from Manifest and Pathway files
            if(!isSingleFileDownload){
                // The manifest text is stored in CommonUtils, and then the grid is rebuilt from
                // the maps that doInBackground already stored there.
                CommonUtils.setManifestJsonString(jsonString);
                pdialogue.dismiss();

                final ImageAdapter updatedImageAdaptor = new ImageAdapter(parentContext,true);
                categoryGridView.setAdapter(updatedImageAdaptor);
                updatedImageAdaptor.notifyDataSetChanged();
                // Every tap first goes through the EULA dialog, and the Category screen opens only
                // when show returns true.
                categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id){
                        try{
                            boolean success = new ImagingPathwayEULA(parentActivity).show();
                            if (success){
                                Intent i = new Intent(parentContext, Category.class);
                                String selectedCategory=updatedImageAdaptor.getItemName(position);
                                i.putExtra("id",position);
                                i.putExtra("selectedCategoryName",selectedCategory);

                                // The colour is looked up by the tapped category's name in the
                                // image dictionary filled in doInBackground; a name missing there
                                // raises NullPointerException, which the catch below reports.
                                String selectedCategoryColorCode = ((IPMainMenuItem) CommonUtils.getCategoryImageDictionary().get(selectedCategory)).getColor();
                                CommonUtils.setCategoryColorCode(selectedCategoryColorCode);

                                parentActivity.startActivity(i);
                            }
                        } catch (Exception e) {
                            CommonUtils.displayMessage(parentActivity, "Error", "Error Occurred while navigating to selected category: " + e.getMessage());
                        }
                    }
                });
            }
            else{
                pdialogue.dismiss();
            }
        }

        // When both single-file downloads failed, the stored result string is replaced with
        // "Done".
        if(jsonString!=null && jsonString.equalsIgnoreCase("false::false")) jsonString="Done";

    }

    /**
     * Fetches one pathway's text file and stores its first line in the pathway store; returns
     * false on a non-200 status or any exception, which is logged rather than rethrown.
     */
    private boolean downloadJsonStringFromPathwayFile(String fileName) throws Exception {
        // Only spaces are escaped; for example "Chest Pain" becomes "Chest%20Pain" between the
        // base location and the text extension.
        String fileURL=UtilConstants.PATHWAY_FILE_LOCATION+fileName.replaceAll(" ", "%20")+UtilConstants.TEXT_FILE_EXTENSION;

        BufferedReader br = null;
        InputStreamReader isr=null;
        HttpURLConnection conn=null;
        boolean result=true;
        try{
            URL url=new URL(fileURL);
            conn=(HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "close");
            conn.connect();
            int response=conn.getResponseCode();

            if(response==200){
                // The body is read through url.openStream, a separate stream from conn, and only
                // its first line is kept, so pathway files must also be single-line.
                isr = new InputStreamReader(url.openStream());
                br = new BufferedReader(isr);
                String pathwayJsonString = br.readLine();
                DBManager dbManager=new DBManager(parentContext);
                // On a 200 response the method's result is whatever the database insert reports.
                result= dbManager.AddRecordToPathwayStore(fileName, pathwayJsonString);
                Log.i("Pathway File", "Pathway file downloaded: "+fileName);
            }else{
                result=false;
                Log.e("Pathway File","Failed to download Pathway file, bad content length: "+fileName);
            }

        }catch(Exception ex){
            result=false;
            Log.e("Pathway File","Failed to download Pathway file, Exception: "+ex.getMessage()+" File: "+fileName);
        }finally {
            // The finally block runs on success and failure alike; an IOException from close is
            // the only way this method throws.
            if(isr!=null) isr.close();
            if(br!=null) br.close();
            if(conn!=null) conn.disconnect();
        }
        return result;
    }

    /**
     * Downloads one pathway image to external storage and advances the progress bar to
     * intermediateCount/totalFiles; every failure is logged and returns false, and only the stream
     * cleanup in finally can throw.
     */
    protected boolean doDownloadPathwayImageFiles(final String pathwayName, final int totalFiles, final int intermediateCount) throws Exception {

        InputStream input = null, urlStream=null;
        OutputStream output = null;
        HttpURLConnection conn=null;
        long total = 0,length=0;
        int response=0;

        File root= Environment.getExternalStorageDirectory();
        // The image folder is created on demand under the external storage root; every image for
        // every pathway is written there.
        File imageFolder = new File(root.getAbsolutePath()+"/"+UtilConstants.PATHWAY_IMAGE_FOLDER+"/");

        if(!imageFolder.exists()){
            imageFolder.mkdirs();
        }
        try {
            File imageFile = new File(imageFolder, pathwayName + UtilConstants.IMAGE_FILE_EXTENSION);
            // The target file must resolve inside the image folder; a name whose ".." segments
            // lead out of the folder is rejected before any request is made.
            if (!isInsideFolder(imageFolder, imageFile)) {
                Log.e("PathwayImage","Invalid image file name: "+pathwayName);
                return false;
            }
            String fileURL = UtilConstants.PATHWAY_FILE_LOCATION+pathwayName.replaceAll(" ", "%20")+UtilConstants.IMAGE_FILE_EXTENSION;
            URL url = new URL(fileURL);
            Log.i("FILE_NAME","File name is "+pathwayName);
            Log.i("FILE_URLLINK","File URL is "+url);
            conn=(HttpURLConnection)url.openConnection();
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.setRequestProperty("Connection", "close");
            conn.connect();
            response=conn.getResponseCode();

            length=conn.getContentLength();

            // A positive Content-Length is required, so a 200 response with no length header
            // (reported as -1) counts as a failure too.
            if(response==200 && length>0){
                urlStream=conn.getInputStream();
                input = new BufferedInputStream(urlStream);
                output = new FileOutputStream(imageFile);

                // The body is copied in 1 KB chunks until read returns -1; total counts the bytes
                // written.
                byte data[] = new byte[1024];
                int count = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                }

                Log.i("Files","Downloaded "+intermediateCount+" LENGHT---> "+length+" RESPONSE----> "+response);
                Log.i("Files","Total "+totalFiles);
                // For example, 5 of 20 files gives 5/20 × 100 = 25, rounded to the int 25 for the
                // bar.
                double percentage = (double)intermediateCount/totalFiles * 100;
                Log.i("percentage","Progress ++++++++++ "+percentage);

                progressBar.setProgress((int) Math.round(percentage));
            }else{
                // The bar still advances on failure, so it keeps pace with the loop position even
                // when images are skipped.
                double percentage = (double)intermediateCount/totalFiles * 100;
                progressBar.setProgress((int) Math.round(percentage));
                Log.e("PathwayImage","Abort Content length is 0 : "+pathwayName);
                return false;
            }

        } catch(MalformedURLException ex){
            Log.e("PathwayImage","Malformed URL Error in Downloading Image: "+pathwayName);
            return false;
        } catch (IOException ex){
            Log.e("PathwayImage","IO Error in Downloading Image: "+pathwayName+" LENGTH---> "+length+" RESPONSE----> "+response);
            return false;
        } catch(Exception ex){
            Log.e("PathwayImage","Error in Downloading Image: "+pathwayName);
            return false;
        } finally {
            // Output is flushed and closed before the input streams and connection, so the bytes
            // written so far reach the file even when an exception stopped the copy.
            if (output != null) {
                output.flush();
                output.close();
            }
            if (input != null) {
                input.close();
            }
            if (urlStream != null) {
                urlStream.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing; appending the separator
     * stops "/a/images2/x" from matching folder "/a/images", and the folder itself yields false.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(folderPath + File.separator);
    }
}
