/*
 * Collects a new property listing from a form, lets the user attach up to three photos, and posts
 * everything to a server as one URL-encoded form. Two spinners set propertyTypeText (the category)
 * and propertyTypeSubText (the sub-type), and each selection calls adjustViews, which shows only
 * the fields that fit that category. The save button checks connectivity, then getValues copies
 * every field into strings and checks the ones the category requires, and only then starts
 * BackgroundTask. Photos come from the camera or from MultiPhotoSelectActivity and are added to
 * finalImagePaths in onActivityResult. ResizeImages then turns that list into 250x250 thumbnails
 * for ImageAdapter. Tapping a thumbnail opens a popup that removes its path by index, so list
 * order and grid position must stay aligned.
 */
package com.obrotra.narindia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Its state is shared by the UI thread and two AsyncTasks: the form strings and finalImagePaths
 * are written on the UI thread before a task starts and read inside doInBackground.
 */
public class AddProperty extends SherlockActivity {
	/**
	 * Each EditText pairs with the String of the same prefix on the next line; getValues fills
	 * those strings and BackgroundTask posts them.
	 */
	EditText title, city, address, locality, bedrooms, bathrooms, totalRooms, yearBuilt, seater, carpetArea, superBuiltArea, area, builtArea, landArea, description, price, assocName, agentName, phone, email;
	String titleText, cityText, addressText, localityText, bedroomsText, bathroomsText, totalRoomsText, yearBuiltText, seaterText, carpetAreaText, superBuiltAreaText, areaText, builtAreaText, landAreaText,  descriptionText, priceText, assocNameText, agentNameText, phoneText, emailText;
	/**
	 * Spinner labels are compared by exact text with equals in the listeners, adjustViews and
	 * getValues, so renaming an entry changes which branch runs.
	 */
	String[] propertyTypeList, residentialTypeList, commTypeList, otherTypeList;
	/**
	 * propertyTypeText holds the chosen category, propertyTypeSubText the chosen sub-type that is
	 * posted as "type", and mCurrentPhotoPath the file handed to the camera app.
	 */
	String propertyTypeText,  propertyTypeSubText, mCurrentPhotoPath;
	CheckBox furnished;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	/**
	 * Set from the checkbox in getValues even when the checkbox is hidden, and posted as "true" or
	 * "false".
	 */
	Boolean isFurnished=false;
	TextView save;
	PopupWindow popUp, viewDelPopUp;
	Spinner propertyType, propertySubType;
	ImageView addImages;
 	GridView imageGrid;
 	DisplayImageOptions options;
	ArrayAdapter<String> subTypeAdapter;
	/**
	 * Filled in BackgroundTask with one Base64 JPEG string per entry of finalImagePaths, in the
	 * same order.
	 */
	String []  encodedImageStringArray;
	List<Map> propertyData;
	/**
	 * The request codes only need to differ from each other; onActivityResult uses them to tell
	 * the camera result from the picker result.
	 */
	static final int REQUEST_TAKE_PHOTO = 1;
    static final int OPEN_IMAGE_SELECTOR = 3;
    /**
     * Ordered paths of the attached images; index i is thumbnail i in the grid and img_i in the
     * upload, and onActivityResult trims the list to at most three entries.
     */
    ArrayList<String> finalImagePaths;
    /**
     * Assigned only when the matching field is non-blank, so a blank field keeps the previous
     * value, which is 0 at start.
     */
    int bedroomsInt=0, bathroomsInt=0, totalRoomsInt=0;
    /**
     * Written only by BackgroundTask on its worker thread while it reads and parses the response.
     */
    InputStream is;
	private String json;
    private JSONObject jObj;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_new_property);
		// The activity may be recreated while the camera app runs, so the path stored in
		// onSaveInstanceState is restored here before onActivityResult needs it.
		if(savedInstanceState != null)
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		
		// Matches the first entry of residentialTypeList, which is what the sub-type spinner shows
		// before any selection.
		propertyTypeSubText="Apartment";
		propertyTypeList = new String[] {"Residential", "Commercial", "Other"};
		residentialTypeList = new String[] {"Apartment","Independent House"};
		commTypeList = new String[] {"Office", "Retail", "Warehouse", "Others"};
		otherTypeList = new String[] {"Plot", "Land"};
		// An exception anywhere in this block only prints a stack trace, leaving every later view
		// reference and listener unset.
		try{
			sp = PreferenceManager.getDefaultSharedPreferences(this);
			editor = sp.edit();
			
			setupActionBar();
			
			title=(EditText) findViewById(R.id.title);
			city=(EditText) findViewById(R.id.city);
			address=(EditText) findViewById(R.id.address);
			locality=(EditText) findViewById(R.id.locality);
			bedrooms=(EditText) findViewById(R.id.bedrooms);
			bathrooms=(EditText) findViewById(R.id.bathrooms);
			totalRooms=(EditText) findViewById(R.id.totalRooms);
			yearBuilt=(EditText) findViewById(R.id.yearBuilt);
			seater=(EditText) findViewById(R.id.seater);
			carpetArea=(EditText) findViewById(R.id.carpetArea);
			superBuiltArea=(EditText) findViewById(R.id.superBuiltArea);
			area=(EditText) findViewById(R.id.area);
			builtArea=(EditText) findViewById(R.id.builtArea);
			landArea=(EditText) findViewById(R.id.landArea);
			description=(EditText) findViewById(R.id.description);
			price=(EditText) findViewById(R.id.price);
			assocName=(EditText) findViewById(R.id.asscName);
			agentName=(EditText) findViewById(R.id.agentName);
			phone=(EditText) findViewById(R.id.phone);
			email=(EditText) findViewById(R.id.email);
			// Must exist before the addImages click handler counts its size.
			finalImagePaths = new ArrayList<String>();
			
	        // Placeholder drawables for loading, empty and failed images, with memory and disk
	        // caching and RGB_565 decoding (2 bytes per pixel instead of 4).
	        options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_stub) // resource or drawable
			.showImageForEmptyUri(R.drawable.ic_empty) // resource or drawable
			.showImageOnFail(R.drawable.ic_error) // resource or drawable
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			imageGrid=(GridView) findViewById(R.id.gridViewAddProperty); 
			// Stays hidden until the first image result makes it visible.
			imageGrid.setVisibility(View.GONE);
			 
			addImages=(ImageView) findViewById(R.id.addImages);
			addImages.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Three paths already attached means a toast instead of the source popup; the
					// picker can still return several at once, so onActivityResult trims again.
					if(finalImagePaths.size()>=3){
						Toast.makeText(AddProperty.this, "You can only upload a maximum of 3 photos", Toast.LENGTH_LONG).show();
					}else{
						showPopUp();
					}
				}
			});
			
			save = (TextView) findViewById(R.id.saveButton);
			save.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The else belongs to the connectivity check; when validation fails, getValues
					// has already shown its own toast and nothing is sent.
					if(ConnectionDetector.isConnectedToInternet(AddProperty.this)){
						if(getValues())
							new BackgroundTask().execute();
						}else{
							Toast.makeText(AddProperty.this, "Could not save: no internet", Toast.LENGTH_LONG).show();
						}
				}
			});

			furnished = (CheckBox) findViewById(R.id.furnished);
			propertyType=(Spinner) findViewById(R.id.spinnerPropertyType1);
			propertySubType=(Spinner) findViewById(R.id.spinnerPropertyType2);
			
			((TextView) findViewById (R.id.titleText)).setText ("Add Property");
			ImageView backImage=(ImageView) findViewById(R.id.back);
			backImage.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Calls finish first, then sets the slide animation for this activity's exit.
					finish();
					 overridePendingTransition(R.anim.slide_to_right, R.anim.slide_from_left);
				}
			});
			
			// Both spinners use the same item layout for the closed view and the dropdown.
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, propertyTypeList);
			dataAdapter.setDropDownViewResource(R.layout.spinner_custom_text);
			propertyType.setAdapter(dataAdapter);
			
			subTypeAdapter = new ArrayAdapter<String>(this, R.layout.spinner_custom_text, residentialTypeList);
			subTypeAdapter.setDropDownViewResource(R.layout.spinner_custom_text);
			propertySubType.setAdapter(subTypeAdapter);
			
			// Android reports the initial selection at position 0 once the spinner is laid out,
			// which is how propertyTypeText first becomes "Residential" before getValues or the
			// sub-type listener read it.
			propertyType.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					if(propertyTypeList[position].equals("Residential")){
						// Swapping the adapter resets the sub-type spinner to position 0, so
						// propertyTypeSubText is reset to that list's first entry to match what is
						// shown.
						subTypeAdapter = new ArrayAdapter<String>(AddProperty.this, R.layout.spinner_custom_text, residentialTypeList);
						subTypeAdapter.setDropDownViewResource(R.layout.spinner_custom_text);
						propertySubType.setAdapter(subTypeAdapter);
						propertyTypeSubText=residentialTypeList[0];
					}else if(propertyTypeList[position].equals("Commercial")){
						subTypeAdapter = new ArrayAdapter<String>(AddProperty.this, R.layout.spinner_custom_text, commTypeList);
						subTypeAdapter.setDropDownViewResource(R.layout.spinner_custom_text);
						propertySubType.setAdapter(subTypeAdapter);
						propertyTypeSubText=commTypeList[0];
					}else if(propertyTypeList[position].equals("Other")){
						subTypeAdapter = new ArrayAdapter<String>(AddProperty.this, R.layout.spinner_custom_text, otherTypeList);
						subTypeAdapter.setDropDownViewResource(R.layout.spinner_custom_text);
						propertySubType.setAdapter(subTypeAdapter);
						propertyTypeSubText=otherTypeList[0];
					}
					// Set after the sub-type reset so adjustViews sees the new category and its
					// default sub-type together.
					propertyTypeText=propertyTypeList[position];
					adjustViews();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					propertyTypeText=propertyTypeList[0];
				}
			});
			
			// Position indexes the array of the current category; for example with "Commercial"
			// chosen, position 2 gives "Warehouse".
			propertySubType.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// Depends on propertyTypeText already being set by the category listener; an
					// adapter swap there can also fire this listener at position 0.
					if(propertyTypeText.equals("Residential")){
						propertyTypeSubText=residentialTypeList[position];
					}else if(propertyTypeText.equals("Commercial")){
						propertyTypeSubText=commTypeList[position];
					}else if(propertyTypeText.equals("Other")){
						propertyTypeSubText=otherTypeList[position];
					}
					adjustViews();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			
			}catch(Exception e){
				e.printStackTrace();
			}
	}
	
	/**
	 * Runs after every category or sub-type selection. It refills the contact fields from
	 * preferences and then shows or hides each optional field for the current pair; for example
	 * "Commercial" with "Office" shows seater, carpet area, super built area, year built and the
	 * furnished box.
	 */
	public void adjustViews(){
		try{
			// Any text the user typed in these four fields is overwritten from the stored member
			// values on every selection; a missing key gives an empty field.
			assocName.setText(sp.getString("memberAssociationName", ""));
			agentName.setText(sp.getString("memberName", ""));
			phone.setText(sp.getString("memberPhone", ""));
			email.setText(sp.getString("memberEmail", ""));
			
			// The furnished checkbox appears only for the "Office" sub-type, whatever the
			// category.
			if(propertyTypeSubText.equals("Office")){
				furnished.setVisibility(View.VISIBLE);
			}else{
				furnished.setVisibility(View.GONE);
			}
			
			if(propertyTypeText.equals("Residential")){
				builtArea.setVisibility(View.VISIBLE);
				landArea.setVisibility(View.VISIBLE);
				yearBuilt.setVisibility(View.VISIBLE);

				seater.setVisibility(View.GONE);
				carpetArea.setVisibility(View.GONE);
				superBuiltArea.setVisibility(View.GONE);
				
				bedrooms.setVisibility(View.VISIBLE);
				bathrooms.setVisibility(View.VISIBLE);
				totalRooms.setVisibility(View.VISIBLE);
				
				area.setVisibility(View.GONE);
			}else if(propertyTypeText.equals("Commercial")){
                // Seater is shown only for offices; the other commercial sub-types hide it.
                if(propertyTypeSubText.equals("Office")){
                    seater.setVisibility(View.VISIBLE);
                }else{
                    seater.setVisibility(View.GONE);
                }
				carpetArea.setVisibility(View.VISIBLE);
				superBuiltArea.setVisibility(View.VISIBLE);
				yearBuilt.setVisibility(View.VISIBLE);
				
				area.setVisibility(View.GONE);				
				builtArea.setVisibility(View.GONE);
				landArea.setVisibility(View.GONE);
				bedrooms.setVisibility(View.GONE);
				bathrooms.setVisibility(View.GONE);
				totalRooms.setVisibility(View.GONE);
			}else if(propertyTypeText.equals("Other")){
				area.setVisibility(View.VISIBLE);
				yearBuilt.setVisibility(View.GONE);
				
				builtArea.setVisibility(View.GONE);
				landArea.setVisibility(View.GONE);
				seater.setVisibility(View.GONE);
				carpetArea.setVisibility(View.GONE);
				superBuiltArea.setVisibility(View.GONE);
				bedrooms.setVisibility(View.GONE);
				bathrooms.setVisibility(View.GONE);
				totalRooms.setVisibility(View.GONE);
				
				// Only the hint changes between the two sub-types: Plot asks for square feet and
				// Land for acres, and the value is posted as the same "area" field.
				if(propertyTypeSubText.equals("Plot")){
					area.setHint("Area(sq. ft.)");
				}else if(propertyTypeSubText.equals("Land")){
					area.setHint("Area(acres)");
				}
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when every field required by the current category is non-blank; the first blank
	 * one gets a toast and focus, and false is returned. All fields are read whether visible or
	 * not, and a non-numeric room count makes parseInt throw, which the catch turns into false.
	 */
	public Boolean getValues(){
		try{
			titleText=title.getText().toString();
			cityText=city.getText().toString();
			
			isFurnished=furnished.isChecked();
			addressText=address.getText().toString();
			localityText=locality.getText().toString();
			
			bedroomsText=bedrooms.getText().toString();
			// For example "3" gives bedroomsInt 3; a blank field leaves the previous value in
			// place.
			if(!bedroomsText.equals("")){
				bedroomsInt=Integer.parseInt(bedroomsText);
			}
			bathroomsText=bathrooms.getText().toString();
			if(!bathroomsText.equals("")){
				bathroomsInt=Integer.parseInt(bathroomsText);
			}
			totalRoomsText=totalRooms.getText().toString();
			if(!totalRoomsText.equals("")){
				totalRoomsInt=Integer.parseInt(totalRoomsText);
			}
			yearBuiltText=yearBuilt.getText().toString();
			
			seaterText=seater.getText().toString();
			carpetAreaText=carpetArea.getText().toString();
			superBuiltAreaText=superBuiltArea.getText().toString();
			
			areaText=area.getText().toString();
			builtAreaText=builtArea.getText().toString();
			landAreaText=landArea.getText().toString();
			descriptionText=description.getText().toString();
			priceText=price.getText().toString();
			
			assocNameText=assocName.getText().toString();
			agentNameText=agentName.getText().toString();
			phoneText=phone.getText().toString();
			emailText=email.getText().toString();
			
			
			
			// Residential requires the room counts, year built and built area; land area is
			// optional.
			if(propertyTypeText.equals("Residential")){
					if(titleText.equals("")){
						Toast.makeText(this, "Title cannot be blank", Toast.LENGTH_LONG).show();
						title.requestFocus();
						return false;
					}
					
					if(cityText.equals("")){
						Toast.makeText(this, "City cannot be blank", Toast.LENGTH_LONG).show();
						city.requestFocus();
						return false;
					}
					if(addressText.equals("")){
						Toast.makeText(this, "Address cannot be blank", Toast.LENGTH_LONG).show();
						address.requestFocus();
						return false;
					}
					if(localityText.equals("")){
						Toast.makeText(this, "Locality cannot be blank", Toast.LENGTH_LONG).show();
						locality.requestFocus();
						return false;
					}
					if(bedroomsText.equals("")){
						Toast.makeText(this, "No. of Bedrooms cannot be blank", Toast.LENGTH_LONG).show();
						bedrooms.requestFocus();
						return false;
					}
					if(bathroomsText.equals("")){
						Toast.makeText(this, "No. of Bathrooms cannot be blank", Toast.LENGTH_LONG).show();
						bathrooms.requestFocus();
						return false;
					}
					if(totalRoomsText.equals("")){
						Toast.makeText(this, "Total no. of rooms cannot be blank", Toast.LENGTH_LONG).show();
						totalRooms.requestFocus();
						return false;
					}
					if(yearBuiltText.equals("")){
						Toast.makeText(this, "Year Built cannot be blank", Toast.LENGTH_LONG).show();
						yearBuilt.requestFocus();
						return false;
					}
					if(builtAreaText.equals("")){
						Toast.makeText(this, "Built Area cannot be blank", Toast.LENGTH_LONG).show();
						builtArea.requestFocus();
						return false;
					}
					if(descriptionText.equals("")){
						Toast.makeText(this, "Description cannot be blank", Toast.LENGTH_LONG).show();
						description.requestFocus();
						return false;
					}
					if(priceText.equals("")){
						Toast.makeText(this, "Price cannot be blank", Toast.LENGTH_LONG).show();
						price.requestFocus();
						return false;
					}
					}else if(propertyTypeText.equals("Commercial")){
						if(titleText.equals("")){
							Toast.makeText(this, "Title cannot be blank", Toast.LENGTH_LONG).show();
							title.requestFocus();
							return false;
						}
						
						if(cityText.equals("")){
							Toast.makeText(this, "City cannot be blank", Toast.LENGTH_LONG).show();
							city.requestFocus();
							return false;
						}
						if(addressText.equals("")){
							Toast.makeText(this, "Address cannot be blank", Toast.LENGTH_LONG).show();
							address.requestFocus();
							return false;
						}
						if(localityText.equals("")){
							Toast.makeText(this, "Locality cannot be blank", Toast.LENGTH_LONG).show();
							locality.requestFocus();
							return false;
						}
						if(yearBuiltText.equals("")){
							Toast.makeText(this, "Year Built cannot be blank", Toast.LENGTH_LONG).show();
							yearBuilt.requestFocus();
							return false;
						}
						if(superBuiltAreaText.equals("")){
							Toast.makeText(this, "Super Built Area cannot be blank", Toast.LENGTH_LONG).show();
							superBuiltArea.requestFocus();
							return false;
						}
						if(descriptionText.equals("")){
							Toast.makeText(this, "Description cannot be blank", Toast.LENGTH_LONG).show();
							description.requestFocus();
							return false;
						}
						if(priceText.equals("")){
							Toast.makeText(this, "Price cannot be blank", Toast.LENGTH_LONG).show();
							price.requestFocus();
							return false;
						}
					}else if(propertyTypeText.equals("Other")){
						if(titleText.equals("")){
							Toast.makeText(this, "Title cannot be blank", Toast.LENGTH_LONG).show();
							title.requestFocus();
							return false;
						}
						
						if(cityText.equals("")){
							Toast.makeText(this, "City cannot be blank", Toast.LENGTH_LONG).show();
							city.requestFocus();
							return false;
						}
						if(addressText.equals("")){
							Toast.makeText(this, "Address cannot be blank", Toast.LENGTH_LONG).show();
							address.requestFocus();
							return false;
						}
						if(localityText.equals("")){
							Toast.makeText(this, "Locality cannot be blank", Toast.LENGTH_LONG).show();
							locality.requestFocus();
							return false;
						}
						if(areaText.equals("")){
							Toast.makeText(this, "Area cannot be blank", Toast.LENGTH_LONG).show();
							area.requestFocus();
							return false;
						}
						if(descriptionText.equals("")){
							Toast.makeText(this, "Description cannot be blank", Toast.LENGTH_LONG).show();
							description.requestFocus();
							return false;
						}
						if(priceText.equals("")){
							Toast.makeText(this, "Price cannot be blank", Toast.LENGTH_LONG).show();
							price.requestFocus();
							return false;
						}	
			}
		}catch(Exception e){
			e.printStackTrace();
			return false;
		}
		// Also reached when propertyTypeText matches no category, in which case nothing was
		// checked.
		return true;
	}
	
	/**
	 * The popup is focusable, spans the full width, and gets a background drawable so that touches
	 * outside it are delivered and dismiss it.
	 */
	public void showPopUp(){
		try{
	        LayoutInflater layoutInflater 
			          = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
			final View contentView = layoutInflater.inflate(R.layout.add_image_popup, null, false);
			
			popUp= new PopupWindow(contentView, 
			          LayoutParams.MATCH_PARENT, 
			          LayoutParams.WRAP_CONTENT, 
			          true);

					   popUp.setBackgroundDrawable(new BitmapDrawable());
					   popUp.setOutsideTouchable(true);
					   
					   popUp.showAtLocation(findViewById(R.id.addImages), Gravity.CENTER, 0, 0);

					   final Button takePhoto = (Button) contentView.findViewById(R.id.buttonTakePhoto);
					   takePhoto.setOnClickListener(new OnClickListener() {

				   	@Override
				   	public void onClick(View arg0) {
				   		try{
				   			// The camera is started before the popup is dismissed; if starting it
				   			// throws, the popup stays open.
				   			dispatchTakePictureIntent();
				   			popUp.dismiss();
				   		}catch(Exception e){
				   			e.printStackTrace();
				   		}
				   	}
					   });
					   
					   final Button openGallery = (Button) contentView.findViewById(R.id.buttonOpenGallery);
					   openGallery.setOnClickListener(new OnClickListener() {
				   		@Override
				   		public void onClick(View arg0) {
				   			// The picker's result comes back under OPEN_IMAGE_SELECTOR with the
				   			// chosen paths in the "result" string list extra.
				   			startActivityForResult(new Intent(AddProperty.this, MultiPhotoSelectActivity.class), OPEN_IMAGE_SELECTOR);
				   			popUp.dismiss();
				   		}
					   });
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	

	/**
	 * resolveActivity returning null means no app can take the picture, and nothing is started.
	 * When a file is passed as EXTRA_OUTPUT, the camera writes the full image there and need not
	 * return data, which is why the path is kept in mCurrentPhotoPath.
	 */
	private void dispatchTakePictureIntent() {
		try{
	        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        // Ensure that there's a camera activity to handle the intent
	        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
	            // Create the File where the photo should go
	            File photoFile = null;
	            try {
	                // If the file cannot be created, photoFile stays null and the camera is never
	                // started.
	                photoFile = createImageFile();
	            } catch (IOException ex) {
	                // Error occurred while creating the File
	            	ex.printStackTrace();
	            }
	            // Continue only if the File was successfully created
	            if (photoFile != null) {
	                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
	                        Uri.fromFile(photoFile));
	                startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);
	            }
	        }
		}catch(Exception e){
			e.printStackTrace();
		}
    }
	
    /**
     * Names the file like JPEG_20240101_120000_ plus a unique part that createTempFile inserts
     * before ".jpg", so two photos taken in the same second still get different files in the
     * public DCIM directory.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        File image = File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        );

        // Remember the path for when the camera result arrives
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	try{
    		// Paths are appended and then cut back to three; for example two existing paths plus
    		// two picked gives four, so subList(3, 4).clear() drops the last one picked.
    		if (requestCode == OPEN_IMAGE_SELECTOR && resultCode == Activity.RESULT_OK) {
            	finalImagePaths.addAll(data.getStringArrayListExtra("result"));
            	int len = finalImagePaths.size();
            	if(len>3){
            		Toast.makeText(this, "You can only upload a maximum of 3 photos", Toast.LENGTH_LONG).show();
            		// trim the list back down to three entries
            		finalImagePaths.subList(3, len).clear();
            	}
            	Log.d("Add", "result ok: "+finalImagePaths);
        		imageGrid.setVisibility(View.VISIBLE);
            	// Every result rebuilds thumbnails for the whole list, not just the new paths.
            	new ResizeImages(finalImagePaths).execute();
            }
            // No cap check is needed here because the addImages click refuses to open the popup
            // once three paths exist.
            if (requestCode == REQUEST_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            	finalImagePaths.add(mCurrentPhotoPath);
            	Log.d("Add", "result ok: "+finalImagePaths);
        		imageGrid.setVisibility(View.VISIBLE);
            	new ResizeImages(finalImagePaths).execute();
            	// Asks the media scanner to index the new DCIM file so it shows up in gallery
            	// apps.
            	galleryAddPic();
            }
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    // the camera app may outlive this screen, so the path of its photo is kept for the new one
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Relies on mCurrentPhotoPath still naming the photo just added to finalImagePaths.
     */
    private void galleryAddPic() {
	    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
	    File f = new File(mCurrentPhotoPath);
	    Uri contentUri = Uri.fromFile(f);
	    mediaScanIntent.setData(contentUri);
	    this.sendBroadcast(mediaScanIntent);
	}
    
    @Override
    public void onBackPressed(){
    	// The animation is set after the default back handling finishes the activity, mirroring
    	// the back image's handler.
    	super.onBackPressed();
        overridePendingTransition(R.anim.slide_to_right, R.anim.slide_from_left);    
    }
    
    /**
     * Replaces the standard title, icon and home button with the custom header layout.
     */
    private void setupActionBar() {
		com.actionbarsherlock.app.ActionBar ab = getSupportActionBar();
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setIcon(R.drawable.header_logo);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setDisplayShowHomeEnabled(false);
		ab.setDisplayShowCustomEnabled(true);
		ab.setDisplayShowTitleEnabled(false);
		ab.setCustomView(R.layout.header_inner_add_property);
	}
    
     /**
      * Posts the form and reads an integer "success" from the JSON reply into result. 1 shows a
      * confirmation and finishes with RESULT_OK and "result"="success", 0 shows an error toast,
      * and any other value closes the dialog silently.
      */
     class BackgroundTask extends AsyncTask<String, String, String>{

		ProgressDialog pd;
		/**
		 * Stays 0 when the request or parsing throws, which onPostExecute reports as a technical
		 * error.
		 */
		int result =0;
		long t1, t2, t3;
		String id, tableName;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(AddProperty.this);
			// Not cancelable, so the form cannot be submitted again while the upload is running.
			pd.setCancelable(false);
			pd.setMessage("Please Wait...");
			pd.show();
			t1= System.currentTimeMillis();
		}
		
		@Override
		protected String doInBackground(String... args) {
			try{
				List<NameValuePair> data = new ArrayList<NameValuePair>();
				
				// The member id stored in preferences; an empty string is sent when none is
				// stored.
				data.add(new BasicNameValuePair("membershipid", sp.getString("memberid", "")));
				data.add(new BasicNameValuePair("title", titleText));
				// "type" carries the sub-type, such as "Apartment"; the category itself is not
				// posted.
				data.add(new BasicNameValuePair("type", propertyTypeSubText));
				data.add(new BasicNameValuePair("furnished", Boolean.toString(isFurnished)));
				data.add(new BasicNameValuePair("city", cityText));
				data.add(new BasicNameValuePair("address", addressText));
				data.add(new BasicNameValuePair("locality", localityText));
				// Room counts go as decimal strings of the parsed ints, such as "3".
				data.add(new BasicNameValuePair("no_of_bedrooms",Integer.toString(bedroomsInt)));
				data.add(new BasicNameValuePair("no_of_bathrooms",Integer.toString(bathroomsInt)));
				data.add(new BasicNameValuePair("totalRooms", Integer.toString(totalRoomsInt)));
				data.add(new BasicNameValuePair("yearBuilt", yearBuiltText));
				data.add(new BasicNameValuePair("seater", seaterText));
				data.add(new BasicNameValuePair("carpetArea", carpetAreaText));
				data.add(new BasicNameValuePair("superBuiltArea", superBuiltAreaText));
				data.add(new BasicNameValuePair("area", areaText));
                data.add(new BasicNameValuePair("buildingArea", builtAreaText));
                data.add(new BasicNameValuePair("landArea", landAreaText));
                data.add(new BasicNameValuePair("description", descriptionText));
				data.add(new BasicNameValuePair("price", priceText));
				data.add(new BasicNameValuePair("associationName", assocNameText));
				data.add(new BasicNameValuePair("agentName", agentNameText));
				data.add(new BasicNameValuePair("phone", phoneText));
				data.add(new BasicNameValuePair("email", emailText));
				
				// Each image is decoded at full size, compressed to JPEG at quality 25 and
				// Base64-encoded; with two paths the form gets img_0, img_1 and imgLength "2".
				encodedImageStringArray = new String[finalImagePaths.size()];
	    		for(int i = 0 ; i<finalImagePaths.size() ; i++){
	    			Bitmap myBitmap = BitmapFactory.decodeFile(finalImagePaths.get(i));
	    			ByteArrayOutputStream stream = new ByteArrayOutputStream();
	    			myBitmap.compress(Bitmap.CompressFormat.JPEG, 25, stream);
	    			
	    			// Base64.DEFAULT inserts line breaks into the output; they travel URL-encoded
	    			// inside the form value.
	    			String encodedImage = Base64.encodeToString(stream.toByteArray(),Base64.DEFAULT);
	    			encodedImageStringArray[i] = encodedImage;
	    			
	    			data.add(new BasicNameValuePair("img_"+i,encodedImageStringArray[i]));
	    			Log.d("add", "byteArray: "+encodedImage);
	    		}
	    		data.add(new BasicNameValuePair("imgLength",Integer.toString(encodedImageStringArray.length)));
				
				Log.d("AddProperty", "Creating post request");
				HttpClient client = new DefaultHttpClient();
				
				HttpPost post = new HttpPost("https://test.example/NarIndia/saveProperty.php");

				// All pairs, including the Base64 images, go in a single URL-encoded request body.
				post.setEntity(new UrlEncodedFormEntity(data));

				HttpResponse response = client.execute(post);
				Log.d("AddProperty", "response: "+response.getStatusLine());

				HttpEntity entity = response.getEntity();
				is = entity.getContent();
		        try {
		                // The body is read line by line with an 8-character buffer, decoded as
		                // ISO-8859-1, and each line is rejoined with a newline.
		                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
		                StringBuilder sb = new StringBuilder();
		                String line = null;
		                while ((line = reader.readLine()) != null) {
		                	sb.append(line + "\n");
		                }
		                is.close();
		                json = sb.toString();
		        } catch (Exception e) {
		        	Log.e("Buffer Error", "Error converting result " + e.toString());
		        }
		        // try parse the string to a JSON object
		        try {
		        	// A body that is not a JSON object or lacks an integer "success" lands in the
		        	// catch and leaves result at 0.
		        	jObj = new JSONObject(json);
	            	Log.d("AddProperty", "json: "+json);
	            	result = jObj.getInt("success");
		        } catch (Exception e) {
		        	e.printStackTrace();
		        }
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String res) {
			super.onPostExecute(res);
			try{
				pd.dismiss();
				t2=System.currentTimeMillis();
				// t3 is the elapsed time in milliseconds from showing the dialog to the end of the
				// upload.
				t3=t2-t1;
				Log.d("AddProperty", "time: "+t3);
				if(result==1){
					Toast.makeText(AddProperty.this, "Your property has been submitted", Toast.LENGTH_LONG).show();
					Intent returnIntent = new Intent();
					 
					returnIntent.putExtra("result","success");
					setResult(RESULT_OK,returnIntent);
					finish();
				}else if(result==0){
					Toast.makeText(AddProperty.this, "Technical error", Toast.LENGTH_LONG).show();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Opens a fixed 400 by 200 pixel popup for the thumbnail at position. Delete removes that
	 * index from finalImagePaths and rebuilds all thumbnails; this relies on getResizedBitmap
	 * keeping one entry per path.
	 */
	public void showViewDelPhotoPopUp(final int position){
	        LayoutInflater layoutInflater 
			          = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);  
			final View contentView = layoutInflater.inflate(R.layout.view_delete_pic, null, false);

			viewDelPopUp= new PopupWindow(contentView, 
					 				400, 
						          	200, 
						          	true);

				   viewDelPopUp.setBackgroundDrawable(new BitmapDrawable());
				   viewDelPopUp.setOutsideTouchable(true);

				   viewDelPopUp.showAtLocation(findViewById(R.id.addImages), Gravity.CENTER, 0, 0);

				   final Button delPhoto = (Button)contentView.findViewById(R.id.buttonDeletePhoto);
				   delPhoto.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						viewDelPopUp.dismiss();
						// remove(int) deletes by index, so the paths after it shift down by one,
						// matching the rebuilt grid.
						finalImagePaths.remove(position);
						imageGrid.setVisibility(View.VISIBLE);
						new ResizeImages(finalImagePaths).execute();
					}
				});
	}
	
	/**
	 * Cached in each recycled cell's tag so getView avoids repeating findViewById.
	 */
	class ViewHolder{
		ImageView imageview;
	}
	
	/**
	 * Shows one bitmap per cell from the list ResizeImages built; getItem and getItemId both
	 * return the position.
	 */
	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		ArrayList<Bitmap> bitmaps;
		public ImageAdapter(ArrayList<Bitmap> imgUrls){
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bitmaps=imgUrls;
		}

		public int getCount() {
			return bitmaps.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_grid_image_new,null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A null entry for an unreadable file clears the cell's image but keeps the cell.
			holder.imageview.setImageBitmap(bitmaps.get(position));
			// The listener is rebound on every call so a recycled view opens the popup for its
			// current position.
			holder.imageview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showViewDelPhotoPopUp(position);
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds the same list object as finalImagePaths, not a copy, and decodes it off the UI thread
	 * behind a non-cancelable dialog.
	 */
	private class ResizeImages extends AsyncTask<String, String, ArrayList<Bitmap>>{

		ArrayList<String> imgs;
		ProgressDialog pd;
		public ResizeImages(ArrayList<String> imgs){
			this.imgs=imgs;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(AddProperty.this);
			pd.setCancelable(false);
			pd.setMessage("please wait...");
			pd.show();
			
		}
		@Override
		protected ArrayList<Bitmap> doInBackground(String... params) {
			// Both sizes are 250, so each thumbnail comes out 250x250 whatever the source shape.
			return getResizedBitmap( imgs , 250 , 250);
		}
		
		@Override
		protected void onPostExecute(ArrayList<Bitmap> result) {
			super.onPostExecute(result);
			try{
				// Clearing the adapter first, then attaching a fresh one, rebuilds every cell from
				// the new bitmap list.
				imageGrid.setAdapter(null);
				imageGrid.setAdapter(new ImageAdapter(result));
				// The grid height is recomputed from its new children before the dialog closes.
				ScrollUtility.setGridViewHeightBasedOnChildren(imageGrid, 3);
				pd.dismiss();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Scales each decoded file to exactly newWidth by newHeight, ignoring aspect ratio. For
	 * example a 1000x500 image gives scaleWidth 0.25 and scaleHeight 0.5, which yields 250x250. An
	 * exception stops the loop and returns the bitmaps made so far.
	 */
	public ArrayList<Bitmap> getResizedBitmap(ArrayList<String> bm, int newHeight, int newWidth) {
	    ArrayList<Bitmap> resizedBitmap = new ArrayList<Bitmap>();
	    try{
	        int width;
	        int height;
    	    for(int i = 0; i<bm.size();i++){
    	    	Bitmap myBitmap = BitmapFactory.decodeFile(bm.get(i));
    	    	Log.d("add", "getResizedBitmap():: myBitmap: "+myBitmap);
    	    	if(myBitmap == null){
    	    		// an unreadable photo keeps its cell, so grid positions still match the paths
    	    		resizedBitmap.add(null);
    	    		continue;
    	    	}
    	    	
    	     width = myBitmap.getWidth();
    	     height = myBitmap.getHeight();
    	    	 // The float cast avoids integer division, where 250 / 1000 would give 0.
    	    	 float scaleWidth = ((float) newWidth) / width;
	    	     float scaleHeight = ((float) newHeight) / height;
	    	     // CREATE A MATRIX FOR THE MANIPULATION
	    	     Matrix matrix = new Matrix();
	    	     // RESIZE THE BIT MAP
	    	     matrix.postScale(scaleWidth, scaleHeight);
	
	    	     // "RECREATE" THE NEW BITMAP
	    	     resizedBitmap.add( Bitmap.createBitmap(
	    	         myBitmap, 0, 0, width, height, matrix, false));
    	    }
	    }catch(Exception e){
	    	e.printStackTrace();
	    }
    	     return resizedBitmap;
	}

}
