/*
 * Checks the members and agents lists against the rows their adapters hold, then walks a login
 * through to MyProfile. The login screen is started with ref 4, and the intent it starts after a
 * good login is handed on to MyProfile. MyProfile must then show the member's details text and,
 * once loading ends, the member's own photo.
 */
package com.obrotra.narindia;

import static com.obrotra.narindia.AppTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MembersAreaTest {

	/**
	 * Joins the adapter item's "text1" and "text2" with " | ". For example, an item of text1
	 * "Mumbai Estate Agents Association" and text2 "Mumbai" gives "Mumbai Estate Agents
	 * Association | Mumbai". Each item must be a Map, or the cast throws.
	 */
	static String row(ListAdapter rows, int position) {
		Map<?, ?> row = (Map<?, ?>) rows.getItem(position);
		return row.get("text1") + " | " + row.get("text2");
	}

	/**
	 * The adapter is set only some time after the screen starts, so this polls until one is
	 * present before returning it.
	 */
	static ListAdapter rowsOf(final members screen) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		return list.getAdapter();
	}

	@Test
	public void membersListsTheAssociationsWithTheirCity() throws Exception {
		ListAdapter rows = rowsOf(start(members.class));
		assertEquals(4, rows.getCount());
		assertEquals("Mumbai Estate Agents Association | Mumbai", row(rows, 0));
	}

	@Test
	public void agentsListsTheMembersWithAssociationAndPhone() throws Exception {
		ListAdapter rows = rowsOf(start(AgentList.class));
		assertEquals(5, rows.getCount());
		// For agents, text2 carries the association and the phone, joined by a newline.
		assertEquals("Asha Rajesh Mehta | Mumbai Estate Agents Association\n9820011001", row(rows, 0));
	}

	@Test
	public void myProfileShowsTheStoredProfileAndPhoto() throws Exception {
		LoginActivity login = start(LoginActivity.class, new Intent().putExtra("ref", 4));
		prefs().edit().putInt("notilogin", 0).commit();
		login.username.setText("NAR1001");
		login.password.setText("pass1001");
		login.findViewById(R.id.loginbtn).performClick();
		// This intent, with its extras, becomes the one MyProfile starts with below.
		Intent next = nextStarted(login);
		// The logout runs before the assertions, so it still happens when one of them fails.
		logout("NAR1001");
		MyProfile profile = start(MyProfile.class, next);
		String details = ((TextView) profile.findViewById(R.id.details)).getText().toString();
		assertTrue(details.startsWith("Name: Asha Rajesh Mehta\nMember ID: NAR1001\nAssociation: Mumbai Estate Agents Association"));
		assertTrue(details.contains("Languages: English, Hindi, Marathi, Gujarati"));
		final ImageView photo = (ImageView) profile.findViewById(R.id.image);
		// the member's photo is 120 x 90; the loading, empty and error images are square
		waitFor(() -> {
			Drawable d = photo.getDrawable();
			Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
			// A width times 3 equal to the height times 4 means a 4:3 bitmap. 120 x 90 gives 360 =
			// 360, while a square such as 64 x 64 gives 192 against 256, so the wait outlasts the
			// placeholder images.
			return b != null && b.getWidth() * 3 == b.getHeight() * 4;
		});
	}
}
