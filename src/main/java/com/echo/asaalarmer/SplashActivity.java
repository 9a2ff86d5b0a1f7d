package com.echo.asaalarmer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * Shows the "about" layout until its back button closes it.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}

	public void OnBackClicked(View v){
		finish();
	}
}
