/*
 * Edits one alarm entry kept in the "cookie" shared preferences, where each entry is a group of
 * keys suffixed with its index (name, passwd, number, uuid, credit) and "count" holds how many
 * entries exist. onCreate takes the entry index from the "index" intent extra. If that entry
 * already exists, onCreate fills the form and splits its four-digit password across four
 * single-character boxes, whose watchers move focus from box to box. OnAdvanceClicked validates
 * the form, writes the entry back or appends it at position count, then texts a password-change
 * command to the entered number through sendAlarm before closing. showDialog starts a separate
 * timed progress animation that runs through onCreateDialog and progressHandler.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

public class SettingActivity2 extends Activity {
	private EditText mPhoneEdit;
	private EditText mNameEdit;
	private EditText mNumText1;
	private EditText mNumText2;
	private EditText mNumText3;
	private EditText mNumText4;
	private EditText mUUIDEdit;
	private EditText mCreditEdit;
	private GridView mLayout;
	/**
	 * Position in the four-box password entry: 4 after a stored password is loaded, 1 to 3 as the
	 * box watchers advance, and 0 when validation sends focus back to the first box.
	 */
	private int index = 0;
	/**
	 * Suffix of the preference keys for the entry being edited. An index that is not below the
	 * stored count is treated as a new entry.
	 */
	private int alarmIndex = 0;
	private int num1,num2,num3,num4;
	/**
	 * Password stored for the entry when the screen opened. OnAdvanceClicked compares the new
	 * password with it to decide whether a change command is needed. It stays empty for a new
	 * entry.
	 */
	private String passwordStr = "";
	private SharedPreferences sp;
	ArrayList<String> messages = null;
	SmsManager smsManager = SmsManager.getDefault();
	/**
	 * Destination number for sendAlarm. OnAdvanceClicked sets it to the phone number just entered
	 * before sending, so a number edited on this screen is the one that receives the command.
	 */
	private String sendNumber,sendPassword;
	/**
	 * Built on the first ShowToast call and reused afterwards, with only its message replaced.
	 */
	private AlertDialog.Builder builder;
    private static final int PROGRESS_DIALOG = 1;
    ProgressDialog mProgressDialog;
    /**
     * Tick counter for the progress animation, running from 0 up to the dialog maximum of 10.
     */
    int progressValue = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		sp = getSharedPreferences("cookie", Activity.MODE_PRIVATE);
		
		// With no extra given, the screen edits the entry at index 0.
		alarmIndex = getIntent().getIntExtra("index", 0);
		mNameEdit = (EditText)findViewById(R.id.name_edit);
		mNumText1 = (EditText)findViewById(R.id.edit1);
		mNumText2 = (EditText)findViewById(R.id.edit2);
		mNumText3 = (EditText)findViewById(R.id.edit3);
		mNumText4 = (EditText)findViewById(R.id.edit4);
		mPhoneEdit = (EditText)findViewById(R.id.num_edit);
		mUUIDEdit = (EditText) findViewById(R.id.uuid_edit);
		mCreditEdit = (EditText)findViewById(R.id.credit_edit);
		
		// Entries occupy indexes 0 to count-1. When alarmIndex is count or higher, the fields stay
		// empty and the form starts as a new entry.
		int count = sp.getInt("count", 0);
		if (alarmIndex < count)
		 {
			mNameEdit.setText(sp.getString("name"+alarmIndex, ""));
			mPhoneEdit.setText(sp.getString("number"+alarmIndex, ""));
			mUUIDEdit.setText(sp.getString("uuid"+alarmIndex, ""));
			mCreditEdit.setText(sp.getString("credit"+alarmIndex, ""));
			// Falls back to "1234" when no password key exists. The length check below splits a
			// four-character password one character per box, so "5678" fills the boxes with 5, 6,
			// 7 and 8. A stored password of any other length leaves the boxes empty.
			passwordStr = sp.getString("passwd"+alarmIndex, "1234");
			sendNumber = sp.getString("number"+alarmIndex, "");
			if (passwordStr.length() == 4){
				mNumText1.setText(passwordStr.substring(0, 1));
				mNumText2.setText(passwordStr.substring(1, 2));
				mNumText3.setText(passwordStr.substring(2, 3));
				mNumText4.setText(passwordStr.substring(3, 4));
				index = 4;
			} 
         } 
		
		
		// Touching a box clears it so the next key press replaces its digit. Returning false lets
		// the EditText still handle the touch itself, for example to take focus.
		mNumText1.setOnTouchListener( new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
            	mNumText1.setText("");  
                return false;  
            }  
        }); 
		mNumText2.setOnTouchListener( new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
            	mNumText2.setText("");  
                return false;  
            }  
        }); 
		mNumText3.setOnTouchListener( new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
            	mNumText3.setText("");  
                return false;  
            }  
        }); 
		mNumText4.setOnTouchListener( new View.OnTouchListener() {  
            @Override  
            public boolean onTouch(View v, MotionEvent event) {  
            	mNumText4.setText("");  
                return false;  
            }  
        }); 
		
		
		// The first three boxes are chained: once a box holds one character, focus moves to the
		// next box and that box's text is selected, so typing overwrites it.
		mNumText1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()==1)
				{
					mNumText2.requestFocus();
					Selection.selectAll(mNumText2.getText());
					index = 1;
				}
			}
		});
		mNumText2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()==1)
				{
					mNumText3.requestFocus();
					index = 2;
					Selection.selectAll(mNumText3.getText());
				}
			}
		});
		
		
		mNumText3.addTextChangedListener(new TextWatcher() { 
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()==1)
				{
					mNumText4.requestFocus();
					index = 3;
					Selection.selectAll(mNumText4.getText());
				}
			}
		});
		
		// The fourth box has no follow-on box, so its watcher does nothing and entry simply stops
		// there.
		mNumText4.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
				
			}
		});
		
	}
	
	/**
	 * Shows msg in an alert whose single button dismisses it. Builder.show() creates and shows a
	 * new dialog on each call.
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
	 * divideMessage splits msg into SMS-sized parts, and sendMultipartTextMessage sends them to
	 * sendNumber without sent or delivery intents. The success toast therefore only means the call
	 * returned without throwing. On an exception the error is logged and the failure text appears
	 * in the alert dialog.
	 */
	private void sendAlarm(String msg){
		messages = smsManager.divideMessage(msg);
		int messageCount = messages.size();
		if(messageCount != 0)
		{
			try{
				smsManager.sendMultipartTextMessage(sendNumber, null, messages, null, null);
				Toast.makeText(SettingActivity2.this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
			} catch ( Exception ex) {
				Log.e("agui","error:"+ex.getMessage());
				ShowToast(getResources().getString(R.string.send_fail));
			}
		}
	
	}
	
	public void OnBackClicked(View v){
		finish();
	}

    /**
     * The back key closes the screen without saving anything. Returning false reports the key as
     * not consumed after finish() has been called.
     */
    public boolean onKeyDown(int keyCode,KeyEvent event){   
        //按下键盘上返回按钮   
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	finish();
        	return false;
        }else{   
            return super.onKeyDown(keyCode, event);   
        }   
    }   	
	/**
	 * Checks the name, then the four password characters, then the phone number. The first failed
	 * check shows a toast and returns with nothing saved or sent. The existing-entry branch
	 * overwrites the keys at alarmIndex and sends an SMS only when the password changed. The
	 * new-entry branch writes at index count, increments count and always sends.
	 */
	public void OnAdvanceClicked(View v){
		String nameStr = mNameEdit.getText().toString();
		if (nameStr.equals("")){
			Toast.makeText(SettingActivity2.this, getResources().getString(R.string.please_enter_the_name), Toast.LENGTH_SHORT).show();
			return;
		} 
		// The four boxes are joined in order. For example, boxes holding 1, 2, empty and 4 give
		// "124", whose length of 3 rejects the form below.
		String passwdStr = mNumText1.getText().toString()+mNumText2.getText().toString()+mNumText3.getText().toString()+mNumText4.getText().toString();
		if (passwdStr.length() !=4 ) {
			index = 0;
			mNumText1.requestFocus();
			Selection.selectAll(mNumText4.getText());
			Toast.makeText(SettingActivity2.this, "رمز تلفن کننده", Toast.LENGTH_SHORT).show();
			return;
		}
		String phoneStr = mPhoneEdit.getText().toString();
		if (phoneStr.equals("")){
			Toast.makeText(SettingActivity2.this, "شماره سیم کارت تلفن کننده", Toast.LENGTH_SHORT).show();
			return;
		}
		String uuidStr = mUUIDEdit.getText().toString();
		if (uuidStr.equals("")){
		}
		// Removes every '*' and '#' from the value, so "12*34#" becomes "1234". The cleaned value
		// is written back to the field, so the screen shows what gets saved.
		if (uuidStr.contains("*")) uuidStr = uuidStr.replace("*", "");
		if (uuidStr.contains("#")) uuidStr = uuidStr.replace("#", "");
		mUUIDEdit.setText(uuidStr);
		
		String creditstr  = mCreditEdit .getText().toString();
		if(creditstr.equals("")){
			
		}
		
		// The count is reread at save time rather than taken from onCreate.
		int count = sp.getInt("count", 0);
		 if (alarmIndex < count){
				// Each key is committed through its own editor. commit() writes synchronously, so
				// each value is stored before the next write starts.
				sp.edit().putString("name"+alarmIndex, nameStr).commit();
				sp.edit().putString("passwd"+alarmIndex, passwdStr).commit();
				sp.edit().putString("number"+alarmIndex, phoneStr).commit();
				sp.edit().putString("uuid"+alarmIndex, uuidStr).commit();
				sp.edit().putString("credit"+alarmIndex, creditstr).commit();
				sendNumber = phoneStr;
				// The stored password comes first and the new one follows. For example, stored
				// "1234" and new "5678" produce "*1234**18#5678#". An unchanged password sends
				// nothing.
				if (!passwordStr.equals(passwdStr)) sendAlarm("*"+passwordStr+"**18#"+passwdStr+"#");
				finish();
		}  else {
			sendNumber = phoneStr;
			// The new entry takes the next free index. With count 2, the keys written are name2,
			// passwd2 and the rest, and count becomes 3.
			sp.edit().putString("name"+count, nameStr).commit();
			sp.edit().putString("passwd"+count, passwdStr).commit();
			sp.edit().putString("number"+count, phoneStr).commit();
			sp.edit().putString("uuid"+count, uuidStr).commit();
			sp.edit().putString("credit"+count, creditstr).commit();
			sp.edit().putInt("count", count+1).commit();
			// A new entry has no stored password, so the literal 1234 takes the place of the old
			// one. A new password of 5678 gives "*1234**18#5678#".
			sendAlarm("*1234**18#"+passwdStr+"#");
			finish();
			return;
		}
	}
	
	

    /**
     * Only PROGRESS_DIALOG is built here: a horizontal bar with a maximum of 10 that matches the
     * handler's stop value. Other ids are passed to the superclass.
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
        // showDialog(int) calls onCreateDialog the first time, which sets mProgressDialog before
        // setProgress uses it below. The message sent afterwards starts the handler's ticks.
        showDialog(PROGRESS_DIALOG); 
        // 讓mProgressDialog的進度歸零 
        progressValue = 0; 
        mProgressDialog.setProgress(progressValue); 
        // 也可以在Dialog顯示前均設定，只不過這邊是改用每隔 0.3 秒更新一次的做法 
        progressHandler.sendEmptyMessage(0);
    } 
    
    /**
     * Each message adds one tick and reposts itself after 300 ms. When progressValue reaches 10,
     * the handler dismisses the dialog and shows the success toast, so a full run from zero takes
     * about three seconds.
     */
    Handler progressHandler = new Handler() { 
        public void handleMessage(Message msg) { 
            // 當 progressValue 與 mProgressDialog 設定的最大值一致時 
            // 即關閉 mProgressDialog 
            if (progressValue == 10) { 
                // 關閉 mProgressDialog 
                mProgressDialog.dismiss(); 
                Toast.makeText(SettingActivity2.this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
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
