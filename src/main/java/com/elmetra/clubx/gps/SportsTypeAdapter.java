/*
 * Shows a selectable list of sport metrics (distance, duration, calories, pace and speed), each
 * row pairing an icon with a localized label. Two fixed sets exist: nine outdoor entries and five
 * indoor ones. The constructor rebuilds the label arrays from application strings, then points the
 * shared static `names` and `icons` at one set, so every instance shows whichever mode was
 * constructed last. `getView` reads both arrays at the same position and highlights the row that
 * matches the stored selection.
 */
package com.elmetra.clubx.gps;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;

public class SportsTypeAdapter extends BaseAdapter{

    /**
     * Holds the three child views found once when a row is inflated; it is stored as the row's tag
     * so recycled rows skip the lookups.
     */
    class ViewHolder {
        LinearLayout mLlBg;
        ImageView mIvIcon;
        TextView mTvName;
    }

    //default load data
    public static String[] outdoor_names = {
            ElmetraApp.getContext().getString(R.string.km),
            ElmetraApp.getContext().getString(R.string.duration),
            ElmetraApp.getContext().getString(R.string.Calories),
            ElmetraApp.getContext().getString(R.string.current_pace),
            ElmetraApp.getContext().getString(R.string.avg_pace),
            ElmetraApp.getContext().getString(R.string.max_pace),
            ElmetraApp.getContext().getString(R.string.current_speed),
            ElmetraApp.getContext().getString(R.string.avg_speed),
            ElmetraApp.getContext().getString(R.string.max_speed)};
    /**
     * Index-aligned with `outdoor_names`: entry i of each array describes the same row.
     */
    public static int[] outdoor_icons = {
            R.mipmap.ic_distance,
            R.mipmap.ic_duration,
            R.mipmap.ic_calories,
            R.mipmap.ic_currentpace,
            R.mipmap.ic_avgpace,
            R.mipmap.ic_maxpace,
            R.mipmap.ic_minspeed,
            R.mipmap.ic_avgspeed,
            R.mipmap.ic_maxspeed};


    /**
     * Indoor keeps a subset of the outdoor metrics in the same relative order; `indoor_icons` must
     * stay index-aligned with it.
     */
    public static String[] indoor_names = {
            ElmetraApp.getContext().getString(R.string.km),
            ElmetraApp.getContext().getString(R.string.duration),
            ElmetraApp.getContext().getString(R.string.Calories),
            ElmetraApp.getContext().getString(R.string.avg_pace),
            ElmetraApp.getContext().getString(R.string.avg_speed)};
    public static int[] indoor_icons = {
            R.mipmap.ic_distance,
            R.mipmap.ic_duration,
            R.mipmap.ic_calories,
            R.mipmap.ic_avgpace,
            R.mipmap.ic_avgspeed};


    /**
     * Static and shared by all adapters, so they start as the outdoor set until a constructor
     * reassigns them.
     */
    public static String[] names = outdoor_names;
    public static int[] icons = outdoor_icons;

    private Context mContext;
    /**
     * -1 matches no row because positions start at 0, so nothing is highlighted until
     * `setSelectedPosition` is called.
     */
    private int selectedPosition = -1;


    public SportsTypeAdapter(Context context, boolean isindoor) {
        // Must run before the mode is chosen: it replaces the name arrays, and `names` would
        // otherwise keep pointing at the previous arrays.
        refreshNames();
        if(isindoor){
            names = indoor_names;
            icons = indoor_icons;
        }else{
            names = outdoor_names;
            icons = outdoor_icons;
        }
        // Writes into the shared static array that `names` now references, so the chosen indoor or
        // outdoor array itself changes and other instances see it.
        names[0] = context.getString(R.string.km);
        this.mContext = context;
    }


    private static void refreshNames(){
        outdoor_names = new String[]{
                ElmetraApp.getContext().getString(R.string.km),
                ElmetraApp.getContext().getString(R.string.duration),
                ElmetraApp.getContext().getString(R.string.Calories),
                ElmetraApp.getContext().getString(R.string.current_pace),
                ElmetraApp.getContext().getString(R.string.avg_pace),
                ElmetraApp.getContext().getString(R.string.max_pace),
                ElmetraApp.getContext().getString(R.string.current_speed),
                ElmetraApp.getContext().getString(R.string.avg_speed),
                ElmetraApp.getContext().getString(R.string.max_speed)};


        indoor_names = new String[]{
                ElmetraApp.getContext().getString(R.string.km),
                ElmetraApp.getContext().getString(R.string.duration),
                ElmetraApp.getContext().getString(R.string.Calories),
                ElmetraApp.getContext().getString(R.string.avg_pace),
                ElmetraApp.getContext().getString(R.string.avg_speed)};
    }


    @Override
    public int getCount() {
        // The row count comes from `icons`, so `names` must be at least as long or `getView` would
        // index past its end.
        return icons.length;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item object or id; callers read the choice back through
        // `getSelectedPosition`.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches child views only when there is no recycled row; otherwise the holder
        // comes from the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_type, null);
            holder.mLlBg = (LinearLayout)convertView.findViewById(R.id.mLlBg);
            holder.mIvIcon = (ImageView)convertView.findViewById(R.id.mIvIcon);
            holder.mTvName = (TextView)convertView.findViewById(R.id.mTvName);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.mIvIcon.setImageResource(icons[position]);
        holder.mTvName.setText(names[position]);
        // Selection is set both ways because a recycled row may still carry the highlight from the
        // position it showed before.
        if(position == getSelectedPosition()){
            holder.mLlBg.setSelected(true);
        }else{
            holder.mLlBg.setSelected(false);
        }

        return convertView;
    }


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Redraws the visible rows so the old highlight is cleared and the new one is shown.
        notifyDataSetChanged();
    }
}
