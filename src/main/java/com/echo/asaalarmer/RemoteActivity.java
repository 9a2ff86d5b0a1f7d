/*
 * Shows and edits the ten remote entries of one alarm, chosen by the "index" extra. The entries
 * load from the "cookie" preferences under keys that carry that index. Each button callback writes
 * the matching entry back to those preferences, then sends an SMS command to the alarm's stored
 * number through sendAlarm. A set command is built from the alarm's password, a two-digit slot and
 * the entry text, and a clear command from the password and slot only. A separate path runs a
 * ten-step progress dialog, driven by progressHandler reposting to itself.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

public class RemoteActivity extends Activity {
	private EditText mNumText1;
	private EditText mNumText2;
	private EditText mNumText3;
	private EditText mNumText4;
	private EditText mNumText5;
	private EditText mNumText6;
	private EditText mNumText7;
	private EditText mNumText8;
	private EditText mNumText9;
	private EditText mNumText10;
	private GridView mLayout;
	/**
	 * Selects which alarm's number, password and remote keys this screen reads and writes; it
	 * defaults to 0 when the starting intent carries no "index" extra.
	 */
	private int alarmIndex = 0;
	/**
	 * Holds the parts produced by the latest sendAlarm call and is overwritten on each send.
	 */
	ArrayList<String> messages = null;
	SmsManager smsManager = SmsManager.getDefault();
	private SharedPreferences sp;
	/**
	 * Destination of every command this screen sends; it is empty when no "number" key exists for
	 * this index.
	 */
	private String sendNumber;
	/**
	 * First field of every command string; it falls back to "1234" when this alarm has no stored
	 * password.
	 */
	private String sendPassword;
	private AlertDialog.Builder builder;
	ProgressDialog mProgressDialog;
	
	/**
	 * The only dialog id handled by onCreateDialog; every other id goes to the superclass.
	 */
	private static final int 	PROGRESS_DIALOG = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote);
		alarmIndex = getIntent().getIntExtra("index", 0);
		sp = getSharedPreferences("cookie", MODE_PRIVATE);
		Log.d("agui", "index:"+alarmIndex);
		// Reads the number and password keys for the same alarmIndex as the remote keys, so
		// commands reach the alarm whose entries are shown.
		sendNumber = sp.getString("number"+alarmIndex, "");
		sendPassword = sp.getString("passwd"+alarmIndex, "1234");
		mNumText1 = (EditText)findViewById(R.id.edit1);
		mNumText2 = (EditText)findViewById(R.id.edit2);
		mNumText3 = (EditText)findViewById(R.id.edit3);
		mNumText4 = (EditText)findViewById(R.id.edit4);
		mNumText5 = (EditText)findViewById(R.id.edit5);
		mNumText6 = (EditText)findViewById(R.id.edit6);
		mNumText7 = (EditText)findViewById(R.id.edit7);
		mNumText8 = (EditText)findViewById(R.id.edit8);
		mNumText9 = (EditText)findViewById(R.id.edit9);
		mNumText10 = (EditText)findViewById(R.id.edit10);
		// The ten remote keys carry the alarm index, e.g. "remote1_2" is slot 01 of index 2, so
		// each alarm keeps its own ten entries.
		mNumText1.setText(sp.getString("remote1_"+alarmIndex, ""));
		mNumText2.setText(sp.getString("remote2_"+alarmIndex, ""));
		mNumText3.setText(sp.getString("remote3_"+alarmIndex, ""));
		mNumText4.setText(sp.getString("remote4_"+alarmIndex, ""));
		mNumText5.setText(sp.getString("remote5_"+alarmIndex, ""));
		mNumText6.setText(sp.getString("remote6_"+alarmIndex, ""));
		mNumText7.setText(sp.getString("remote7_"+alarmIndex, ""));
		mNumText8.setText(sp.getString("remote8_"+alarmIndex, ""));
		mNumText9.setText(sp.getString("remote9_"+alarmIndex, ""));
		mNumText10.setText(sp.getString("remote10_"+alarmIndex, ""));

		TelephonyManager mTm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();
		String imsi = mTm.getSubscriberId();
		String model = Build.MODEL;
		String number = mTm.getLine1Number();
	}
	
	/**
	 * Builds the dialog only on the first call and later only swaps its message, so every call
	 * shows the same single-button layout; the "yes" button just dismisses it.
	 */
	private void ShowToast(String msg){
		if(builder == null){
			builder = new AlertDialog.Builder(this);
			builder.setMessage(msg);
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create();
		}else{
			builder.setMessage(msg);
		}
		builder.show();
	}
	
	/**
	 * Splits the command into SMS-sized parts and sends them as one multipart message to
	 * sendNumber, then reports the result with a short toast.
	 */
	private void sendAlarm(String msg){
    	messages = smsManager.divideMessage(msg);
    	int messageCount = messages.size();
	    // An empty split sends nothing and shows no toast.
	    if (messageCount != 0) {
	    	try{
	    		// No sent or delivery intents are passed, so the success toast means only that the
	    		// call returned without throwing, not that the message arrived.
	    		smsManager.sendMultipartTextMessage(sendNumber, null, messages, null, null);
	    		Toast.makeText(this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
	    	}catch (Exception e) {
	    		Toast.makeText(this, getResources().getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
			}
	    }
	}
	
	public void OnBackClicked(View v){
		finish();
	}
	
	/**
	 * Clears slot 01 both on screen and in storage before sending the clear command; with password
	 * "1234" the text is "*1234**50*01#". The other nine delete callbacks differ only in slot
	 * number and key.
	 */
	public void OnDelClicked1(View v){
		mNumText1.setText("");
		sp.edit().putString("remote1_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*01#");
	}
	
	public void OnDelClicked2(View v){
		mNumText2.setText("");
		sp.edit().putString("remote2_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*02#");
	}
	
	public void OnDelClicked3(View v){
		mNumText3.setText("");
		sp.edit().putString("remote3_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*03#");
	}
	
	public void OnDelClicked4(View v){
		mNumText4.setText("");
		sp.edit().putString("remote4_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*04#");
	}
	
	public void OnDelClicked5(View v){
		mNumText5.setText("");
		sp.edit().putString("remote5_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*05#");
	}
	
	public void OnDelClicked6(View v){
		mNumText6.setText("");
		sp.edit().putString("remote6_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*06#");
	}
	
	public void OnDelClicked7(View v){
		mNumText7.setText("");
		sp.edit().putString("remote7_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*07#");
	}
	
	public void OnDelClicked8(View v){
		mNumText8.setText("");
		sp.edit().putString("remote8_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*08#");
	}
	
	public void OnDelClicked9(View v){
		mNumText9.setText("");
		sp.edit().putString("remote9_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*09#");
	}
	
	public void OnDelClicked10(View v){
		mNumText10.setText("");
		sp.edit().putString("remote10_"+alarmIndex, "").commit();
		sendAlarm("*"+sendPassword+"**50*10#");
	}
	
	/**
	 * Saves the typed entry for slot 01 and sends it appended after the set prefix; for password
	 * "1234" and entry "5551" that gives "*1234**20*01#5551". The other nine text callbacks differ
	 * only in slot number and key.
	 */
	public void OnTextClicked1(View v){
		// An empty field only clears the stored key and sends no SMS, so clearing the box here
		// does not tell the alarm to drop the slot the way OnDelClicked1 does.
		if(!mNumText1.getText().toString().equals("")){
			sp.edit().putString("remote1_"+alarmIndex, mNumText1.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*01#"+mNumText1.getText().toString());
		}else{
			sp.edit().putString("remote1_"+alarmIndex, "").commit();
		}
	}
	
	public void OnTextClicked2(View v){
		if(!mNumText2.getText().toString().equals("")){
			sp.edit().putString("remote2_"+alarmIndex, mNumText2.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*02#"+mNumText2.getText().toString());
		}else{
			sp.edit().putString("remote2_"+alarmIndex, "").commit();
		}
	}
	
	public void OnTextClicked3(View v){
		if(!mNumText3.getText().toString().equals("")){
			sp.edit().putString("remote3_"+alarmIndex, mNumText3.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*03#"+mNumText3.getText().toString());
		}else{
			sp.edit().putString("remote3_"+alarmIndex, "").commit();
		}
	}
	
	public void OnTextClicked4(View v){
		if(!mNumText4.getText().toString().equals("")){
			sp.edit().putString("remote4_"+alarmIndex, mNumText4.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*04#"+mNumText4.getText().toString());
		}else{
			sp.edit().putString("remote4_"+alarmIndex, "").commit();
		}
	}
	
	public void OnTextClicked5(View v){
		if(!mNumText5.getText().toString().equals("")){
			sp.edit().putString("remote5_"+alarmIndex, mNumText5.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*05#"+mNumText5.getText().toString());
		}else{
			sp.edit().putString("remote5_"+alarmIndex, "").commit();
		}
	}
	
	public void OnTextClicked6(View v){
		if(!mNumText6.getText().toString().equals("")){
			sp.edit().putString("remote6_"+alarmIndex, mNumText6.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*06#"+mNumText6.getText().toString());
		}else{
			sp.edit().putString("remote6_"+alarmIndex, "").commit();
		}
	}
	
	public void OnTextClicked7(View v){
		if(!mNumText7.getText().toString().equals("")){
			sp.edit().putString("remote7_"+alarmIndex, mNumText7.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*07#"+mNumText7.getText().toString());
		}else{
			sp.edit().putString("remote7_"+alarmIndex, "").commit();
		}
	}
	
	public void OnTextClicked8(View v){
		if(!mNumText8.getText().toString().equals("")){
			sp.edit().putString("remote8_"+alarmIndex, mNumText8.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*08#"+mNumText8.getText().toString());
		}else{
			sp.edit().putString("remote8_"+alarmIndex, "").commit();
		}
	}
	
	public void OnTextClicked9(View v){
		if(!mNumText9.getText().toString().equals("")){
			sp.edit().putString("remote9_"+alarmIndex, mNumText9.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*09#"+mNumText9.getText().toString());
		}else{
			sp.edit().putString("remote9_"+alarmIndex, "").commit();
		}
	}
	
	public void OnTextClicked10(View v){
		if(!mNumText10.getText().toString().equals("")){
			sp.edit().putString("remote10_"+alarmIndex, mNumText10.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*10#"+mNumText10.getText().toString());
		}else{
			sp.edit().putString("remote10_"+alarmIndex, "").commit();
		}
	}
	
	/**
	 * Runs the same save-and-send step as the ten text callbacks, in slot order 01 to 10. It sends
	 * one separate SMS per non-empty field, so three filled fields give three messages and three
	 * toasts.
	 */
	public void OnConfirmClicked(View v){
		if(!mNumText1.getText().toString().equals("")){
			sp.edit().putString("remote1_"+alarmIndex, mNumText1.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*01#"+mNumText1.getText().toString());
		}else{
			sp.edit().putString("remote1_"+alarmIndex, "").commit();
		}

		if(!mNumText2.getText().toString().equals("")){
			sp.edit().putString("remote2_"+alarmIndex, mNumText2.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*02#"+mNumText2.getText().toString());
		}else{
			sp.edit().putString("remote2_"+alarmIndex, "").commit();
		}
		
		if(!mNumText3.getText().toString().equals("")){
			sp.edit().putString("remote3_"+alarmIndex, mNumText3.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*03#"+mNumText3.getText().toString());
		}else{
			sp.edit().putString("remote3_"+alarmIndex, "").commit();
		}
		
		if(!mNumText4.getText().toString().equals("")){
			sp.edit().putString("remote4_"+alarmIndex, mNumText4.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*04#"+mNumText4.getText().toString());
		}else{
			sp.edit().putString("remote4_"+alarmIndex, "").commit();
		}
		
		if(!mNumText5.getText().toString().equals("")){
			sp.edit().putString("remote5_"+alarmIndex, mNumText5.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*05#"+mNumText5.getText().toString());
		}else{
			sp.edit().putString("remote5_"+alarmIndex, "").commit();
		}

		if(!mNumText6.getText().toString().equals("")){
			sp.edit().putString("remote6_"+alarmIndex, mNumText6.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*06#"+mNumText6.getText().toString());
		}else{
			sp.edit().putString("remote6_"+alarmIndex, "").commit();
		}

		if(!mNumText7.getText().toString().equals("")){
			sp.edit().putString("remote7_"+alarmIndex, mNumText7.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*07#"+mNumText7.getText().toString());
		}else{
			sp.edit().putString("remote7_"+alarmIndex, "").commit();
		}

		if(!mNumText8.getText().toString().equals("")){
			sp.edit().putString("remote8_"+alarmIndex, mNumText8.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*08#"+mNumText8.getText().toString());
		}else{
			sp.edit().putString("remote8_"+alarmIndex, "").commit();
		}

		if(!mNumText9.getText().toString().equals("")){
			sp.edit().putString("remote9_"+alarmIndex, mNumText9.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*09#"+mNumText9.getText().toString());
		}else{
			sp.edit().putString("remote9_"+alarmIndex, "").commit();
		}

		if(!mNumText10.getText().toString().equals("")){
			sp.edit().putString("remote10_"+alarmIndex, mNumText10.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**20*10#"+mNumText10.getText().toString());
		}else{
			sp.edit().putString("remote10_"+alarmIndex, "").commit();
		}
		
	}
	
	public void OnCancelClicked(View v){
		finish();
	}
	
	/**
	 * Copies only the first three fields into the "company1" to "company3" keys, which carry no
	 * alarm index, then closes without sending any SMS.
	 */
	public void OnAdvanceClicked(View v){
		sp.edit().putString("company1", mNumText1.getText().toString()).commit();
		sp.edit().putString("company2", mNumText2.getText().toString()).commit();
		sp.edit().putString("company3", mNumText3.getText().toString()).commit();
		finish();
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog alertdialog = null ;
		switch(id){
		case PROGRESS_DIALOG:
			mProgressDialog = new ProgressDialog(RemoteActivity.this) ;
			mProgressDialog.setTitle("Sending") ;
			mProgressDialog.setMessage("please wait...") ;
			// The maximum of 10 matches the value at which progressHandler stops, so the bar is
			// full just before it is dismissed.
			mProgressDialog.setMax(10) ;
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL) ;
			alertdialog = mProgressDialog ;
			break ;
		default:
			alertdialog = super.onCreateDialog(id) ;
		}

		return alertdialog ;
	}
	
	/**
	 * showDialog(PROGRESS_DIALOG) must come before setProgress, because it is what makes the
	 * framework create mProgressDialog on first use. Resetting progressValue lets a second run
	 * count from zero again.
	 */
	public void showDialog(){
		// show the ProgressDialog
		showDialog(PROGRESS_DIALOG);
		// reset the progress to 0
		progressValue = 0;
		mProgressDialog.setProgress(0);
		// start the progress updates in the Handler
		progressHandler.sendEmptyMessage(0);
	}
	
	/**
	 * Counts handler steps from 0 to 10 and is shared between showDialog and progressHandler.
	 */
	int progressValue = 0;
	/**
	 * Created with the thread that builds the activity, so its messages run on that thread and may
	 * touch the dialog. Each message below 10 adds one step and reposts itself 300 ms later, so
	 * ten steps take about 3 seconds. The message that arrives at 10 dismisses the dialog, shows
	 * the success toast and stops the loop.
	 */
	Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(progressValue == 10){
        		// close the progress bar dialog
        		mProgressDialog.dismiss();
        		Toast.makeText(RemoteActivity.this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
        	}else{
        		// increment the value
        		progressValue++;
        		mProgressDialog.incrementProgressBy(1);
        		// delay another 300ms
        		progressHandler.sendEmptyMessageDelayed(0, 300);
        	}
        }
	};
}
