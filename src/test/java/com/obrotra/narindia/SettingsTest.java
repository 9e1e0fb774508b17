/*
 * Checks the settings list, where row 0 is the push notification checkbox, row 1 leads to login or
 * the profile, and row 2 logs out. The checkbox writes 0 or 1 to "pushNotificationSetting". Logged
 * out, row 1 opens login with ref 4 and a "notilogin" of 0, and a good login then reaches
 * MyProfile. Logged in, row 1 opens MyProfile directly. A logout that works clears "login" and
 * "memberid", and one that fails leaves both as they were.
 */
package com.obrotra.narindia;

import static com.obrotra.narindia.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	static void click(settings screen, int row) {
		// Clicks the list row at that index, as a tap would.
		shadowOf(screen.getListView()).performItemClick(row);
	}

	@Test
	public void pushCheckBoxStoresItsSetting() {
		settings screen = start(settings.class);
		// The checkbox starts checked when no setting has been stored.
		assertTrue(screen.pushNotificationPref.isChecked());
		click(screen, 0);
		// The default of -1 makes a missing key fail. The first click stores 0, and the second
		// stores 1 again.
		assertEquals(0, prefs().getInt("pushNotificationSetting", -1));
		click(screen, 0);
		assertEquals(1, prefs().getInt("pushNotificationSetting", -1));
	}

	@Test
	public void loginFromSettingsOpensMyProfile() throws Exception {
		settings screen = start(settings.class);
		click(screen, 1);
		Intent login = shadowOf(screen).getNextStartedActivity();
		assertEquals(4, login.getIntExtra("ref", 0));
		assertEquals(0, prefs().getInt("notilogin", 1));
		LoginActivity loginScreen = start(LoginActivity.class, login);
		loginScreen.username.setText("NAR1003");
		loginScreen.password.setText("pass1003");
		loginScreen.findViewById(R.id.loginbtn).performClick();
		Intent next = nextStarted(loginScreen);
		// The logout runs before the assertion, so it still happens when the assertion fails.
		logout("NAR1003");
		assertEquals(MyProfile.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loggedInProfileOpensMyProfileAndLogoutEndsTheSession() throws Exception {
		String reply = "https://test.server.example/NarIndia/loginCheck.php?memberid=NAR1004&password=pass1004";
		// The login check for NAR1004 reports success 1, both before and after the logout below. A
		// logout from settings does not stop these credentials from checking.
		assertEquals(1, new JSONParser().getJSONFromUrl(reply).getJSONArray("login").getJSONObject(0).getInt("success"));
		prefs().edit().putInt("login", 1).putString("memberid", "NAR1004").commit();
		settings screen = start(settings.class);
		click(screen, 1);
		assertEquals(MyProfile.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		click(screen, 2);
		waitForToast("Successfully logged out.");
		assertEquals(0, prefs().getInt("login", 1));
		// memberid is set to "", not removed. With null as the default, a removed key would fail
		// here.
		assertEquals("", prefs().getString("memberid", null));
		assertEquals(1, new JSONParser().getJSONFromUrl(reply).getJSONArray("login").getJSONObject(0).getInt("success"));
		logout("NAR1004");
	}

	@Test
	public void aFailedLogoutKeepsTheMember() throws Exception {
		prefs().edit().putInt("login", 1).putString("memberid", "NAR9999").commit();
		// For NAR9999 the logout fails, so the error toast shows and both stored values stay as
		// they were.
		click(start(settings.class), 2);
		waitForToast("Technical error! Please try later.");
		assertEquals("NAR9999", prefs().getString("memberid", ""));
		assertEquals(1, prefs().getInt("login", 0));
	}
}
