/*
 * Supplies a wheel widget with a view for each item index, a view for empty slots, the item count,
 * and registration of DataSetObserver listeners for data changes.
 */
package com.elmetra.clubx.widget.sportswheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {

	View getItem(int index, View convertView, ViewGroup parent);
	  
    public abstract View getEmptyItem(View convertView, ViewGroup parent);
    
    int getItemsCount();
    
    void registerDataSetObserver(DataSetObserver observer);
    
    void unregisterDataSetObserver(DataSetObserver observer);
}
