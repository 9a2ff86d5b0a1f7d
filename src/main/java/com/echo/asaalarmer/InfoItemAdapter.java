/*
 * Builds a list row for each entry map, showing its "username" text, and in show mode a delete
 * button that sends the row position as an empty message to the handler given through setHandler.
 * The list is held by reference, so a caller that refills it and calls notifyDataSetChanged gets
 * the new rows. getCount and getItem guard against a null list and out-of-range positions.
 */
package com.echo.asaalarmer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoItemAdapter extends BaseAdapter {

	private Context mContext = null;
	private List mListName = null;
	private boolean show = false;
	private TextView mTitleView;
	private TextView mBackView;
	private TextView mSendView;
	private SharedPreferences sp;
	private Handler mHandler;
	
	
	public InfoItemAdapter(Context ctx, List mListName) {
		mContext = ctx;
		this.mListName = mListName;
		sp = mContext.getSharedPreferences("cookie", Context.MODE_PRIVATE);
	}
	private int font;

	public void setLightNames(ArrayList<String> names) {
		this.mListName = names;
	}

	/**
	 * Takes effect on the next redraw, so the caller follows it with notifyDataSetChanged.
	 */
	public void setShow(boolean s) {
		show = s;
	}

	public void setHandler(Handler handler){
		mHandler = handler;
	}
	@Override
	public int getCount() {
		return mListName != null ? mListName.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mListName != null && position >= 0
				&& position < mListName.size() ? mListName.get(position) : null;

	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		final Map<String,Object> map = (Map<String,Object>)mListName.get(position);
		// A new row is inflated on every call, and convertView is not reused.
		convertView = LayoutInflater.from(mContext).inflate(
				R.layout.info_item, null);

		TextView nameView = (TextView) convertView
				.findViewById(R.id.item_name);
		nameView.setText((CharSequence)map.get("username"));
		Button mDelBtn = (Button) convertView
				.findViewById(R.id.item_del);
		if(show){
			mDelBtn.setVisibility(View.VISIBLE);
			// The handler deletes the entry at this position
			mDelBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With no handler set, the tap does nothing.
					if(mHandler!=null){
						mHandler.sendEmptyMessage(position);
					}
				}
			});
		}
		else{
			mDelBtn.setVisibility(View.GONE);
		}
		
		
		

		return convertView;
	}


}
