/*
 * Lists the entries stored in the "cookie" preferences and opens the screens that add, edit and
 * show them. mAlarmList is rebuilt from the count-indexed keys on create, when either request
 * returns from SettingActivity2, and after a delete. The adapter holds this same list object, so
 * each rebuild clears and refills it before calling notifyDataSetChanged. Edit mode, toggled by
 * OnEditClicked, shows the adapter's delete buttons and makes row taps open SettingActivity2
 * instead of DetailActivity. Deletes arrive from the adapter through mDelHandler and shift later
 * entries down, carrying their remote and zone slots with moveSlots.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends Activity {
	private ListView mListView;
	private InfoItemAdapter mAdapter;
	/**
	 * True while in edit mode, when rows show delete buttons and a tap opens settings for that
	 * row.
	 */
	private boolean mShowDel = false;
	/**
	 * Holds one map per stored entry, with keys username, number, passwd, credit and uuid, and is
	 * shared by reference with mAdapter.
	 */
	private ArrayList<Map<String, Object>> mAlarmList = new ArrayList<Map<String, Object>>();
	private SharedPreferences sp;
	private TextView mSendView;
	private ContentObserver mObserver;
	private MyReceiver mReceiver;  
	
	/**
	 * Copies entry from's remote and zone slots to entry to, so that they move with their entry when
	 * a delete shifts the entries down; a from of -1 blanks them.
	 */
	static void moveSlots(SharedPreferences sp, int from, int to) {
		// Keys are built as "remote"+n+"_"+slot, so moveSlots(sp, 2, 1) with n of 3 copies
		// remote3_2 into remote3_1. Each call copies ten remote slots and five zone slots.
		for (int n = 1; n <= 10; n++) {
			sp.edit().putString("remote" + n + "_" + to, from < 0 ? "" : sp.getString("remote" + n + "_" + from, "")).commit();
		}
		for (int n = 1; n <= 5; n++) {
			sp.edit().putString("zone" + n + "_" + to, from < 0 ? "" : sp.getString("zone" + n + "_" + from, "")).commit();
		}
	}

	// Deletes the entry whose index arrives as msg.what and reloads the list
	private Handler mDelHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int count = sp.getInt("count", 0);
			// msg.what is the row position sent by InfoItemAdapter's delete button; a position at
			// or past count is ignored.
			int alarmIndex = msg.what;
			if (alarmIndex < count) {
				// This is the same shift as in EditInfoActivity.OnDeleteClicked: each later slot
				// is copied down one, then the last slot is blanked and count drops by one.
				if (alarmIndex < count - 1) {
					for (int i = alarmIndex; i < count - 1; i++) {
						sp.edit()
								.putString("name" + i,
										sp.getString("name" + (i + 1), ""))
								.commit();
						sp.edit()
								.putString("number" + i,
										sp.getString("number" + (i + 1), ""))
								.commit();
						sp.edit().putString("passwd" + i,
								sp.getString("passwd" + (i + 1), ""))
								.commit();
						sp.edit().putString("credit" + i,
								sp.getString("credit" + (i + 1), ""))
										.commit();
						sp.edit()
								.putString("uuid" + i,
										sp.getString("uuid" + (i + 1), ""))
								.commit();
						moveSlots(sp, i + 1, i);
					}
				}
				sp.edit().putString("name" + (count - 1), "").commit();
				sp.edit().putString("number" + (count - 1), "").commit();
				sp.edit().putString("passwd" + (count - 1), "").commit();
				sp.edit().putString("credit" + (count - 1), "").commit();
				sp.edit().putString("uuid" + (count - 1), "").commit();
				moveSlots(sp, -1, count - 1);
				sp.edit().putInt("count", count - 1).commit();
				// Re-reads the new count and rebuilds the list in place, so the adapter sees the
				// removal.
				count = sp.getInt("count", 0);
				mAlarmList.clear();

                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("username", sp.getString("name" + i, ""));
                        map.put("number", sp.getString("number" + i, ""));
                        map.put("passwd", sp.getString("passwd" + i, ""));
                        map.put("credit", sp.getString("credit" + i, ""));
                        map.put("uuid", sp.getString("uuid" + i, ""));
                        mAlarmList.add(map);
                    }
                }
				mAdapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		mListView = (ListView) this.findViewById(R.id.listview);
		mSendView = (TextView) this.findViewById(R.id.send);
		sp = getSharedPreferences("cookie",
				Context.MODE_PRIVATE);
		int count = sp.getInt("count", 0);
		if (count > 0) {
			mAlarmList.clear();
			for (int i = 0; i < count; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", sp.getString("name" + i, ""));
				map.put("number", sp.getString("number" + i, ""));
				map.put("passwd", sp.getString("passwd" + i, ""));
				map.put("credit", sp.getString("credit" + i, ""));
				map.put("uuid", sp.getString("uuid" + i, ""));
				mAlarmList.add(map);
			}
		}
		mAdapter = new InfoItemAdapter(this, mAlarmList);
		mAdapter.setHandler(mDelHandler);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override  
            public void onItemClick(AdapterView<?> parent, View view,  
                    int position, long id) {
				// The row position equals the slot index, because the list is built in slot order
				// from 0.
				if (mShowDel) {
					Intent intent = new Intent(HomeActivity.this,
							SettingActivity2.class);
					intent.putExtra("index", position);
					// Request code 2 marks a row edit, and onActivityResult leaves edit mode when
					// it returns.
					startActivityForResult(intent,2);  
				} else {

					Intent intent = new Intent(HomeActivity.this,
							DetailActivity.class);
					intent.putExtra("index", position);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mObserver != null) {
			getContentResolver().unregisterContentObserver(mObserver);
		}
		super.onDestroy();
	}

	public void OnAdvanceClicked(View v) {
		Intent intent = new Intent(HomeActivity.this, SettingActivity2.class);
		// Passes the current count, the next free slot, as the index, under request code 1.
		intent.putExtra("index", sp.getInt("count", 0));
		startActivityForResult(intent,1);  
	}
	 
	public void OnHomeUssdClicked(View v) {
		String ussdStr = sp.getString("ussd", "");
		if (ussdStr.equals("")) {
			Toast.makeText(HomeActivity.this, "Please edit ussd number!", Toast.LENGTH_SHORT).show();
		} else {
			// The # is percent-encoded so the tel URI keeps it as part of the number; with ussd
			// "123" the URI becomes tel:*123%23. ACTION_CALL places the call directly rather than
			// opening the dialer.
			String encodedHash = Uri.encode("#");
			String ussd = "*"+ussdStr+encodedHash;
			Intent intent = new Intent(Intent.ACTION_CALL);
			Log.e("agui", ussd);
			intent.setData(Uri.parse("tel:" + ussd));
			startActivity(intent);
		}
	}

	public void OnBackClicked(View v) {
		finish();
	}

	public void OnEditClicked(View v) {
		// The label text and the adapter's delete buttons follow the new mode, and
		// notifyDataSetChanged redraws the rows to show or hide the buttons.
		mShowDel = !mShowDel;
		if (mShowDel) {
			
			mSendView.setText("ذخیره");
		} else {
			mSendView.setText("ویرایش");
		}
		mAdapter.setShow(mShowDel);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public void askCloseApplication() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage(getResources().getString(R.string.sure_to_exit));

		builder.setPositiveButton(getResources().getString(R.string.yes),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// System.exit ends the whole process, not just this activity.
						System.exit(0);
					}
				});
		builder.setNegativeButton(getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}


	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        // Both request codes reload the list from preferences whatever the resultCode; code 2 also
        // leaves edit mode first.
        if (requestCode==1){
        	int count = sp.getInt("count", 0);
    		mAlarmList.clear();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("username", sp.getString("name" + i, ""));
                    map.put("number", sp.getString("number" + i, ""));
                    map.put("passwd", sp.getString("passwd" + i, ""));
                    map.put("credit", sp.getString("credit" + i, ""));
                    map.put("uuid", sp.getString("uuid" + i, ""));
                    mAlarmList.add(map);
                }
            }
        	mAdapter.notifyDataSetChanged();
        }
        else if(requestCode==2){
        	mShowDel = false;
        	if (mShowDel) {
        		
    			mSendView.setText("ذخیره");
    		} else {
    			mSendView.setText("ویرایش");
    		}
    		mAdapter.setShow(mShowDel);
    		int count = sp.getInt("count", 0);
    		mAlarmList.clear();

            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("username", sp.getString("name" + i, ""));
                    map.put("number", sp.getString("number" + i, ""));
                    map.put("passwd", sp.getString("passwd" + i, ""));
                    map.put("credit", sp.getString("credit" + i, ""));
                    map.put("uuid", sp.getString("uuid" + i, ""));
                    mAlarmList.add(map);
                }
            }
        	mAdapter.notifyDataSetChanged();
        }
     
    }  
}
