/*
 * Shows a paged list of property listings fetched as JSON over HTTP, and opens a detail,
 * search-result or add screen from it. setListView builds an empty list and adapter and starts
 * fetchProperties for the first page. The background task parses each listing into a string map
 * and appends it to the shared list, then onPostExecute tells the adapter to redraw. Scrolling to
 * the bottom after a successful fetch requests the next page, keyed by the id of the last parsed
 * listing. The fields firstQuery, loadingMore and success decide when the progress dialog, the
 * footer and further page requests appear.
 */
package com.obrotra.narindia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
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

public class PropertyList extends SherlockActivity{

	ListView propertyList;
	String[] from =new String[]{"title","price","area","address","image"};
	int[] to=new int[]{R.id.title,R.id.subTitle11,R.id.subTitle12,R.id.subTitle2,R.id.image};
	SharedPreferences sp; SharedPreferences.Editor editor;
	DisplayImageOptions options;
	/**
	 * Response stream handed from the HTTP step to the reading step inside doInBackground; each
	 * task clears it first, so it stays null if the request throws, and the read then fails into
	 * its own catch.
	 */
	InputStream is;
	private JSONObject jObj;
	private String json;
	private JSONArray jArr;
	/**
	 * Backing list shared with the adapter; fetchProperties appends one map per listing and
	 * onItemClick reads maps back by position.
	 */
	ArrayList <HashMap> list;
	private ProgressDialog progressDialog;
	View loadMoreView;
	/**
	 * Set when a page request starts and cleared in onPostExecute, so the scroll listener cannot
	 * start a second request while one is running.
	 */
	boolean loadingMore=false;
	/**
	 * True once a response held at least one listing and false after a response whose first
	 * element reports success 0; page requests only happen while it is true.
	 */
	boolean success=false;
	/**
	 * True until the first bottom-of-list scroll, so the footer is added once and the blocking
	 * progress dialog only appears for the first page.
	 */
	boolean firstQuery=true;
	CustomAdapter dataAdapter=null;
	/**
	 * Counts "no internet" toasts so repeated scroll callbacks while offline show it only once; a
	 * started request resets it to 0.
	 */
	int noInternetToasts=0;
	/**
	 * Id of the last listing parsed, sent as the id parameter of the next-page request.
	 */
	String lastId;
	String propertyId;
	Boolean openProperty=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.propertylist);
		try{
			sp=PreferenceManager.getDefaultSharedPreferences(this);
			editor=sp.edit();
			setupActionBar();
			propertyList=(ListView)findViewById(R.id.propertyList);

			// Every failure, empty-URI and loading case shows the same default drawable; RGB_565
			// stores 2 bytes per pixel instead of the 4 of ARGB_8888, halving bitmap memory.
			options= new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_property2)
					.showImageForEmptyUri(R.drawable.default_property2)
					.showImageOnFail(R.drawable.default_property2)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			ImageView backImage=(ImageView)findViewById(R.id.back);
			TextView titleText=(TextView)findViewById(R.id.titleText);
			titleText.setText("Properties");
			// Must run after propertyList is assigned, because setListView attaches the adapter
			// and listeners to it.
			setListView();


			backImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
					overridePendingTransition(R.anim.zoom_in_back,R.anim.zoom_out_back);
				}
			});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	

	/**
	 * Caches a row's child views in its tag so findViewById runs only when a row is first
	 * inflated, not each time it is recycled.
	 */
	class ViewHolder{
		TextView title;
		TextView price;
		TextView area;
		TextView address;
		ImageView image;
	}

	
	public void fetchPropertyById(){		
	}

	public void setListView(){
		try{

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// a reload drops the footer of the list before it
			propertyList.removeFooterView(loadMoreView);
			// Footer row shown under the list while later pages load; it is added on the first
			// bottom scroll and removed once a fetch reports no success.
			loadMoreView = inflater.inflate(R.layout.loadmore,null,false);
			loadMoreView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			TextView tv = (TextView) loadMoreView.findViewById(R.id.tv1);
			tv.setText("Fetching properties..."); 
			// A fresh list and adapter are made on every call, so a reload from onActivityResult
			// starts from an empty list and the first page again.
			list=new ArrayList<HashMap>();
			dataAdapter=new CustomAdapter(this, list);          
			propertyList.setAdapter(dataAdapter);
			propertyList.setTextFilterEnabled(true);
			propertyList.setFastScrollEnabled(true);
			propertyList.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {	        	
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
					// Position just past the last visible row; for example first 10, visible 6 and
					// total 16 gives 16, which means the last row is on screen.
					int lastInScreen = firstVisibleItem + visibleItemCount;
					// On the first scroll this is also true for a short list that fits on screen,
					// so once the first page has loaded the next page is requested at once.
					if((lastInScreen == totalItemCount)&& !(loadingMore)&&success){
						if(firstQuery)
							propertyList.addFooterView(loadMoreView);
						firstQuery = false;
						if(ConnectionDetector.isConnectedToInternet(PropertyList.this)){
							loadingMore = true;
							// Paging relies on the server treating lastId as the point to continue
							// after; the id comes from the last item parsed in the previous
							// response.
							new fetchProperties().execute("http://test.properties.example/listings/fetch-properties.php?id="+lastId);
							noInternetToasts=0;
						} else {
							if(noInternetToasts==0){
								Toast.makeText(PropertyList.this,"Failed to update: no internet",Toast.LENGTH_LONG).show(); noInternetToasts++;
							}
						}
					}
				}
			});

			propertyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
					// Positions index list directly; the footer sits after every listing, so a tap
					// on it is past the list's bounds and opens nothing.
					if(position >= list.size())
						return;
					HashMap map=list.get(position);
					// Position, title and id are also kept in the default shared preferences, so
					// they can be read there as well as from the map extra.
					editor.putInt("position", position);
					editor.putString("title", (String)map.get("title"));
					editor.putString("id", (String)map.get("id"));
					editor.commit();
					Intent i = new Intent(PropertyList.this,PropertyDetail.class);
					// The whole listing map goes into the intent; HashMap is Serializable, so the
					// detail screen gets every field parsed for the row.
					i.putExtra("map", map);
					startActivity(i);
					overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
				}
			});
			// The first page is requested without an id; later pages come from the scroll
			// listener.
			if(ConnectionDetector.isConnectedToInternet(this))
				new fetchProperties().execute("http://test.properties.example/listings/fetch-properties.php");
			else
				Toast.makeText(PropertyList.this,"Failed to update: no internet",Toast.LENGTH_LONG).show();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	class CustomAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		ArrayList<HashMap> dataList;

		public CustomAdapter(Context context, ArrayList<HashMap> data) {
			dataList = data;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return dataList.size();
		}

		/**
		 * Returns the position rather than the listing map, so callers read the data from list
		 * themselves, as onItemClick does.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Rows are inflated without a parent, so their layout params come from the list
				// when it adds them.
				convertView = mInflater.inflate(R.layout.propertylistcustom, null);
				holder = new ViewHolder();

				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.price = (TextView) convertView.findViewById(R.id.subTitle11);
				holder.area = (TextView) convertView.findViewById(R.id.subTitle12);
				holder.address = (TextView) convertView.findViewById(R.id.subTitle2);
				holder.image=(ImageView)convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try{				
				holder.title.setText((CharSequence)dataList.get(position).get("title"));			

				// The area shown depends on the listing type: homes use buildingArea, commercial
				// types use superBuiltArea, and plots or land use area; an empty string or "0"
				// clears the field instead of showing "0 sq. ft.".
				if(dataList.get(position).get("type").equals("Residential") || 
						dataList.get(position).get("type").equals("Apartment")||
						dataList.get(position).get("type").equals("Independent House")){

					if(!dataList.get(position).get("buildingArea").equals("") && !dataList.get(position).get("buildingArea").equals("0"))
						holder.area.setText(dataList.get(position).get("buildingArea") + " sq. ft.");
					else
						holder.area.setText("");
					//for homes and apartments - building area
				}

				else if(dataList.get(position).get("type").equals("Commercial") ||
						dataList.get(position).get("type").equals("Office")||
						dataList.get(position).get("type").equals("Retail")||
						dataList.get(position).get("type").equals("Warehouse")||
						dataList.get(position).get("type").equals("Others")){

					if(!dataList.get(position).get("superBuiltArea").equals("") &&!dataList.get(position).get("superBuiltArea").equals("0"))
						holder.area.setText(dataList.get(position).get("superBuiltArea") + " sq. ft.");
					else
						holder.area.setText("");
					//for commercial property
				}
				else if(dataList.get(position).get("type").equals("Other")||
						dataList.get(position).get("type").equals("Plot") ||
						dataList.get(position).get("type").equals("Land") ){

					if(!dataList.get(position).get("area").equals("") && !dataList.get(position).get("area").equals("0")){
						// Plots and land share the area value but differ in unit; for example area
						// "2" shows "2 acres" for Land and "2 sq. ft." for Plot.
						if(dataList.get(position).get("type").equals("Plot"))
							holder.area.setText(dataList.get(position).get("area") + " sq. ft.");
						else if(dataList.get(position).get("type").equals("Land"))
							holder.area.setText(dataList.get(position).get("area") + " acres");
						else
							holder.area.setText((CharSequence)dataList.get(position).get("area"));
					}
					else
						holder.area.setText("");
					//for plots in sq. ft., for land in acres
				}
				else
					holder.area.setText("");

				holder.address.setText((CharSequence)dataList.get(position).get("city"));
				holder.price.setText((CharSequence)dataList.get(position).get("price"));

				// The URL was built in doInBackground from the first listed photo; the loader
				// shows the default drawable while it loads or if it fails.
				String imgUrl = dataList.get(position).get("image").toString();
				ImageLoader.getInstance().displayImage(imgUrl, holder.image, options,new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}
					@Override
					public void onLoadingFailed(String imageUri, View view,FailReason failReason) {	
					}
					@Override
					public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
					}

				}, new ImageLoadingProgressListener() {
					@Override
					public void onProgressUpdate(String imageUri, View view,int current, int total) {
					}
				});




			} catch(Exception e){ e.printStackTrace(); }
			return convertView;
		}
	}

	/**
	 * Runs one page request: doInBackground posts to the URL in params[0], reads and parses the
	 * reply and appends listings, onPreExecute shows the dialog for the first page and
	 * onPostExecute updates the adapter and flags on the UI thread.
	 */
	public class fetchProperties extends AsyncTask<String, Void, String>{
		// this page's listings and outcome, handed to the list and the scroll listener on the UI thread
		ArrayList<HashMap> page=new ArrayList<HashMap>();
		boolean found=success;

		@Override
		protected String doInBackground(String... params) {
			// a failed request must not leave the last page's reply to be parsed again
			is=null;
			json=null;
			try { 
				HttpClient hc=new DefaultHttpClient();
				HttpPost httppost=new HttpPost(params[0]);
				HttpResponse response=hc.execute(httppost);
				HttpEntity entity=response.getEntity();
				is=entity.getContent();
			} catch (ClientProtocolException e) {   e.printStackTrace();
			} catch (Exception e) { e.printStackTrace(); }

			try{
				// The body is decoded as ISO-8859-1 and read one line at a time into a single
				// string; each line gets a newline so the JSON text keeps its line breaks.
				BufferedReader reader=new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
				StringBuilder sb=new StringBuilder();
				String line=null;
				while((line=reader.readLine())!=null){
					sb.append(line+"\n");
				}
				is.close();
				json=sb.toString();
			} catch(Exception e){ Log.e("Buffer Error","Error converting result "+e.toString());}

			try{
				jObj=new JSONObject(json);
				// The reply is an object whose "property" array holds a status element at index 0
				// and one listing per later element.
				jArr=jObj.getJSONArray("property");
				Log.e("JSON Parser","jArr: "+jArr.toString());

				for(int i=0;i<jArr.length();i++){
					JSONObject c=jArr.getJSONObject(i);
					Log.e("JSON Parser","JSONObject c: "+c.toString());
					HashMap<String,String> map=new HashMap<String,String>();
					// the first element only carries the success flag
					if(i==0){
						// A status of 0 ends the task early with success false, so onPostExecute
						// removes the footer and the scroll listener stops asking for more pages.
						if(c.getInt("success")==0){
							found = false;
							return "0";
						}
					}
					else{
						found = true;
						map.put("title",c.getString("title"));
						map.put("type", c.getString("type"));
						map.put("furnished", c.getString("furnished"));
						map.put("city", c.getString("city"));
						map.put("address", c.getString("address"));
						map.put("locality", c.getString("locality"));
						// The server's no_of_bedrooms and no_of_bathrooms are stored as "bedrooms"
						// and "bathrooms"; the other keys keep their JSON names.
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
						map.put("id", c.getString("id"));
						map.put("photos", c.getString("photos"));
						map.put("associationName", c.getString("associationName"));
						map.put("phone", c.getString("phone"));
						map.put("email", c.getString("email"));
						map.put("agentName", c.getString("agentName"));

						lastId = c.getString("id");
						String imgs = c.getString("photos");
						// Photos arrive as one comma-separated string; only the first name is used
						// for the list thumbnail, so "a.jpg,b.jpg" gives the listings path
						// followed by "a.jpg".
						String[] imgsArr = imgs.split(",");
						if(imgsArr.length > 0)
							map.put("image", "http://test.properties.example/listings/"+imgsArr[0]);
						else
							map.put("image", imgs);
						Log.d("PropertyList","image: "+imgsArr[0]);
						page.add(map);
					}
				}

			} catch(Exception e){ Log.e("JSON Parser","Error parsing data "+e.toString());e.printStackTrace(); }
			// Returns "1" even when parsing threw; onPostExecute ignores the result and acts on
			// the success field.
			return "1";
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				// The dialog exists once a first-page task has run, so later pages dismiss the
				// dialog already closed, while any exception is caught below.
				progressDialog.dismiss();
				// Shows the maps parsed in the background, and clearing loadingMore lets the next
				// bottom scroll fetch another page.
				list.addAll(page);
				success = found;
				dataAdapter.notifyDataSetChanged();
				loadingMore = false;
				if(!success)
					propertyList.removeFooterView(loadMoreView);
			} catch(Exception e){ e.printStackTrace(); }
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if(firstQuery){
				progressDialog = new ProgressDialog(PropertyList.this);
				progressDialog.setCancelable(false);
				progressDialog.setMessage("Fetching Properties...");
				progressDialog.show();
			}
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try{
			// Item id 1 is the value onOptionsItemSelected switches on to open the add screen.
			menu.add(Menu.NONE,1,Menu.NONE,"Add")
			.setIcon(R.drawable.plus_white)
			.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			
			SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
			menu.add("Search")
		    .setIcon(R.drawable.search)
		    .setActionView(searchView)
		    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM
		                   | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
			
			AutoCompleteTextView autoCompleteTextView = (AutoCompleteTextView)
		            searchView.findViewById(R.id.abs__search_src_text);
			autoCompleteTextView.setTextColor(Color.WHITE);
						
			SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextChange(String newText) {
					// Typing is consumed without filtering this list; only a submitted query acts.
					return true;
				}
				@Override
				public boolean onQueryTextSubmit(String query) {
					// The query goes to a separate result screen as the "search" extra; this list
					// is left as it is.
					Intent i=new Intent(PropertyList.this,PropertySearchResult.class);
					i.putExtra("search", query);
					startActivity(i);
					overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
					return true;
				}
			};

			searchView.setOnQueryTextListener(queryTextListener);

		} catch(Exception e){ e.printStackTrace(); }		
		return true;
	}

	@Override
      public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// Request code 100 is matched in onActivityResult to reload the list after a listing
			// was added.
			startActivityForResult(new Intent(PropertyList.this,AddProperty.class), 100);
			overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
			break;
		}
		return true;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("PropertyList", "onActivityResult:: requestCode: "+requestCode+"; resultCode: "+resultCode);
		// Only a successful return from the add screen reloads; resetting firstQuery brings back
		// the progress dialog and the one-time footer setup for the new first page; clearing success
		// keeps the scroll listener from asking for the page after the old list's last id.
		if(requestCode == 100 && resultCode == RESULT_OK){
			// data is only read after RESULT_OK has been confirmed.
			Log.d("PropertyList", "onActivityResult:: result: "+data.getStringExtra("result"));
			firstQuery = true;
			success = false;
			setListView();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_in_back,R.anim.zoom_out_back);
	}

	private void setupActionBar(){
		ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setIcon(R.drawable.header_logo);
		
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		// The title and home areas are hidden so the custom header_inner layout fills the bar,
		// with its own back button and title.
		ab.setCustomView(R.layout.header_inner);
	}
}
