/*
 * Feeds a ListView of phone country codes, one row per entry with a name, a number and a selection
 * mark shown only for entries flagged as selected. It starts with an empty list, and setInfoList
 * swaps in the caller's list. getView reuses recycled rows through a holder stored in the row's
 * tag, so views are looked up once per inflated row.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.AllPhoneCodeInfoBean;

import java.util.ArrayList;

public class AllPhoneCodeListViewAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<AllPhoneCodeInfoBean> mCodeInfoList;
	/**
	 * A shared scratch slot, reassigned on each getView call to the holder of the row being
	 * filled; it carries nothing from one call to the next.
	 */
	private ViewHolder viewHolder;
	private final LayoutInflater mLayoutInflater;
	
	private class ViewHolder {

		public ImageView mImgViewSelected;
		public TextView mTextViewName;
		public TextView mTextViewNum;
	}

	public AllPhoneCodeListViewAdapter(Context c  ) {
		
		mContext = c;

		mCodeInfoList = new ArrayList<AllPhoneCodeInfoBean>();
		
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mCodeInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mCodeInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with its entry when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AllPhoneCodeInfoBean info = (AllPhoneCodeInfoBean) getItem(position);
		
		// A null convertView means no recycled row is available; the new row stores its holder in
		// the tag so later reuse can skip findViewById.
		if(convertView == null) {
			
			convertView = mLayoutInflater.inflate(R.layout.item_all_phone_code, null);
			ImageView imageViewCode = (ImageView) convertView.findViewById(R.id.imageViewCode);
			TextView textViewName = (TextView) convertView.findViewById(R.id.textViewCodeName);
			TextView textViewNum = (TextView) convertView.findViewById(R.id.textViewCodeNum);
					
			viewHolder = new ViewHolder();
			viewHolder.mImgViewSelected = imageViewCode;
			viewHolder.mTextViewName = textViewName;
			viewHolder.mTextViewNum = textViewNum;
			
			convertView.setTag(viewHolder);
		}
		else {
			
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
        viewHolder.  mTextViewName.setText(info.codeName);
        viewHolder.  mTextViewNum.setText(info.codeNum);
		
		if (info.isSelected ) {
			
			viewHolder.mImgViewSelected.setVisibility(View.VISIBLE);
		} else {

			// INVISIBLE rather than GONE keeps the mark's space, so selected and unselected rows
			// line up.
			viewHolder.mImgViewSelected.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	public void setInfoList( ArrayList<AllPhoneCodeInfoBean> codeInfoList ){
		
		// Only the reference changes; the ListView shows the new list after notifyDataSetChanged
		// is called on this adapter.
		mCodeInfoList = codeInfoList;
	}
}
