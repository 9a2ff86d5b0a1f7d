/*
 * Lets the user change a four-digit code with an on-screen keypad. The old code goes into four
 * single-digit boxes and is checked against the "password" entry of the "cookie" preferences; only
 * after that does input move to four boxes for the new code. Keypad taps go through insertNum and
 * delNum, which use index as a shared cursor for whichever row isNew selects. Text watchers on the
 * boxes move focus and also set index, so soft-keyboard typing and grid taps advance the same
 * cursor. The check runs in the fourth old-code box's watcher, and OnDoneClicked stores the new
 * code and clears the first-run flag.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

public class ChangePasswordActivity extends Activity {
	
	private EditText mNumText1;
	private EditText mNumText2;
	private EditText mNumText3;
	private EditText mNumText4;
	
	private EditText mNewText1;
	private EditText mNewText2;
	private EditText mNewText3;
	private EditText mNewText4;
	/**
	 * Selects the row the keypad writes to: false for the old code, true for the new one. It turns
	 * true in the fourth box's watcher on a match or in insertNum as described there, and nothing
	 * in this class sets it back to false.
	 */
	private boolean isNew = false;
	
	private int num1, num2, num3, num4;
	private int new1, new2, new3, new4;
	
	private boolean firsttime = true;
	
	private GridView mNumberLayout;
	
	private SharedPreferences sp;
	/**
	 * Counts the boxes filled in the current row, from 0 to 4. insertNum writes the box at this
	 * position and moves it up, and delNum clears the box just before it and moves it down. At 4,
	 * further digits are ignored; at 0, deletes are ignored.
	 */
	private int index = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_password);
		
		mNumText1 = (EditText)findViewById(R.id.passwdEdit1);
		mNumText2 = (EditText)findViewById(R.id.passwdEdit2);
		mNumText3 = (EditText)findViewById(R.id.passwdEdit3);
		mNumText4 = (EditText)findViewById(R.id.passwdEdit4);
		
		mNewText1 = (EditText)findViewById(R.id.passwdEdit1_new);
		mNewText2 = (EditText)findViewById(R.id.passwdEdit2_new);
		mNewText3 = (EditText)findViewById(R.id.passwdEdit3_new);
		mNewText4 = (EditText)findViewById(R.id.passwdEdit4_new);
		
		mNumText1.addTextChangedListener(new TextWatcher() { 
            public void afterTextChanged(Editable s) { 
            	// Fires only when the box holds exactly one character, so clearing a box leaves
            	// focus and index alone. The same pattern repeats for boxes two and three and for
            	// the first three new-code boxes.
            	if(s.toString().length() == 1){
            		mNumText2.requestFocus();
            		index = 1;
            	}
            } 
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) { 
            } 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            } 
        });
		
		mNumText2.addTextChangedListener(new TextWatcher() { 
            public void afterTextChanged(Editable s) { 
            	if(s.toString().length() == 1){
            		mNumText3.requestFocus();
            		index = 2;
            	}
            } 
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) { 
            } 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            } 
        });
		
		mNumText3.addTextChangedListener(new TextWatcher() { 
            public void afterTextChanged(Editable s) { 
            	if(s.toString().length() == 1){
            		mNumText4.requestFocus();
            		index = 3;
            	}
            } 
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) { 
            } 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            } 
        });
		
		mNumText4.addTextChangedListener(new TextWatcher() { 
            public void afterTextChanged(Editable s) { 
            	if(s.toString().length() == 1){
            		// All four boxes are read again because they can also be typed directly. A
            		// length other than 4 means an earlier box is empty, and that entry is handled
            		// like a wrong code.
            		String passwdStr = mNumText1.getText().toString()+mNumText2.getText().toString()+mNumText3.getText().toString()
        					+mNumText4.getText().toString();
            		if(passwdStr.length() != 4){
            			index = 0;
            			mNumText1.setText("");
        				mNumText2.setText("");
        				mNumText3.setText("");
        				mNumText4.setText("");
        				mNumText1.requestFocus();
        				Toast.makeText(ChangePasswordActivity.this,
        						getResources().getString(R.string.password_incorrect), Toast.LENGTH_SHORT).show();
            		}else if(sp.getString("password", "1234").equals(passwdStr)){
        				isNew = true;
        				index = 0;
        				mNewText1.requestFocus();
            		}else{
            			index = 0;
            			mNumText1.setText("");
        				mNumText2.setText("");
        				mNumText3.setText("");
        				mNumText4.setText("");
        				mNumText1.requestFocus();
        				Toast.makeText(ChangePasswordActivity.this,
        						getResources().getString(R.string.password_incorrect), Toast.LENGTH_SHORT).show();  
            		}
            	}
            } 
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) { 
            } 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            } 
        });
		
		// mNewText4 gets no watcher, so filling the last new box does nothing by itself; the new
		// code is only taken when OnDoneClicked runs.
		mNewText1.addTextChangedListener(new TextWatcher() { 
            public void afterTextChanged(Editable s) { 
            	if(s.toString().length() == 1){
            		mNewText2.requestFocus();
            		index = 1;
            	}
            } 
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) { 
            } 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            } 
        });
		
		mNewText2.addTextChangedListener(new TextWatcher() { 
            public void afterTextChanged(Editable s) { 
            	if(s.toString().length() == 1){
            		mNewText3.requestFocus();
            		index = 2;
            	}
            } 
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) { 
            } 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            } 
        });
		
		mNewText3.addTextChangedListener(new TextWatcher() { 
            public void afterTextChanged(Editable s) { 
            	if(s.toString().length() == 1){
            		mNewText4.requestFocus();
            		index = 3;
            	}
            } 
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) { 
            } 
            public void onTextChanged(CharSequence s, int start, int before, int count) { 
            } 
        });
		
		// Builds twelve cells, each a map holding a drawable id under the key the SimpleAdapter
		// below binds to the grid item's image view. Because i runs from 1 to 12, a cell's grid
		// position is i minus 1.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for(int i=1;i<13;i++)  {  
			HashMap<String, Object> map = new HashMap<String, Object>();  
	        if(i==1)  
	        {  
	            map.put("ItemImage", R.drawable.num1);  
	        }  
	        if(i==2)  
	        {  
	            map.put("ItemImage", R.drawable.num2);  
	        }  
	        if(i==3)  
	        {  
	            map.put("ItemImage", R.drawable.num3);  
	        } 
	        if(i==4)  
	        {  
	            map.put("ItemImage", R.drawable.num4);  
	        }  
	        if(i==5)  
	        {  
	            map.put("ItemImage", R.drawable.num5);  
	        }  
	        if(i==6)  
	        {  
	            map.put("ItemImage", R.drawable.num6);  
	        } 
	        if(i==7)  
	        {  
	            map.put("ItemImage", R.drawable.num7);  
	        }  
	        if(i==8)  
	        {  
	            map.put("ItemImage", R.drawable.num8);  
	        }  
	        if(i==9)  
	        {  
	            map.put("ItemImage", R.drawable.num9);  
	        }  
	        if(i==10)  
	        {  
	            map.put("ItemImage", R.drawable.num_null);  
	        }  
	        if(i==11)  
	        {  
	            map.put("ItemImage", R.drawable.num0);  
	        }  
	        if(i==12)  
	        {  
	            map.put("ItemImage", R.drawable.num_del);  
	        }
	        lstImageItem.add(map);  
	    } 
		mNumberLayout = (GridView)findViewById(R.id.gridview);
		mNumberLayout.setAdapter(new SimpleAdapter(this, lstImageItem, R.layout.grid_item,
				new String[] {"ItemImage"}, new int[] {R.id.ItemImage}));
		// Same cells as the login keypad: positions 0-8 are 1-9, 9 is blank, 10 is 0 and 11 deletes.
		mNumberLayout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 9, the blank cell, falls through every branch, so tapping it does
				// nothing.
				if (position < 9) {
					insertNum(position + 1);
				} else if (position == 10) {
					insertNum(0);
				} else if (position == 11) {
					delNum();
				}
			}
		});
		
		// sp must be assigned before the prefill below, because setting the fourth box fires its
		// watcher, which reads sp immediately.
		sp = getSharedPreferences("cookie", MODE_PRIVATE);
		firsttime = sp.getBoolean("firsttime", true);
		
		// On first run the old-code row is filled with 1-2-3-4, which runs each watcher in turn.
		// Focus steps through the boxes, and the last watcher accepts the default code, leaving
		// isNew true and index at 0.
		if(firsttime){
			mNumText1.setText("1");
			mNumText2.setText("2");
			mNumText3.setText("3");
			mNumText4.setText("4");
		}
	}
	
	/**
	 * Writes one keypad digit into the box at index in the row chosen by isNew, then advances
	 * index. For example, index 2 in the old row with digit 7 puts "7" in the third box and sets
	 * index to 3.
	 */
	private void insertNum(int num) {
		if(isNew){
			switch (index) {
				case 0:
					new1 = num;
					mNewText1.setText(String.valueOf(num));
					index = 1;
					break;
				case 1:
					new2 = num;
					mNewText2.setText(String.valueOf(num));
					index = 2;
					break;
				case 2:
					new3 = num;
					mNewText3.setText(String.valueOf(num));
					index = 3;
					break;
				case 3:
					new4 = num;
					mNewText4.setText(String.valueOf(num));
					index = 4;
					break;
				default:
					break;
			}
		}else{
			switch (index) {
				case 0:
					num1 = num;
					mNumText1.setText(String.valueOf(num));
					index = 1;
					break;
				case 1:
					num2 = num;
					mNumText2.setText(String.valueOf(num));
					index = 2;
					break;
				case 2:
					num3 = num;
					mNumText3.setText(String.valueOf(num));
					index = 3;
					break;
				case 3:
					num4 = num;
					index = 4;
					// The fourth box's watcher checks the old code first, and on a wrong one clears
					// the boxes and sets index back to 0.
					mNumText4.setText(String.valueOf(num));
					// The boxes are read after the watcher has run, so on a rejected code they are
					// already empty here.
					String passwdStr = mNumText1.getText().toString()+mNumText2.getText().toString()+mNumText3.getText().toString()
							+mNumText4.getText().toString();
					// Here a missing saved code counts as the empty string rather than the
					// watcher's "1234". In that case the row switches to the new code while index
					// keeps the 0 that every branch of the watcher sets.
					if(sp.getString("password", "").equals("")){
						isNew = true;
					}else if(sp.getString("password", "").equals(passwdStr)){
						// On a match index is 0 again, so the next keypad digit lands in the first
						// new box.
						isNew = true;
						index = 0;
					}else{
						Toast.makeText(this,
							getResources().getString(R.string.password_incorrect), Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Undoes the last digit of the active row by clearing the box before index and stepping index
	 * back. For example, index 3 clears the third box and sets index to 2; at index 0 nothing
	 * happens.
	 */
	private void delNum(){
		if(isNew){
			switch (index) {
				case 1:
					mNewText1.setText("");
					index = 0;
					break;
				case 2:
					mNewText2.setText("");
					index = 1;
					break;
				case 3:
					mNewText3.setText("");
					index = 2;
					break;
				case 4:
					mNewText4.setText("");
					index = 3;
					break;
				default:
					break;
			}
		}else{
			switch (index) {
				case 1:
					mNumText1.setText("");
					index = 0;
					break;
				case 2:
					mNumText2.setText("");
					index = 1;
					break;
				case 3:
					mNumText3.setText("");
					index = 2;
					break;
				case 4:
					mNumText4.setText("");
					index = 3;
					break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Ends the activity without saving. The View parameter matches the signature a layout onClick
	 * attribute requires.
	 */
	public void OnBackClicked(View view){
		finish();
	}
	
	/**
	 * Saves only when the old code was accepted and the four new boxes together hold four
	 * characters. For example, new boxes 5, 6, 7 and empty give a length-3 string, so the new-code
	 * prompt is shown instead.
	 */
	public void OnDoneClicked(View view){
		String passwdStr = mNewText1.getText().toString()+mNewText2.getText().toString()+mNewText3.getText().toString()
				+mNewText4.getText().toString();
		if(isNew && passwdStr.length() == 4){
			// commit writes synchronously, so both values are stored before finish. Setting
			// firsttime to false stops the next visit from prefilling 1-2-3-4.
			sp.edit().putString("password", passwdStr).commit();
			sp.edit().putBoolean("firsttime", false).commit();
			finish();
		}else if(isNew){
			Toast.makeText(this,
					getResources().getString(R.string.please_enter_new_password), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(this,
					getResources().getString(R.string.please_enter_old_password), Toast.LENGTH_SHORT).show();
		}
	}
}
