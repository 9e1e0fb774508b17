/*
 * Robolectric checks of the home screen's navigation. With a stored "login" of 1, each of the
 * seven entries starts its own screen. With no stored login, the three member entries start
 * LoginActivity instead, and each passes a "ref" that tells login which screen comes next.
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
public class MainActivityTest {

	@Test
	public void loggedInEachEntryOpensItsScreen() {
		// A stored "login" of 1 marks the session as logged in for every click below.
		prefs().edit().putInt("login", 1).commit();
		MainActivity home = start(MainActivity.class);
		// Each row pairs a view id with the activity class its click must start, so the casts in
		// the loop rely on this order: Integer first, Class second.
		Object[][] entries = { { R.id.members, members.class }, { R.id.properties, PropertyList.class },
				{ R.id.agents, AgentList.class }, { R.id.memberBenefits, MemberBenefits.class },
				{ R.id.codeEthics, codeEthics.class }, { R.id.narInfo, moreInfo.class }, { R.id.settings, settings.class } };
		for (Object[] entry : entries) {
			home.findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity takes the intent off the queue, so each pass sees only the
			// intent from its own click.
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void loggedOutTheMembersEntriesGoThroughLoginWithTheirRef() {
		MainActivity home = start(MainActivity.class);
		// The order fixes the expected ref: index i expects i + 1, so members gives 1, properties
		// 2 and agents 3.
		int[] entries = { R.id.members, R.id.properties, R.id.agents };
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
			// The default of 0 makes a missing "ref" fail instead of matching.
			assertEquals(i + 1, next.getIntExtra("ref", 0));
		}
	}
}
