/*
 * Lists club administrators under header rows, choosing the row kind from each item's wall flag.
 * Both kinds use one inner holder class. Its update method fills either a header's title and tips,
 * or an admin row's avatar, name, department line and listeners. The click and remove listeners
 * are stored on the adapter and wired into admin rows during binding, and each reports the row's
 * adapter position.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemRemoveListener;
import com.elmetra.clubx.base.entity.AdminsAdapterBean;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.CTextView;

import java.util.List;

public class SettingSUAdapter extends PtrAdapter<AdminsAdapterBean> {

    /**
     * These are the values getItemViewType returns, matched again in onCreateViewHolder and in
     * SettingSUHolder.update.
     */
    private final int TYPE_HEADER = 2;
    private final int TYPE_NORMAL = 1;

    private Context mContext;
    private List<AdminsAdapterBean> datas;
    private LayoutInflater layoutInflater;
    private OnItemClickListener mOnItemClickListener;
    private OnItemRemoveListener mOnItemRemoveListener;

    public SettingSUAdapter(List<AdminsAdapterBean> datas, Context context) {
        super(datas, context);
        this.mContext = context;
        this.datas = datas;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return new SettingSUHolder(layoutInflater.inflate(R.layout.item_settingsu_header, parent, false));
        } else {
            return new SettingSUHolder(layoutInflater.inflate(R.layout.item_club_manager, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof SettingSUHolder) {
            int type = getItemViewType(position);
            SettingSUHolder holder = (SettingSUHolder) viewHolder;
            // The view type is recomputed here and passed along, so update knows which set of
            // views the inflated layout holds.
            holder.update(datas.get(position), type, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Wall items become header rows. Every other item is treated as an admin and must carry an
        // admin bean.
        return datas.get(position).isWall() ? TYPE_HEADER : TYPE_NORMAL;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * @param removeListener 移除
     */
    public void setOnItemRemoveListener(OnItemRemoveListener removeListener) {
        mOnItemRemoveListener = removeListener;
    }

    /**
     * The class is inner, not static, so update can reach the adapter's listeners and type
     * constants. Every field is looked up in both layouts, but update touches only the views that
     * belong to the row kind it is given.
     */
    private class SettingSUHolder extends RecyclerView.ViewHolder {
        private TextView titlelTv;
        private TextView tipsTv;
        private TextView deptName;
        public AvatarView avatarIv;
        public CTextView nameTv;

        public ImageView removeIv;
        public View rootView;

        public SettingSUHolder(View itemView) {
            super(itemView);
            titlelTv = (TextView) itemView.findViewById(R.id.title_tv);
            tipsTv = (TextView) itemView.findViewById(R.id.tips_tv);
            avatarIv = (AvatarView) itemView.findViewById(R.id.avatar_iv);
            nameTv = (CTextView) itemView.findViewById(R.id.name_tv);
            removeIv = (ImageView) itemView.findViewById(R.id.remove_iv);
            rootView = itemView.findViewById(R.id.root_view);
            deptName = (TextView) itemView.findViewById(R.id.dept_name);
        }


        public void update(final AdminsAdapterBean adminsAdapterBean, int type, final int position) {
            if (type == TYPE_HEADER) {
                titlelTv.setText(adminsAdapterBean.getText());
                tipsTv.setText(adminsAdapterBean.getTips());
            } else {
                avatarIv.setUser(adminsAdapterBean.getAdminBean().getUser());
                nameTv.setText(adminsAdapterBean.getAdminBean().getName());
                // Listeners are attached only if they were set before this bind. A listener set
                // later affects rows only once they bind again. Both callbacks receive the
                // position captured at bind time.
                if (mOnItemClickListener != null) {
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemClickListener.onItemClicked(position);
                        }
                    });
                }
                if (mOnItemRemoveListener != null) {
                    removeIv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mOnItemRemoveListener.onItemRemoved(position);
                        }
                    });
                }
                /** 设置部门名字 */
                deptName.setVisibility(View.GONE);
                // Admin rows require getAdminBean and getAdmin_department to be non-null. For a
                // parent named "Sports" and a name "Tennis", the line reads "Sports/Tennis的管理员".
                if (!StringUtil.isEmpty(adminsAdapterBean.getAdminBean().getAdmin_department().getName())) {
                    deptName.setText(adminsAdapterBean.getAdminBean().getAdmin_department().getParent_name() + "/" + adminsAdapterBean.getAdminBean().getAdmin_department().getName() + "的管理员");
                    deptName.setVisibility(View.VISIBLE);
                }

            }
        }
    }
}
