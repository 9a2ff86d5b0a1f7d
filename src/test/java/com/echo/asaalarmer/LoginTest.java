/*
 * Checks the login screen that the launcher opens: codes entered on its keypad or typed into its
 * four boxes, the default code when none is stored, the wrong-code toast that clears the boxes,
 * and the checkbox that shows or hides the digits. It also covers ChangePasswordActivity, which
 * saves the "password" and "firsttime" preferences that decide the login text.
 */
package com.echo.asaalarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LoginTest extends AppTest {

	private LoginActivity launch() {
		Context context = RuntimeEnvironment.getApplication();
		// Asserts that the launcher intent names LoginActivity before opening it, so these tests
		// follow the app's real entry point.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		return open(LoginActivity.class, intent);
	}

	private static String code(Activity activity) {
		return text(activity, R.id.passwdEdit1) + text(activity, R.id.passwdEdit2) + text(activity, R.id.passwdEdit3)
				+ text(activity, R.id.passwdEdit4);
	}

	@Test
	public void launcherOpensLoginWithFirstRunText() {
		assertEquals(string(R.string.login_text1), text(launch(), R.id.login_text));
	}

	@Test
	public void keypadCodeOpensHome() {
		LoginActivity login = launch();
		// Keypad positions 0 to 3 enter the default code, as ChangePasswordActivity's prefilled
		// "1234" shows, and a correct code also finishes the login screen.
		tap(login, 0, 1, 2, 3);
		assertEquals(".HomeActivity", nextClass(login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void storedPasswordReplacesTheDefault() {
		// A stored "password" replaces the default, so 1234 becomes wrong.
		sp.edit().putString("password", "5678").commit();
		LoginActivity login = launch();
		type(login, R.id.passwdEdit1, "1");
		type(login, R.id.passwdEdit2, "2");
		type(login, R.id.passwdEdit3, "3");
		// Typing into the boxes directly is also checked as soon as the fourth box is filled.
		type(login, R.id.passwdEdit4, "4");
		assertEquals(string(R.string.password_incorrect), toast());
		assertEquals("", code(login));
		assertNull(next(login));
		// Position 11 removes the last digit: 5, 6, 7, delete, 7, 8 gives 5678.
		tap(login, 4, 5, 6, 11, 6, 7);
		assertEquals(".HomeActivity", nextClass(login));
	}

	@Test
	public void wrongKeypadCodeOnFirstRunStaysOnLogin() {
		LoginActivity login = launch();
		tap(login, 8, 8, 8, 8);
		assertEquals(string(R.string.password_incorrect), toast());
		assertNull(next(login));
		// A wrong code does not create the "password" key.
		assertFalse(sp.contains("password"));
		// A code that does not match clears all four boxes.
		tap(login, 0, 1, 10, 3);
		assertEquals("", code(login));
		tap(login, 0, 1, 2, 3);
		assertEquals(".HomeActivity", nextClass(login));
	}

	@Test
	public void checkboxShowsAndHidesTheDigits() {
		LoginActivity login = launch();
		login.findViewById(R.id.checkbox).performClick();
		// While shown the boxes have no transformation; a second click hides every box again.
		assertNull(((EditText) login.findViewById(R.id.passwdEdit1)).getTransformationMethod());
		login.findViewById(R.id.checkbox).performClick();
		assertTrue(((EditText) login.findViewById(R.id.passwdEdit4)).getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void changedPasswordIsSavedAndShownOnLogin() {
		LoginActivity login = launch();
		click(login, "OnAdvanceClicked");
		Intent intent = next(login);
		ChangePasswordActivity change = open(ChangePasswordActivity.class, intent);
		assertEquals("1234", code(change));
		// 5, 6, delete, 6, 7, 8 leaves the new code 5678.
		tap(change, 4, 5, 11, 5, 6, 7);
		click(change, "OnDoneClicked");
		assertEquals("5678", sp.getString("password", null));
		assertFalse(sp.getBoolean("firsttime", true));
		assertTrue(change.isFinishing());
		shadowOf(login).receiveResult(intent, Activity.RESULT_CANCELED, null);
		// Once "firsttime" is false, the refreshed login screen shows the second text.
		assertEquals(string(R.string.login_text2), text(login, R.id.login_text));
	}

	@Test
	public void changePasswordAsksForWhatIsMissing() {
		ChangePasswordActivity change = open(ChangePasswordActivity.class, 0);
		// On a first run only a new code is asked for, and two digits are not enough.
		tap(change, 4, 5);
		click(change, "OnDoneClicked");
		assertEquals(string(R.string.please_enter_new_password), toast());
		// With a stored password and firsttime false, the old code is required first.
		sp.edit().putString("password", "5678").putBoolean("firsttime", false).commit();
		change = open(ChangePasswordActivity.class, 0);
		click(change, "OnDoneClicked");
		assertEquals(string(R.string.please_enter_old_password), toast());
		// 1234 does not match the stored 5678, so the boxes clear.
		tap(change, 0, 1, 2, 3);
		assertEquals(string(R.string.password_incorrect), toast());
		assertEquals("", code(change));
		// The first four digits are the old code 5678 and the next four the new code 1234.
		tap(change, 4, 5, 6, 7, 0, 1, 2, 3);
		click(change, "OnDoneClicked");
		assertEquals("1234", sp.getString("password", null));
	}
}
