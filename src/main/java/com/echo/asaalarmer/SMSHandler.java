/*
 * Handles one incoming-SMS message per call, with a MessageItem in msg.obj, and compares the
 * sender against every alarm number stored in the "cookie" preferences. On a match it starts a
 * looping alarm sound.
 */
package com.echo.asaalarmer;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.util.Log;

public class SMSHandler extends Handler {
	public static final String TAG = "agui";
    private Context mContext;
    /**
     * Static, so a single sound is shared across all instances; a new match replaces the one
     * already playing instead of layering over it.
     */
    private static MediaPlayer alarmPlayer;
    private SharedPreferences sp;

    public SMSHandler(Context context) {
    	mContext = context;
    	sp = context.getSharedPreferences("cookie", Context.MODE_PRIVATE);
    }

    @Override
    public void handleMessage(Message msg) {
        Log.i(TAG, "handleMessage: " + msg);
        MessageItem msgItem = (MessageItem)msg.obj;
        ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, msgItem.getId());
        
        String num = msgItem.getPhone();
        Log.d("agui", "num:"+num);
        
        boolean isAlert = false;
        // Scans keys "number0" up to "number" plus count minus one. A sender matches when it
        // contains a stored number anywhere, so "+4412345" matches a stored "12345".
        int count = sp.getInt("count", 0);
        if(count > 0){
        	for(int i=0;i<count;i++){
        		Log.d("agui", "number"+i+":"+sp.getString("number"+i, ""));
        		if(num.contains(sp.getString("number"+i, ""))){
        			isAlert = true;
        			break;
        		}
        	}
        }
        
        if(isAlert){
        	try{
        		// Only a player that is still playing is stopped and released before the new one
        		// is created; any exception during playback is caught and dropped.
        		if(alarmPlayer != null && alarmPlayer.isPlaying()){
        			alarmPlayer.stop();
        			alarmPlayer.reset();
        			alarmPlayer.release();
        		}
            	alarmPlayer = MediaPlayer.create(mContext, R.raw.alarm);
            	alarmPlayer.setLooping(true);
            	alarmPlayer.start();
        	}catch(Exception e){ }
        }
    }
}
