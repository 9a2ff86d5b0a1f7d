/*
 * Shows a grid of command tiles for one stored alarm device, picked by the "index" extra, and
 * turns taps into SMS commands sent to that device's phone number. The number, password, credit
 * value and USSD digits come from the "cookie" preferences under keys ending in the index, and are
 * read again when the screen opened by OnAdvanceClicked returns with request code 1. Most tiles
 * build "*" + password + "*" + code and pass it to sendAlarm, which splits the text, sends it with
 * SmsManager and reports the result by toast or by a reused alert dialog. Other tiles dial a USSD
 * code or open CompanyActivity, and a Handler-driven progress dialog counts from 0 to 10 once
 * showDialog() is called.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailActivity extends Activity {

	private GridView mLayout;
	private AlertDialog.Builder builder;
	private SharedPreferences sp;
	/**
	 * Position of the device in the stored list, used as the suffix of every preference key; for
	 * example, index 2 reads "number2" and "passwd2".
	 */
	private int alarmIndex = 0;
	private String credit;
	private String ussdStr;
	private String sendNumber;
	private String sendPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail);
		
		// Falls back to 0, the first stored device, when the intent carries no "index" extra.
		alarmIndex = getIntent().getIntExtra("index", 0);
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
        
    	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();  

        // Builds 12 maps for i = 1..12, and only i = 1 to 6 get an image and text. Grid position
        // is i - 1, so tiles sit at positions 0–5 and positions 6–11 are empty maps. The click
        // handler switches on that position.
        for(int i=1;i<13;i++)  
        {  
            HashMap<String, Object> map = new HashMap<String, Object>();  

            if(i==1){  
	                map.put("ItemImage", R.drawable.icon1);
	                map.put("ItemText", getResources().getString(R.string.arm));  
            }    
            if(i==2){
            	map.put("ItemImage", R.drawable.icon2);
                map.put("ItemText", getResources().getString(R.string.disarm));
            }  
            if(i==4){  
	               map.put("ItemImage", R.drawable.icon4);
	               map.put("ItemText", getResources().getString(R.string.check));  
           }    

           // This block comes after i==4, but order does not matter because each pass matches only
           // one value of i.
           if(i==3){
           	map.put("ItemImage", R.drawable.icon3);
               map.put("ItemText", getResources().getString(R.string.balance));
           }  
           
            if(i==5){
               	map.put("ItemImage", R.drawable.icon5);
            	map.put("ItemText", getResources().getString(R.string.out4));
            }
           if(i==6){
            	map.put("ItemImage", R.drawable.icon6);
            	map.put("ItemText", getResources().getString(R.string.out1));
            }
           
            
            lstImageItem.add(map);              
        } 		
        
        // Every value except the password defaults to an empty string. The password defaults to
        // "1234", so commands still get a password field when none was saved.
        sp = getSharedPreferences("cookie", Context.MODE_PRIVATE);
        credit = sp.getString("credit" + alarmIndex, "");
        ussdStr = sp.getString("uuid" + alarmIndex, "");
        sendNumber = sp.getString("number" + alarmIndex, "");
        sendPassword = sp.getString("passwd" + alarmIndex, "1234");
        
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                                                        lstImageItem,//数据来源   
                                                        R.layout.detail_item,
                                                        
                                                        //动态数组与ImageItem对应的子项          
                                                        new String[] {"ItemImage","ItemText"},   
                                                         
                                                        //ImageItem的XML文件里面的一个ImageView,一个TextView ID
                                                        new int[] {R.id.ItemImage,R.id.ItemText});  
                   
        //添加并且显示  
        gridview.setAdapter(saImageItems);
        
        //添加消息处理  
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// With no stored number, every tile only shows a toast, so neither SMS nor calls
				// go out.
				if (sendNumber.equals("")) {
					Toast.makeText(DetailActivity.this, "\u0634\u0645\u0627\u0631\u0647 \u0633\u06cc\u0645 \u06a9\u0627\u0631\u062a \u062a\u0644\u0641\u0646 \u06a9\u0646\u0646\u062f\u0647", Toast.LENGTH_SHORT).show();
				}
				else{
					// arg2 is the grid position. Position 0 (arm) sends code 31, 1 (disarm) sends
					// 21 and 2 (balance) sends 80 plus the credit value; with password "1234" and
					// credit "5", position 2 sends "*1234*80*5". Positions 6–11 hold no tile and
					// fall to default.
					switch (arg2) {
					case 0:
						sendAlarm("*"+sendPassword+"*31");
						break;

					case 1:
						sendAlarm("*"+sendPassword+"*21");
						break;

					case 2:
						// If no credit value is stored, the message ends in "*80*".
						sendAlarm("*"+sendPassword+"*80*"+credit);
						break;
						
					case 3:
						// Position 3 does not send at once; it first asks for confirmation in a
						// dialog.
						askSendApplication();
						break;
						
					case 4:
						// With no stored USSD digits, this shows a toast and places no call.
						if (ussdStr.equals("")) {
							Toast.makeText(DetailActivity.this, "کد دستوری خرید شارژ", Toast.LENGTH_SHORT).show();
						}
						else{
							// '#' must be written as "%23" in a tel: URI, because a raw '#' would
							// start a URI fragment and be dropped from the dialed string. For
							// stored digits "123", ussd becomes "*123%23".
							String encodedHash = Uri.encode("#");
							String ussd="*"+ussdStr+encodedHash;
							// ACTION_CALL dials right away instead of showing the dialer, which
							// needs the CALL_PHONE permission.
							Intent intent = new Intent("android.intent.action.CALL");
							Log.d("agui", "ussd:"+ussd);
							Log.e("agui", ussd);
							intent.setData(Uri.parse("tel:"+ussd));
							startActivity(intent);
						}
						break;
						
					case 5:
						Intent intent = new Intent(DetailActivity.this, CompanyActivity.class);
						startActivity(intent);
						break;
						
					default:
						break;
					}
				}
			}
        	
        });
	}
	
	/**
	 * Sends the status query "*" + password + "*?" only when the positive button is pressed.
	 * Closing the dialog any other way sends nothing. It uses a local builder, so the builder
	 * field used by ShowToast is left alone.
	 */
	public void askSendApplication(){
		AlertDialog.Builder builder = new AlertDialog.Builder(DetailActivity.this);
		builder.setMessage("\u06af\u0632\u0627\u0631\u0634 \u062f\u0631\u064a\u0627\u0641\u062a\u064a \u0645\u0628\u0646\u064a \u0628\u0631 \u0641\u0639\u0627\u0644 \u0648 \u063a\u064a\u0631 \u0641\u0639\u0627\u0644 \u0628\u0648\u062f\u0646 \u062f\u0633\u062a\u06af\u0627\u0647 \u0635\u062d\u064a\u062d \u0645\u064a \u0628\u0627\u0634\u062f.\u062f\u0648 \u06af\u0632\u0627\u0631\u0634 \u0628\u0639\u062f\u064a \u0628\u0647 \u0632\u0648\u062f\u064a \u0625\u0635\u0644\u0627\u062d \u0645\u064a\u06af\u0631\u062f\u062f.");
		
		builder.setPositiveButton("\u0643\u0646\u0633\u0644", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				sendAlarm("*"+sendPassword+"*?");
				
			}
		});
		
		AlertDialog dlg = builder.create();
		dlg.show();
	}
	
	/**
	 * Shows a modal alert dialog, not a toast. The builder is created once with an OK button that
	 * only dismisses; later calls reuse it and only replace the message. Each show() builds a new
	 * dialog from it.
	 */
	private void ShowToast(String msg) {
		if (builder == null) {
			builder = new AlertDialog.Builder(DetailActivity.this);
			builder.setMessage(msg);
			
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();						
				}
			});
			
			// The dialog that actually appears comes from builder.show() below.
			builder.create();
		}
		else{
			builder.setMessage(msg);
		}
		builder.show();
	}
	
	/**
	 * Holds the parts from the most recent sendAlarm split.
	 */
	ArrayList<String> messages = null;
	/**
	 * Taken once when the activity object is built, so every send uses the default SMS
	 * subscription.
	 */
	SmsManager smsManager = SmsManager.getDefault();
	/**
	 * Dialog id passed to showDialog(int) and matched in onCreateDialog.
	 */
	private static final int PROGRESS_DIALOG = 1;
    ProgressDialog mProgressDialog;
    /**
     * Counts progress steps from 0 up to 10, the dialog's maximum.
     */
    int progressValue = 0;
	
	/**
	 * divideMessage splits the text into parts that each fit one SMS; a short command gives one
	 * part. Nothing is sent if the split yields no parts. Sent and delivery intents are null, so
	 * the success toast only means SmsManager accepted the message, not that it arrived. An
	 * exception thrown while sending shows the failure dialog instead.
	 */
	private void sendAlarm(String info){	
		messages = smsManager.divideMessage(info);
		int messageCount = messages.size();
		
		if (messageCount != 0) {
			try {
				smsManager.sendMultipartTextMessage(sendNumber, null, messages, null, null);
				
				Toast.makeText(this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				ShowToast(getResources().getString(R.string.send_fail));
			}
		}
	}

	public void OnBackClicked(View view){
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean result = true;
		
		switch (keyCode) {
		// Finishes on Back and returns false, so the key is reported as not consumed. Every other
		// key goes to the default handling.
		case KeyEvent.KEYCODE_BACK:
			finish();
			return false;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Request code 1 makes onActivityResult reload this device's settings, which the advanced
	 * screen may have changed.
	 */
	public void OnAdvanceClicked(View view){
		Intent intent = new Intent(this, DetailActivity2.class);
		intent.putExtra("index", alarmIndex);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reloads no matter what resultCode is, so saved changes are picked up even when the other
		// screen just finishes.
		if (requestCode == 1) {
			credit = sp.getString("credit" + alarmIndex, "");
	        ussdStr = sp.getString("uuid" + alarmIndex, "");
	        sendNumber = sp.getString("number" + alarmIndex, "");
	        sendPassword = sp.getString("passwd" + alarmIndex, "1234");
		}
	}
	
	/**
	 * Runs only the first time showDialog(PROGRESS_DIALOG) is called; Activity caches and reuses
	 * the dialog after that. Max 10 matches the step limit in progressHandler.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case PROGRESS_DIALOG:
                mProgressDialog = new ProgressDialog(DetailActivity.this);
                mProgressDialog.setTitle("Sending");
                mProgressDialog.setMessage("please wait...");
                mProgressDialog.setMax(10);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                return mProgressDialog;
            default:
                return super.onCreateDialog(id);
        }
    }
	
	/**
	 * showDialog(id) must run first, because it triggers onCreateDialog and so sets
	 * mProgressDialog before setProgress uses it. The counter is then reset and the first tick is
	 * posted.
	 */
	public void showDialog() {
        showDialog(PROGRESS_DIALOG);
        progressValue = 0;
        mProgressDialog.setProgress(0);
        progressHandler.sendEmptyMessage(0);
    }
	
	/**
	 * Created during field setup on the main thread, so its messages run on the UI thread. Each
	 * tick adds one step and posts the next after 300 ms. On the eleventh message, when the
	 * counter is already 10 after about 3 seconds, it dismisses the dialog, shows the success
	 * toast and stops posting.
	 */
	Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (progressValue == 10) {
                mProgressDialog.dismiss();
                Toast.makeText(DetailActivity.this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
            } else {
                progressValue++;
                mProgressDialog.incrementProgressBy(1);
                progressHandler.sendEmptyMessageDelayed(0, 300);
            }
        }
    };
}
