/*
 * Shows the whitelist guide for a phone model, first picked from the device manufacturer and later
 * from a dialog. init looks up the lowercased manufacturer in a map of keys to IModelDetail
 * classes, and updateModelData builds the matching detail by reflection and sets a new
 * WhitelistListAdapter. The adapter receives changeModelListener, whose dialog lists the display
 * names and passes the key at the same index back to updateModelData.
 */
package com.elmetra.clubx.whitelist;

import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.uicore.BaseUIActivity;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class WhitelistSettingActivity extends BaseUIActivity {
	private ExpandableListView mListView;
	private HashMap<String, Class> modelClassMap;

	/*
	 * Display names of the selectable models and their keys in modelClassMap
	 */
	private final String[][] mobileModels = { {"小米","华为","OPPO","vivo","三星","其他"},
			{"xiaomi","huawei","oppo","vivo","samsung","other"}}; 
	
	
	private View.OnClickListener changeModelListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			AlertDialog dig = new AlertDialog.Builder(
					WhitelistSettingActivity.this)
					.setTitle(R.string.dialog_title)
					.setItems(
							mobileModels[0],
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// which is the index of the tapped name in row 0, so each key
									// in row 1 must stay in the same column as its name.
									updateModelData(mobileModels[1][which]);
								}
							}).create();
			dig.show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whitelist_main);
		setToolbarTitle("查看如何使计步更准确");
		init();
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(android.R.id.home == item.getItemId()){
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	private void init() {
		// An unmatched manufacturer name falls back to the "other" entry inside updateModelData.
		String mobileModel = Build.MANUFACTURER.toLowerCase();
		// The map and mListView must both be set before updateModelData, which reads both.
		loadClassMap();
		mListView = (ExpandableListView) findViewById(R.id.expanded_list);
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			// Remembers the last expanded group; expanding 1 then 3 collapses 1, so at most one
			// group stays open.
			int previousGroup = -1;
			@Override
			public void onGroupExpand(int groupPosition) {
				if(previousGroup != -1 && groupPosition != previousGroup){
					mListView.collapseGroup(previousGroup);
				}
				previousGroup = groupPosition;
			}
		});
		updateModelData(mobileModel);
	}

	private void loadClassMap() {
		modelClassMap = new HashMap<String, Class>();
		modelClassMap.put("xiaomi", XiaomiDetail.class);
		modelClassMap.put("other", DefaultModelDetail.class);
		modelClassMap.put("huawei", HuaweiDetail.class);
		modelClassMap.put("vivo", VivoDetail.class);
		modelClassMap.put("oppo", OppoDetail.class);
		modelClassMap.put("samsung", SamsungDetail.class);
	}
	
	private void updateModelData(String mobileModel) {
		try {
			Class<?> c = modelClassMap.get(mobileModel);
			if (c == null) {
				c = modelClassMap.get("other");
			}
			// Each detail class needs a public no-argument constructor; any failure here, such as
			// a missing constructor or a class that is not an IModelDetail, shows a toast and
			// keeps the current adapter.
			Constructor<?> constructor = c.getConstructor();
			synchronized (mListView) {
				mListView.setAdapter(new WhitelistListAdapter(
						(IModelDetail) constructor.newInstance(),
						changeModelListener, WhitelistSettingActivity.this,mListView));
				mListView.notifyAll();
			}
		} catch (Exception e) {
			Toast.makeText(WhitelistSettingActivity.this,
					R.string.warn_error_model, Toast.LENGTH_SHORT)
					.show();
		}
	}
}
