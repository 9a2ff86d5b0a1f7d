/*
 * Gives a second command grid for the same stored device, opened with its "index" extra, with more
 * SMS codes, a direct voice call and links to other screens. Only the device's phone number and
 * password are read from the "cookie" preferences, and they are read again when
 * NewSettingActivity, started with request code 1, returns. Taps at positions 0–2 send "*" +
 * password + "*" + code through sendAlarm, which splits the text, sends it with SmsManager and
 * reports the result by toast or by a reused alert dialog. Position 3 calls the number, positions
 * 6 and 7 open SplashActivity and PriseActivity, and a Handler-driven progress dialog counts to 10
 * when showDialog() is called.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailActivity2 extends Activity{

	private GridView mLayout;
	private AlertDialog.Builder builder;
	private SharedPreferences sp;
	/**
	 * Suffix of the preference keys for the chosen device. It defaults to 0 when the intent has no
	 * "index" extra and is passed on to NewSettingActivity.
	 */
	private int alarmIndex = 0;
	private String sendNumber;
	private String sendPassword;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail2);
		
		alarmIndex = getIntent().getIntExtra("index", 0);
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
        
    	ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();  

        // Builds 12 maps. Only i = 1 to 8 carry an image and text, at grid positions 0–7, and
        // positions 8–11 stay empty.
        for(int i=1;i<13;i++)  
        {  
            HashMap<String, Object> map = new HashMap<String, Object>();  

            if(i==1){  
	                map.put("ItemImage", R.drawable.advance1);
	                map.put("ItemText", getResources().getString(R.string.arm));  
            }    
            if(i==2){
            	map.put("ItemImage", R.drawable.advance2);
                map.put("ItemText", getResources().getString(R.string.disarm));
            }  
            if(i==4){  
	               map.put("ItemImage", R.drawable.advance4);
	               map.put("ItemText", getResources().getString(R.string.check));  
           }    

           if(i==3){
           	map.put("ItemImage", R.drawable.advance3);
               map.put("ItemText", getResources().getString(R.string.balance));
           }  
           
            if(i==5){
               	map.put("ItemImage", R.drawable.advance5);
            	map.put("ItemText", getResources().getString(R.string.out4));
            }
           if(i==6){
            	map.put("ItemImage", R.drawable.advance6);
            	map.put("ItemText", getResources().getString(R.string.out1));
           }
           
           if(i==7){
            	map.put("ItemImage", R.drawable.advance7);
            	map.put("ItemText", getResources().getString(R.string.information));
           }

           if(i==8){
            	map.put("ItemImage", R.drawable.advance8);
            	map.put("ItemText", getResources().getString(R.string.setting));
           }
            
            lstImageItem.add(map);              
        } 		
        
        sp = getSharedPreferences("cookie", Context.MODE_PRIVATE);
        // Unlike DetailActivity, nothing checks for an empty number before sending. An empty
        // destination makes SmsManager throw IllegalArgumentException, which sendAlarm catches and
        // reports as a failure.
        sendNumber = sp.getString("number" + alarmIndex, "");
        sendPassword = sp.getString("passwd" + alarmIndex, "1234");
        
        SimpleAdapter saImageItems = new SimpleAdapter(this,
                                                        lstImageItem,//数据来源   
                                                        R.layout.detail_item2,
                                                        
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
				// arg2 is the grid position. Positions 0, 1 and 2 send codes 12, 10 and 11; with
				// password "1234", position 1 sends "*1234*10". Positions 4 and 5 show tiles but
				// fall to default and do nothing.
				switch (arg2) {
				case 0:				
					sendAlarm("*"+sendPassword+"*12");
					break;
					
				case 1:			
					sendAlarm("*"+sendPassword+"*10");
					break;
					
				case 2:					
					sendAlarm("*"+sendPassword+"*11");
					break;

				case 3:
					// Dials the device's own number directly. With no stored number the URI is
					// just "tel:".
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + sendNumber));
					startActivity(intent);
					break;
				case 6:
					Intent intentSMS = new Intent(DetailActivity2.this, SplashActivity.class);
					// Request codes 2 and 3 are not handled in onActivityResult, so returning from
					// these screens reloads nothing.
					startActivityForResult(intentSMS, 2);
					break;
				case 7:
					Intent intentPrise = new Intent(DetailActivity2.this, PriseActivity.class);
					startActivityForResult(intentPrise, 3);
					break;
				default:
					break;
				}
			}
        	
        });
	}
	
	
	/**
	 * Shows a reused alert dialog, not a toast. The builder is made once with an OK button that
	 * only dismisses, later calls replace only its message, and builder.show() creates the dialog
	 * that appears.
	 */
	private void ShowToast(String msg) {
		if (builder == null) {
			builder = new AlertDialog.Builder(DetailActivity2.this);
			builder.setMessage(msg);
			
			builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();						
				}
			});
			
			builder.create();
		}
		else{
			builder.setMessage(msg);
		}
		builder.show();
	}
	
	ArrayList<String> messages = null;
	SmsManager smsManager = SmsManager.getDefault();
	private static final int PROGRESS_DIALOG = 1;
    ProgressDialog mProgressDialog;
    int progressValue = 0;
	/**
	 * Splits the command with divideMessage and sends all parts in one multipart call. It sends
	 * nothing when no parts come back. The success toast only means SmsManager accepted the
	 * message, since no sent or delivery intents are given. An exception shows the failure dialog.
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
		case KeyEvent.KEYCODE_BACK:
			finish();
			// Finishes on Back and returns false, so the key is reported as not consumed.
			return false;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Request code 1 makes onActivityResult reload the number and password, which the settings
	 * screen may have changed.
	 */
	public void OnAdvanceClicked(View view){
		Intent intent = new Intent(this, NewSettingActivity.class);
		intent.putExtra("index", alarmIndex);
		startActivityForResult(intent, 1);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Reloads whatever resultCode is, so saved edits are picked up even if the settings screen
		// just finishes.
		if (requestCode == 1) {
	        sendNumber = sp.getString("number" + alarmIndex, "");
	        sendPassword = sp.getString("passwd" + alarmIndex, "1234");
		}
	}
	
	/**
	 * Activity calls this only on the first showDialog(PROGRESS_DIALOG) and reuses the cached
	 * dialog afterwards. Max 10 matches the step limit in progressHandler.
	 */
	@Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case PROGRESS_DIALOG:
                mProgressDialog = new ProgressDialog(DetailActivity2.this);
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
	 * Calls showDialog(id) first, so mProgressDialog is set before setProgress resets it. It then
	 * starts the tick chain.
	 */
	public void showDialog() {
        showDialog(PROGRESS_DIALOG);
        progressValue = 0;
        mProgressDialog.setProgress(0);
        progressHandler.sendEmptyMessage(0);
    }
	
	/**
	 * Runs on the main thread. Each tick adds one step and reposts itself after 300 ms; once the
	 * counter reaches 10, after about 3 seconds, it dismisses the dialog and toasts success.
	 */
	Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {

            if (progressValue == 10) {
                mProgressDialog.dismiss();
                Toast.makeText(DetailActivity2.this, getResources().getString(R.string.send_success), Toast.LENGTH_SHORT).show();
            } else {
                progressValue++;
                mProgressDialog.incrementProgressBy(1);
                progressHandler.sendEmptyMessageDelayed(0, 300);
            }
        }
    };
	
	/**
	 * Opens SplashActivity without waiting for a result, unlike the tap at position 6, which uses
	 * request code 2.
	 */
	public void OnAdvance7Clicked(View view){
		Intent intent = new Intent(this, SplashActivity.class);
		startActivity(intent);
	}
}
