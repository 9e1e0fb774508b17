/*
 * Robolectric tests of LoginActivity against the server's member accounts. logIn starts the screen
 * with a ref extra, types the ID and password and presses login. The tests then check the screen
 * opened next, the toasts and what is stored in shared preferences. A successful login leaves the
 * member's session open on the server, so each test that logs in also calls logout; that lets the
 * same account log in again in a later case or test.
 */
package com.obrotra.narindia;

import static com.obrotra.narindia.AppTestSupport.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * ref is passed through to pick the screen LoginActivity opens after a successful login.
	 */
	static LoginActivity logIn(int ref, String memberId, String password) {
		LoginActivity login = start(LoginActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("ref", ref));
		login.username.setText(memberId);
		login.password.setText(password);
		login.findViewById(R.id.loginbtn).performClick();
		return login;
	}

	@Test
	public void loginStoresTheProfileAndOpensTheScreenRefNames() throws Exception {
		LoginActivity login = logIn(2, "NAR1002", "pass1002");
		assertEquals(PropertyList.class.getName(), nextStarted(login).getComponent().getClassName());
		// Logs out as soon as the next screen has started, before the other checks, so a failing
		// assertion below cannot leave the session open.
		logout("NAR1002");
		waitForToast("Login Successful");
		assertEquals(1, prefs().getInt("login", 0));
		assertEquals("NAR1002", prefs().getString("memberid", ""));
		// The name is stored exactly as the server sends it, with both spaces kept.
		assertEquals("Rohan  Kulkarni", prefs().getString("memberName", ""));
		assertTrue(prefs().getString("memberAddress", "").contains("Pune - 411045"));
	}

	@Test
	public void refPicksTheScreenOpenedAfterLogin() throws Exception {
		// Ref 4 opens PropertyList too, as ref 2 does in the test above.
		Object[][] refs = { { 1, members.class }, { 3, AgentList.class }, { 4, PropertyList.class } };
		for (Object[] ref : refs) {
			LoginActivity login = logIn((Integer) ref[0], "NAR1004", "pass1004");
			Intent next = nextStarted(login);
			// Logged out before the assertion, so the next ref can log the same account in again.
			logout("NAR1004");
			assertEquals(((Class<?>) ref[1]).getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void eachFailedReplyGivesItsOwnToastAndStoresNothing() throws Exception {
		logIn(2, "NAR1001", "wrong");
		waitForToast("Sorry, invalid Member ID or Password");

		// Logging in once directly through the server's check leaves NAR1005 with an open session,
		// so the app's login is then refused as coming from another device.
		new JSONParser().getJSONFromUrl("https://test.server.example/NarIndia/loginCheck.php?memberid=NAR1005&password=pass1005");
		logIn(2, "NAR1005", "pass1005");
		waitForToast("You have already logged in from another device.");
		logout("NAR1005");

		// Empty fields are refused with their own toast, and no login request is made for them.
		LoginActivity login = logIn(2, "", "");
		waitForToast("Please enter Member ID or Password");
		// Pointing CheckLogin at an image instead of a login reply makes parsing fail, which must
		// end in the technical-error toast.
		login.new CheckLogin().execute("http://test.server.example/listings/listing1.jpg");
		waitForToast("Technical error");
		// None of these failures may write to preferences, not even the login flag.
		assertTrue(prefs().getAll().isEmpty());
	}

	@Test
	public void registerHereShowsHowToBecomeAMember() {
		LoginActivity login = start(LoginActivity.class);
		login.findViewById(R.id.signUp).performClick();
		assertEquals("Please contact NAR India to get membership access.", dialogMessage());
	}

	/**
	 * Opens the forgot-password dialog, fills in its member ID field and presses its positive
	 * button.
	 */
	static void askPassword(LoginActivity login, String memberId) {
		login.findViewById(R.id.forgotPassword).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.memberId)).setText(memberId);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void forgotPasswordShowsTheRegisteredEmail() throws Exception {
		askPassword(start(LoginActivity.class), "NAR1001");
		waitFor(() -> dialogMessage().contains("Registered e-mail ID: asha@mehtarealty.example."));
	}

	@Test
	public void forgotPasswordAsksAgainForAnEmptyIdAndAlertsAnUnknownOne() throws Exception {
		LoginActivity login = start(LoginActivity.class);
		askPassword(login, "");
		waitForToast("Please enter your Member ID");
		// The ID dialog must still be the latest dialog, so an empty ID leaves the member able to
		// enter one again.
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.memberId));
		askPassword(login, "NAR9999");
		// An unknown ID ends in the same technical-error message as a failed request, but it is
		// shown in a dialog rather than a toast.
		waitFor(() -> dialogMessage().equals("Technical error! Please try later."));
	}
}
