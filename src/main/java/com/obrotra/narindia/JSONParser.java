package com.obrotra.narindia;

import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * Requests a URL and parses the reply into a JSONObject, as the app's other tasks read their
 * replies. Returns null when the request or the parsing fails.
 */
public class JSONParser {

	public JSONObject getJSONFromUrl(String url) {
		try {
			HttpClient hc = new DefaultHttpClient();
			HttpResponse response = hc.execute(new HttpPost(url));
			InputStream is = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();
			return new JSONObject(sb.toString());
		} catch (Exception e) {
			Log.e("JSON Parser", "Error fetching " + url + ": " + e.toString());
			return null;
		}
	}
}
