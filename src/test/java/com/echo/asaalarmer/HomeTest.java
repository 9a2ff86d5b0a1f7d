/*
 * Covers the home list together with SettingActivity2. It adds an entry and checks that it is
 * stored, texted to the alarm and listed, refuses incomplete input, edits an entry, and deletes
 * one while later slots move down. It also stores and dials the USSD code. Results from
 * SettingActivity2 reach HomeActivity by handing it a cancelled result for the intent it started,
 * which refreshes its list.
 */
package com.echo.asaalarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	/**
	 * Puts one digit in each code box; a code shorter than four leaves the remaining boxes empty,
	 * e.g. "567" leaves edit4 blank.
	 */
	private static void fill(SettingActivity2 setting, String name, String code, String number) {
		type(setting, R.id.name_edit, name);
		for (int i = 0; i < code.length(); i++) {
			type(setting, new int[] {R.id.edit1, R.id.edit2, R.id.edit3, R.id.edit4}[i], code.substring(i, i + 1));
		}
		type(setting, R.id.num_edit, number);
	}

	@Test
	public void addedEntryIsStoredTextedAndListed() {
		HomeActivity home = open(HomeActivity.class, 0);
		click(home, "OnAdvanceClicked");
		Intent intent = next(home);
		SettingActivity2 setting = open(SettingActivity2.class, intent);
		fill(setting, "Shop", "5678", "5550100");
		type(setting, R.id.uuid_edit, "*141#");
		type(setting, R.id.credit_edit, "20");
		// Typed "*141#" is expected to be stored as "141", and the text pairs the default code
		// 1234 with the new one: "*1234**18#5678#".
		click(setting, "OnAdvanceClicked");
		assertEquals(1, sp.getInt("count", 0));
		assertEquals("Shop 5550100 5678 141 20", entryAt(0));
		assertEquals("5550100 *1234**18#5678#", sms());
		// A cancelled result is enough for HomeActivity to reload its rows from preferences.
		shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals("Shop", row(home, 0));
	}

	@Test
	public void incompleteEntryIsRefused() {
		// Each case leaves exactly one field incomplete: an empty name, a three-digit code or an
		// empty number.
		String[][] cases = {{"", "5678", "5550100"}, {"Shop", "567", "5550100"}, {"Shop", "5678", ""}};
		for (String[] c : cases) {
			SettingActivity2 setting = open(SettingActivity2.class, 0);
			fill(setting, c[0], c[1], c[2]);
			// The toast count is taken before each click, so each refusal must show exactly one
			// toast.
			int shown = ShadowToast.shownToastCount();
			click(setting, "OnAdvanceClicked");
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertFalse(setting.isFinishing());
		}
		assertTrue(ShadowToast.showedToast(string(R.string.please_enter_the_name)));
		// None of the three refused attempts may store an entry or send a text.
		assertFalse(sp.contains("count"));
		assertNull(sms());
	}

	@Test
	public void editedPasswordIsTextedAndEditModeEnds() {
		entry(0, "Shop", "5550100", "1234");
		HomeActivity home = open(HomeActivity.class, 0);
		// In edit mode a row click opens SettingActivity2 for that slot; the row click at the end
		// opens DetailActivity, which shows that edit mode has ended.
		click(home, "OnEditClicked");
		ListView list = home.findViewById(R.id.listview);
		list.performItemClick(null, 0, 0);
		Intent intent = next(home);
		SettingActivity2 setting = open(SettingActivity2.class, intent);
		assertEquals("Shop", text(setting, R.id.name_edit));
		assertEquals("4", text(setting, R.id.edit4));
		type(setting, R.id.name_edit, "Office");
		click(setting, "OnAdvanceClicked");
		// A change to the name alone sends no text.
		assertNull(sms());
		// A new screen from the same intent reloads slot 0, which is now named Office.
		setting = open(SettingActivity2.class, intent);
		type(setting, R.id.edit4, "9");
		click(setting, "OnAdvanceClicked");
		// The old code 1234 and the new code 1239 are both in the text.
		assertEquals("5550100 *1234**18#1239#", sms());
		assertEquals("Office 1239", stored("name0", "passwd0"));
		shadowOf(home).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals("Office", row(home, 0));
		list.performItemClick(null, 0, 0);
		assertEquals(".DetailActivity", nextClass(home));
	}

	@Test
	public void deletedEntryShiftsLaterOnesDown() {
		entry(0, "A", "1", "1111");
		entry(1, "B", "2", "2222");
		entry(2, "C", "3", "3333");
		// These keys belong to slot 1 and have to move to slot 0 when slot 0 is deleted.
		sp.edit().putString("remote1_1", "r").putString("zone5_1", "z").commit();
		HomeActivity home = open(HomeActivity.class, 0);
		click(home, "OnEditClicked");
		ListView list = home.findViewById(R.id.listview);
		assertEquals("A", row(home, 0));
		list.getChildAt(0).findViewById(R.id.item_del).performClick();
		idle();
		assertEquals(2, sp.getInt("count", 0));
		assertEquals("B 2 2222 uuid1 credit1", entryAt(0));
		assertEquals("", sp.getString("name2", ""));
		// "r z " shows that both keys moved to slot 0 and that remote1_1 was emptied after the
		// shift.
		assertEquals("r z ", stored("remote1_0", "zone5_0", "remote1_1"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("C", row(home, 1));
	}

	@Test
	public void ussdIsSavedAndDialed() {
		HomeActivity home = open(HomeActivity.class, 0);
		// No "ussd" preference is stored yet, so the home button refuses to dial.
		click(home, "OnHomeUssdClicked");
		assertEquals("Please edit ussd number!", toast());
		assertNull(next(home));
		UssdActivity ussd = open(UssdActivity.class, 0);
		click(ussd, "OnDoneClicked");
		assertEquals("Please enter ussd number!", toast());
		type(ussd, R.id.ussd_number_edit, "141");
		click(ussd, "OnDoneClicked");
		assertEquals("141", sp.getString("ussd", null));
		assertTrue(ussd.isFinishing());
		click(home, "OnHomeUssdClicked");
		Intent call = next(home);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// "*141#" is dialled, with "#" encoded as %23.
		assertEquals("tel:*141%23", call.getDataString());
	}
}
