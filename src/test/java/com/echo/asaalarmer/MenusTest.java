/*
 * Checks CompanyActivity, the list editor (EditActivity and EditInfoActivity) and the settings
 * menus. The company screen opens view intents and stores three company fields. The editor saves
 * changes to an entry, deletes an entry and moves the later slots down, and refuses incomplete
 * input without storing it. SettingActivity and PriseActivity must open the same screens with the
 * same slot index.
 */
package com.echo.asaalarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenusTest extends AppTest {

	@Test
	public void companyLinksAndEntries() {
		entry(0, "A", "5550100", "4321");
		DetailActivity detail = open(DetailActivity.class, 0);
		tap(detail, 5);
		// CompanyActivity is opened with the intent that detail cell 5 started.
		CompanyActivity company = open(CompanyActivity.class, next(detail));
		String[] links = {"https://alarm-vendor.example/link1", "https://alarm-vendor.example/link2",
				"https://alarm-vendor.example/link3"};
		for (int i = 0; i < links.length; i++) {
			click(company, "OnItemClicked" + (i + 1));
			Intent view = next(company);
			assertEquals(Intent.ACTION_VIEW + " " + links[i], view.getAction() + " " + view.getDataString());
		}
		// From here Robolectric refuses intents that no installed activity resolves, so
		// OnItemClicked4 must start nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(company, "OnItemClicked4");
		assertNull(next(company));
		type(company, R.id.edit1, "c1");
		type(company, R.id.edit2, "c2");
		type(company, R.id.edit3, "c3");
		click(company, "OnAdvanceClicked");
		assertEquals("c1 c2 c3", stored("company1", "company2", "company3"));
		assertTrue(company.isFinishing());
	}

	@Test
	public void entryListEditorSavesAndDeletes() {
		entry(0, "A", "1", "1111");
		entry(1, "B", "5550100", "4321");
		entry(2, "C", "3", "3333");
		// This key belongs to slot 2, which becomes slot 1 once slot 1 is deleted.
		sp.edit().putString("remote10_2", "r").commit();
		EditActivity list = open(EditActivity.class, 0);
		assertEquals("B", row(list, 1));
		((ListView) list.findViewById(R.id.listview)).performItemClick(null, 1, 1);
		Intent intent = next(list);
		EditInfoActivity info = open(EditInfoActivity.class, intent);
		assertEquals("B 5550100 4321", text(info, R.id.info_name_edit) + " " + text(info, R.id.info_number_edit) + " "
				+ text(info, R.id.passwdEdit1) + text(info, R.id.passwdEdit2) + text(info, R.id.passwdEdit3)
				+ text(info, R.id.passwdEdit4));
		type(info, R.id.info_name_edit, "Office");
		// Two deletes turn 4321 into 43, then positions 6 and 7 add 7 and 8, giving 4378.
		tap(info, 11, 11, 6, 7);
		click(info, "OnDoneClicked");
		assertEquals(string(R.string.save_success), toast());
		assertEquals("Office 4378", stored("name1", "passwd1"));
		// A cancelled result is enough for the list to reload the new name.
		shadowOf(list).receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertEquals("Office", row(list, 1));
		// A new info screen from the same intent is used for the delete.
		info = open(EditInfoActivity.class, intent);
		click(info, "OnDeleteClicked");
		assertEquals(string(R.string.delete_success), toast());
		assertEquals(2, sp.getInt("count", 0));
		assertEquals("C 3 3333 uuid2 credit2", entryAt(1));
		// Slot 2 is emptied: five empty values joined by spaces give four spaces.
		assertEquals("    ", entryAt(2));
		// "r " shows that the remote value moved to slot 1 and that slot 2's key was emptied.
		assertEquals("r ", stored("remote10_1", "remote10_2"));
	}

	@Test
	public void entryListEditorRefusesIncompleteEntries() {
		entry(0, "A", "5550100", "4321");
		EditInfoActivity info = open(EditInfoActivity.class, 0);
		// One delete leaves a three-digit code. Each later step also empties a field, and the
		// toast changes to it, so the name is checked before the number and the number before the
		// code.
		tap(info, 11);
		click(info, "OnDoneClicked");
		assertEquals(string(R.string.please_enter_the_password), toast());
		type(info, R.id.info_number_edit, "");
		click(info, "OnDoneClicked");
		assertEquals(string(R.string.please_enter_the_number), toast());
		type(info, R.id.info_name_edit, "");
		click(info, "OnDoneClicked");
		assertEquals(string(R.string.please_enter_the_name), toast());
		// None of the refused saves changed slot 0.
		assertEquals("A 5550100 4321 uuid0 credit0", entryAt(0));
	}

	@Test
	public void settingAndPriseMenusOpenTheirScreens() {
		entry(0, "A", "5550100", "4321");
		EditActivity list = open(EditActivity.class, 0);
		click(list, "OnSettingClicked");
		Activity setting = open(SettingActivity.class, next(list));
		Activity prise = open(PriseActivity.class, 0);
		// Each row lists SettingActivity's handler, PriseActivity's handler and the screen both
		// must open with the same index.
		String[][] routes = {{"OnAddClicked", "OnItem1Clicked", ".SettingActivity2"}, {"OnEditClicked", "OnEditClicked", ".EditActivity"},
				{"OnPasswordClicked", "OnPasswordClicked", ".ChangePasswordActivity"}, {"OnUSSDClicked", "OnItem2Clicked", ".UssdActivity"}};
		for (String[] route : routes) {
			click(setting, route[0]);
			Intent fromSetting = next(setting);
			click(prise, route[1]);
			Intent fromPrise = next(prise);
			assertEquals(route[2], fromSetting.getComponent().getShortClassName());
			assertEquals(route[2], fromPrise.getComponent().getShortClassName());
			assertEquals(fromSetting.getIntExtra("index", -1), fromPrise.getIntExtra("index", -1));
		}
		click(setting, "OnAddClicked");
		// With one entry stored, Add passes index 1, the next free slot.
		assertEquals(1, next(setting).getIntExtra("index", -1));
	}
}
