/*
 * Shows a splash screen while the device registers for GCM push messages in the background. After
 * the registration task finishes, it opens MainActivity after a fixed delay. A preference keyed by
 * the app's version code records whether the server has accepted the token for that version. The
 * token is sent again only while that value is 0. The message receiver is registered inside the
 * task, and onDestroy unregisters it only when the gcmRegistered flag shows it got that far.
 */
package com.obrotra.narindia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import java.net.URLEncoder;

import com.google.android.gcm.GCMRegistrar;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends Activity {
	/**
	 * Delay in milliseconds between the end of registration and the switch to MainActivity.
	 */
	private static int SPLASH_TIME_OUT = 3000;
	String regId;
	JSONObject jsonObj;
	JSONArray gcm;
	JSONParser jParser;
	/**
	 * Becomes 1 once the receiver is registered; onDestroy relies on it to avoid unregistering a
	 * receiver that was never registered.
	 */
	int gcmRegistered = 0;
	SharedPreferences sp;
	SharedPreferences.Editor editor;
	int versionCode;
	
	private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getExtras().getString("message");
			WakeLocker.acquire(getApplicationContext());
			// Releasing wake lock
			WakeLocker.release();
		}
	};
	    		
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        try{
        	sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        	editor = sp.edit();
        	
        	PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    		versionCode = pInfo.versionCode;
    		
        	// The key is the version code as text, for example "12"; the default 0 means the token
        	// has not been accepted for this version.
        	int gcmPresent = sp.getInt(""+versionCode, 0);
        	// the token goes to the server off the UI thread, once for each app version
        	new RegisterGCM().execute(""+gcmPresent);
        }catch(Exception e){
			e.printStackTrace();
		}
    }
	
	public void updateToken() {
		try{
			regId = GCMRegistrar.getRegistrationId(this);
			// The token is sent only when a registration id and a stored member id both exist.
			if(!"".equals(regId) && !sp.getString("memberid", "").equals("")){
				jParser = new JSONParser();
				jsonObj = jParser.getJSONFromUrl("https://test.server.example/app/update-token.php?tokenid="+URLEncoder.encode(regId, "UTF-8")+"&type=android&membershipid="+URLEncoder.encode(sp.getString("memberid", ""), "UTF-8"));
				if(jsonObj.getInt("success")==1){
					GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);
					// Storing 1 under this version's key stops later launches of the same version
					// from sending the token again.
					editor.putInt(""+versionCode, 1);
					editor.commit();
				}
			}
			// Set even when no token was sent, since it only tracks that the receiver needs
			// unregistering.
			gcmRegistered = 1;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void splashToMain(){
		new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {
			// Start your app main activity
			Intent i = new Intent(SplashScreen.this, MainActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
			// close this activity
			finish();
		}}, SPLASH_TIME_OUT);
	}
	
	@Override
	protected void onDestroy() {
		try{
			if(gcmRegistered == 1){
				try {
					unregisterReceiver(mHandleMessageReceiver);
					GCMRegistrar.onDestroy(this);
				} catch (Exception e) {
					Log.e("UnRegister Receiver Error", "> " + e.getMessage());
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		super.onDestroy();
	}
	
	/**
	 * Runs the device and manifest checks, registers the receiver and asks GCM for registration,
	 * then sends the token if the passed value is "0". Its completion is what starts the splash
	 * delay.
	 */
	private class RegisterGCM extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try{
				GCMRegistrar.checkDevice(SplashScreen.this);
				GCMRegistrar.checkManifest(SplashScreen.this);				
			
				// gcmRegistered is set after this call, so if any earlier step throws, onDestroy
				// skips unregistering.
				registerReceiver(mHandleMessageReceiver, new IntentFilter(
					"com.alive.narindia.DISPLAY_MESSAGE"));
				
				GCMRegistrar.register(SplashScreen.this,"YOUR_GCM_SENDER_ID");
				regId = GCMRegistrar.getRegistrationId(SplashScreen.this);
				gcmRegistered = 1;
				
				if(params[0].equals("0")){
					updateToken();
				}
			}catch(Exception e){
				System.out.println("$$$$$$$ " + e);
				e.printStackTrace();
			}
			return "Executed";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs even when registration failed, so the app always moves on to MainActivity.
			splashToMain();
		}
	}
}
