/*
 * Edits one entry's name, number and four-digit password in the shared "cookie" preferences, or
 * appends a new entry. onCreate reads the entry index from the intent extra "index" and, when it
 * is below the stored count, fills the fields from that slot. The password comes from a
 * twelve-cell image grid rather than the soft keyboard: insertNum and delNum fill and clear the
 * four digit cells through the shared cursor index, and the cells' text watchers also advance that
 * cursor. OnDoneClicked checks the fields and writes them back, and OnDeleteClicked removes the
 * entry by shifting later entries down; both then finish the activity.
 */
package com.echo.asaalarmer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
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

/**
 * Edits one stored entry or appends a new one. Entries live in the "cookie" preferences as
 * "name"+i, "number"+i and "passwd"+i for i from 0 to count-1, beside the "uuid"+i, "credit"+i
 * and remote and zone keys that other screens set, and the number of entries is stored under
 * "count".
 */
public class EditInfoActivity extends Activity {
	private SharedPreferences sp;
	private int num1, num2, num3, num4;
	
	private EditText mNameEdit;
	private EditText mNumberEdit;
	private TextView mNumText1;
	private TextView mNumText2;
	private TextView mNumText3;
	private TextView mNumText4;
	private GridView mNumberLayout;
	/**
	 * Slot of the entry being edited, taken from the intent extra "index"; a value at or past the
	 * stored count means a new entry.
	 */
	private int alarmIndex = 0;
	/**
	 * Number of filled password cells, from 0 to 4, which is also the cell the next keypad digit
	 * goes into; delNum clears cell index-1 and steps it back.
	 */
	private int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit);

		alarmIndex = getIntent().getIntExtra("index", 0);
		GridView gridview = (GridView) findViewById(R.id.gridview);
		mNameEdit = (EditText) findViewById(R.id.info_name_edit);
		mNumberEdit = (EditText) findViewById(R.id.info_number_edit);
		mNumText1 = (TextView) findViewById(R.id.passwdEdit1);
		mNumText2 = (TextView) findViewById(R.id.passwdEdit2);
		mNumText3 = (TextView) findViewById(R.id.passwdEdit3);
		mNumText4 = (TextView) findViewById(R.id.passwdEdit4);
		CheckBox checkBox = (CheckBox)findViewById(R.id.checkbox);
		// The checkbox toggles whether the password digits are shown in clear text
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
			  
            @Override  
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
                // Unchecked restores the dot masking; a null transformation shows the digits as
                // entered.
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
		// Each digit field moves focus to the next one once filled
		mNumText1.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Fires on any text change, including setText from insertNum or from the stored
				// password, and a cell holding one character moves focus and the cursor to the
				// next cell. The fourth cell has no watcher, so insertNum and the loader set index
				// to 4 themselves.
				if (s.toString().length() == 1) {
					mNumText2.requestFocus();
					index = 1;
				}
			}
		});
		mNumText2.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					mNumText3.requestFocus();
					index = 2;
					
				}
			}
		});
		mNumText3.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().length() == 1) {
					mNumText4.requestFocus();
					index = 3;
					
				}
			}
		});
		// This is the same preferences file that HomeActivity and InfoItemAdapter open, so counts
		// and slots agree across screens.
		sp = getSharedPreferences("cookie", Context.MODE_PRIVATE);  
    	
		int count = sp.getInt("count", 0);
		// Fields are filled only for an existing slot, so a new entry starts blank with index 0.
		if (alarmIndex < count) {
			mNameEdit.setText(sp.getString("name"+alarmIndex, ""));
			mNumberEdit.setText(sp.getString("number"+alarmIndex, ""));
			String passwordStr = sp.getString("passwd"+alarmIndex, "");
			// A stored password of any length other than four leaves the cells empty and index at
			// 0. For "1234", each setText fires its cell's watcher, walking index up to 3, and the
			// last line sets 4 because the fourth cell has no watcher.
			if (passwordStr.length() == 4) {
				mNumText1.setText(passwordStr.substring(0, 1));
				mNumText2.setText(passwordStr.substring(1, 2));
				mNumText3.setText(passwordStr.substring(2, 3));
				mNumText4.setText(passwordStr.substring(3, 4));
				index = 4;
			}
		}
		// Twelve cells in list order: positions 0 to 8 hold images for one to nine, 9 is a blank,
		// 10 is zero and 11 is delete. The click switch below relies on this order.
		ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
		for (int i = 1; i < 13; i++)
		{
			HashMap<String, Object> map = new HashMap<String, Object>();

			if (i == 1)
				map.put("ItemImage", R.drawable.num1);
			if (i == 2)
				map.put("ItemImage", R.drawable.num2);
			if (i == 3)
				map.put("ItemImage", R.drawable.num3);
			if (i == 4)
				map.put("ItemImage", R.drawable.num4);
			if (i == 5)
				map.put("ItemImage", R.drawable.num5);
			if (i == 6)
				map.put("ItemImage", R.drawable.num6);
			if (i == 7)
				map.put("ItemImage", R.drawable.num7);
			if (i == 8)
				map.put("ItemImage", R.drawable.num8);
			if (i == 9)
				map.put("ItemImage", R.drawable.num9);
			if (i == 10)
				map.put("ItemImage", R.drawable.num_null);
			if (i == 11)
				map.put("ItemImage", R.drawable.num0);
			if (i == 12)
				map.put("ItemImage", R.drawable.num_del);
			lstImageItem.add(map);
		}

		SimpleAdapter saImageItems = new SimpleAdapter(this,
				lstImageItem,// 数据来源
				R.layout.grid_item,// grid_item的XML文件

				// 动态数组与ImageItem对应的子项
				new String[] { "ItemImage" },

				// grid_item的XML文件里面的ImageView ID
				new int[] { R.id.ItemImage });
		// 添加并且显示
		gridview.setAdapter(saImageItems);
		// 添加消息处理
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0,// The AdapterView
															// where the click
															// happened
					View arg1,// The view within the AdapterView that was
								// clicked
					int arg2,// The position of the view in the adapter
					long arg3// The row id of the item that was clicked
			)
			{
				Log.d("agui", "on click:" + arg2);
				// Position 9, the blank cell, falls to default and does nothing.
				switch (arg2) {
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
				default:
					break;
				}
				
			}
		});
		// Keeps the soft keyboard hidden when the screen opens, so password digits come from the
		// grid.
		this.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Writes num into the cell at the cursor and advances the cursor; with all four cells full
	 * (index 4) the digit is dropped. Example: index 2 and num 7 put "7" in the third cell and set
	 * index to 3, and the third cell's watcher also moves focus to the fourth.
	 */
	private void insertNum(int num){
		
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
			mNumText4.setText(String.valueOf(num));
			index = 4;
			break;

		default:
			break;
		}
		
	}
	/**
	 * Clears the last filled cell, the one before the cursor, and steps the cursor back; at index
	 * 0 nothing happens. The watchers act only at length 1, so emptying a cell leaves index as set
	 * here.
	 */
	private void delNum(){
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
    public void OnBackClicked(View v ){
    	finish();
    }
	/**
	 * Hides any soft keyboard opened by the name or number field, using the number field's window
	 * token.
	 */
	public void OnPasswordClicked(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mNumberEdit.getWindowToken(), 0);
	}

	/**
	 * Deletes only an existing entry; for a new one (alarmIndex at or past count) it does nothing
	 * and the screen stays open.
	 */
	public void OnDeleteClicked(View v) {

		int count = sp.getInt("count", 0);
		if (alarmIndex < count) {
			// Shift the following entries down one slot
			if (alarmIndex < count - 1) {
				for (int i = alarmIndex; i < count - 1; i++) {
					sp.edit()
							.putString("name" + i,
									sp.getString("name" + (i + 1), "")).commit();
					sp.edit()
							.putString("number" + i,
									sp.getString("number" + (i + 1), ""))
							.commit();
					sp.edit()
							.putString("passwd" + i,
									sp.getString("passwd" + (i + 1), ""))
							.commit();
					sp.edit().putString("credit" + i, sp.getString("credit" + (i + 1), "")).commit();
					sp.edit().putString("uuid" + i, sp.getString("uuid" + (i + 1), "")).commit();
					// Remote and zone slots move along with their entry, as they do in
					// HomeActivity's delete.
					HomeActivity.moveSlots(sp, i + 1, i);
					
				}
			}
			sp.edit().putString("name" + (count - 1), "").commit();
			sp.edit().putString("number" + (count - 1), "").commit();
			sp.edit().putString("passwd" + (count - 1), "").commit();
			sp.edit().putString("credit" + (count - 1), "").commit();
			sp.edit().putString("uuid" + (count - 1), "").commit();
			// A from of -1 blanks the remote and zone keys of the last slot.
			HomeActivity.moveSlots(sp, -1, count - 1);
			sp.edit().putInt("count", count - 1).commit();
			Toast.makeText(EditInfoActivity.this, getResources().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	/**
	 * Checks name, number and password in that order and stops at the first missing one with a
	 * toast, so nothing is saved until all three are present.
	 */
	public void OnDoneClicked(View v) {
		String nameStr = mNameEdit.getText().toString();
		if (nameStr.equals("")) {
			Toast.makeText(EditInfoActivity.this, getResources().getString(R.string.please_enter_the_name), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String numStr = mNumberEdit.getText().toString();
		if (numStr.equals("")) {
			Toast.makeText(EditInfoActivity.this, getResources().getString(R.string.please_enter_the_number), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		String passwdStr = mNumText1.getText().toString() + mNumText2.getText().toString() + mNumText3.getText().toString()
				+ mNumText4.getText().toString();
		// Cells "1", "2", "" and "4" join to "124", length 3, so saving is refused.
		if (passwdStr.length() < 4) {
			Toast.makeText(EditInfoActivity.this, getResources().getString(R.string.please_enter_the_password), Toast.LENGTH_SHORT)
					.show();
			return;
		}
		int count = sp.getInt("count", 0);
		// An existing slot is overwritten in place and count is kept. Otherwise the entry goes
		// into slot count, whatever alarmIndex was, and count grows by one: with count 2 this
		// writes name2, number2 and passwd2 and sets count to 3. The credit, uuid, remote and zone
		// keys are not written here.
		if (alarmIndex < count) {
			sp.edit().putString("name" + alarmIndex, nameStr).commit();
			sp.edit().putString("number" + alarmIndex, numStr).commit();
			sp.edit().putString("passwd" + alarmIndex, passwdStr).commit();
		} else {
			sp.edit().putString("name" + count, nameStr).commit();
			sp.edit().putString("number" + count, numStr).commit();
			sp.edit().putString("passwd" + count, passwdStr).commit();
			sp.edit().putInt("count", count + 1).commit();
		}
		Toast.makeText(EditInfoActivity.this, getResources().getString(R.string.save_success), Toast.LENGTH_SHORT).show();
		finish();
	}

}
