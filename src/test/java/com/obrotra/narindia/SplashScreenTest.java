/*
 * Checks SplashScreen. It opens MainActivity, registers a registration id and, for a stored
 * member, stores that the server has the token. A "DISPLAY_MESSAGE" broadcast makes it take a wake
 * lock once and release it.
 */
package com.obrotra.narindia;

import static com.obrotra.narindia.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.PowerManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

	@Test
	public void registersSendsAMembersTokenAndOpensHome() throws Exception {
		// A stored memberid gives the splash a member to send the token for.
		prefs().edit().putString("memberid", "NAR1001").commit();
		SplashScreen splash = start(SplashScreen.class);
		assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		// A non-empty registration id shows that register ran.
		assertNotEquals("", GCMRegistrar.getRegistrationId(splash));
		// set only when the server took the token for that member
		assertTrue(splash.getSharedPreferences("gcm", 0).getBoolean("onServer", false));
	}

	@Test
	public void aPushMessageWakesTheDevice() throws Exception {
		final SplashScreen splash = start(SplashScreen.class);
		// Waits for gcmRegistered to reach 1 before broadcasting.
		waitFor(() -> splash.gcmRegistered == 1);
		splash.sendBroadcast(new Intent("com.alive.narindia.DISPLAY_MESSAGE").putExtra("message", "New listing"));
		waitFor(() -> ShadowPowerManager.getLatestWakeLock() != null);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// The lock was taken exactly once and has been released again.
		assertEquals(1, shadowOf(lock).getTimesHeld());
		assertFalse(lock.isHeld());
	}
}
