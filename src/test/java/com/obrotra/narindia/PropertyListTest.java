/*
 * Drives PropertyList through its paging. The first page holds 10 listings, and selecting the last
 * row loads 10 more with lower ids. A tap on the footer starts nothing, and a fetch task's page
 * reaches the list only through the main looper. A failed fetch adds nothing, and paging ends,
 * taking the footer with it, once a fetch reports no success. Further checks cover the detail
 * screen, the add-and-reload menu path and the search box. A last check covers the area column,
 * which PropertyList and PropertySearchResult must format alike. The checks read the screen's own
 * fields directly: list, propertyList, loadingMore, success, lastId and dataAdapter.
 */
package com.obrotra.narindia;

import static com.obrotra.narindia.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.widget.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PropertyListTest {

	/**
	 * Rows keep "id" as a String, so it is parsed to compare as a number. As strings, "10" would
	 * sort before "9".
	 */
	static int id(PropertyList screen, int position) {
		return Integer.parseInt((String) screen.list.get(position).get("id"));
	}

	@Test
	public void pagesThroughTheListingsAndOpensOne() throws Exception {
		final PropertyList screen = start(PropertyList.class);
		waitFor(() -> screen.list.size() == 10);
		// Selecting the last of the 10 rows is what asks for the next page.
		screen.propertyList.setSelection(9);
		waitFor(() -> screen.list.size() == 20);
		// Listings run newest first: the first row of page two has a smaller id than the last row
		// of page one.
		assertTrue(id(screen, 10) < id(screen, 9));
		shadowOf(screen.propertyList).performItemClick(1);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(PropertyDetail.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the tapped row's map under "map", and HashMap equality
		// compares its entries.
		assertEquals(screen.list.get(1), detail.getSerializableExtra("map"));
	}

	@Test
	public void aPageReachesTheListOnTheUIThreadWhileAFailedPageOrATapOnTheFooterAddsNothing() throws Exception {
		final PropertyList screen = start(PropertyList.class);
		waitFor(() -> screen.list.size() == 10);
		screen.propertyList.setSelection(9);
		// Also waiting for loadingMore to clear means the footer tap below does not land during a
		// load.
		waitFor(() -> screen.list.size() == 20 && !screen.loadingMore);
		// With 20 rows the footer sits at position 20, and tapping it must start no activity.
		screen.propertyList.performItemClick(screen.loadMoreView, 20, 20);
		assertNull(shadowOf(screen).getNextStartedActivity());

		// A fetch task is built by hand on the same screen, asking for the page after
		// screen.lastId.
		PropertyList.fetchProperties next = screen.new fetchProperties();
		next.execute("http://test.properties.example/listings/fetch-properties.php?id=" + screen.lastId);
		// get() waits only for the background part, so the list is still 20 long until the main
		// looper runs the posted result.
		next.get();
		// parsed in the background, the page waits for the UI thread
		assertEquals(20, screen.list.size());
		waitFor(() -> screen.list.size() > 20);
		int size = screen.list.size();
		screen.new fetchProperties().execute("http://127.0.0.1:1/listings/fetch-properties.php").get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(size, screen.list.size());
	}

	@Test
	public void pagingStopsAndTheFooterGoesOnceNothingIsLeft() throws Exception {
		final PropertyList screen = start(PropertyList.class);
		waitFor(() -> screen.list.size() == 10);
		// Keeps scrolling to the last row until a fetch comes back with success false.
		while (screen.success) {
			final int size = screen.list.size();
			screen.propertyList.setSelection(size - 1);
			// A load has finished and either rows were added or paging ended. The size is copied
			// to a final local for the lambda.
			waitFor(() -> !screen.loadingMore && (screen.list.size() > size || !screen.success));
		}
		assertEquals(0, screen.propertyList.getFooterViewsCount());
		// The oldest listing, with id 1, ends the list, which agrees with the newest-first order.
		assertEquals(1, id(screen, screen.list.size() - 1));
		// Scrolling away and back to the end once paging is over must not start another load.
		screen.propertyList.setSelection(0);
		screen.propertyList.setSelection(screen.list.size() - 1);
		assertFalse(screen.loadingMore);
	}

	@Test
	public void detailShowsTheTappedListingWithItsPhoto() throws Exception {
		final PropertyList screen = start(PropertyList.class);
		waitFor(() -> screen.list.size() == 10);
		int withPhoto = 0;
		// Skips rows whose "photos" is empty. If none of the first 10 has photos, the index runs
		// past the list and get throws.
		while (screen.list.get(withPhoto).get("photos").equals(""))
			withPhoto++;
		shadowOf(screen.propertyList).performItemClick(withPhoto);
		HashMap<?, ?> map = screen.list.get(withPhoto);
		Activity detail = start(PropertyDetail.class, shadowOf(screen).getNextStartedActivity());
		assertEquals(map.get("title"), ((TextView) detail.findViewById(R.id.titleText)).getText().toString());
		String details = ((TextView) detail.findViewById(R.id.details)).getText().toString();
		assertTrue(details.contains("Price: " + map.get("price") + "\nCity: " + map.get("city")));
		// No field shown with a value of 0.
		assertFalse(details.contains(": 0\n"));
		final ImageView photo = (ImageView) detail.findViewById(R.id.image);
		// the listing photos are 120 x 90; default_property2 is 64 x 48
		waitFor(() -> photo.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() % 120 == 0);
	}

	@Test
	public void menuAddReloadsAfterASaveAndTheSearchBoxOpensTheResults() throws Exception {
		final PropertyList screen = start(PropertyList.class);
		waitFor(() -> screen.list.size() == 10);
		// the menu as the action bar builds it
		MenuBuilder menu = new MenuBuilder(screen);
		// The options menu is built into an ActionBarSherlock MenuBuilder, so its items can be
		// looked up and driven directly.
		screen.onCreateOptionsMenu(menu);
		// The item with id 1 is the one that opens AddProperty for a result.
		screen.onOptionsItemSelected(menu.findItem(1));
		ShadowActivity.IntentForResult add = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(AddProperty.class.getName(), add.intent.getComponent().getClassName());
		final ArrayList<?> before = screen.list;
		// Returning RESULT_OK with result "success" is what makes the screen reload.
		shadowOf(screen).receiveResult(add.intent, Activity.RESULT_OK, new Intent().putExtra("result", "success"));
		// A reload replaces the list object, so a different reference with 10 rows and no load
		// running means the first page came back.
		waitFor(() -> screen.list != before && screen.list.size() == 10 && !screen.loadingMore);
		assertEquals(before.get(0), screen.list.get(0));

		((SearchView) menu.getItem(1).getActionView()).setQuery("pune", true);
		Intent search = shadowOf(screen).getNextStartedActivity();
		assertEquals(PropertySearchResult.class.getName(), search.getComponent().getClassName());
		assertEquals("pune", search.getStringExtra("search"));
	}

	/**
	 * Builds one row map: title and type both take the given type, the three area fields are taken
	 * as given, and city and price are fixed. "image" is empty, so no photo needs loading.
	 */
	static HashMap<String, String> listing(String type, String buildingArea, String superBuiltArea, String area) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("title", type);
		map.put("type", type);
		map.put("buildingArea", buildingArea);
		map.put("superBuiltArea", superBuiltArea);
		map.put("area", area);
		map.put("city", "Pune");
		map.put("price", "Rs. 1");
		map.put("image", "");
		return map;
	}

	static String areaShown(BaseAdapter adapter, ListView parent, int position) {
		// A null convertView makes the adapter inflate a new row, whose subTitle12 text is the
		// area shown.
		return ((TextView) adapter.getView(position, null, parent).findViewById(R.id.subTitle12)).getText().toString();
	}

	@Test
	public void theAreaColumnFollowsTheType() throws Exception {
		final PropertyList list = start(PropertyList.class);
		final PropertySearchResult results = start(PropertySearchResult.class, new Intent().putExtra("search", "zzzz"));
		// Waiting for the first page to settle stops a late page from adding rows after the clear
		// below.
		waitFor(() -> list.list.size() == 10 && !list.loadingMore);
		// Each case holds type, buildingArea, superBuiltArea, area and the expected text. An
		// Apartment shows buildingArea and an Office shows superBuiltArea, both in sq. ft. A Plot
		// shows area in sq. ft. and Land shows area in acres. A value of "0" or "" shows nothing.
		String[][] cases = { { "Apartment", "1200", "9", "9", "1200 sq. ft." }, { "Independent House", "0", "9", "9", "" },
				{ "Office", "9", "800", "9", "800 sq. ft." }, { "Warehouse", "9", "", "9", "" },
				{ "Plot", "9", "9", "2400", "2400 sq. ft." }, { "Land", "9", "9", "2", "2 acres" }, { "Land", "9", "9", "0", "" } };
		// Only PropertyList's rows are cleared. The search results list is filled from index 0 as
		// it stands.
		list.list.clear();
		for (String[] c : cases) {
			list.list.add(listing(c[0], c[1], c[2], c[3]));
			results.list.add(listing(c[0], c[1], c[2], c[3]));
		}
		for (int i = 0; i < cases.length; i++) {
			// The type is the failure message, so a failing case names itself.
			assertEquals(cases[i][0], cases[i][4], areaShown(list.dataAdapter, list.propertyList, i));
			assertEquals(cases[i][0], cases[i][4], areaShown(results.dataAdapter, results.propertyList, i));
		}
	}
}
