/*
 * Binds a list of members to rows that each show an avatar, a name and a separate remove control.
 * The constructor keeps the caller's list by reference, so changes to it appear only after the
 * caller notifies the adapter. Row clicks and remove clicks go to two optional listeners. Both
 * must be set before rows are bound, because click handlers are attached only during binding.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemRemoveListener;
import com.elmetra.clubx.adapter.viewholder.ClubManagerHolder;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.util.ImageLoadUtil;

import java.util.List;

public class ClubManagerAdapter extends RecyclerView.Adapter<ClubManagerHolder> {

    private List<MemberBean> datas;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;
    private OnItemRemoveListener mOnItemRemoveListener;
    private Context mContext;

    public ClubManagerAdapter(Context c, List<MemberBean> datas) {
        this.datas = datas;
        mContext = c;
        mLayoutInflater = LayoutInflater.from(c);
    }

    @Override
    public ClubManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClubManagerHolder(mLayoutInflater.inflate(R.layout.item_club_manager, parent, false));
    }

    @Override
    public void onBindViewHolder(final ClubManagerHolder holder, final int position) {

        // The avatar comes from the member's nested user object, while the name is read from the
        // member itself.
        ImageLoadUtil.loadUserAvatarImg(holder.avatarIv, datas.get(position).getUser().getAvatar());
        holder.nameTv.setText(datas.get(position).getName());

        // The handler is attached only if a listener exists at bind time, so a listener set later
        // reaches only rows bound after that.
        if (mOnItemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound, not one read again at
                    // click time.
                    mOnItemClickListener.onItemClicked(position);
                }
            });
        }

        if (mOnItemRemoveListener != null) {
            holder.removeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read again at click time because removing earlier rows can
                    // make the bound position stale. NO_POSITION means the holder no longer maps
                    // to data, so the click is dropped.
                    int currentPosition = holder.getAdapterPosition();
                    if (currentPosition != RecyclerView.NO_POSITION) {
                        mOnItemRemoveListener.onItemRemoved(currentPosition);
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setOnItemRemoveListener(OnItemRemoveListener onItemRemoveListener) {
        this.mOnItemRemoveListener = onItemRemoveListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
}
