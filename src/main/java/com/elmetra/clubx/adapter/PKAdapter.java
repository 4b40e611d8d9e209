/*
 * Shows PK duels between two users through the PtrAdapter base, offset past an optional header.
 * Binding first resets a recycled holder to neutral values, and then writes both users' names,
 * avatars, praise counts and step totals. It marks the voted side or wires vote taps, and styles
 * the state badge, the VS image and the winner icons. A row tap reports the list index to one
 * listener, and a vote tap sends the PK id, the chosen user's id and the index to another.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.viewholder.PKHolder;
import com.elmetra.clubx.base.entity.PKBean;
import com.elmetra.clubx.base.network.model.enums.PKState;

import java.text.SimpleDateFormat;
import java.util.List;

public class PKAdapter extends PtrAdapter<PKBean> {
    private List<PKBean> datas;
    private LayoutInflater layoutInflater;
    private Context mContext;
    /**
     * Resolved once in the constructor and used as the neutral color for step totals.
     */
    private int textColor;
    private final int TYPE_HEADER = 2;
    private final int TYPE_ITEM = 1;
    private OnItemClickListener onItemClickListener;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private VoteClickListener voteClickListener;

    public PKAdapter(Context context, List<PKBean> list) {
        super(list, context);
        layoutInflater = LayoutInflater.from(context);
        datas = list;
        mContext = context;
        // ContextCompat reads the color resource the same way on all API levels.
        textColor = ContextCompat.getColor(context, R.color.club_base_text_color999);
    }

    @Override
    public PKHolder onCreateViewHolder(ViewGroup parent) {
        return new PKHolder(layoutInflater.inflate(R.layout.item_pk_new, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {
        // The parameter is final for the inner classes, so a mutable copy takes the header shift.
        int position = pos;
        if (null != mHeaderView) {
            position--;
        }
        if (viewHolder instanceof PKHolder) {
            final PKHolder holder = (PKHolder) viewHolder;
            // Resetting before filling stops a recycled holder from showing the previous row's
            // counts, like icons or winner marks, where this row sets nothing.
            resetUI(holder);
            final int finalPosition = position;
            if (onItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClicked(finalPosition);
                    }
                });
            }

            // Receives the header-adjusted index, so datas is read without the header offset.
            showItem(holder, position);
        }
    }

    private void resetUI(PKHolder holder) {
        holder.perPraise.setText("0");
        holder.kerPraise.setText("0");
        holder.perPraiseIv.setImageResource(R.mipmap.ic_like1);
        holder.kerPraiseIv.setImageResource(R.mipmap.ic_like1);
        holder.perWinIv.setVisibility(View.GONE);
        holder.kerWinIv.setVisibility(View.GONE);
        holder.hotTv.setText("0");
    }

    /**
     * Reads the entry at the list index and sets every field on both sides, so the result does not
     * depend on earlier binds of the holder.
     */
    private void showItem(final PKHolder holder, final int pos) {
        final PKBean pkBean = datas.get(pos);
        holder.perName.setText(pkBean.getPer_user().getName());
        // Concatenating with an empty string turns the number into text, so setText does not read
        // it as a resource id.
        holder.perPraise.setText("" + pkBean.getPer_praise_num());
        holder.perAvatar.setUser(pkBean.getPer_user());
        holder.perStep.setText("" + pkBean.getPer_data_total());
        holder.kerName.setText(pkBean.getKer_user().getName());
        holder.kerPraise.setText("" + pkBean.getKer_praise_num());
        holder.kerAvatar.setUser(pkBean.getKer_user());
        holder.kerStep.setText("" + pkBean.getKer_data_total());

        // Only an ended PK colors the larger step total red; for example 8000 against 6500 makes
        // the left side red, while a tie or any other state keeps both neutral.
        if (pkBean.getPKState() == PKState.END) {
            if (pkBean.getPer_data_total() > pkBean.getKer_data_total()) {
                holder.perStep.setTextColor(Color.RED);
                holder.kerStep.setTextColor(textColor);
            } else if (pkBean.getPer_data_total() < pkBean.getKer_data_total()) {
                holder.perStep.setTextColor(textColor);
                holder.kerStep.setTextColor(Color.RED);
            } else {
                holder.perStep.setTextColor(textColor);
                holder.kerStep.setTextColor(textColor);
            }
        } else {
            holder.perStep.setTextColor(textColor);
            holder.kerStep.setTextColor(textColor);
        }

        // A non-empty voted value removes both vote handlers and fills the heart on one side; it
        // is compared with the left user's id, so any other non-empty value fills the right heart.
        if (!"".equals(pkBean.getVoted())) {
            holder.perVoteLy.setOnClickListener(null);
            holder.kerVoteLy.setOnClickListener(null);

            if (pkBean.getPer_user().getId().equals(pkBean.getVoted()))//投票状态
            {
                holder.perPraiseIv.setImageResource(R.mipmap.ic_like2);
                holder.kerPraiseIv.setImageResource(R.mipmap.ic_like1);
            } else {
                holder.perPraiseIv.setImageResource(R.mipmap.ic_like1);
                holder.kerPraiseIv.setImageResource(R.mipmap.ic_like2);
            }
        } else {
            holder.perPraiseIv.setImageResource(R.mipmap.ic_like1);
            holder.kerPraiseIv.setImageResource(R.mipmap.ic_like1);

            // With no vote listener, the handlers on an unvoted row stay as they were on the
            // reused holder.
            if (voteClickListener != null) {
                holder.perVoteLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The index passed back is the header-adjusted list index, not the adapter
                        // position.
                        voteClickListener.vote(pkBean.getId(), pkBean.getPer_user().getId(), pos);
                    }
                });
                holder.kerVoteLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        voteClickListener.vote(pkBean.getId(), pkBean.getKer_user().getId(), pos);
                    }
                });
            }
        }
        holder.hotTv.setText("" + pkBean.getHot_point());
        // Status is styled last, after the step colors and vote state.
        getStatus(pkBean, holder);
    }

    /**
     * Hides both winner icons first, then sets the VS image, badge colors and label for each
     * state. The badge background is the text color with alpha 0x19 in front, which gives a faint
     * tint. In the END state the winner icon appears only on the side with the larger total, and a
     * tie shows neither.
     */
    private void getStatus(PKBean bean, PKHolder holder) {
        holder.perWinIv.setVisibility(View.GONE);
        holder.kerWinIv.setVisibility(View.GONE);
        switch (bean.getPKState()) {
            case UNDERWAY:
                holder.vsIv.setImageResource(R.mipmap.ic_vs3);
                holder.stateTv.setBackgroundColor(Color.parseColor("#19FF4040"));
                holder.stateTv.setTextColor(Color.parseColor("#FF4040"));
                holder.stateTv.setText(mContext.getString(R.string.pk_state_underway));
                break;
            case READYSTART:
                holder.vsIv.setImageResource(R.mipmap.ic_vs);
                holder.stateTv.setBackgroundColor(Color.parseColor("#1900B9FF"));
                holder.stateTv.setTextColor(Color.parseColor("#00B9FF"));
                holder.stateTv.setText(mContext.getString(R.string.pk_state_readystart));
                break;
            case END:
                holder.vsIv.setImageResource(R.mipmap.ic_vs2);
                holder.stateTv.setBackgroundColor(Color.parseColor("#19999999"));
                holder.stateTv.setTextColor(Color.parseColor("#999999"));
                holder.stateTv.setText(mContext.getString(R.string.pk_state_end));

                if (bean.getPer_data_total() > bean.getKer_data_total()) {
                    holder.perWinIv.setVisibility(View.VISIBLE);
                } else if (bean.getPer_data_total() < bean.getKer_data_total()) {
                    holder.kerWinIv.setVisibility(View.VISIBLE);
                }
                break;
            case CANCEL:
                holder.vsIv.setImageResource(R.mipmap.ic_vs2);
                holder.stateTv.setBackgroundColor(Color.parseColor("#19999999"));
                holder.stateTv.setTextColor(Color.parseColor("#999999"));
                holder.stateTv.setText(mContext.getString(R.string.pk_state_cancel));
                break;
            case NOACK:
                holder.vsIv.setImageResource(R.mipmap.ic_vs2);
                holder.stateTv.setBackgroundColor(Color.parseColor("#19999999"));
                holder.stateTv.setTextColor(Color.parseColor("#999999"));
                holder.stateTv.setText(mContext.getString(R.string.pk_state_noack));
                break;
            case REJECT:
                holder.vsIv.setImageResource(R.mipmap.ic_vs2);
                holder.stateTv.setBackgroundColor(Color.parseColor("#19999999"));
                holder.stateTv.setTextColor(Color.parseColor("#999999"));
                holder.stateTv.setText(mContext.getString(R.string.pk_state_reject));
                break;
        }
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setVoteClickListener(VoteClickListener voteClickListener) {
        this.voteClickListener = voteClickListener;
    }

    /**
     * Called with the PK id, the id of the user voted for and the list index of the row.
     */
    public interface VoteClickListener {
        void vote(int pkId, String vote, int index);
    }
}
