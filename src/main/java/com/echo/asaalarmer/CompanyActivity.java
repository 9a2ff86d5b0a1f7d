/*
 * Saves three text entries into the same "cookie" preferences and opens external pages from item
 * taps. It also holds an SMS path: sendAlarm splits a message and sends it to sendNumber through
 * SmsManager, then showDialog starts a progress dialog that progressHandler advances on a timer
 * before a success toast. Send errors go to the alert dialog in ShowToast.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import java.util.ArrayList;

public class CompanyActivity extends Activity {
	private GridView mLayout;
	private EditText mNumText1;
	private EditText mNumText2;
	private EditText mNumText3;
	private SharedPreferences sp;
	private String sendNumber;
	private String sendPassword;
	ArrayList<String> messages = null;
	SmsManager smsManager = SmsManager.getDefault();
	private AlertDialog.Builder builder;
	
	private static final int PROGRESS_DIALOG = 1;  
    ProgressDialog mProgressDialog;  
    int progressValue = 0;  
  
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
		setContentView(R.layout.company);
		mNumText1 = (EditText)findViewById(R.id.edit1);
		mNumText2 = (EditText)findViewById(R.id.edit2);
		mNumText3 = (EditText)findViewById(R.id.edit3);

		sp = getSharedPreferences("cookie", MODE_PRIVATE);

		TelephonyManager mTm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();
		String imsi = mTm.getSubscriberId();
		String mtype = Build.MODEL; // 手机型号
		String number = mTm.getLine1Number(); // 手机号码，有的可得，有的不可得
	}

	public void OnItemClicked1(View view){
		Intent action = new Intent();
		action.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("https://alarm-vendor.example/link1");
		action.setData(content_url);
		startActivity(action);
	}
	
	public void OnItemClicked2(View view){
		Intent action = new Intent();
		action.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("https://alarm-vendor.example/link2");
		action.setData(content_url);
		startActivity(action);
	}
	
	public void OnItemClicked3(View view){
		Intent action = new Intent();
		action.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse("https://alarm-vendor.example/link3");
		action.setData(content_url);
		startActivity(action);
	}
	
	public void OnItemClicked4(View view){
		// Targets one specific app package; if that app is not installed, the
		// ActivityNotFoundException is caught and the tap does nothing.
		Uri uri = Uri.parse("https://instagram.com/alarmvendor"); //定义一个Uri对象
		Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
		likeIng.setPackage("com.instagram.android");
		try {
		    startActivity(likeIng);
		} catch (ActivityNotFoundException e) {
			
		}
	}
	
	/**
	 * Shows an alert with a single dismissing button rather than a toast. One builder is kept and
	 * only its message is replaced, and each show() builds a new dialog from it.
	 */
	private void ShowToast(String msg) {

		if (builder == null) {

			builder = new AlertDialog.Builder(this);
			builder.setMessage(msg);
			builder.setPositiveButton(getResources().getString(R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});

			builder.create();

		} else {

			builder.setMessage(msg);
		}

		builder.show();
	}

	/**
	 * Created during construction, so it handles messages on the main thread. Each message steps
	 * the bar by one and posts the next 300 ms later until progressValue reaches 10, about 3
	 * seconds in all, then it dismisses the dialog and shows the success toast. This timing is
	 * fixed and does not follow the SMS sending.
	 */
	Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (progressValue == 10) {
              mProgressDialog.dismiss();  
              Toast.makeText(CompanyActivity.this,
	 	        		getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
            } else {
            	progressValue++;
        	    mProgressDialog.incrementProgressBy(1);
                progressHandler.sendEmptyMessageDelayed(0, 300);
            }
        }
    };

    private void sendAlarm(String message){
		// divideMessage splits the text into parts that each fit one SMS; with no parts nothing is
		// sent and no dialog appears. The null intents mean no sent or delivery reports come back.
		messages = smsManager.divideMessage(message);
		int messageCount = messages.size();
		if (messageCount != 0) {
			try {
				smsManager.sendMultipartTextMessage(sendNumber, null, messages,
						null, null);
				showDialog();
			} catch (Exception e) {
				ShowToast(getResources().getString(R.string.send_fail));
			}
		}
	}
	
	public void OnBackClicked(View view){
		finish();
	}

	/**
	 * Stores the three fields under company1 to company3 in the preferences file that also holds
	 * the code, then closes. Each commit writes synchronously.
	 */
	public void OnAdvanceClicked(View view) {
		sp.edit()
				.putString("company1", mNumText1.getText().toString())
				.commit();
		sp.edit()
		.putString("company2", mNumText2.getText().toString())
		.commit();
		sp.edit()
		.putString("company3", mNumText3.getText().toString())
		.commit();
		finish();
	}
	
    @Override  
    protected Dialog onCreateDialog(int id) {  
        Dialog dialog;  
        switch (id) {  
        case PROGRESS_DIALOG:  
            mProgressDialog = new ProgressDialog(CompanyActivity.this);  
            mProgressDialog.setTitle("Sending");  
            mProgressDialog.setMessage("please wait...");  
            mProgressDialog.setMax(10);  
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  
            dialog = mProgressDialog;  
            break;  
        default:  
            dialog = super.onCreateDialog(id);  
            break;  
        }  
        return dialog;  
    }  
  
    /**
     * showDialog(int) creates the dialog through onCreateDialog on first use, which assigns
     * mProgressDialog, so it has to run before setProgress. Resetting progressValue before posting
     * lets a repeat send restart the count from 0.
     */
    public void showDialog(){  
        showDialog(PROGRESS_DIALOG);  
        progressValue = 0;  
        mProgressDialog.setProgress(0);  
        progressHandler.sendEmptyMessage(0); 
    } 
}
