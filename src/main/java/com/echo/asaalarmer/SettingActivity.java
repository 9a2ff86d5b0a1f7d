/*
 * Menu screen whose callbacks each open one other activity, or close this one for the back button,
 * and does nothing else.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class SettingActivity extends Activity {
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		sp = getSharedPreferences("cookie", MODE_PRIVATE);
	}
	
	public void OnBackClicked(View v){
		finish();
	}

	public void OnAddClicked(View v){
		Intent it = new Intent(SettingActivity.this, SettingActivity2.class);
		// Passes the current count as the new index, one past the last key SMSHandler scans; with
		// count 2 the new entry gets index 2.
		it.putExtra("index", sp.getInt("count", 0));
		startActivity(it);
	}
	
	public void OnEditClicked(View v){
		Intent it = new Intent(SettingActivity.this, EditActivity.class);
		startActivity(it);
	}
	
	public void OnPasswordClicked(View v){
		Intent it = new Intent(SettingActivity.this, ChangePasswordActivity.class);
		startActivity(it);
	}

	public void OnUSSDClicked(View v){
		Intent it = new Intent(SettingActivity.this, UssdActivity.class);
		startActivity(it);
	}
}
