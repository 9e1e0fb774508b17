/*
 * Shows the property list for a search phrase passed in the "search" intent extra. onCreate wires
 * a CustomAdapter to the shared list and, when a connection exists, starts fetchProperties with
 * the URL-encoded phrase. The task's onPreExecute shows a blocking progress dialog. Its
 * doInBackground fetches and parses the server's JSON into row maps. Its onPostExecute dismisses
 * that dialog, appends the rows to list and notifies the adapter. Tapping a row saves its
 * position, title and id in the default shared preferences, then opens PropertyDetail with the
 * row's map.
 */
package com.obrotra.narindia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class PropertySearchResult extends SherlockActivity {
	
	String[] from = { "title","price","area","address","image" };
	int[] to = { R.id.title, R.id.subTitle11, R.id.subTitle12, R.id.subTitle2,  R.id.image };
	ListView propertyList;
	/**
	 * Holds one HashMap of string fields per property, keyed as fetchProperties fills them.
	 * CustomAdapter holds this same list object, so adding to it and calling notifyDataSetChanged
	 * is how rows appear on screen.
	 */
	ArrayList<HashMap> list;
	boolean loadingMore = false;
	DisplayImageOptions options;
	View loadMoreView;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Response stream set by doInBackground and read and closed there. If the request throws, the
	 * read that follows fails and is only logged.
	 */
	InputStream is;
	private String json;
	private JSONObject jObj;
	private JSONArray jArr;
	boolean success = false;
	private ProgressDialog progressDialog;
	boolean firstQuery = true;
	/**
	 * Id of the last property parsed; each row overwrites it.
	 */
	String lastId;
	CustomAdapter dataAdapter = null;
	String searchQuery = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.propertylist);
		
		try{
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				// With no extras the phrase stays empty and the search is sent with an empty
				// value.
				searchQuery = extras.getString("search");
			}
		
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			editor = sp.edit();
			
			setupActionBar();
			
			options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_property2)
				.showImageForEmptyUri(R.drawable.default_property2)
				.showImageOnFail(R.drawable.default_property2)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
			
			ImageView backImage = (ImageView) findViewById(R.id.back);
			TextView titleText = (TextView) findViewById(R.id.titleText);
			titleText.setText(searchQuery);
			
			propertyList = (ListView) findViewById(R.id.propertyList);
			list = new ArrayList<HashMap>();
			
			// The adapter is given the list itself, not a copy, so later additions to list show up
			// after a notify.
			dataAdapter = new CustomAdapter(PropertySearchResult.this, list);
			
			propertyList.setAdapter(dataAdapter);
			propertyList.setFastScrollEnabled(true);
			propertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> a, View v, int i, long id) {
					// Row index i is used directly on list because getCount gives list's size and
					// rows are drawn from it in order.
					HashMap map = list.get(i);
					// commit writes synchronously, so the position, title and id are stored before
					// PropertyDetail starts.
					editor.putInt("position", i);
					editor.putString("title", (String) map.get("title"));
					editor.putString("id", (String) map.get("id"));
					editor.commit();
					Intent intent = new Intent(PropertySearchResult.this, PropertyDetail.class);
					// The whole row map travels as a Serializable extra, including fields the list
					// itself never displays.
					intent.putExtra("map", map);
					startActivity(intent);
	            	overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
				}
			});
			
			
			// Without a connection only a toast is shown and the list stays empty.
			if (ConnectionDetector.isConnectedToInternet(PropertySearchResult.this)){
				try {
					// A phrase such as "New Delhi" is sent as "New+Delhi".
					new fetchProperties().execute("http://test.server.example/app/search-properties.php?search="+URLEncoder.encode(searchQuery,"UTF-8"));
				} catch (UnsupportedEncodingException e) {
					// UTF-8 is a charset every Java platform must support, so this branch is not
					// expected to run.
					e.printStackTrace();
				}
				
			}else{
				Toast.makeText(PropertySearchResult.this, "Failed to update: no internet", Toast.LENGTH_LONG).show();
			}
			
			backImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.slide_to_right,R.anim.slide_from_left); 
				}
			});
			
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch(item.getItemId()) {
	    // Only item id 1 opens AddProperty; every item, matched or not, reports the selection as
	    // handled.
	    case 1:
	    	Intent i = new Intent(PropertySearchResult.this,AddProperty.class);    
			startActivity(i);
			overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
	        break;
	    }
	    return true;
	}
	
	@Override 
	public void onBackPressed() {
	    super.onBackPressed(); 
	    // Uses the same slide animation as the back image, so both ways of leaving look alike.
	    overridePendingTransition(R.anim.slide_to_right,R.anim.slide_from_left); 
	}
	
	/**
	 * Replaces the default action bar title and home area with the header_inner custom view.
	 */
	private void setupActionBar() {
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
	    ab.setDisplayShowTitleEnabled(false);
	    ab.setIcon(R.drawable.header_logo);
	    ab.setDisplayHomeAsUpEnabled(false);
	    ab.setDisplayShowHomeEnabled(false);
	    ab.setDisplayShowCustomEnabled(true);
	    ab.setDisplayShowTitleEnabled(false);
	    ab.setCustomView(R.layout.header_inner);
	}
	
	/**
	 * Draws each entry of dataList into a propertylistcustom row. getItem and getItemId both
	 * return the position, not the map.
	 */
	class CustomAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        ArrayList<HashMap> dataList;
        
		public CustomAdapter(Context context,ArrayList<HashMap> data) {
        	dataList = data;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated once and keep their views in a ViewHolder tag; recycled rows
            // reuse that holder instead of looking the views up again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.propertylistcustom, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.price = (TextView) convertView.findViewById(R.id.subTitle11);
                holder.area = (TextView) convertView.findViewById(R.id.subTitle12);
                holder.address = (TextView) convertView.findViewById(R.id.subTitle2);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
            	holder.title.setText((CharSequence) dataList.get(position).get("title"));
            	// The area field depends on the property type. Residential types use buildingArea,
            	// commercial types use superBuiltArea, and Other, Plot and Land use area. A value
            	// of "" or "0" leaves it blank. Example: type "Apartment" with buildingArea "1200"
            	// shows "1200 sq. ft.".
            	if(dataList.get(position).get("type").equals("Residential") || dataList.get(position).get("type").equals("Apartment") || dataList.get(position).get("type").equals("Independent House")){
            		if(dataList.get(position).get("buildingArea").equals("") || dataList.get(position).get("buildingArea").equals("0")){
                		holder.area.setText("");	
                	}else{
                		holder.area.setText(dataList.get(position).get("buildingArea")+" sq. ft.");
                	}
            	}else if(dataList.get(position).get("type").equals("Commercial") || dataList.get(position).get("type").equals("Office") || dataList.get(position).get("type").equals("Retail") || dataList.get(position).get("type").equals("Warehouse") || dataList.get(position).get("type").equals("Others")){
            		if(dataList.get(position).get("superBuiltArea").equals("") || dataList.get(position).get("superBuiltArea").equals("0")){
        				holder.area.setText("");	
                	}else{
                		holder.area.setText(dataList.get(position).get("superBuiltArea")+" sq. ft.");
                	}
            	}else if(dataList.get(position).get("type").equals("Other") || dataList.get(position).get("type").equals("Plot") || dataList.get(position).get("type").equals("Land")){
            		if(dataList.get(position).get("area").equals("") || dataList.get(position).get("area").equals("0")){
            			holder.area.setText("");	
            		}else{
            			// Plot shows square feet and Land shows acres; for example Land with area
            			// "2" shows "2 acres". Other shows the raw value.
            			if(dataList.get(position).get("type").equals("Plot")){
            				holder.area.setText(dataList.get(position).get("area")+" sq. ft.");
            			}else if(dataList.get(position).get("type").equals("Land")){
            				holder.area.setText(dataList.get(position).get("area")+" acres");
            			}else{
            				holder.area.setText((CharSequence) dataList.get(position).get("area"));
            			}
            		}
            	}else{
            		// Every branch sets the area text, even to blank, so a recycled row never
            		// keeps the previous row's area.
            		holder.area.setText("");
            	}
            	holder.address.setText((CharSequence) dataList.get(position).get("city"));
            	holder.price.setText((CharSequence) dataList.get(position).get("price"));
            	// The URL was built in fetchProperties from the first entry of photos.
            	String imgUrl = dataList.get(position).get("image").toString();
	      		// The options show the default_property2 drawable while loading, for an empty URL
	      		// and on failure. Images are cached in memory and on disc. The listeners do
	      		// nothing.
	      		ImageLoader.getInstance().displayImage(imgUrl, holder.image, options,
	                new SimpleImageLoadingListener() {
	                  @Override
	                  public void onLoadingStarted(String imageUri, View view) {}

	                  @Override
	                  public void onLoadingFailed(String imageUri, View view, FailReason failReason) {}

	                  @Override
	                  public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {}
	                }, new ImageLoadingProgressListener() {
	                  @Override
	                  public void onProgressUpdate(String imageUri, View view,
	                      int current, int total) {}
	                });
            }catch(Exception e){
            	e.printStackTrace();
            }
            return convertView;
        }
    }
	
	class ViewHolder {
        TextView title;
        TextView price;
        TextView area;
        TextView address;
        ImageView image;
    }
	
	/**
	 * Takes the request URL as params[0]. It must be started on the UI thread, since onPreExecute
	 * builds the dialog that onPostExecute dismisses.
	 */
	public class fetchProperties extends AsyncTask<String, Void, String> {
		// the results, handed to the adapter's list on the UI thread
		ArrayList<HashMap> page = new ArrayList<HashMap>();

		@Override
		protected String doInBackground(String... params) {
			try{
				HttpClient hc = new DefaultHttpClient();
				// The search phrase travels in the URL query; the POST has no body.
				HttpPost httppost = new HttpPost(params[0]);
				HttpResponse response = hc.execute(httppost);
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
			}catch(ClientProtocolException e){
				e.printStackTrace();
			}catch(Exception e){
				e.printStackTrace();
			}

			try{
				// The body is decoded as ISO-8859-1 and rebuilt line by line, with a newline after
				// each line.
				BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while((line = reader.readLine()) != null){
					sb.append(line + "\n");
				}
				is.close();
				json = sb.toString();
			}catch(Exception e){
				Log.e("Buffer Error", "Error converting result "+e.toString());
			}

			try{
				jObj = new JSONObject(json);
				// The expected shape is {"property":[{"success":1},{...row...},...]}, with the
				// flag object first and the properties after it.
				jArr = jObj.getJSONArray("property");
				Log.e("JSON Parser", "jArr: "+jArr.toString());

				for (int i = 0; i < jArr.length(); i++) {

					JSONObject c = jArr.getJSONObject(i);
					Log.e("JSON Parser", "JSONObject c: "+c.toString());

					HashMap<String,String> map = new HashMap<String,String>();
					// The first element only carries the success flag
					if(i==0){
						// A zero flag ends the task before any row is added, so onPostExecute
						// appends an empty page.
						if(c.getInt("success")==0){
							success = false;
							return "0";
						}
					}else{
						// Set for each property row, so it ends true whenever at least one row
						// follows the flag.
						success = true;
						map.put("title", c.getString("title"));
						map.put("type", c.getString("type"));
						map.put("furnished", c.getString("furnished"));
						map.put("city", c.getString("city"));
						map.put("address", c.getString("address"));
						map.put("locality", c.getString("locality"));
						map.put("bedrooms", c.getString("no_of_bedrooms"));
						map.put("bathrooms", c.getString("no_of_bathrooms"));
						map.put("totalRooms", c.getString("totalRooms"));
						map.put("yearBuilt", c.getString("yearBuilt"));
						map.put("buildingArea", c.getString("buildingArea"));
						map.put("landArea", c.getString("landArea"));
						map.put("seater", c.getString("seater"));
						map.put("carpetArea", c.getString("carpetArea"));
						map.put("superBuiltArea", c.getString("superBuiltArea"));
						map.put("area", c.getString("area"));
						map.put("description", c.getString("description"));
						map.put("price", c.getString("price"));
						map.put("id",c.getString("id"));
						map.put("photos", c.getString("photos"));
						map.put("associationName", c.getString("associationName"));
						map.put("phone", c.getString("phone"));
						map.put("email", c.getString("email"));
						map.put("agentName", c.getString("agentName"));
						
						lastId = c.getString("id");
						
						// photos is a comma-separated list, and only the first entry becomes the
						// thumbnail. For example, "a.jpg,b.jpg" gives the server's app path plus
						// "a.jpg".
						String imgs = c.getString("photos");
						String[] imgsArr = imgs.split(",");
						if(imgsArr.length>0){
							map.put("image", "http://test.server.example/app/"+imgsArr[0]);
						}else{
							map.put("image", imgs);
						}
						Log.d("PropertyList", "image: " +imgsArr[0]);
						
						page.add(map);
					}
				}
			}catch(Exception e){
				// A parse error stops the loop, but the rows already in page are still appended by
				// onPostExecute.
				Log.e("JSON Parser", "Error parsing data "+e.toString());
				e.printStackTrace();
			}

			// onPostExecute does not look at this result, so "0" and "1" are handled the same way.
			return "1";
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				// progressDialog exists here only because onPreExecute created it before the
				// background work.
				progressDialog.dismiss();
				// The append happens on the UI thread, followed by the notify the adapter needs,
				// so the adapter never sees the list change mid-draw.
				list.addAll(page);
				dataAdapter.notifyDataSetChanged();
				loadingMore = false;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PropertySearchResult.this);
			// Because the dialog is not cancelable, the screen stays blocked until onPostExecute
			// dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Fetching Properties...");
			progressDialog.show();
		}
	}
}
