/*
 * Detail screen for one property. It reads the listing as a map of strings from the "map" extra
 * and uses its "title" for the header and its "image" for the picture. The picture is cached in
 * memory and on disc, with default_property2 shown while loading, for an empty URI and on failure.
 * It then lists each FIELDS entry that has a meaningful value as "Label: value".
 */
package com.obrotra.narindia;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

// Shows the listing that PropertyList or PropertySearchResult hands on in the "map" extra
public class PropertyDetail extends HeaderActivity {

	// The listing's keys with their labels, in the order they show
	static final String[][] FIELDS = { { "type", "Type" }, { "price", "Price" }, { "city", "City" },
			{ "locality", "Locality" }, { "address", "Address" }, { "bedrooms", "Bedrooms" },
			{ "bathrooms", "Bathrooms" }, { "totalRooms", "Total rooms" }, { "yearBuilt", "Year built" },
			{ "buildingArea", "Built area (sq. ft.)" }, { "landArea", "Land area (sq. ft.)" },
			{ "seater", "Seater" }, { "carpetArea", "Carpet area (sq. ft.)" },
			{ "superBuiltArea", "Super built area (sq. ft.)" }, { "area", "Area" },
			{ "furnished", "Furnished" }, { "description", "Description" }, { "agentName", "Agent" },
			{ "associationName", "Association" }, { "phone", "Phone" }, { "email", "Email" } };

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_page);
		// Callers must put a HashMap<String, String> under "map"; the cast is unchecked and there
		// is no fallback for a missing extra.
		HashMap<String, String> map = (HashMap<String, String>) getIntent().getSerializableExtra("map");
		setupHeader(map.get("title"));

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_property2)
				.showImageForEmptyUri(R.drawable.default_property2)
				.showImageOnFail(R.drawable.default_property2)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		// The same default_property2 image covers all three cases, so a listing without a photo
		// looks the same as one whose photo failed to load.
		ImageLoader.getInstance().displayImage(map.get("image"), (ImageView) findViewById(R.id.image), options);

		// Fields a type does not use come as "", "0" or "false" and are left out
		StringBuilder details = new StringBuilder();
		for (String[] field : FIELDS) {
			String value = map.get(field[0]);
			// Example: a listing with bedrooms "0", furnished "false" and price "4500000" shows
			// only "Price: 4500000" of those three. The test compares exact strings, so "0.0" or
			// "False" would still be shown.
			if (value != null && !value.equals("") && !value.equals("0") && !value.equals("false"))
				details.append(field[1]).append(": ").append(value).append("\n");
		}
		((TextView) findViewById(R.id.details)).setText(details.toString().trim());
	}
}
