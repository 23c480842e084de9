/*
 * Requests a fixed timestamp URL and returns the reply as text, decoded with the charset passed as
 * the only parameter. doInBackground also stores the result in a static buffer shared by every
 * instance, so the task that finishes last overwrites it.
 */
package com.alnolin.subway.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

class GetTimeTypeTask extends AsyncTask<String, Void, String> {

	private static final String TAG = "GetTimeTypeTask";
	private static StringBuffer response = new StringBuffer();
	
	public static StringBuffer getTimeType(String[] strParams) {
		
		StringBuffer sb = new StringBuffer();
	    try {  
	        URL url = new URL("https://v4.map.naver.com/pubtrans/getSubwayTimestamp.nhn");
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        conn.setConnectTimeout(5000);
	        conn.setReadTimeout(5000);
	        conn.setDefaultUseCaches(false);
	        conn.setDoInput(true);
	        conn.setDoOutput(false);//POST방식 일때 true
	        conn.setRequestMethod("GET");
	        conn.setRequestProperty("Content-type", "text/plain;charset=" + strParams[0]);
	        //URL 에서 데이터가 오는지 체크
	        int responseCode = conn.getResponseCode();
	        Log.i(TAG, "Daytype Response Code : " + responseCode);
	        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), strParams[0]));
	        String line;
	        while ((line = br.readLine()) != null) {
	        	sb.append(line);
	        	// Each line is followed by a carriage return, so line breaks survive in the
	        	// result, unlike in GetRouteTask.
	        	sb.append('\r');
	        }
	        br.close();
	        return sb;
	    } catch (Exception e) {
	        e.printStackTrace();
	        // On failure the partial buffer, which may be empty, is returned rather than null.
	        return sb;
	    }
	}
	
	@Override
	protected String doInBackground(String... params) {	
	  response = getTimeType(new String[]{params[0]});	
	  return response.toString();
	}

	@Override
	protected void onPostExecute(String strXML) {
	}
}
