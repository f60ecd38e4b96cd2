/*
 * Checks internet access off the UI thread by opening an HTTP connection to a public site. Only a
 * 200 response counts as connected.
 */
package drareren.dip.utils;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckConnectivity extends AsyncTask<Activity, Activity, Boolean> {

	@Override
	protected Boolean doInBackground(Activity... activity) {
		// Starts false, so any failure before the response check reports no connectivity.
		Boolean hasConnectivity = false;
		try{
			URL url = new URL("http://www.google.com");
			
			HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
			urlc.setRequestProperty("User-Agent", "Test");
			urlc.setRequestProperty("Connection", "close"); 
			// Only the connect step gets the 1500 ms limit, and no read timeout is set, so
			// getResponseCode can wait longer.
			urlc.setConnectTimeout(1500); 
			urlc.connect();
				
			hasConnectivity = (urlc.getResponseCode() == 200);
			urlc.disconnect();
		}catch(IOException ex){
			Log.e("Internet Connection", "Error checking internet connection", ex);
			// Needs at least one Activity argument, because activity[0] is used to show the
			// message.
			CommonUtils.displayMessage(activity[0], "Error", "Error Occurred while testing internet connection: " + ex.getMessage());
		}
		return hasConnectivity;
	}

}
