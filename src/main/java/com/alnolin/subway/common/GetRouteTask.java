/*
 * Fetches a route page over HTTP and returns its body as one string, with the work done off the UI
 * thread through AsyncTask. The URL is requested twice: first through Jsoup with a 40-second
 * timeout, whose parsed result is discarded, then through HttpURLConnection, whose body is read
 * line by line. Any exception ends the read, and the text gathered so far is returned.
 */
package com.alnolin.subway.common;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

class GetRouteTask extends AsyncTask<String, Void, String>{

	private static final String TAG = "GetRouteTask";

	public static StringBuilder getRouteTask(String[] strParams) {
		
		StringBuilder sb = new StringBuilder();
	    try {
	    	Connection con = Jsoup.connect(strParams[0]);
	    	// 40 seconds timeout
	    	con.timeout(40000);
	    	con.get();
	    	
	    	URL url = new URL(strParams[0]);
	        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
	        conn.setConnectTimeout(5000);
	        conn.setReadTimeout(5000);
	        conn.setDefaultUseCaches(false);
	        conn.setDoInput(true);
	        conn.setDoOutput(false);//POST방식 일때 true
	        conn.setRequestMethod("GET");
	        // The same charset name, strParams[1], labels the request and decodes the reply, so it
	        // must be a name that InputStreamReader accepts.
	        conn.setRequestProperty("Content-type", "text/plain;charset=" + strParams[1]);
	        //URL 에서 데이터가 오는지 체크
	        int responseCode = conn.getResponseCode();
	        Log.i(TAG, "Route Response Code : " + responseCode);
	        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), strParams[1]));
	        String line;
	        while ((line = br.readLine()) != null) {
	        	// readLine strips line terminators and nothing is put back, so lines are joined
	        	// with no separator.
	        	sb.append(line);
	        }
	        br.close();
	        
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    
	    Log.i(TAG, "경로 데이터 : " + sb);
	    
	    return sb;
	}

	@Override
	protected String doInBackground(String... params) {	
		return getRouteTask(new String[]{params[0], params[1]}).toString();
	}

	@Override
	protected void onPostExecute(String strXML) {
		
	}
}
