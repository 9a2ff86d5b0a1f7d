/*
 * Menu screen that opens other screens from its buttons. Item 1 opens SettingActivity2 with the
 * current stored count as its index.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class PriseActivity extends Activity {

	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.prise);
		
		sp = getSharedPreferences("cookie", Context.MODE_PRIVATE);
		
	}
	
	public void OnBackClicked(View v){
		finish();
	}
	
	public void OnItem1Clicked(View v){
		Intent intent = new Intent(PriseActivity.this, SettingActivity2.class);
		// With count 2, meaning entries number0 and number1, this passes 2: the first index past
		// the stored entries.
		intent.putExtra("index", sp.getInt("count", 0));
		startActivity(intent);
	}
	
	public void OnEditClicked(View v){
		Intent intent = new Intent(PriseActivity.this, EditActivity.class);
		startActivity(intent);
	}
	
	public void OnPasswordClicked(View v){
		Intent intent = new Intent(PriseActivity.this, ChangePasswordActivity.class);
		startActivity(intent);
	}
	
	public void OnItem2Clicked(View v){
		Intent intent = new Intent(PriseActivity.this, UssdActivity.class);
		startActivity(intent);
	}
}
