/*
 * Edits four zone values kept under "advance_zone1" to "advance_zone4" in the "cookie" preferences
 * and sends each change as a prepared SMS to the number stored for the chosen slot. onCreate must
 * run first, because it loads the index, number, password and field references. Each zone has a
 * send handler, which only acts on a non-empty field, and a delete handler, which always clears
 * the field and sends. Messages hold the password, the code "*58N" and, when sending, the zone
 * text.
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

public class AdvanceSetting3Activity extends Activity {
	/**
	 * Slot from the "index" extra, 0 by default, used to pick the stored number and password.
	 */
	public int index;
	public EditText zone1;
	public EditText zone2;
	public EditText zone3;
	public EditText zone4;
	/**
	 * Read only in onCreate, so both stay fixed while this screen is open.
	 */
	public String smsNumber;
	public String password;

	public SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advance_setting3);
		prefs = getSharedPreferences("cookie", MODE_PRIVATE);
		index = getIntent().getIntExtra("index", 0);
		smsNumber = SettingStore.getString(KeyBuilder.begin("number"), index, prefs, "");
		password = SettingStore.getString(KeyBuilder.begin("passwd"), index, prefs, "");
		// The zone fields reuse the layout ids edit1 to edit4 from advance_setting3, and zoneN is
		// paired with key "advance_zoneN".
		zone1 = (EditText) findViewById(R.id.edit1);
		zone2 = (EditText) findViewById(R.id.edit2);
		zone3 = (EditText) findViewById(R.id.edit3);
		zone4 = (EditText) findViewById(R.id.edit4);

		// Each field starts with its stored value, or empty if the key was never set.
		zone1.setText(prefs.getString("advance_zone1", ""));
		zone2.setText(prefs.getString("advance_zone2", ""));
		zone3.setText(prefs.getString("advance_zone3", ""));
		zone4.setText(prefs.getString("advance_zone4", ""));
	}

	public void OnBackClicked(View view) {
		finish();
	}

	/**
	 * Zones 2 to 4 repeat this method with only the field, key and code ("*582" to "*584")
	 * changed.
	 */
	public void OnTextClicked1(View view) {
		if (!TextChecker.textEquals(zone1, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			// Password 1234 and zone text 12 give a body ending in "1234*58112".
			String msg = PrefsWriter.saveTextAndStart(zone1, editor, "advance_zone1", "*")
					.append(password).append("*581")
					.append(zone1.getText().toString()).toString();
			sendSms(msg);
		} else {
			// An empty zone sends nothing and only passes "" for its key to PrefsSaver.save.
			PrefsSaver.save(prefs, "advance_zone1", "");
		}
	}

	/**
	 * Clears the field, then sends the code without any zone text, even if the zone was already
	 * empty.
	 */
	public void OnDelClicked1(View view) {
		zone1.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "advance_zone1", "", "*")
				.append(password).append("*581").toString();
		sendSms(msg);
	}

	public void OnTextClicked2(View view) {
		if (!TextChecker.textEquals(zone2, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(zone2, editor, "advance_zone2", "*")
					.append(password).append("*582")
					.append(zone2.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "advance_zone2", "");
		}
	}

	public void OnDelClicked2(View view) {
		zone2.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "advance_zone2", "", "*")
				.append(password).append("*582").toString();
		sendSms(msg);
	}

	public void OnTextClicked3(View view) {
		if (!TextChecker.textEquals(zone3, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(zone3, editor, "advance_zone3", "*")
					.append(password).append("*583")
					.append(zone3.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "advance_zone3", "");
		}
	}

	public void OnDelClicked3(View view) {
		zone3.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "advance_zone3", "", "*")
				.append(password).append("*583").toString();
		sendSms(msg);
	}

	public void OnTextClicked4(View view) {
		if (!TextChecker.textEquals(zone4, "")) {
			SharedPreferences.Editor editor = prefs.edit();
			String msg = PrefsWriter.saveTextAndStart(zone4, editor, "advance_zone4", "*")
					.append(password).append("*584")
					.append(zone4.getText().toString()).toString();
			sendSms(msg);
		} else {
			PrefsSaver.save(prefs, "advance_zone4", "");
		}
	}

	/**
	 * Last zone, code "*584"; the message ends after the code because no zone text is appended.
	 */
	public void OnDelClicked4(View view) {
		zone4.setText("");
		String msg = PrefsTextBuilder.saveAndStart(prefs, "advance_zone4", "", "*")
				.append(password).append("*584").toString();
		sendSms(msg);
	}

	/**
	 * Opens the messaging app with an smsto URI for smsNumber and the body in "sms_body"; the user
	 * sends the text from there.
	 */
	public final void sendSms(String msg) {
		Uri uri = UriBuilder.parse(KeyBuilder.begin("smsto:"), smsNumber);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", msg);
		startActivity(it);
	}

}
