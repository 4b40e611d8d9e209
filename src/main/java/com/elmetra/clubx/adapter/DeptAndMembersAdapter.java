/*
 * Feeds a RecyclerView with one flat list: every department row first, then a single divider row,
 * then every member row, so getItemViewType, getRealPosition and getItemCount must agree on that
 * layout. onBindViewHolder maps an adapter position back to an index into the department or member
 * list and fills the row. The SELECTLIMIT mode decides which controls are visible and which click
 * reaches the OnContactClickListener. Callbacks receive both the list index and the adapter
 * position, so the receiver can refresh that one row. The listener and the PK flag are read at
 * bind time, so they need to be set before rows are bound.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.DeptAndMembersViewHolder;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.club.DeptAndMembersSelectorActivity;
import com.elmetra.clubx.util.CUtil;

import java.util.List;

public class DeptAndMembersAdapter extends RecyclerView.Adapter<DeptAndMembersViewHolder> {
    private List<DepartmentBean> departmentData;
    private List<MemberBean> memberData;
    /**
     * Receives row clicks; when it is null at bind time, setMemberListener and
     * setDepartmentListener attach no click handlers.
     */
    private OnContactClickListener mItemListener;
    /**
     * Selection mode that chooses, per row type, whether the check box shows and which part of the
     * row selects or opens.
     */
    private DeptAndMembersSelectorActivity.SELECTLIMIT mSELECTLIMIT;

    private Context mContext;
    private LayoutInflater layoutInflater;

    //分割线高度，即两侧部门与成员分割线高度
    private int ITEM_DECORATOR_HEIGHT = 30;
    //分割线view
    private View diverView;

    //样式分类
    private final int TYPE_DEPARTMENT = 0;
    private final int TYPE_DIVER = 1;
    private final int TYPE_MEMBER = 2;

    /**
     * When true, members whose isAccept_pk() is false are covered by pkMask and their row click
     * only shows a toast.
     */
    private boolean isFromCreatePK;


    public DeptAndMembersAdapter(Context context, List<DepartmentBean> departmentData,
                                 List<MemberBean> memberData, DeptAndMembersSelectorActivity.SELECTLIMIT SELECTLIMIT) {
        this.mContext = context;
        this.departmentData = departmentData;
        this.memberData = memberData;
        this.mSELECTLIMIT = SELECTLIMIT;
        layoutInflater = LayoutInflater.from(context);
        // The divider is built here and built again for every divider holder that
        // onCreateViewHolder creates.
        initDiverView();
    }

    /** 初始化两侧部门与成员中间的divider */
    private void initDiverView() {
        // A plain View used as the whole divider row, with its height taken from CUtil.dip2px of
        // ITEM_DECORATOR_HEIGHT; a View can have only one parent, so each divider holder needs its
        // own instance.
        diverView = new View(mContext);
        diverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CUtil.dip2px(mContext, ITEM_DECORATOR_HEIGHT)));
        diverView.setBackgroundResource(R.color.club_base_content_color);
    }

    @Override
    public DeptAndMembersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Refreshing diverView here keeps a new divider holder from reusing a View already
        // attached to another row.
        if (viewType == TYPE_DIVER) {
            initDiverView();
        }
        // Department and member rows are inflated from their own layouts; the divider type wraps
        // the freshly built diverView.
        return viewType == TYPE_DEPARTMENT ?
                new DeptAndMembersViewHolder(layoutInflater.inflate(R.layout.item_selector_dept, parent, false)) :
                viewType == TYPE_DIVER ? new DeptAndMembersViewHolder(diverView) :
                        new DeptAndMembersViewHolder(layoutInflater.inflate(R.layout.item_selector_member, parent, false));
    }

    @Override
    public void onBindViewHolder(final DeptAndMembersViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // The divider row has no data and no listeners.
        if (viewType == TYPE_DIVER) {
            return;
        }

        // refreshPosition keeps the adapter position for the callbacks, while realPosition indexes
        // the backing list.
        final int refreshPosition = position;
        final int realPosition = getRealPosition(position, viewType);
        if (viewType == TYPE_DEPARTMENT) {
            showDepartment(departmentData.get(realPosition), holder, realPosition, refreshPosition);
        } else if (viewType == TYPE_MEMBER) {
            showMember(memberData.get(realPosition), holder, realPosition, refreshPosition);
        }
    }

    /**
     * Converts an adapter position to a list index: department positions are used as they are, and
     * member positions drop the departments and the divider. With 3 departments, position 4
     * becomes member 0 and position 6 becomes member 2.
     */
    private int getRealPosition(int position, int viewType) {
        int realPosition = position;
        if (viewType == TYPE_MEMBER) {
            // 成员位于所有部门和分割线之后
            realPosition = realPosition - 1 - departmentData.size();
        }
        return realPosition;
    }

    /**
     * 显示部门
     */
    private void showDepartment(DepartmentBean departmentBean,
                                DeptAndMembersViewHolder holder, int position, int refreshPosition) {
        // Handlers are wired before the text is set; whether the check box shows is decided in
        // setDepartmentListener, not here.
        setDepartmentListener(holder, position, refreshPosition);
        holder.nameView.setText(departmentBean.getName());
        // The count is shown followed by a space and the unit string from resources.
        holder.personCountTv.setText(departmentBean.getCount() + " " + mContext.getString(R.string.unit_person));
        holder.selectView.setChecked(departmentBean.isSelected());
    }

    /**
     * 显示人员
     * @param refreshPosition 刷新的
     */
    private void showMember(MemberBean memberBean,
                            final DeptAndMembersViewHolder holder, final int position, int refreshPosition) {
        setMemberListener(holder, position, refreshPosition);
        holder.nameView.setText(memberBean.getName());
        // Reset on every bind because holders are recycled; it is shown again below only for
        // members who do not accept PK.
        holder.pkMask.setVisibility(View.GONE);
        holder.avatarIv.setUser(memberBean.getUser());
        // The check box is shown only in the BOTH and ONLYMEMBER modes, checked from the member's
        // isSelected().
        if (mSELECTLIMIT == DeptAndMembersSelectorActivity.SELECTLIMIT.BOTH ||
                mSELECTLIMIT == DeptAndMembersSelectorActivity.SELECTLIMIT.ONLYMEMBER) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.selectView.setChecked(memberBean.isSelected());
        } else {
            holder.selectView.setVisibility(View.GONE);
        }
        if (isFromCreatePK) {
            if (!memberBean.isAccept_pk()) {
                // Replaces the row click set by setMemberListener, so such members cannot be
                // selected while the mask is visible.
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ToastUtil.showToast("对方已关闭PK功能");
                    }
                });
                holder.pkMask.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The whole row selects the member and nextLy opens it; position is the member index and
     * refreshPosition the adapter position, both captured at bind time.
     */
    private void setMemberListener(final DeptAndMembersViewHolder holder, final int position, final int refreshPosition) {
        if (mItemListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mItemListener.onMemberSelected(position, refreshPosition);
                }
            });
            holder.nextLy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemListener.onMemberClick(position);
                }
            });
        }
    }

    private void setDepartmentListener(final DeptAndMembersViewHolder holder, final int position, final int refreshPosition) {
        if (mItemListener != null) {
            // BOTH and ONLYDEPT go to the last branch, where selectLy and nextLy carry separate
            // actions; every other mode makes the whole row do one thing.
            if (mSELECTLIMIT != DeptAndMembersSelectorActivity.SELECTLIMIT.BOTH &&
                    mSELECTLIMIT != DeptAndMembersSelectorActivity.SELECTLIMIT.ONLYDEPT) {
                // In ONLYDEPT_NONEXT mode the row click selects the department and nothing opens
                // it.
                if (mSELECTLIMIT == DeptAndMembersSelectorActivity.SELECTLIMIT.ONLYDEPT_NONEXT) {
                    //只选部门，不能进入下级
                    holder.selectView.setVisibility(View.VISIBLE);
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mItemListener.onDeptSelect(position, refreshPosition);
                        }
                    });
                } else {
                    //只进入下级不能选择
                    holder.selectView.setVisibility(View.GONE);
                    // Any other mode hides the check box, and the row click only opens the
                    // department.
                    holder.rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mItemListener.onDeptClick(position);
                        }
                    });
                }
            } else {
                //都可以
                holder.selectView.setVisibility(View.VISIBLE);
                // The check area and the next area are split, so one row can both select and open.
                holder.selectLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemListener.onDeptSelect(position, refreshPosition);
                    }
                });
                holder.nextLy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mItemListener.onDeptClick(position);
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 departments, positions 0 to 2 are departments, 3 is the divider and 4 onwards are
        // members; with no departments, position 0 is the divider.
        return position < departmentData.size() ? TYPE_DEPARTMENT : position == departmentData.size() ? TYPE_DIVER : TYPE_MEMBER;
    }

    @Override
    public int getItemCount() {
        // The extra one is the divider row, which is present even when both lists are empty.
        return departmentData.size() + memberData.size() + 1;
    }

    public void setOnContactClickListener(OnContactClickListener onItemClickListener) {
        this.mItemListener = onItemClickListener;
    }

    /**
     * Callbacks for department and member rows; the position arguments are list indices, and
     * refreshPosition is the adapter position of the tapped row.
     */
    public interface OnContactClickListener {
        void onDeptClick(int position);

        void onDeptSelect(int position, int refreshPosition);

        void onMemberClick(int position);

        void onMemberSelected(int position, int refreshPosition);
    }

    public void setFromCreatePK(boolean fromCreatePK) {
        this.isFromCreatePK = fromCreatePK;
    }
}
