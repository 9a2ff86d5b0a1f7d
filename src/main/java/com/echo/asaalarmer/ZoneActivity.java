/*
 * Edits the five zone values of one alarm entry and sends them to the entry's phone number as SMS
 * commands. onCreate reads the entry index from the intent, loads the entry's number and password,
 * and fills five fields from the zone keys for that index. The per-zone handlers either clear a
 * zone, storing an empty value and sending a delete command, or store its value and send it.
 * OnConfirmClicked repeats the store-and-send step for all five zones in order. Each command
 * starts with '*' and the entry's password, and showDialog runs a separate timed progress
 * animation.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class ZoneActivity extends Activity {
	private EditText mNumText1;
	private EditText mNumText2;
	private EditText mNumText3;
	private EditText mNumText4;
	private EditText mNumText5;
	private GridView mLayout;
	
	/**
	 * Selects the entry whose number and password are used, and forms the suffix of every zone
	 * key.
	 */
	private int alarmIndex = 0;
	private SharedPreferences sp;
	ArrayList<String> messages = null;
	SmsManager smsManager = SmsManager.getDefault();
	/**
	 * Both values are read once in onCreate. A number or password saved elsewhere while this
	 * screen is open is not used until the activity is created again.
	 */
	private String sendNumber,sendPassword;
	private AlertDialog.Builder builder;
    private static final int PROGRESS_DIALOG = 1;
    ProgressDialog mProgressDialog;
    int progressValue = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zone);
		
		alarmIndex = getIntent().getIntExtra("index", 0);
		sp = getSharedPreferences("cookie", Activity.MODE_PRIVATE);
		Log.d("agui", "index:"+alarmIndex);
		// The phone number and password come from the entry at alarmIndex. The zone keys carry it
		// too, e.g. "zone1_2" for zone 1 of index 2, so each entry keeps its own zones.
		sendNumber = sp.getString("number"+alarmIndex, "");
		// Defaults to 1234, the same password SettingActivity2 puts first in the command it sends
		// for a new entry.
		sendPassword = sp.getString("passwd"+alarmIndex, "1234");
		
		mNumText1 = (EditText)findViewById(R.id.edit1);
		mNumText2 = (EditText)findViewById(R.id.edit2);
		mNumText3 = (EditText)findViewById(R.id.edit3);
		mNumText4 = (EditText)findViewById(R.id.edit4);
		mNumText5 = (EditText)findViewById(R.id.edit5);
		// A zone with no stored key shows an empty field.
		mNumText1.setText(sp.getString("zone1_"+alarmIndex, ""));
		mNumText2.setText(sp.getString("zone2_"+alarmIndex, ""));
		mNumText3.setText(sp.getString("zone3_"+alarmIndex, ""));
		mNumText4.setText(sp.getString("zone4_"+alarmIndex, ""));
		mNumText5.setText(sp.getString("zone5_"+alarmIndex, ""));
		
		TelephonyManager mTm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();
		String imsi = mTm.getSubscriberId();
		String model = Build.MODEL;
		String number = mTm.getLine1Number();
		
		
	}
	
	/**
	 * Shows msg in an alert with a single dismiss button. The builder is made once, and only its
	 * message is replaced on later calls.
	 */
	private void ShowToast(String msg){
		if (builder == null){
			builder = new AlertDialog.Builder(this); 
			builder.setMessage(msg);
	           builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() { 
	               
	               @Override 
	               public void onClick(DialogInterface dialog, int which) { 
	                   dialog.dismiss(); 
	               } 
	           }); 
	           builder.create(); 
		} else builder.setMessage(msg);
           builder.show(); 
	}
	
	/**
	 * Splits msg into SMS parts and sends them to sendNumber. Each call sends its own message and
	 * shows its own toast. A thrown exception only produces the failure toast, with nothing
	 * logged.
	 */
	private void sendAlarm(String msg){
		messages = smsManager.divideMessage(msg);
		int messageCount = messages.size();
		if(messageCount != 0)
		{
			try{
				smsManager.sendMultipartTextMessage(sendNumber, null, messages, null, null);
				Toast.makeText(ZoneActivity.this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
			} catch ( Exception ex) {
				Toast.makeText(ZoneActivity.this, getResources().getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
			}
		}
	
	}
	public void OnBackClicked(View v){
		finish();
	}

	/**
	 * Clears the field and the stored value before sending, so the stored value is emptied even if
	 * the send fails. With password 1234 the command is "*1234**60*01#". Handlers 2 to 5 differ
	 * only in the zone digits.
	 */
	public void OnDelClicked1(View v){
		mNumText1.setText("");
		sp.edit().putString("zone1_"+alarmIndex,"").commit();
		sendAlarm("*"+sendPassword+"**60*01#");
	}
	public void OnDelClicked2(View v){
		mNumText2.setText("");
		sp.edit().putString("zone2_"+alarmIndex,"").commit();
		sendAlarm("*"+sendPassword+"**60*02#");
	}
	
	public void OnDelClicked3(View v){
		mNumText3.setText("");
		sp.edit().putString("zone3_"+alarmIndex,"").commit();
		sendAlarm("*"+sendPassword+"**60*03#");
	}
	
	public void OnDelClicked4(View v){
		mNumText4.setText("");
		sp.edit().putString("zone4_"+alarmIndex,"").commit();
		sendAlarm("*"+sendPassword+"**60*04#");
	}
	
	public void OnDelClicked5(View v){
		mNumText5.setText("");
		sp.edit().putString("zone5_"+alarmIndex,"").commit();
		sendAlarm("*"+sendPassword+"**60*05#");
	}
	
	/**
	 * A non-empty field is stored, then sent with the zone text appended. With password 1234 and
	 * text "5", the command is "*1234**21*01#5". An empty field only clears the stored value and
	 * sends no SMS. Handlers 2 to 5 differ only in the zone digits.
	 */
	public void OnTextClicked1(View v){
		if (!mNumText1.getText().toString().equals("")){
			sp.edit().putString("zone1_"+alarmIndex,mNumText1.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*01#"+mNumText1.getText().toString());
		}else sp.edit().putString("zone1_"+alarmIndex,"").commit();
	}
	
	public void OnTextClicked2(View v){
		if (!mNumText2.getText().toString().equals("")){
			sp.edit().putString("zone2_"+alarmIndex,mNumText2.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*02#"+mNumText2.getText().toString());
		} else sp.edit().putString("zone2_"+alarmIndex,"").commit();
	}
	
	public void OnTextClicked3(View v){
		if (!mNumText3.getText().toString().equals("")){
			sp.edit().putString("zone3_"+alarmIndex,mNumText3.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*03#"+mNumText3.getText().toString());
		} else sp.edit().putString("zone3_"+alarmIndex,"").commit();
	}
	
	public void OnTextClicked4(View v){
		if (!mNumText4.getText().toString().equals("")){
			sp.edit().putString("zone4_"+alarmIndex,mNumText4.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*04#"+mNumText4.getText().toString());
		} else sp.edit().putString("zone4_"+alarmIndex,"").commit();
	}
	
	public void OnTextClicked5(View v){
		if (!mNumText5.getText().toString().equals("")){
			sp.edit().putString("zone5_"+alarmIndex,mNumText5.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*05#"+mNumText5.getText().toString());
		} else sp.edit().putString("zone5_"+alarmIndex,"").commit();
	}
	
	/**
	 * Sends up to five separate SMS messages in zone order, one for each non-empty field. Empty
	 * zones are cleared in storage without a message. With zones 1 and 3 filled, two SMS messages
	 * go out and two toasts appear.
	 */
	public void OnConfirmClicked(View v){
		if (!mNumText1.getText().toString().equals("")){
			sp.edit().putString("zone1_"+alarmIndex,mNumText1.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*01#"+mNumText1.getText().toString());
		}else sp.edit().putString("zone1_"+alarmIndex,"").commit();
		
		if (!mNumText2.getText().toString().equals("")){
			sp.edit().putString("zone2_"+alarmIndex,mNumText2.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*02#"+mNumText2.getText().toString());
		} else sp.edit().putString("zone2_"+alarmIndex,"").commit();
		
		if (!mNumText3.getText().toString().equals("")){
			sp.edit().putString("zone3_"+alarmIndex,mNumText3.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*03#"+mNumText3.getText().toString());
		} else sp.edit().putString("zone3_"+alarmIndex,"").commit();
		
		if (!mNumText4.getText().toString().equals("")){
			sp.edit().putString("zone4_"+alarmIndex,mNumText4.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*04#"+mNumText4.getText().toString());
		} else sp.edit().putString("zone4_"+alarmIndex,"").commit();
		
		if (!mNumText5.getText().toString().equals("")){
			sp.edit().putString("zone5_"+alarmIndex,mNumText5.getText().toString()).commit();
			sendAlarm("*"+sendPassword+"**21*05#"+mNumText5.getText().toString());
		} else sp.edit().putString("zone5_"+alarmIndex,"").commit();
		
		
	}
	public void OnCancelClicked(View v){
		finish();
	}
	
	/**
	 * Saves the first three fields under company1 to company3, keys that carry no entry index,
	 * then closes. Fields 4 and 5 are not written here.
	 */
	public void OnAdvanceClicked(View v){
		sp.edit().putString("company1",mNumText1.getText().toString()).commit();
		sp.edit().putString("company2",mNumText2.getText().toString()).commit();
		sp.edit().putString("company3",mNumText3.getText().toString()).commit();

		finish();
	}
	

    /**
     * Builds the PROGRESS_DIALOG as a horizontal bar with a maximum of 10, matching the handler's
     * stop value. Other ids go to the superclass.
     */
    @Override 
    protected Dialog onCreateDialog(int id) { 
        Dialog dialog; 
        switch (id) { 
        case PROGRESS_DIALOG: 
            mProgressDialog = new ProgressDialog(this); 
            mProgressDialog.setTitle("Sending"); 
            mProgressDialog.setMessage("please wait..."); 
            mProgressDialog.setMax(10); 
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); 
            dialog = mProgressDialog; 
            break; 
        default: 
            dialog = super.onCreateDialog(id); 
        } 

        return dialog;  
    } 
    // 顯示ProgressDialog 
    public void showDialog() { 
        // The first call creates the dialog through onCreateDialog, so mProgressDialog is set
        // before setProgress runs. The message that follows starts the ticks.
        showDialog(PROGRESS_DIALOG); 
        // 讓mProgressDialog的進度歸零 
        progressValue = 0; 
        mProgressDialog.setProgress(progressValue); 
        // 也可以在Dialog顯示前均設定，只不過這邊是改用每隔 0.3 秒更新一次的做法 
        progressHandler.sendEmptyMessage(0);
    } 
    
    /**
     * Each message adds one tick and reposts itself after 300 ms. At 10 ticks the handler
     * dismisses the dialog and shows the success toast, so a full run takes about three seconds.
     */
    Handler progressHandler = new Handler() { 
        public void handleMessage(Message msg) { 
            // 當 progressValue 與 mProgressDialog 設定的最大值一致時 
            // 即關閉 mProgressDialog 
            if (progressValue == 10) { 
                // 關閉 mProgressDialog 
                mProgressDialog.dismiss(); 
                Toast.makeText(ZoneActivity.this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
            } 
            // 當mProgressDialog未到達最大值時 
            // 即讓 progressValue 累加1後更新 mProgressDialog 的狀態， 
            // 並且在 0.3 秒後再一次呼叫 progressHandler 使用 
            else { 
                progressValue++; 
                mProgressDialog.incrementProgressBy(1); 
                progressHandler.sendEmptyMessageDelayed(0, 300); 
            } 
        } 
    }; 
	
}
