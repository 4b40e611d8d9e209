/*
 * Shows route points as grid cells, each forced to the fixed width and height passed to the
 * constructor. A point's arrival flag decides the look: reached points show their colour icon with
 * the lock hidden, and other points show the grey icon under a visible lock. A click on a cell
 * reports its adapter position to an optional OnItemClickListener.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.Holder;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.util.ImageLoadUtil;

import java.util.List;

public class VirtualPathSiteAdapter extends RecyclerView.Adapter<Holder> {
    private List<VrTemplatePointList> datas;
    private Context context;
    private LayoutInflater mInflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Pixel size applied to every cell on each bind, overriding whatever the item layout declares.
     */
    private int itemW;
    private int itemH;
    private float scale = 0.7857f;

    public VirtualPathSiteAdapter(Context context, List<VrTemplatePointList> datas, int itemW, int itemH) {
        this.context = context;
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
        this.itemW = itemW;
        this.itemH = itemH;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = mInflater.inflate(R.layout.item_virtual_site, parent, false);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The cast assumes stationLayout's layout params are GridLayoutManager.LayoutParams; any
        // other type throws ClassCastException.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) holder.stationLayout.getLayoutParams();
        layoutParams.width = itemW;
        layoutParams.height = itemH;
        holder.stationLayout.setLayoutParams(layoutParams);
        VrTemplatePointList templatePointList = datas.get(position);
        // Picks the icon URL by arrival, for example arrived true loads getIcon(), false loads
        // getIcon_grey(), with corner radius 5.
        ImageLoadUtil.loadRadiuImg(holder.iv, templatePointList.is_arrived() ? datas.get(position).getIcon().getUrl() : datas.get(position).getIcon_grey().getUrl(), 5);
        holder.lockIv.setVisibility(templatePointList.is_arrived() ?View.INVISIBLE:View.VISIBLE);
        // The click listener is attached only when one is already set at bind time, so rows bound
        // earlier stay without it.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reports the position captured at bind time, not a fresh adapter position.
                    onItemClickListener.onItemClicked(position);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
