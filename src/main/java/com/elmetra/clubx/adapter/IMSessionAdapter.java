package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemLongClickListener;
import com.elmetra.clubx.adapter.viewholder.IMSessionViewHolder;
import com.elmetra.clubx.im.model.session.ImSession;
import com.elmetra.clubx.util.ImageLoadUtil;
import com.elmetra.clubx.util.TimeUtil;

import java.util.List;

public class IMSessionAdapter extends RecyclerView.Adapter<IMSessionViewHolder>{
    private Context mContext;
    private LayoutInflater layoutInflater;

    private List<ImSession> mDataList;

    private OnItemClickListener mOnItemClickListener;
    private OnItemLongClickListener mOnItemLongClickListener;


    public IMSessionAdapter(Context context, List<ImSession> dataList) {
        this.mDataList = dataList;
        this.mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public IMSessionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the layout_ attributes on the root of item_chat_list are not
        // applied.
        return new IMSessionViewHolder(layoutInflater.inflate(R.layout.item_chat_list, null));
    }

    @Override
    public void onBindViewHolder(IMSessionViewHolder holder, final int position) {
        ImSession imSession = mDataList.get(position);
        ImageLoadUtil.loadCircleImg(holder.avatarImg, imSession.getAvatar());
        holder.nameTv.setText(imSession.getTitle());
        holder.descTv.setText(imSession.getDesc());
        holder.timeTv.setText(TimeUtil.getMsgListTimeStr(mContext, imSession.getTimeStamp()));
        // Listeners are attached only if set before binding. The captured position is the one at
        // bind time.
        if (mOnItemClickListener != null) {
            holder.mItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClicked(position);
                }
            });
        }

        if (mOnItemLongClickListener != null) {
            holder.mItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemLongClickListener.onItemLongClicked(position);
                    // Returning false leaves the long press unconsumed, so the click listener also
                    // fires on release.
                    return false;
                }
            });
        }

        // The badge appears only for a positive unread count, and shows the raw number.
        if (imSession.getUnread() > 0) {
            holder.redTv.setText("" + imSession.getUnread());
            holder.redTv.setVisibility(View.VISIBLE);
        } else {
            holder.redTv.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.mOnItemLongClickListener = onItemLongClickListener;
    }
}
