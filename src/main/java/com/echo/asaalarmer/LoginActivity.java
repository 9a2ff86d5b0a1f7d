/*
 * Runs a PIN login screen with four single-digit boxes and a 12-key on-screen keypad. Typed digits
 * and keypad taps both fill the boxes in order, coordinated through the shared index field and one
 * text watcher per box. When the fourth box gets a character, its watcher joins the four boxes and
 * compares the result with the "password" value in the "cookie" preferences. A match opens
 * HomeActivity and closes this screen; a mismatch clears the boxes and shows a toast. The prompt
 * text follows the "firsttime" flag and is refreshed when the password-change screen returns.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginActivity extends Activity {

	/**
	 * Each box holds one digit; they are only read together, in the fourth box's watcher.
	 */
	private EditText mNumText1,mNumText2,mNumText3,mNumText4;
	private int num1,num2,num3,num4;
	private SharedPreferences sp;
	private GridView mNumberLayout;
	/**
	 * Box that the next keypad tap fills: 0 to 3, or 4 once all are filled. The watchers set it
	 * after typed input, and insertNum and delNum set it after keypad input, so both input paths
	 * stay in step.
	 */
	private int index=0;
	private TextView logintext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		GridView gridview = (GridView) findViewById(R.id.gridview);
		mNumText1 = (EditText) findViewById(R.id.passwdEdit1);
		mNumText2 = (EditText) findViewById(R.id.passwdEdit2);
		mNumText3 = (EditText) findViewById(R.id.passwdEdit3);
		mNumText4 = (EditText) findViewById(R.id.passwdEdit4);
		logintext = (TextView) findViewById(R.id.login_text);
		
		// The "cookie" preferences are shared with the other screens here, which read keys such as
		// count, number<i> and passwd<i> from the same store.
		sp = getSharedPreferences("cookie", Context.MODE_PRIVATE);
		// The key defaults to true when absent, so a store with no saved flag shows login_text1.
		Boolean flag = sp.getBoolean("firsttime", true);
		
		if(flag){
			logintext.setText(getResources().getString(R.string.login_text1));
		}else{
			logintext.setText(getResources().getString(R.string.login_text2));
		}
		
		CheckBox checkBox = (CheckBox) findViewById(R.id.checkbox);
		// Checked shows the digits as plain text; unchecked masks them again.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(!isChecked){
					mNumText1.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mNumText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mNumText3.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mNumText4.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}else{
					mNumText1.setTransformationMethod(null);
					mNumText2.setTransformationMethod(null);
					mNumText3.setTransformationMethod(null);
					mNumText4.setTransformationMethod(null);
				}
			}
		});
		
		mNumText1.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				// Only a box holding exactly one character moves focus on. Clearing a box leaves
				// length 0, so the clears done after a failed attempt do not make focus jump
				// forward.
				if (s.toString().length() == 1) {
					mNumText2.requestFocus();
					index =1;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		
		mNumText2.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					mNumText3.requestFocus();
					index=2;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		
		mNumText3.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					mNumText4.requestFocus();
					index=3;
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		
		mNumText4.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					// For example, boxes "1", "2", "3" and "4" give "1234". Any empty box makes
					// the string shorter than 4.
					String passwdStr = mNumText1.getText().toString() + mNumText2.getText().toString() + mNumText3.getText().toString() + mNumText4.getText().toString();
					
					// This happens when the fourth box is filled while an earlier one is empty,
					// for instance after tapping it directly. The attempt is rejected without
					// checking the stored password.
					if(passwdStr.length() != 4){
						index=0;
						// Each setText("") fires that box's watcher with length 0, which does
						// nothing, so clearing never starts a new check.
						mNumText1.setText("");
						mNumText2.setText("");
						mNumText3.setText("");
						mNumText4.setText("");
						mNumText1.requestFocus();
						Toast.makeText(LoginActivity.this, getResources().getString(R.string.please_enter_the_password), Toast.LENGTH_SHORT).show();
					}else{
	                	// With no password saved yet, "1234" is accepted.
	                	if(sp.getString("password", "1234").equals(passwdStr)){
	    					Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
	    					startActivity(intent);
	    					// Finishing takes the login screen off the back stack, so Back from
	    					// the home screen does not return here.
	    					finish();
	                	}else{
	                		index=0;
	                		mNumText1.setText("");
	    					mNumText2.setText("");
	    					mNumText3.setText("");
	    					mNumText4.setText("");
	    					mNumText1.requestFocus();
	    					Toast.makeText(LoginActivity.this, getResources().getString(R.string.password_incorrect) , Toast.LENGTH_SHORT).show();
	                	}
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
		});
		
		
		//生成动态数组，并且转入数据 
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

		//生成12个子项，与每个子项中要显示的图片
		for(int i=1;i<13;i++)
		{
			// Items 1 to 12 form a phone-style pad: digits 1 to 9, a blank key, 0, then delete.
			// Grid position is i - 1.
			HashMap<String, Object> map = new HashMap<String, Object>();

			if (i==1){ 
				map.put("ItemImage", R.drawable.num1); 
			} 
			if (i==2){ 
				map.put("ItemImage", R.drawable.num2); 
			} 
			if (i==3){ 
				map.put("ItemImage", R.drawable.num3); 
			} 
			if (i==4){ 
				map.put("ItemImage", R.drawable.num4); 
			} 
			if (i==5){ 
				map.put("ItemImage", R.drawable.num5); 
			} 
			if (i==6){ 
				map.put("ItemImage", R.drawable.num6); 
			} 
			if (i==7){ 
				map.put("ItemImage", R.drawable.num7); 
			} 
			if (i==8){ 
				map.put("ItemImage", R.drawable.num8); 
			} 
			if (i==9){ 
				map.put("ItemImage", R.drawable.num9); 
			} 
			if (i==10){ 
				map.put("ItemImage", R.drawable.num_null); 
			}
			if (i==11){ 
				map.put("ItemImage", R.drawable.num0); 
			}
			if (i==12){ 
				map.put("ItemImage", R.drawable.num_del); 
			}

			lstImageItem.add(map);
		}
		 
		// Binds each map's "ItemImage" drawable to the ItemImage view in grid_item.
		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,                
				R.layout.grid_item,
				new String[] {"ItemImage"}, 
				new int[] {R.id.ItemImage});
		gridview.setAdapter(saImageItems);
	
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Maps the grid position to a digit. Positions 0 to 8 give 1 to 9, position 9 (the
				// blank key) does nothing, 10 gives 0 and 11 deletes. For example, the last cell
				// of the fourth row is position 11.
				switch(arg2){
					case 0:
						insertNum(1);
						break;
					case 1:
						insertNum(2);
						break;
					case 2:
						insertNum(3);
						break;
					case 3:
						insertNum(4);
						break;
					case 4:
						insertNum(5);
						break;
					case 5:
						insertNum(6);
						break;
					case 6:
						insertNum(7);
						break;
					case 7:
						insertNum(8);
						break;
					case 8:
						insertNum(9);
						break;
					case 10:
						insertNum(0);
						break;
					case 11:
						delNum();
						break;
				}
			}
		});
	}
	
	/**
	 * Shows the soft keyboard if it is hidden, or hides it if it is shown, so typing into the
	 * boxes still works beside the on-screen pad.
	 */
	public void OnPasswordClicked(View v){
		InputMethodManager imm = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// 切换软键盘显示
		imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public void OnBackClicked(View v){
		finish();
	}
	
	public void OnAdvanceClicked(View v){
		Intent intent = new Intent(LoginActivity.this, ChangePasswordActivity.class);
		// Request code 1 is the case that onActivityResult handles, so the prompt is re-read after
		// the password screen closes.
		startActivityForResult(intent,1);
	}
	
	/**
	 * Puts n into the box at index and advances index by one. At index 4 no case matches, so extra
	 * taps are ignored until a delete or a reset. Each setText also fires that box's watcher,
	 * which sets the same index and moves focus.
	 */
	private void insertNum(int n){
		switch(index){
			case 0:
				num1=n;
				mNumText1.setText(String.valueOf(n));
				index=1;
				break;
			case 1:
				num2=n;
				mNumText2.setText(String.valueOf(n));
				index=2;
				break;
			case 2:
				num3=n;
				mNumText3.setText(String.valueOf(n));
				index=3;
				break;
			case 3:
				num4=n;
				// Index is set before setText because the watcher runs inside setText and may
				// reset index to 0. Setting it afterwards would leave index at 4 after a wrong
				// code.
				index=4;
				// The fourth box's watcher checks the code, as for typed digits, and on a wrong
				// code clears the boxes and sets index back to 0.
				mNumText4.setText(String.valueOf(n));
				break;
		}		
	}
	
	/**
	 * Clears the last filled box (index - 1) and steps index back. At index 0 nothing happens. For
	 * example, index 3 clears the third box and leaves index 2. Focus is not moved.
	 */
	private void delNum(){
		switch(index){
			case 1:
				mNumText1.setText("");
				index=0;
				break;
			case 2:
				mNumText2.setText("");
				index=1;
				break;
			case 3:
				mNumText3.setText("");
				index=2;
				break;
			case 4:
				mNumText4.setText("");
				index=3;
				break;
		}		
	}
	
	@Override
	//根据sp中的firsttime来显示登录提示
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 is handled, and resultCode is ignored, so the prompt is refreshed
		// however the password screen was closed.
		switch(requestCode){
		case 1:
			Boolean flag = sp.getBoolean("firsttime", true);
			if(flag){
				logintext.setText(getResources().getString(R.string.login_text1));
			}else{
				logintext.setText(getResources().getString(R.string.login_text2));
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
