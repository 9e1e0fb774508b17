/*
 * Shows the logged-in member's photo and details read from the default shared preferences. The
 * "memberPhoto" value goes to the image loader, which shows a stub while loading and separate
 * images for an empty value or a failed load. Each FIELDS pair then becomes one "Label: value"
 * line, in FIELDS order.
 */
package com.obrotra.narindia;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

// Shows the profile that LoginActivity stored at login
public class MyProfile extends HeaderActivity {

	// The stored profile's keys with their labels, in the order they show
	static final String[][] FIELDS = { { "memberName", "Name" }, { "memberid", "Member ID" },
			{ "memberAssociationName", "Association" }, { "memberBusinessName", "Business" },
			{ "memberPhone", "Phone" }, { "memberEmail", "Email" }, { "memberAddress", "Address" },
			{ "memberWebsite", "Website" }, { "memberSpecialities", "Specialities" },
			{ "memberLanguages", "Languages" } };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_page);
		setupHeader("My Profile");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_stub)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.build();
		// With no stored photo, "" is passed, which the loader treats as an empty URI and shows
		// ic_empty.
		ImageLoader.getInstance().displayImage(sp.getString("memberPhoto", ""), (ImageView) findViewById(R.id.image), options);

		StringBuilder details = new StringBuilder();
		// A key that is missing still gets its line with an empty value, e.g. "Website: ", unlike
		// PropertyDetail, which skips such fields; trim then drops the last newline.
		for (String[] field : FIELDS)
			details.append(field[1]).append(": ").append(sp.getString(field[0], "")).append("\n");
		((TextView) findViewById(R.id.details)).setText(details.toString().trim());
	}
}
