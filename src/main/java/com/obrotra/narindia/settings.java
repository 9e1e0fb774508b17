/*
 * Settings screen whose preference list is rebuilt from shared preferences on every onResume. An
 * int "login" flag selects between a Login entry and Profile plus Logout entries, and a checkbox
 * stores push-notification choice as an int. Clicks are routed by preference key: Login opens
 * LoginActivity, Profile opens MyProfile, and Logout runs the Logout AsyncTask. On server success,
 * that task clears the login state and rebuilds the list. One shared editor, created in onCreate,
 * is reused for every write.
 */
package com.obrotra.narindia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.actionbarsherlock.view.Menu;

import org.json.JSONObject;

public class settings extends SherlockPreferenceActivity implements  Preference.OnPreferenceChangeListener{

	Preference login;
	Preference profile;
	CheckBoxPreference pushNotificationPref;
	/**
	 * The int stored under this key is 1 for on and 0 for off. An absent value reads as 1, so
	 * notifications count as on until the user turns them off.
	 */
	static String PUSH_NOTIFICATION_SETTING="pushNotificationSetting";
	 
	SharedPreferences sp;
	/**
	 * Created once in onCreate and reused by every write in this class. Each write ends with
	 * commit().
	 */
	SharedPreferences.Editor editor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	try {
    		setupActionBar();
    		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    	editor=sp.edit();
	    	
	    	// No content view is set here, so the back and title views have to come from the
	    	// window's views, such as the header_inner custom view installed just before.
	    	ImageView backImage = (ImageView) findViewById(R.id.back);
	    	TextView titleText = (TextView) findViewById(R.id.titleText);
			titleText.setText("Settings");
			
			backImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
					overridePendingTransition(R.anim.zoom_in_back, R.anim.zoom_out_back);
				}
			});
	    	
    	} catch(Exception e){
    		e.printStackTrace();
    	}
	    	
	}
    
    
    @Override
    protected void onResume() {
		super.onResume();
		try {
			// The hierarchy is rebuilt on each resume, so returning from the login screen shows
			// entries that match the current "login" value.
			setPreferenceScreen(createPreferenceHierarchy());
			int p = sp.getInt(PUSH_NOTIFICATION_SETTING, 1);
			// Has to run after createPreferenceHierarchy, which creates pushNotificationPref. The
			// checked state comes from the int setting, so 1 checks the box and 0 or any other
			// value clears it.
			pushNotificationPref.setChecked(p==1);
			getWindow().setBackgroundDrawableResource(R.drawable.general_bg);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
    
    private PreferenceScreen createPreferenceHierarchy() {
    	
    	PreferenceScreen root = this.getPreferenceManager().createPreferenceScreen(this);
    	
    	try{
    		pushNotificationPref =new CheckBoxPreference(this);
    		pushNotificationPref.setKey("push_notification_pref");
    		pushNotificationPref.setTitle("Receive push notifications");
    		pushNotificationPref.setOnPreferenceChangeListener(this);
    		root.addPreference(pushNotificationPref);
    		
    		// A "login" value of 0 (or absent) adds Login, and 1 adds Profile then Logout. Any
    		// other value adds neither, leaving only the checkbox.
    		if(sp.getInt("login", 0)==0){
    			login= new Preference(this);
    			login.setKey("login");
    			login.setTitle("Login");
    			login.setSummary("Login to your NAR India account");
    			root.addPreference(login);
    		} else if(sp.getInt("login", 0)==1) {
    		
	    		profile= new Preference(this);
	        	profile.setKey("profile");
	        	profile.setLayoutResource(R.layout.profile_preference_layout);
	        	profile.setTitle("Profile");
	        	root.addPreference(profile);
    		
	        	// The login field is reused for the logout entry. Its "logout" key is what
	        	// onPreferenceTreeClick matches.
	        	login= new Preference(this);
	        	login.setKey("logout");
	        	login.setTitle("Logout");
	        	login.setSummary("Logout from your NAR India account");
	        	root.addPreference(login);
    		}
    	} catch(Exception e){
    		e.printStackTrace();
    	}
    	
    	return root;
    }

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		try{
			// Only the login, logout and profile keys are handled here. The checkbox's changes go
			// through onPreferenceChange instead.
			if(preference.getKey().equals("login")){
				// Sets "notilogin" to 0 and commits it before LoginActivity starts, with "ref" set
				// to 4.
				editor.putInt("notilogin", 0);
				editor.commit();
				startActivity(new Intent(settings.this,LoginActivity.class)
				.putExtra("ref", 4));
				overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);		
			} else if(preference.getKey().equals("logout")) {
				new Logout().execute();
			} else if(preference.getKey().equals("profile")){
				startActivity(new Intent(settings.this,MyProfile.class));
				overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
			}
		}
			catch(Exception e){
		    	e.printStackTrace();
		  }
		// Always returns true, so every click counts as handled.
		return true;
	}
	
	 
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.zoom_in_back, R.anim.zoom_out_back);
	}
	
	private void setupActionBar() {
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowCustomEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        
        ab.setIcon(R.drawable.header_logo);
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowHomeEnabled(false);
        ab.setDisplayShowCustomEnabled(true);
    	ab.setDisplayShowTitleEnabled(false);
        ab.setCustomView(R.layout.header_inner);
    } 

	class Logout extends AsyncTask<String, Void, String>{
		
		ProgressDialog pd;
		/**
		 * Starts at 100 rather than 0 or 1. If the request or parsing fails, neither result branch
		 * in onPostExecute runs: no toast appears and only the dialog is dismissed.
		 */
		int success=100;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd = new ProgressDialog(settings.this);
			pd.setCancelable(true);
			pd.setMessage("Logging out...");
			pd.show();
		}
		
		
		@Override
		protected String doInBackground(String... params) {
			try {
				Log.d("logout memship Id=",sp.getString("memberid", ""));
				JSONParser jParser = new JSONParser();				
				// The stored memberid is appended to the query string. If none is stored, "" is
				// sent.
				JSONObject json = jParser.getJSONFromUrl("https://api.example/NarIndia/logout.php?memberid="+sp.getString("memberid", ""));
				
				// A null response or a missing "success" field throws, and the catch leaves
				// success at 100.
				success = json.getInt("success");
				Log.d("settings","logout success: "+success);
				
			} catch(Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try{
				// Example: the server returns {"success":1}, so login is set to 0 and memberid to
				// "", and the rebuilt list shows Login again. A response of 0 only shows the error
				// toast.
				if(success==1){
					Toast.makeText(settings.this, "Successfully logged out.", Toast.LENGTH_LONG).show();
					
					editor.putInt("login", 0);
					editor.putString("memberid", "");
					editor.commit();
					
					// The screen is cleared before the new hierarchy is set, so the list shows the
					// logged-out entries right away without waiting for a resume.
					setPreferenceScreen(null);
					setPreferenceScreen(createPreferenceHierarchy());
					
				} else if(success==0){
					Toast.makeText(settings.this, "Technical error! Please try later.", Toast.LENGTH_LONG).show();
				}
				// Dismissal comes after the branches, so it runs whatever the result, unless
				// something before it throws.
				pd.dismiss();
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		try {
			if(preference.getKey().equals("push_notification_pref")){
				// The checkbox passes a Boolean, whose toString is "true" or "false". These map to
				// 1 and 0, and any other text leaves the stored value unchanged.
				String s=newValue.toString();
				Log.d("Settings", "push:"+s);
				if(s.equals("true")) {
					editor.putInt(PUSH_NOTIFICATION_SETTING, 1);
				} else if(s.equals("false")) {
					editor.putInt(PUSH_NOTIFICATION_SETTING, 0);
				}
				editor.commit();
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		// Returning true lets the checkbox accept the new state.
		return true;
	}

}
