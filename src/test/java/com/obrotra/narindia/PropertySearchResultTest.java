/*
 * Checks PropertySearchResult. Each listing a search finds must contain the search word in its
 * title, locality or address, and tapping a row opens PropertyDetail with that row's map. A phrase
 * that matches nothing leaves zero rows. A fetch task's results reach the list only once the main
 * looper runs.
 */
package com.obrotra.narindia;

import static com.obrotra.narindia.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PropertySearchResultTest {

	/**
	 * Starts the screen with the words as its "search" extra, then waits until the latest dialog
	 * is no longer showing. The wait needs a dialog to have been shown, or getLatestDialog is
	 * null.
	 */
	static PropertySearchResult search(String words) throws Exception {
		PropertySearchResult screen = start(PropertySearchResult.class, new Intent().putExtra("search", words));
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return screen;
	}

	@Test
	public void listsWhatTheSearchFindsAndOpensIt() throws Exception {
		PropertySearchResult screen = search("Andheri");
		assertEquals(3, screen.list.size());
		for (HashMap<?, ?> map : screen.list)
			assertTrue((map.get("title") + " " + map.get("locality") + " " + map.get("address")).contains("Andheri"));
		shadowOf(screen.propertyList).performItemClick(2);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(PropertyDetail.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries the tapped row's map under "map".
		assertEquals(screen.list.get(2), detail.getSerializableExtra("map"));
	}

	@Test
	public void aSearchThatFindsNothingLeavesTheListEmpty() throws Exception {
		// A phrase no listing matches leaves the adapter with no rows.
		assertEquals(0, search("Andheri Delhi").propertyList.getCount());
	}

	@Test
	public void theResultsReachTheListOnTheUIThread() throws Exception {
		final PropertySearchResult screen = search("Andheri Delhi");
		// A second task on the same screen, started after an empty search so any rows must come
		// from it.
		PropertySearchResult.fetchProperties again = screen.new fetchProperties();
		again.execute("http://test.server.example/app/search-properties.php?search=Andheri");
		// get() waits only for the background part. The three rows appear only after the main
		// looper runs the posted result.
		again.get();
		// found in the background, the results wait for the UI thread
		assertEquals(0, screen.list.size());
		waitFor(() -> screen.list.size() == 3);
	}
}
