/*
 * Shows twenty contact fields, filled from the "contact1" to "contact20" entries of the "cookie"
 * SharedPreferences, and turns each edit or delete into a prepared text message to the stored SMS
 * number. onCreate must run first, because it reads the slot index, number, password and field
 * references that every click handler uses. Fields 1 to 19 follow one pattern: a non-empty field
 * gives a message with the password, the code "*80NN" and the field text, and a delete gives the
 * same message without the text. Field 20 only writes its preference and never calls sendSms.
 */
package com.echo.asaalarmer;

import util.KeyBuilder;
import util.PrefsSaver;
import util.PrefsTextBuilder;
import util.PrefsWriter;
import util.SettingStore;
import util.TextChecker;
import util.UriBuilder;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

public class AdvanceSetting2Activity extends Activity {
	/**
	 * Slot taken from the "index" intent extra, 0 when the extra is missing, and used only to
	 * choose which stored number and password are loaded.
	 */
	public int index;
	/**
	 * Twenty text fields bound to R.id.edit1 to R.id.edit20; fieldN is always paired with the key
	 * "contactN".
	 */
	public EditText edit1;
	public EditText edit2;
	public EditText edit3;
	public EditText edit4;
	public EditText edit5;
	public EditText edit6;
	public EditText edit7;
	public EditText edit8;
	public EditText edit9;
	public EditText edit10;
	public EditText edit11;
	public EditText edit12;
	public EditText edit13;
	public EditText edit14;
	public EditText edit15;
	public EditText edit16;
	public EditText edit17;
	public EditText edit18;
	public EditText edit19;
	public EditText edit20;
	/**
	 * Destination of every message, read once in onCreate, so a number changed elsewhere is seen
	 * only after the activity is created again.
	 */
	public String smsNumber;
	/**
	 * Password placed at the start of each message body, read once in onCreate just as smsNumber
	 * is.
	 */
	public String password;

	/**
	 * Preference file shared by all handlers; it is both the source of the field texts and the
	 * place their keys are written.
	 */
	public SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_setting2);
		// Every read and write in this class uses this one private file, so the keys here must
		// match those used by the rest of the app.
		prefs = getSharedPreferences("cookie", MODE_PRIVATE);
		index = getIntent().getIntExtra("index", 0);
		// Both values use the same index, so number and password always come from the same slot,
		// and each falls back to "" when nothing is stored.
		smsNumber = SettingStore.getString(KeyBuilder.begin("number"), index, prefs, "");
		password = SettingStore.getString(KeyBuilder.begin("passwd"), index, prefs, "");
		edit1 = (EditText) findViewById(R.id.edit1);
		edit2 = (EditText) findViewById(R.id.edit2);
		edit3 = (EditText) findViewById(R.id.edit3);
		edit4 = (EditText) findViewById(R.id.edit4);
		edit5 = (EditText) findViewById(R.id.edit5);
		edit6 = (EditText) findViewById(R.id.edit6);
		edit7 = (EditText) findViewById(R.id.edit7);
		edit8 = (EditText) findViewById(R.id.edit8);
		edit9 = (EditText) findViewById(R.id.edit9);
		edit10 = (EditText) findViewById(R.id.edit10);
		edit11 = (EditText) findViewById(R.id.edit11);
		edit12 = (EditText) findViewById(R.id.edit12);
		edit13 = (EditText) findViewById(R.id.edit13);
		edit14 = (EditText) findViewById(R.id.edit14);
		edit15 = (EditText) findViewById(R.id.edit15);
		edit16 = (EditText) findViewById(R.id.edit16);
		edit17 = (EditText) findViewById(R.id.edit17);
		edit18 = (EditText) findViewById(R.id.edit18);
		edit19 = (EditText) findViewById(R.id.edit19);
		edit20 = (EditText) findViewById(R.id.edit20);

		// Restores each field from its key, showing an empty field when the key was never saved.
		edit1.setText(prefs.getString("contact1", ""));
		edit2.setText(prefs.getString("contact2", ""));
		edit3.setText(prefs.getString("contact3", ""));
		edit4.setText(prefs.getString("contact4", ""));
		edit5.setText(prefs.getString("contact5", ""));
		edit6.setText(prefs.getString("contact6", ""));
		edit7.setText(prefs.getString("contact7", ""));
		edit8.setText(prefs.getString("contact8", ""));
		edit9.setText(prefs.getString("contact9", ""));
		edit10.setText(prefs.getString("contact10", ""));
		edit11.setText(prefs.getString("contact11", ""));
		edit12.setText(prefs.getString("contact12", ""));
		edit13.setText(prefs.getString("contact13", ""));
		edit14.setText(prefs.getString("contact14", ""));
		edit15.setText(prefs.getString("contact15", ""));
		edit16.setText(prefs.getString("contact16", ""));
		edit17.setText(prefs.getString("contact17", ""));
		edit18.setText(prefs.getString("contact18", ""));
		edit19.setText(prefs.getString("contact19", ""));
		edit20.setText(prefs.getString("contact20", ""));
	}

	/**
	 * Closes the screen without writing or sending anything.
	 */
	public void OnBackClicked(View view) {
		finish();
	}

	/**
	 * Fields 1 to 19 follow this method with only the field, key and code changed; field N uses
	 * key "contactN" and code "*80NN".
	 */
	public void OnTextClicked1(View view) {
		// Only a non-empty field produces a message; an empty field goes to the else branch and no
		// SMS screen opens.
		if (!TextChecker.textEquals(edit1, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			// The builder returned for edit1 and key "contact1" gets the password, "*8001" and the
			// field text, so password 1234 and text 555 end the body with "1234*8001555".
			String msg = PrefsWriter.saveTextAndStart(edit1, editor, "contact1", "*")
					.append(password).append("*8001").append(edit1.getText().toString()).toString();
			sendSms(msg);
		} else {
			// An empty field hands "contact1" and "" to PrefsSaver.save instead of sending a
			// message.
			PrefsSaver.save(prefs, "contact1", "");
		}
	}

	/**
	 * Clears the field first, so the screen matches the empty value passed for "contact1" just
	 * below.
	 */
	public void OnDelClicked1(View view) {
		edit1.setText("");
		// Same layout as the send message but without the field text, so password 1234 gives a
		// body ending in "1234*8001"; it is sent even when the field was already empty.
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact1", "", "*")
				.append(password).append("*8001").toString();
		sendSms(msg);
	}

	/**
	 * Second field, using key "contact2" and code "*8002".
	 */
	public void OnTextClicked2(View view) {
		if (!TextChecker.textEquals(edit2, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit2, editor, "contact2", "*")
					.append(password).append("*8002").append(edit2.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact2", "");
		}
	}

	public void OnDelClicked2(View view) {
		edit2.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact2", "", "*")
				.append(password).append("*8002").toString();
		sendSms(msg);
	}

	public void OnTextClicked3(View view) {
		if (!TextChecker.textEquals(edit3, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit3, editor, "contact3", "*")
					.append(password).append("*8003").append(edit3.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact3", "");
		}
	}

	public void OnDelClicked3(View view) {
		edit3.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact3", "", "*")
				.append(password).append("*8003").toString();
		sendSms(msg);
	}

	public void OnTextClicked4(View view) {
		if (!TextChecker.textEquals(edit4, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit4, editor, "contact4", "*")
					.append(password).append("*8004").append(edit4.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact4", "");
		}
	}

	public void OnDelClicked4(View view) {
		edit4.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact4", "", "*")
				.append(password).append("*8004").toString();
		sendSms(msg);
	}

	public void OnTextClicked5(View view) {
		if (!TextChecker.textEquals(edit5, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit5, editor, "contact5", "*")
					.append(password).append("*8005").append(edit5.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact5", "");
		}
	}

	public void OnDelClicked5(View view) {
		edit5.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact5", "", "*")
				.append(password).append("*8005").toString();
		sendSms(msg);
	}

	public void OnTextClicked6(View view) {
		if (!TextChecker.textEquals(edit6, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit6, editor, "contact6", "*")
					.append(password).append("*8006").append(edit6.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact6", "");
		}
	}

	public void OnDelClicked6(View view) {
		edit6.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact6", "", "*")
				.append(password).append("*8006").toString();
		sendSms(msg);
	}

	public void OnTextClicked7(View view) {
		if (!TextChecker.textEquals(edit7, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit7, editor, "contact7", "*")
					.append(password).append("*8007").append(edit7.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact7", "");
		}
	}

	public void OnDelClicked7(View view) {
		edit7.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact7", "", "*")
				.append(password).append("*8007").toString();
		sendSms(msg);
	}

	public void OnTextClicked8(View view) {
		if (!TextChecker.textEquals(edit8, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit8, editor, "contact8", "*")
					.append(password).append("*8008").append(edit8.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact8", "");
		}
	}

	public void OnDelClicked8(View view) {
		edit8.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact8", "", "*")
				.append(password).append("*8008").toString();
		sendSms(msg);
	}

	public void OnTextClicked9(View view) {
		if (!TextChecker.textEquals(edit9, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit9, editor, "contact9", "*")
					.append(password).append("*8009").append(edit9.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact9", "");
		}
	}

	public void OnDelClicked9(View view) {
		edit9.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact9", "", "*")
				.append(password).append("*8009").toString();
		sendSms(msg);
	}

	/**
	 * From field 10 on, the code keeps four digits: "*8010" rather than "*80010".
	 */
	public void OnTextClicked10(View view) {
		if (!TextChecker.textEquals(edit10, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit10, editor, "contact10", "*")
					.append(password).append("*8010").append(edit10.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact10", "");
		}
	}

	public void OnDelClicked10(View view) {
		edit10.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact10", "", "*")
				.append(password).append("*8010").toString();
		sendSms(msg);
	}

	/**
	 * Key "contact11" with code "*8011"; fields 12 to 19 below go on the same way.
	 */
	public void OnTextClicked11(View view) {
		if (!TextChecker.textEquals(edit11, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit11, editor, "contact11", "*")
					.append(password).append("*8011").append(edit11.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact11", "");
		}
	}

	public void OnDelClicked11(View view) {
		edit11.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact11", "", "*")
				.append(password).append("*8011").toString();
		sendSms(msg);
	}

	public void OnTextClicked12(View view) {
		if (!TextChecker.textEquals(edit12, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit12, editor, "contact12", "*")
					.append(password).append("*8012").append(edit12.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact12", "");
		}
	}

	public void OnDelClicked12(View view) {
		edit12.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact12", "", "*")
				.append(password).append("*8012").toString();
		sendSms(msg);
	}

	public void OnTextClicked13(View view) {
		if (!TextChecker.textEquals(edit13, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit13, editor, "contact13", "*")
					.append(password).append("*8013").append(edit13.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact13", "");
		}
	}

	public void OnDelClicked13(View view) {
		edit13.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact13", "", "*")
				.append(password).append("*8013").toString();
		sendSms(msg);
	}

	public void OnTextClicked14(View view) {
		if (!TextChecker.textEquals(edit14, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit14, editor, "contact14", "*")
					.append(password).append("*8014").append(edit14.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact14", "");
		}
	}

	public void OnDelClicked14(View view) {
		edit14.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact14", "", "*")
				.append(password).append("*8014").toString();
		sendSms(msg);
	}

	public void OnTextClicked15(View view) {
		if (!TextChecker.textEquals(edit15, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit15, editor, "contact15", "*")
					.append(password).append("*8015").append(edit15.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact15", "");
		}
	}

	public void OnDelClicked15(View view) {
		edit15.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact15", "", "*")
				.append(password).append("*8015").toString();
		sendSms(msg);
	}

	public void OnTextClicked16(View view) {
		if (!TextChecker.textEquals(edit16, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit16, editor, "contact16", "*")
					.append(password).append("*8016").append(edit16.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact16", "");
		}
	}

	public void OnDelClicked16(View view) {
		edit16.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact16", "", "*")
				.append(password).append("*8016").toString();
		sendSms(msg);
	}

	public void OnTextClicked17(View view) {
		if (!TextChecker.textEquals(edit17, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit17, editor, "contact17", "*")
					.append(password).append("*8017").append(edit17.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact17", "");
		}
	}

	public void OnDelClicked17(View view) {
		edit17.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact17", "", "*")
				.append(password).append("*8017").toString();
		sendSms(msg);
	}

	public void OnTextClicked18(View view) {
		if (!TextChecker.textEquals(edit18, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit18, editor, "contact18", "*")
					.append(password).append("*8018").append(edit18.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact18", "");
		}
	}

	public void OnDelClicked18(View view) {
		edit18.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact18", "", "*")
				.append(password).append("*8018").toString();
		sendSms(msg);
	}

	/**
	 * Field 19 is the last one whose handlers send a message, with code "*8019".
	 */
	public void OnTextClicked19(View view) {
		if (!TextChecker.textEquals(edit19, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(edit19, editor, "contact19", "*")
					.append(password).append("*8019").append(edit19.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "contact19", "");
		}
	}

	public void OnDelClicked19(View view) {
		edit19.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "contact19", "", "*")
				.append(password).append("*8019").toString();
		sendSms(msg);
	}

	/**
	 * Unlike fields 1 to 19, field 20 writes its text straight to "contact20" through the editor
	 * and starts no SMS screen.
	 */
	public void OnTextClicked20(View view) {
		if (!TextChecker.textEquals(edit20, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			// commit() writes synchronously, so the value is stored before the handler returns.
			editor.putString("contact20", edit20.getText().toString()).commit();
		} else {
			// An empty field stores "" under "contact20", the same value the delete handler
			// writes.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("contact20", "").commit();
		}
	}

	/**
	 * Clears field 20 and stores "" through PrefsSaver, again without any message.
	 */
	public void OnDelClicked20(View view) {
		edit20.setText("");
		PrefsSaver.save(prefs, "contact20", "");
	}

	/**
	 * Shared by all send paths: it builds an "smsto:" URI for smsNumber and passes the body as the
	 * "sms_body" extra, so the user still confirms sending in the messaging app.
	 */
	public final void sendSms(String msg) {
		Uri uri = UriBuilder.parse(KeyBuilder.begin("smsto:"), smsNumber);
		// ACTION_SENDTO opens an app that handles the smsto scheme; startActivity throws
		// ActivityNotFoundException if no installed app does.
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		// "sms_body" is the extra that messaging apps read to prefill the text, which is where the
		// built command goes.
		it.putExtra("sms_body", msg);
		startActivity(it);
	}

}
