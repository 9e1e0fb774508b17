/*
 * Signs a member in against a web service and caches their profile locally. The login button runs
 * CheckLogin, which posts the trimmed member ID and password and reads the reply as a JSON "login"
 * array. It takes a status code from the first element and writes profile fields from the later
 * elements into default shared preferences. Its onPostExecute turns the code into a message; on
 * success it opens a screen chosen by the "ref" extra and starts UpdateToken to send the GCM
 * registration ID. The reset link runs ForgetPassword from a dialog, and all three tasks share the
 * activity's fields, chiefly the preferences editor and ref.
 */
package com.obrotra.narindia;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.google.android.gcm.GCMRegistrar;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginActivity extends SherlockActivity {

	EditText username, password;
	private ProgressDialog progressDialog;
	/**
	 * Carries the response stream from the request step of CheckLogin to its read step; it is
	 * reset at the start of each attempt.
	 */
	InputStream is = null;
	private JSONObject jObj = null;
	/**
	 * Raw reply text of the latest login attempt; it stays empty when the request or the read
	 * fails, which makes parsing fail and yields code 3.
	 */
	private String json = "";
	/**
	 * Records which screen opened the login; it stays 0 without extras, and then a successful
	 * login starts no new screen and only closes this one.
	 */
	int ref;
	SharedPreferences sp;
	/**
	 * Shared by the login task, its success handler and UpdateToken; each writer commits its own
	 * changes.
	 */
	SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginscreen);
		try {

			Bundle b = getIntent().getExtras();

			if (b != null) {

				// getInt yields 0 when the extras lack "ref".
				ref = b.getInt("ref");
				Log.d("Login ref", ref+ "");
			}

			sp = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			editor = sp.edit();

			// [Action Bar
			setupActionBar();
			((TextView) findViewById(R.id.titleText)).setText("Login");
			// Action Bar]

			TextView signUp = (TextView) findViewById(R.id.signUp);
			TextView forgotPassword = (TextView) findViewById(R.id.forgotPassword);

			// The leading line breaks push the link text down inside its view; the underline span
			// covers the whole string, breaks included.
			String text = "\n\n\n\nRegister here";
			SpannableString signUpContent = new SpannableString(text);
			signUpContent.setSpan(new UnderlineSpan(), 0, text.length(), 0);
			signUp.setText(signUpContent);

			text = "Get here";
			SpannableString forgotContent = new SpannableString(text);
			forgotContent.setSpan(new UnderlineSpan(), 0, text.length(), 0);
			forgotPassword.setText(forgotContent);

			ImageView backImage = (ImageView) findViewById(R.id.back);

			username = (EditText) findViewById(R.id.username);
			password = (EditText) findViewById(R.id.password);

			signUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAlert("Register to NAR India",
							"Please contact NAR India to get membership access.");
				}
			});

			forgotPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					forgotPassword();
				}
			});

			Button loginBtn = (Button) findViewById(R.id.loginbtn);

			loginBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Both fields are checked after trimming, so input of only spaces counts as
					// empty and no request is made.
					if (username.getText().toString().trim().equals("")
							|| password.getText().toString().trim().equals("")) {
						Toast.makeText(
								getApplicationContext(),
								"Please enter Member ID or Password",
								Toast.LENGTH_LONG).show();
					} else {
						// The task reads the two fields itself when it runs, rather than taking
						// them as parameters.
						new CheckLogin()
								.execute("https://test.server.example/NarIndia/loginCheck.php");
					}
				}
			});

			backImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					// The back arrow closes with the same slide the back key uses when ref is 4.
					overridePendingTransition(R.anim.slide_to_right,
							R.anim.slide_from_left);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used by the register link and by both outcomes of ForgetPassword.
	 */
	public void showAlert(String title, String message) {
		try {

			QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(
					this)

					.setTitle(title)
					.setIcon(R.drawable.header_logo)
					.setTitleColor("#E36C09")
					.setDividerColor("#E36C09").setMessage(message);

			qustomDialogBuilder.setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			qustomDialogBuilder.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void forgotPassword() {
		try {

			LayoutInflater mInflater = (LayoutInflater) LoginActivity.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = mInflater.inflate(R.layout.forgot_password_dialog, null);
			final EditText ed = (EditText) v.findViewById(R.id.memberId);

			QustomDialogBuilder qustomDialogBuilder = new QustomDialogBuilder(
					this)

					.setTitle("Reset Password").setIcon(R.drawable.header_logo)
					.setTitleColor("#E36C09").setDividerColor("#E36C09");

			qustomDialogBuilder.setCustomView(v, LoginActivity.this);
			qustomDialogBuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String memberId = ed.getText().toString();

							Log.d("Login", "Forgot Password:: memberId: "
									+ memberId);

							// An empty ID shows a toast and calls forgotPassword again, which
							// builds a fresh dialog so the user can retry.
							if (memberId.equals("")) {
								Toast.makeText(LoginActivity.this,
										"Please enter your Member ID",
										Toast.LENGTH_LONG).show();

								forgotPassword();
							} else {
								try {
									// The member ID is URL-encoded into the query string, so "A
									// 12" is sent as "A+12".
									new ForgetPassword()
											.execute("https://test.server.example/NarIndia/forgot-password.php?memberid="
													+ URLEncoder.encode(memberId, "UTF-8"));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});

			qustomDialogBuilder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			qustomDialogBuilder.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// No items are added, so the action bar shows only the custom header.
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (ref == 4) { // Ref 4 Means request from profile

			overridePendingTransition(R.anim.slide_to_right,
					R.anim.slide_from_left);
		} else {

			// Any other ref, including 0, uses the zoom-back animation.
			overridePendingTransition(R.anim.zoom_in_back,
					R.anim.zoom_out_back);
		}
	}

	/**
	 * Hides the standard title and home icon and shows header_inner instead; onCreate calls this
	 * before it looks up titleText to set "Login".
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


/*******************Login Check Code******************/

public class CheckLogin extends AsyncTask<String, Void, Integer> {
	
	@Override
	protected Integer doInBackground(String... params) {

		int result=0;
		// a failed request must not leave the last attempt's reply to be read again
		is = null;
		json = "";

		try {

			// Use Default Http Client
			HttpClient hc = new DefaultHttpClient();
			// Send the request to the url
			HttpPost httppost = new HttpPost(params[0]);

			// Add your Data
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
					2);

			// Both values are trimmed, matching the empty check on the button.
			nameValuePairs.add(new BasicNameValuePair("memberid", username
					.getText().toString().trim()));
			nameValuePairs.add(new BasicNameValuePair("password", password
					.getText().toString().trim()));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = hc.execute(httppost);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// When the request failed, is is null, so this read throws and is caught; json stays
		// empty, and the parse below fails so the result becomes 3.
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "iso-8859-1"), 8);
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

		try {
			jObj = new JSONObject(json);

			JSONArray jArr = jObj.getJSONArray("login");
			Log.e("JSON Parser", "jArr: " + jArr.toString());

			for (int i = 0; i < jArr.length(); i++) {

				JSONObject c = jArr.getJSONObject(i);
				Log.e("JSON Parser", "JSONObject c: " + c.toString());
				
				// The first element carries the status, and any value other than 1 stops the loop
				// before any profile field is saved; for example, [{"success":0}] returns 0 and
				// writes nothing.
				if(i==0){
					
					result=c.getInt("success");
					
					if(result!=1){
						
						System.out.print("result:: "+result);
						break;
					}
				}else{
				
				// Every element after the first writes the same keys, so with several profile
				// elements the last one's values remain; the photo path is appended to the server
				// base.
				editor.putString("memberPhoto", "http://test.server.example/NarIndia/"+c.getString("photo"));
				
				editor.putString("memberid", username.getText().toString().trim());
				editor.putString("memberAssociationName",c.getString("associationName"));
				// The parts are joined with single spaces, so an empty middle name gives two
				// spaces, as in "Ravi  Kumar".
				String name = c.getString("firstName") + " " + c.getString("middleName") + " " + c.getString("lastName");
				editor.putString("memberName", name);
				editor.putString("memberBusinessName",c.getString("businessName"));
				editor.putString("memberPhone", c.getString("mobile"));
				editor.putString("memberEmail", c.getString("email"));

				// Example: "12 Road", "Sector 5", "Pune", "411001", "MH", "India" give "12
				// Road,\nSector 5,\nPune - 411001.\nMH\nIndia".
				String address = c.getString("businessAddressLine1") + ",\n"
						+ c.getString("businessAddressLine2") + ",\n"
						+ c.getString("businessCity") + " - "
						+ c.getString("postalCode") + ".\n"
						+ c.getString("businessState") + "\n"
						+ c.getString("country");

				editor.putString("memberAddress", address);
				editor.putString("memberWebsite", c.getString("website"));
				editor.putString("memberSpecialities",c.getString("specialities"));
				editor.putString("memberLanguages", c.getString("languages"));
				editor.commit();
				}
				
			}

		} catch (Exception e) {
			Log.e("JSON Parser", "Error parsing data " + e.toString());
			e.printStackTrace();
			// A reply that is not an object, or lacks the "login" array or a field, lands here, so
			// code 3 covers both network and format failures.
			result=3;
		}

		return result;
		}

	@Override
	protected void onPostExecute(Integer result) {

		try {

			// The codes are 1 for success, 0 for bad credentials, 2 for a sign-in elsewhere and 3
			// for a technical error; any other value shows nothing but still dismisses the dialog.
			if (result==1) {

				Toast.makeText(getApplicationContext(),
						"Login Successful", Toast.LENGTH_LONG).show();

				// UpdateToken reads the member ID from preferences, so this commit must happen
				// before that task starts below.
				editor.putInt("login", 1);
				editor.putString("memberid", username.getText()
						.toString().trim());
				editor.commit();

				// For Bundle
				if (ref == 1) { // Ref One for Members

					Intent i = new Intent(LoginActivity.this,members.class);
					startActivity(i);
				} else if (ref == 2) { // For property
					
					Intent i = new Intent(LoginActivity.this,PropertyList.class);
					startActivity(i);
				} else if (ref == 3) { // For Agents
					
					Intent i = new Intent(LoginActivity.this,AgentList.class);
					startActivity(i);
				} else if (ref == 4) {
					Log.d("ref 4", "myprofile");

					// A stored notilogin of 0 leads to the profile; when the key is missing, the
					// default 1 leads to the property list.
					if (sp.getInt("notilogin", 1) == 0) {
						Intent i = new Intent(LoginActivity.this,
								MyProfile.class);
						startActivity(i);
					} else {
						Intent i = new Intent(LoginActivity.this,
								PropertyList.class);
						startActivity(i);
					}
				}// My Profile

				new UpdateToken().execute();
				// The login screen closes in every success case, after any next screen has been
				// started.
				finish();
				overridePendingTransition(R.anim.animation_enter,
						R.anim.animation_leave);

			} else if (result==0) {

				Toast.makeText(getApplicationContext(),
						"Sorry, invalid Member ID or Password", Toast.LENGTH_LONG).show();
			}
			else if(result==2) {

				Toast.makeText(getApplicationContext(),
						"You have already logged in from another device.", Toast.LENGTH_LONG).show();
			}
			else if (result==3) {

				Toast.makeText(getApplicationContext(),
						"Technical error", Toast.LENGTH_LONG).show();
			}

			progressDialog.dismiss();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(
				LoginActivity.this);
		// Not cancelable, so only onPostExecute removes it once the login request has finished.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("Logging you in...");
		progressDialog.show();
	}

}

					/*******************Forget Password******************/
class ForgetPassword extends AsyncTask<String, Void, String>{
	
	ProgressDialog pd;
	/**
	 * Starts at a value other than 1, so a failed request or a missing success key keeps it there
	 * and onPostExecute reports an error.
	 */
	int success=100;
	String email; 
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		pd =  new ProgressDialog(LoginActivity.this);
		// Unlike the login dialog, this one can be dismissed by the user, and the task still runs
		// and shows its result.
		pd.setCancelable(true);
		pd.setMessage("please wait...");
		pd.show();
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		try {
			JSONParser jParser = new JSONParser();

			JSONObject jObj = jParser.getJSONFromUrl(params[0]);

			success=jObj.getInt("success");
			email= jObj.getString("email");
			Log.d("LoginActivity", "forget password:: success: "+ success);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		try{
			
	if(success==1) {

		Toast.makeText(LoginActivity.this, "Successful", Toast.LENGTH_LONG).show();
		
		String message = "An e-mail has been sent to your Registered e-mail ID: "+email+". Please follow the instructions provided in the e-mail.";
		
		showAlert("Reset Password", message);	
		
	}else {
		
		showAlert("Reset Password", "Technical error! Please try later.");
		}
	
	pd.dismiss();
	
		}catch (Exception e) {
			e.printStackTrace();
		}
	}	
}

	/*******************Token Update******************/

	private class UpdateToken extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			try{

				// Returns the stored GCM registration ID, which is empty when the device is not
				// registered.
				String regId = GCMRegistrar.getRegistrationId(LoginActivity.this);

				// Sends only when both a registration ID and a stored member ID exist; otherwise
				// nothing is sent or recorded.
				if(!"".equals(regId) && !sp.getString("memberid","").equals("")){

					JSONParser jParser=new JSONParser();

					// Both values are URL-encoded into the query, and the type is fixed to
					// android.
					JSONObject json=jParser.getJSONFromUrl("https://test.server.example/NarIndia/update-token.php?tokenid="+URLEncoder.encode(regId, "UTF-8")+"&type=android&membershipid="+URLEncoder.encode(sp.getString("memberid", ""), "UTF-8"));

					if(json.getInt("success")==1){

						// Only a success value of 1 marks the device as registered, both in
						// GCMRegistrar and in the gcmRegistered preference; other replies leave
						// both unchanged.
						GCMRegistrar.setRegisteredOnServer(getApplicationContext(), true);

						editor.putInt("gcmRegistered", 1);
						editor.commit();
					}
				}

			}catch (Exception e) {
				e.printStackTrace();
			}

			return "Executed";
		}
	}

}
