/*
 * Handles boot and incoming-SMS broadcasts. For an SMS, it rebuilds the messages from the "pdus"
 * extra and takes the first part's sender address. It then checks that address against the numbers
 * stored as number0 to number(count-1) in the "cookie" preferences. On a match it starts a looping
 * alarm sound on a static MediaPlayer. The boot branch only reads the preferences.
 */
package com.echo.asaalarmer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.util.Log;

/**
 * 短信广播接收
 *
 */
public class MyReceiver extends BroadcastReceiver {
	private Context mContext;
	private SharedPreferences sp;
	/**
	 * Static because a new receiver object is made for each broadcast. The static field lets a
	 * later alarm reach and stop the player started by an earlier one, and playback goes on after
	 * onReceive returns.
	 */
	private static MediaPlayer alarmPlayer;
	final Handler mHandler = new Handler();
	
    /**
     * UserData编码方式:包含未知编码、7位ASCII、8位、16位Unicode
     */
    public static final int ENCODING_UNKNOWN = 0;
    public static final int ENCODING_7BIT = 1;
    public static final int ENCODING_8BIT = 2;
    public static final int ENCODING_16BIT = 3;
    public static final int MAX_USER_DATA_BYTES = 140;
    public static final int MAX_USER_DATA_BYTES_WITH_HEADER = 134;
    public static final int MAX_USER_DATA_SEPTETS = 160;
    public static final int MAX_USER_DATA_SEPTETS_WITH_HEADER = 153;
	private static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	
	private static final boolean mShowLog = false;//是否显示log
	
	@Override
	public void onReceive(Context context, Intent intent) {
		mContext = context;
		if (intent.getAction().equals(ACTION)) {
			sp = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
			Boolean sent = sp.getBoolean("sent", false);
		}else if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
			// Holds one byte array per PDU; a long SMS arrives as several PDUs.
			Object messages[] = (Object[]) intent.getSerializableExtra("pdus");
			Log.d("agui","SMS_RECEIVED");
			if(messages != null){
				SmsMessage smsMessage[] = new SmsMessage[messages.length];
				for(int i=0;i<messages.length;i++){
					smsMessage[i] = SmsMessage.createFromPdu((byte[]) messages[i]);
				}
				if(smsMessage != null && smsMessage.length > 0){
					if(smsMessage[0] != null){
						
						// Only the first part's sender is read, since all parts of one message
						// share the same sender.
						String num = smsMessage[0].getOriginatingAddress();
						
						Log.d("agui","num:" +num);
						sp = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
						
						// Number of stored alarm numbers, kept under keys number0 to
						// number(count-1). With 0 the loop is skipped and no alarm plays.
						int alarms = sp.getInt("count", 0);
						boolean result = false;
						if(alarms > 0){
							for( int i=0;i<alarms;i++){
								Log.d("agui","number" + i +":" +sp.getString("number"+i, ""));
								// This uses contains rather than equals, so a stored 5551234
								// matches a sender shown as +15551234.
								if(num.contains(sp.getString("number"+i, ""))){
									result = true;
									break;
								}
							}
						}
						if(result){
							try{
								// A player that is still playing is stopped and released before a
								// new one is made, so two alarms never loop at once.
								if(alarmPlayer != null && alarmPlayer.isPlaying()){
									alarmPlayer.stop();
									alarmPlayer.reset();
									alarmPlayer.release();
								}
								alarmPlayer = MediaPlayer.create(mContext, R.raw.alarm);
								// Looping keeps the sound going until something stops the player.
								alarmPlayer.setLooping(true);
								alarmPlayer.start();								
							}catch(Exception e){
								
							}
						}
					}
				}
				
			}
		}
	}
}
