/*
 * List screen that subclasses reuse. onCreate runs FetchList on url, which shows a progress dialog
 * that cannot be cancelled and downloads and parses the reply off the main thread. It turns each
 * row element into a two-line map through the overridable row method, and when done it fills the
 * ListView through a SimpleAdapter. A subclass changes the list by setting title, url and key in
 * its constructor, which runs before onCreate, and by overriding row. Any failure along the way
 * shows an error toast instead of a list.
 */
package com.obrotra.narindia;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// NAR-INDIA's members, which are associations: one row each with its name and city
public class members extends HeaderActivity {

	String title = "Members";
	String url = "http://test.server.example/NarIndia/members.php";
	// The reply's array: a status element first, then one element a row
	String key = "members";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.member_list);
		// Unlike other HeaderActivity screens, this list and its subclasses leave with zoom
		// animations, matching the zoom that MainActivity opens them with.
		backEnterAnim = R.anim.zoom_in_back;
		backExitAnim = R.anim.zoom_out_back;
		setupHeader(title);
		new FetchList().execute(url);
	}

	// The two lines of one element's row
	String[] row(JSONObject c) throws JSONException {
		return new String[] { c.getString("associationName"), c.getString("city") };
	}

	class FetchList extends AsyncTask<String, Void, List<Map<String, String>>> {

		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = new ProgressDialog(members.this);
			pd.setCancelable(false);
			pd.setMessage("Fetching " + title + "...");
			pd.show();
		}

		@Override
		protected List<Map<String, String>> doInBackground(String... params) {
			try {
				// getJSONFromUrl returns null on failure, so a failed request throws here and ends
				// in the catch, just as a reply without the key array does.
				JSONArray jArr = new JSONParser().getJSONFromUrl(params[0]).getJSONArray(key);
				List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
				// Element 0 carries only the status. When success is not 1, the list returned is
				// empty rather than null, so the screen shows no rows and no toast.
				if (jArr.getJSONObject(0).getInt("success") == 1) {
					// Rows start at index 1: an array of one status and three elements gives three
					// rows.
					for (int i = 1; i < jArr.length(); i++) {
						String[] r = row(jArr.getJSONObject(i));
						Map<String, String> map = new HashMap<String, String>();
						// text1 and text2 are the keys the SimpleAdapter below maps onto the two
						// lines of simple_list_item_2.
						map.put("text1", r[0]);
						map.put("text2", r[1]);
						rows.add(map);
					}
				}
				return rows;
			} catch (Exception e) {
				e.printStackTrace();
				// null tells onPostExecute to show the error toast.
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<Map<String, String>> rows) {
			// Dismissed before either outcome, so the dialog never stays up.
			pd.dismiss();
			if (rows == null) {
				Toast.makeText(members.this, "Technical error! Please try later.", Toast.LENGTH_LONG).show();
				return;
			}
			((ListView) findViewById(R.id.list)).setAdapter(new SimpleAdapter(members.this, rows,
					android.R.layout.simple_list_item_2, new String[] { "text1", "text2" },
					new int[] { android.R.id.text1, android.R.id.text2 }));
		}
	}
}
