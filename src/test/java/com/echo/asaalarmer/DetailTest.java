/*
 * Taps the cells of DetailActivity and DetailActivity2 for stored entries and checks each result:
 * texts sent as "number *passwd*code", call and view intents, and toasts. It also covers the
 * screens that NewSettingActivity opens and SplashActivity's back button. Each check reads the
 * recorded send or the next started intent right after the tap that produces it, because reading
 * an intent removes it from the queue.
 */
package com.echo.asaalarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class DetailTest extends AppTest {

	@Test
	public void detailCellsTextThePanel() {
		entry(0, "A", "1", "1111");
		entry(1, "B", "5550100", "4321");
		// Index 1 makes the texts go to the second entry's number and passwd, not to slot 0's.
		DetailActivity detail = open(DetailActivity.class, 1);
		tap(detail, 0);
		assertEquals("5550100 *4321*31", sms());
		tap(detail, 1);
		assertEquals("5550100 *4321*21", sms());
		tap(detail, 2);
		// "credit1" is the credit value that entry() stores for slot 1.
		assertEquals("5550100 *4321*80*credit1", sms());
		assertEquals(string(R.string.send_success), toast());
		tap(detail, 3);
		// Cell 3 asks for confirmation first, so its text is only sent once the positive button is
		// clicked and the looper idles.
		AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
		check.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("5550100 *4321*?", sms());
		tap(detail, 4);
		Intent call = next(detail);
		assertEquals("android.intent.action.CALL", call.getAction());
		// The "#" in the dialled code is percent-encoded as %23 in the tel URI.
		assertEquals("tel:*uuid1%23", call.getDataString());
		tap(detail, 5);
		assertEquals(".CompanyActivity", nextClass(detail));
		click(detail, "OnAdvanceClicked");
		// The advance screen receives the same slot index as the detail screen.
		assertEquals(1, next(detail).getIntExtra("index", -1));
	}

	@Test
	public void detailWithoutNumberOnlyToasts() {
		// No entry is stored, so slot 0 has no number.
		DetailActivity detail = open(DetailActivity.class, 0);
		for (int cell = 0; cell < 6; cell++) {
			tap(detail, cell);
		}
		// None of the six cells may send, start a screen or show a dialog; only the last toast is
		// compared.
		assertNull(sms());
		assertNull(next(detail));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("\u0634\u0645\u0627\u0631\u0647 \u0633\u06cc\u0645 \u06a9\u0627\u0631\u062a \u062a\u0644\u0641\u0646 \u06a9\u0646\u0646\u062f\u0647", toast());
	}

	@Test
	public void chargeWithoutUssdToasts() {
		entry(0, "A", "5550100", "1111");
		// Blanking uuid0 alone makes cell 4 refuse to dial, while the number is still set.
		sp.edit().putString("uuid0", "").commit();
		DetailActivity detail = open(DetailActivity.class, 0);
		tap(detail, 4);
		assertNull(next(detail));
		assertEquals("کد دستوری خرید شارژ", toast());
	}

	@Test
	public void detail2CellsTextCallAndOpen() {
		entry(0, "A", "5550100", "4321");
		DetailActivity2 detail = open(DetailActivity2.class, 0);
		tap(detail, 0);
		assertEquals("5550100 *4321*12", sms());
		tap(detail, 1);
		assertEquals("5550100 *4321*10", sms());
		tap(detail, 2);
		assertEquals("5550100 *4321*11", sms());
		tap(detail, 3);
		Intent call = next(detail);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:5550100", call.getDataString());
		tap(detail, 6);
		assertEquals(".SplashActivity", nextClass(detail));
		tap(detail, 7);
		assertEquals(".PriseActivity", nextClass(detail));
		// The OnAdvance7Clicked handler opens the same screen as cell 6.
		click(detail, "OnAdvance7Clicked");
		assertEquals(".SplashActivity", nextClass(detail));
		click(detail, "OnAdvanceClicked");
		assertEquals(".NewSettingActivity", nextClass(detail));
	}

	@Test
	public void newSettingOpensScreensAndTexts() {
		entry(0, "A", "5550100", "4321");
		NewSettingActivity setting = open(NewSettingActivity.class, 0);
		// Item 3 sends a text while the other items start screens, so it is checked before the
		// loop reads intents.
		click(setting, "OnItem3Clicked");
		assertEquals("5550100 *4321**51*01#", sms());
		String[][] routes = {{"OnItem1Clicked", ".RemoteActivity"}, {"OnItem2Clicked", ".ZoneActivity"},
				{"OnEditClicked", ".EditActivity"}, {"OnPasswordClicked", ".ChangePasswordActivity"}};
		for (String[] route : routes) {
			click(setting, route[0]);
			assertEquals(route[1], nextClass(setting));
		}
	}

	@Test
	public void splashClosesOnBack() {
		SplashActivity splash = open(SplashActivity.class, 0);
		click(splash, "OnBackClicked");
		assertTrue(splash.isFinishing());
	}
}
