/*
 * Settings screen for one stored alarm entry, chosen by the "index" extra. On creation it loads
 * that entry's phone number and password from the "cookie" preferences. Several buttons open other
 * screens, some passing the same index on. Item 3 sends a text command to the entry's number.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

public class NewSettingActivity extends Activity {

	private SharedPreferences sp;
	private int alarmIndex=0;
	ArrayList<String> messages = null;
    SmsManager smsManager = SmsManager.getDefault();
    private String sendNumber,sendPassword;
    private AlertDialog.Builder builder;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_setting);
		
		sp = getSharedPreferences("cookie", Context.MODE_PRIVATE);
		
		// Defaults to 0 when the extra is absent, which selects number0 and passwd0.
		alarmIndex = getIntent().getIntExtra("index", 0);
		sendNumber = sp.getString("number"+alarmIndex, "");
		// Uses "1234" when no password is stored for this entry.
		sendPassword = sp.getString("passwd"+alarmIndex, "1234");
		
	}
	
	private void sendAlarm(String msg) {
    	// divideMessage splits the text into parts that each fit one SMS, and
    	// sendMultipartTextMessage sends them as one message. The sent and delivery intents are
    	// null, so the success toast only means the send call did not throw.
    	messages = smsManager.divideMessage(msg);
		int messageCount = messages.size();
        // If the split yields no parts, nothing is sent and no toast appears.
        if (messageCount != 0) {
        	try{		        	
		        smsManager.sendMultipartTextMessage(sendNumber, null, messages, null, null);
		    	Toast.makeText(this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
        	}catch(Exception e){
	        	Toast.makeText(this, getResources().getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
        	}       	
        }
    }

	public void OnBackClicked(View v){
		finish();
	}
	
	public void OnItem1Clicked(View v){
		Intent intent = new Intent(NewSettingActivity.this, RemoteActivity.class);
		intent.putExtra("index", alarmIndex);
		startActivity(intent);
	}
	
	public void OnEditClicked(View v){
		Intent intent = new Intent(NewSettingActivity.this, EditActivity.class);
		startActivity(intent);
	}
	
	public void OnPasswordClicked(View v){
		Intent intent = new Intent(NewSettingActivity.this, ChangePasswordActivity.class);
		startActivity(intent);
	}
	
	public void OnItem2Clicked(View v){
		Intent intent = new Intent(NewSettingActivity.this, ZoneActivity.class);
		intent.putExtra("index", alarmIndex);
		startActivity(intent);
	}
	
	public void OnItem3Clicked(View v){
		// Builds the command from the stored password. For example, password 1234 gives
		// "*1234**51*01#".
		sendAlarm("*"+sendPassword+"**51*01#");
	}
}
