/*
 * Lets the user view and save a single USSD number kept under the "ussd" key of the shared
 * "cookie" preferences. onCreate fills the field from the stored value. OnDoneClicked rejects an
 * empty entry with a toast; otherwise it commits the value, confirms and closes.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public class UssdActivity extends Activity {

	private EditText mNumberEdit;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ussd);
		mNumberEdit = (EditText)findViewById(R.id.ussd_number_edit);
		sp = getSharedPreferences("cookie", Activity.MODE_PRIVATE);
		mNumberEdit.setText(sp.getString("ussd", ""));

	}
	
	public void OnBackClicked(View v){
		finish();
	}
	
	/**
	 * Only the empty string is rejected. Spaces or any other text are stored exactly as typed.
	 */
	public void OnDoneClicked(View v){
		String numStr = mNumberEdit.getText().toString();
		if (numStr.equals("")){
			Toast.makeText(this, "Please enter ussd number!", Toast.LENGTH_SHORT).show();
			return;
		} else {
		  sp.edit().putString("ussd", numStr).commit();
		  Toast.makeText(this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
		  finish();
		}
	}

}
