/*
 * Reads the response body of params[0] on the task's worker thread and returns it as one string;
 * only params[0] is used.
 */
package com.alnolin.subway.common;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the page at params[0] as UTF-8 text, lines joined with "\n". Any failure gives "".
 */
public class RetreiveHtmlTask extends AsyncTask<String, Void, String> {

	@Override
	protected String doInBackground(String... params) {
		StringBuilder sb = new StringBuilder();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// Each timeout is 5000 ms; hitting either one throws, so the result is "".
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = br.readLine()) != null) {
				// readLine strips line endings, so every line, the last included, gets exactly one
				// '\n'.
				sb.append(line).append('\n');
			}
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Text that was partly read before the failure is discarded.
			return "";
		}
		return sb.toString();
	}
}
