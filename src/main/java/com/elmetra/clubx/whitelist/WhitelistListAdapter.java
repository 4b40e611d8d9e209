/*
 * Turns a model's guide data, read once from an IModelDetail in the constructor, into a two-level
 * ExpandableListView of titled groups and numbered step rows. The arrays are parallel by group
 * index: entry 0 of each navigation row is the group title and the rest are steps, drawable rows
 * hold one image per step, and intent rows name a settings page to open. getGroupView and
 * getChildView inflate or reuse a row, keep a view holder in its tag, and let the holder fill the
 * row. Only the first group carries the model header with the change-model click, and only a
 * group's first step can show a settings button.
 */
package com.elmetra.clubx.whitelist;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetra.clubx.R;

public class WhitelistListAdapter extends BaseExpandableListAdapter {
	private Context mConext;
	/**
	 * Per group: package name, activity name, then extra names; a null row or a missing index
	 * means the group has no settings button.
	 */
	private String[][] intentData;
	/**
	 * Per group, one drawable resource per step, indexed by step position with no title slot; -1,
	 * a null row or a missing row hides the image.
	 */
	private int[][] drawableData;
	private String[][] navigationData;
	private String modelName;
	private View.OnClickListener mChangeModelListener;
	private ExpandableListView mListView;
	private int mModelIcon;

	/*
	 * data[][0] the title of group
	 * 
	 * data[][1...] the data of child
	 */
	public WhitelistListAdapter(IModelDetail model,
			View.OnClickListener changeModelListener, Context cx, ExpandableListView lv) {
		this.intentData = model.getIntentData();
		this.drawableData = model.getDrawableData();
		this.navigationData = model.getNavigationMsgData();
		this.modelName = model.getModelName();
		this.mChangeModelListener = changeModelListener;
		this.mConext = cx;
		this.mListView = lv;
		this.mModelIcon = model.getModelIcon();
	}

	@Override
	public int getGroupCount() {
		return navigationData.length;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The title at index 0 is not a child, so a row of five strings gives four steps.
		return navigationData[groupPosition].length - 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Child positions skip the title slot, so child 0 reads index 1.
		return navigationData[groupPosition][childPosition+1];
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mConext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.whitelist_list_group_item, null);

		}
		GroupViewHolder viewHolder;
		if (convertView.getTag() == null) {
			viewHolder = new GroupViewHolder();
		} else {
			viewHolder = (GroupViewHolder) convertView.getTag();
		}
		// View references are looked up again on every bind, even for a reused holder, so the
		// holder always points at the current convertView.
		viewHolder.setConvertView(convertView);
		convertView.setTag(viewHolder);
		viewHolder.setData(navigationData[groupPosition][0], groupPosition,this.modelName, this.mModelIcon);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mConext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.whitelist_list_child_item, null);
		}
		ChildViewHolder viewHolder;
		if (convertView.getTag() == null) {
			viewHolder = new ChildViewHolder();
		} else {
			viewHolder = (ChildViewHolder) convertView.getTag();
		}
		viewHolder.setConvertView(convertView);
		convertView.setTag(viewHolder);
		viewHolder.setData(childPosition ,groupPosition);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	class GroupViewHolder{
		private TextView mTV;
		private View mHeaderView;
		private View mClickView;
		private View mTitleLayout;
		private TextView mModelNameTV;
		private ImageView mHeaderIcon;
		
		public void setConvertView(View view) {
			mTV = (TextView) view.findViewById(R.id.group_title);
			mClickView = view.findViewById(R.id.group_header_info);
			mModelNameTV = (TextView) mClickView.findViewById(R.id.group_header_info_name);
			mHeaderView = view.findViewById(R.id.group_header);
			mTitleLayout = view.findViewById(R.id.group_title_layout);
			mHeaderIcon = (ImageView) view.findViewById(R.id.group_header_icon);
		}
		
		public void setData(String data, final int groupPosition, String modelName, int icon) {
			mTV.setText(data);
			// Group 0 shows the model header and toggles its own expansion through mTitleLayout;
			// other groups hide the header.
			if(groupPosition == 0){
				mClickView.setOnClickListener(mChangeModelListener);
				mModelNameTV.setText(modelName);
				mHeaderView.setVisibility(View.VISIBLE);
				mHeaderIcon.setImageDrawable(ResourcesCompat.getDrawable(mConext.getResources(), icon, null));
				// groupPosition is final so the listener toggles the group it was bound for; each
				// bind of group 0 replaces the earlier listener.
				mTitleLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mListView.isGroupExpanded(groupPosition)) {
							mListView.collapseGroup(groupPosition);
						}else{
							mListView.expandGroup(groupPosition);
						}
						
					}
				});
				mTitleLayout.setClickable(true);
			}else{
				// A recycled view may still hold the group-0 listener, so clearing clickable keeps
				// it from firing for other groups.
				mTitleLayout.setClickable(false);
				mHeaderView.setVisibility(View.GONE);
			}
		}
		
	}
	class ChildViewHolder{
		private TextView mTv;
		private TextView mNumberTV;
		private ImageView mIV;
		private View mClickSetting;
		private View mHeaderLayout;
		private View mHeaderSpace;
		
		public void setData(int childPosition, final int groupPosition) {
			mTv.setText(navigationData[groupPosition][childPosition+1]);
			// Steps are shown one-based: child 0 shows 1.
			mNumberTV.setText(Integer.toString(childPosition+1));
			// Drawable rows are read at childPosition, not childPosition+1, because they have no
			// title slot. Otherwise the drawable is cleared so a recycled view does not keep an
			// image from another step.
			if (drawableData.length > groupPosition && drawableData[groupPosition] != null && drawableData[groupPosition][childPosition] != -1) {
				mIV.setImageDrawable(ResourcesCompat.getDrawable(mConext.getResources(), drawableData[groupPosition][childPosition], null));
				mIV.setVisibility(View.VISIBLE);
			}else{
				mIV.setImageDrawable(null);
				mIV.setVisibility(View.GONE);
			}
			// Only the first step of a group that has an intent row shows the settings header; a
			// group whose intent row is null shows the spacer instead.
			if (childPosition == 0 && intentData.length > groupPosition && intentData[groupPosition] != null) {
				mHeaderLayout.setVisibility(View.VISIBLE);
				mHeaderSpace.setVisibility(View.GONE);
				mClickSetting.setEnabled(true);
				mClickSetting.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						startConfigPage(intentData[groupPosition]);
					}
				});
			}else{
				mHeaderLayout.setVisibility(View.GONE);
				mHeaderSpace.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Builds an explicit intent from the first two entries, so every intent row needs a
		 * package and an activity name. If no such activity exists, a short toast is shown instead
		 * of a crash.
		 */
		private void startConfigPage(String[] data) {
			Intent intent = new Intent();
			String pkgName= data[0];
			String actName = data[1];
			intent.setComponent(new ComponentName(pkgName, actName));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			handleSpecificIntent(data, intent);
			try {
				mConext.startActivity(intent);
			} catch(ActivityNotFoundException e) {
				Toast.makeText(mConext, R.string.warn_error_model, Toast.LENGTH_SHORT).show();
			}
		}

		/*
		 * Entries after the package and activity name list the extras the target page expects.
		 */
		private void handleSpecificIntent(String[] data, Intent intent) {
			// Names after index 1 select extras and unknown names are ignored. For a row of
			// package, activity, "packageName", "appName", the intent gets this app's package name
			// and its label from the package manager.
			if (data!= null && data.length > 2) {
				for (int i = 2; i< data.length; ++i) {
					switch(data[i]) {
					case "packageName":
						intent.putExtra("packageName", mConext.getPackageName());
						break;
					case "appName":
						intent.putExtra("appName", mConext.getApplicationInfo().loadLabel(mConext.getPackageManager()));
						break;
					}
				}	
			}
		}

		public void setConvertView(View view) {
			mTv = (TextView) view.findViewById(R.id.child_title);
			mClickSetting = view.findViewById(R.id.child_click_setting);
			mIV = (ImageView) view.findViewById(R.id.child_img);
			mNumberTV = (TextView) view.findViewById(R.id.child_number);
			mHeaderLayout = view.findViewById(R.id.child_header_layout);
			mHeaderSpace = view.findViewById(R.id.child_header_space);
		}
	}
}
