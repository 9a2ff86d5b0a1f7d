/*
 * Lists every stored device from the "cookie" preferences so the user can pick one to edit. The
 * "count" entry gives how many devices exist, and device i is read from keys "name"+i, "number"+i
 * and "password"+i into a map for InfoItemAdapter. Tapping a row opens EditInfoActivity with that
 * row position as its "index". When that screen or SettingActivity returns with request code 1,
 * the list is rebuilt in place and the adapter is notified.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EditActivity extends Activity {

	private ListView mListView;
	private InfoItemAdapter mAdapter;
 	private SharedPreferences sp;
	private ArrayList<Map<String, Object>> mAlarmList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		
		mListView = (ListView) findViewById(R.id.listview);

		Button btn = (Button) findViewById(R.id.setting_btn);
		// Reuses the home layout but hides its settings button on this screen.
		btn.setVisibility(View.GONE);
		
		sp = getSharedPreferences("cookie", Context.MODE_PRIVATE);
		int alarms = sp.getInt("count", 0);
		// A missing or zero "count" leaves the list empty.
		if (alarms > 0) {
			mAlarmList.clear();
			for(int i=0; i < alarms; i++) {
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("username", sp.getString("name" + i, ""));
				item.put("number", sp.getString("number" + i, ""));
				item.put("password", sp.getString("password" + i, ""));
				mAlarmList.add(item);
			}
		}
		
		mAdapter = new InfoItemAdapter(this, mAlarmList);
		mListView.setAdapter(mAdapter);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(EditActivity.this, EditInfoActivity.class);
				// The row position doubles as the preference key suffix; for example, row 1 edits
				// the keys ending in "1".
				intent.putExtra("index", arg2);
				startActivityForResult(intent, 1);
			}
			
		});
	}
	
	public void OnSettingClicked(View view){
		Intent intent = new Intent(this, SettingActivity.class);
		startActivityForResult(intent, 1);
	}


	public void OnBackClicked(View view){
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == 1){
			int alarms = sp.getInt("count", 0);
			// Clears before checking the count, so a count that dropped to 0 still empties the
			// list. The same list object passed to the adapter is refilled rather than replaced,
			// and notifyDataSetChanged then redraws the rows.
			mAlarmList.clear();
			
			if (alarms > 0) {
				for(int i=0; i < alarms; i++) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("username", sp.getString("name" + i, ""));
					item.put("number", sp.getString("number" + i, ""));
					item.put("password", sp.getString("password" + i, ""));
					mAlarmList.add(item);
				}
			}

			mAdapter.notifyDataSetChanged();
		}
	}
	
}
