/*
 * Checks the slot screens. Remote and Zone screens text set, clear and delete codes straight to
 * the alarm number and store each slot under key + slot + "_" + entry index.
 * AdvanceSetting2Activity and AdvanceSetting3Activity instead open the SMS app with the composed
 * text. Empty slots store "" and send nothing. A value is only found on the screen of the entry it
 * was saved for.
 */
package com.echo.asaalarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;

public class SlotsTest extends AppTest {

	/**
	 * Set, clear, delete, confirm and advance on a Remote or Zone screen whose last slot is last;
	 * another entry's screen stays empty.
	 */
	private void slots(Activity screen, String key, String setCode, String delCode, int last) {
		type(screen, R.id.edit1, "111");
		click(screen, "OnTextClicked1");
		// Slot numbers are two digits, so slot 1 is "01".
		assertEquals("5550100 *4321**" + setCode + "*01#111", sms());
		assertEquals("111", sp.getString(key + "1_0", null));
		click(screen, "OnTextClicked2");
		// An empty slot stores "", but the recorded send is still slot 1's text, so nothing was
		// sent.
		assertEquals("", sp.getString(key + "2_0", null));
		assertEquals("5550100 *4321**" + setCode + "*01#111", sms());
		click(screen, "OnDelClicked1");
		assertEquals("5550100 *4321**" + delCode + "*01#", sms());
		// The field and the preference are both emptied, so together they give "".
		assertEquals("", text(screen, R.id.edit1) + sp.getString(key + "1_0", null));
		type(screen, R.id.edit3, "333");
		// The last slot's field id is looked up by name, e.g. "edit10".
		type(screen, screen.getResources().getIdentifier("edit" + last, "id", screen.getPackageName()), "999");
		click(screen, "OnConfirmClicked");
		// %02d pads the slot: 10 stays "10" and 5 becomes "05".
		assertEquals(String.format("5550100 *4321**%s*%02d#999", setCode, last), sms());
		// Confirm also stores slot 3, for which no text is checked.
		assertEquals("333", sp.getString(key + "3_0", null));
		type(screen, R.id.edit1, "c1");
		type(screen, R.id.edit2, "c2");
		click(screen, "OnAdvanceClicked");
		assertEquals("c1 c2 333", stored("company1", "company2", "company3"));
		assertTrue(screen.isFinishing());
		// Entry 1's screen must not show entry 0's slot 3.
		assertEquals("", text(open(screen.getClass(), 1), R.id.edit3));
	}

	@Test
	public void remoteSlotsAreTexted() {
		entry(0, "A", "5550100", "4321");
		// A stored value is shown on the screen; it is cleared so that slot 2 starts empty.
		sp.edit().putString("remote2_0", "old").commit();
		RemoteActivity remote = open(RemoteActivity.class, 0);
		assertEquals("old", text(remote, R.id.edit2));
		type(remote, R.id.edit2, "");
		slots(remote, "remote", "20", "50", 10);
	}

	@Test
	public void zonesAreTexted() {
		entry(0, "A", "5550100", "4321");
		slots(open(ZoneActivity.class, 0), "zone", "21", "60", 5);
	}

	private static String composed(Activity screen) {
		Intent intent = next(screen);
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		// Returns the "smsto:" data plus the message body, which the SMS app receives as
		// "sms_body".
		return intent.getDataString() + " " + intent.getStringExtra("sms_body");
	}

	@Test
	public void contactsOpenTheSmsApp() {
		entry(0, "A", "1", "1111");
		entry(1, "B", "5550100", "4321");
		sp.edit().putString("contact12", "kept").commit();
		AdvanceSetting2Activity contacts = open(AdvanceSetting2Activity.class, 1);
		assertEquals("kept", text(contacts, R.id.edit12));
		type(contacts, R.id.edit1, "5550111");
		click(contacts, "OnTextClicked1");
		// Slot 1 of entry 1 gives the body "*4321*8001" followed by the typed number.
		assertEquals("smsto:5550100 *4321*80015550111", composed(contacts));
		assertEquals("5550111", sp.getString("contact1", null));
		click(contacts, "OnDelClicked12");
		assertEquals("smsto:5550100 *4321*8012", composed(contacts));
		assertEquals("", sp.getString("contact12", null) + text(contacts, R.id.edit12));
		type(contacts, R.id.edit20, "5550120");
		click(contacts, "OnTextClicked20");
		assertEquals("5550120", sp.getString("contact20", null));
		click(contacts, "OnDelClicked20");
		assertEquals("", sp.getString("contact20", null));
		click(contacts, "OnTextClicked3");
		assertEquals("", sp.getString("contact3", null));
		// Slot 20's send and delete and an empty slot 3 start no intent, since the queue is still
		// empty.
		assertNull(next(contacts));
	}

	@Test
	public void advanceZonesOpenTheSmsApp() {
		entry(0, "A", "5550100", "4321");
		AdvanceSetting3Activity zones = open(AdvanceSetting3Activity.class, 0);
		type(zones, R.id.edit4, "2");
		click(zones, "OnTextClicked4");
		// Slot 4 with value 2 gives "*4321*584" followed by "2".
		assertEquals("smsto:5550100 *4321*5842", composed(zones));
		assertEquals("2", sp.getString("advance_zone4", null));
		click(zones, "OnDelClicked4");
		assertEquals("smsto:5550100 *4321*584", composed(zones));
		assertEquals("", sp.getString("advance_zone4", null));
		click(zones, "OnTextClicked1");
		// Slot 1 is empty, so no SMS app is opened.
		assertNull(next(zones));
	}
}
