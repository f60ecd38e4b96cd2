/*
 * Fetches one pathway text file over the network on a background thread and stores its first line
 * in the local database. onPreExecute shows two progress dialogs, doInBackground checks
 * connectivity and calls downloadJsonStringFromPathwayFile, and onPostExecute reports any failure
 * through CommonUtils. The steps pass results only through instance fields: jsonString carries the
 * downloaded line, while errorMessage and isInternetError carry the outcome to the UI step.
 */
package drareren.dip.downloader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import drareren.dip.dao.DBManager;
import drareren.dip.utils.CommonUtils;
import drareren.dip.utils.UtilConstants;

public class PathwayStringDownloader extends AsyncTask<Object,Object,Object> {

    ProgressDialog pdialogue;
    ProgressDialog progressBar;
    /**
     * Last line read by either download method; it stays null if no read finished.
     */
    String jsonString=null;
    Context parentContext;
    Activity parentActivity;
    boolean isInternetError; //to check internet connection is available or not
    String errorMessage; //to check if any error message occurred

    /**
     * The context is kept twice, as a Context for dialogs and the database and cast to Activity
     * for the message helpers, so a non-Activity context throws ClassCastException here.
     */
    public PathwayStringDownloader(Context cntx) {
        parentContext=cntx;
        parentActivity=(Activity)cntx;
        errorMessage=null; isInternetError=false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        pdialogue= ProgressDialog.show(parentContext, "Checking missing file", "Please Wait..");
        //downloading dialogue box
        progressBar = new ProgressDialog(parentContext);
        progressBar.setCancelable(true);
        progressBar.setMessage("Downloading ...");
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressBar.setProgress(0);
        // Progress starts at 0 on a 0 to 100 scale, and the user may cancel this dialog.
        progressBar.setMax(100);
        progressBar.show();
    }    @Override
    protected Object doInBackground(Object... param) {

        try{
            //check if internet is active or not
            if(!CommonUtils.hasActiveInternetConnection())
            {
                isInternetError=true;
                throw new Exception("Cannot connect to internet. Please check your internet connection");
            }
            // param[0] must be the pathway file name as a String, without location or extension;
            // the boolean result is not checked, so success here means only that nothing was
            // thrown.
            downloadJsonStringFromPathwayFile((String) param[0]);
            pdialogue.dismiss();
            progressBar.dismiss();
        }
        catch (Exception e)
        {
            if (pdialogue!=null && pdialogue.isShowing()) {
                pdialogue.dismiss();
            }
            if (progressBar!=null && progressBar.isShowing()) {
                progressBar.dismiss();

            }
            errorMessage = e.getMessage();
        }

        return jsonString;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A non-null errorMessage marks failure: connectivity failures get the generic no-internet
        // message, and any other failure shows its text, e.g. "Error occurred while downloading
        // the pathway string :Error downloading pathway file string: " followed by the cause.
        if(errorMessage!=null)
        {
            //testing internet
            if(isInternetError)
            {
                isInternetError= false;
                errorMessage=null;
                CommonUtils.displayNoInternetMessage(parentActivity);
            }
            else{
                CommonUtils.displayMessage(parentActivity, "Error", "Error occurred while downloading the pathway string :" + errorMessage);
                errorMessage=null;
            }


        }
        else{
            pdialogue.dismiss();
        }
    }

    private boolean downloadJsonStringFromPathwayFile(String pathwayFileName) throws Exception {

        // Plain concatenation, so for a name abc the URL is PATHWAY_FILE_LOCATION + "abc" +
        // TEXT_FILE_EXTENSION, with no encoding of the name.
        String fileURL = UtilConstants.PATHWAY_FILE_LOCATION + pathwayFileName+UtilConstants.TEXT_FILE_EXTENSION;
        try {
            // Create a URL for the desired page
            URL url = new URL(fileURL);

            InputStreamReader isr=new InputStreamReader(url.openStream()); //reading the pathway file
            BufferedReader in=new BufferedReader(isr);
            //READ string
            jsonString=in.readLine();
            in.close();

            //store in the database
            DBManager dbManager = new DBManager(parentContext);
            boolean result = dbManager.AddRecordToPathwayStore(pathwayFileName, jsonString);

            Log.i("Pathway File", "Pathway file downloaded: " + pathwayFileName);
            return result;

        } catch (Exception e) {
            throw new Exception("Error downloading pathway file string: " + e.getMessage());
        }


    }

    /**
     * Same read as downloadJsonStringFromPathwayFile but with no database write; it logs the
     * contents and returns the line.
     */
    private String downloadJsonStringFromPathwayFileTest(String pathwayFileName) throws Exception {

        String fileURL = UtilConstants.PATHWAY_FILE_LOCATION + pathwayFileName+UtilConstants.TEXT_FILE_EXTENSION;
        try {
            // Create a URL for the desired page
            URL url = new URL(fileURL);

            InputStreamReader isr=new InputStreamReader(url.openStream()); //reading the pathway file
            BufferedReader in=new BufferedReader(isr);
            //READ string
            jsonString=in.readLine();
            in.close();

            Log.i("Pathway File", "Pathway file downloaded: " + pathwayFileName);
            Log.i("Pathway File", "Pathway file CONTENTS: " + jsonString);

        } catch (Exception e) {
            throw new Exception("Error downloading pathway file string: " + e.getMessage());
        }

        return jsonString;
    }


}
