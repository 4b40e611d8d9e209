/*
 * Lays out a group management list as one header, the department rows, the member rows and one
 * footer, in that order. getItemViewType and getRealPosition turn an adapter position into a row
 * type and a list index. onBindViewHolder fills the header from deptName and preDeptName, the
 * footer from personCount, and the middle rows from the two lists. Clicks on department and member
 * rows, and on their remove views, are passed to OnGroupManagerClickListener with the list index.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.GroupManagerHolder;
import com.elmetra.clubx.base.entity.DepartmentAdmin;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.util.StringUtil;

import java.util.List;

public class GroupManagerAdapter extends RecyclerView.Adapter<GroupManagerHolder>{
    private List<DepartmentBean> departmentData;
    private List<MemberBean> memberData;

    private Context mContext;
    private LayoutInflater layoutInflater;

    //分割线高度
    private int ITEM_DECORATOR_HEIGHT = 20;

    /** 标记部门与成员的位置信息 */
    private final int TYPE_HEADER = 0;
    private final int TYPE_DEPARTMENT = 1;
    private final int TYPE_MEMBER = 2;
    private final int TYPE_FOOTER = 3;

    /**
     * Header texts: the current department name and its parent's; an empty deptName hides the name
     * area.
     */
    private String deptName;
    private String preDeptName;
    /**
     * Total shown in the footer; it is read only when the footer row is bound.
     */
    private int personCount;

    private OnGroupManagerClickListener mOnItemClickListener;

    public GroupManagerAdapter(Context context, List<DepartmentBean> departmentData, List<MemberBean> memberData, String deptName, String preDeptName) {
        mContext = context;
        this.departmentData = departmentData;
        this.memberData = memberData;
        this.deptName = deptName;
        this.preDeptName = preDeptName;
        layoutInflater = LayoutInflater.from(context);

    }

    @Override
    public GroupManagerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Each of the four types inflates its own layout; any other value falls through to the
        // member layout.
        return viewType == TYPE_HEADER ? new GroupManagerHolder(layoutInflater.inflate(R.layout.item_group_manager_header, parent, false)) :
                viewType == TYPE_DEPARTMENT ? new GroupManagerHolder(layoutInflater.inflate(R.layout.item_group_manager_dept, parent, false)) :
                        viewType == TYPE_FOOTER ?new GroupManagerHolder(layoutInflater.inflate(R.layout.item_contact_footer, parent, false)) :
                           new GroupManagerHolder(layoutInflater.inflate(R.layout.item_group_manager_member, parent, false));
    }

    @Override
    public void onBindViewHolder(final GroupManagerHolder holder, int position) {
        int viewType = getItemViewType(position);

        if (viewType == TYPE_HEADER) {
            // The name area and topRankLy are shown together only when deptName has text, and
            // preDeptName is written in the same branch.
            if (TextUtils.isEmpty(deptName)) {
                holder.deptNameLy.setVisibility(View.GONE);
            } else {
                holder.deptNameLy.setVisibility(View.VISIBLE);
                holder.deptName.setText(deptName);
                holder.deptNameLy.setOnClickListener(onDeptNameClickListener);

                holder.topRankLy.setVisibility(View.VISIBLE);
                holder.preDeptName.setText(preDeptName);
            }

            // The header divider shows when either name has text.
            if (TextUtils.isEmpty(deptName) && TextUtils.isEmpty(preDeptName)) {
                holder.dividerView.setVisibility(View.GONE);
            } else {
                holder.dividerView.setVisibility(View.VISIBLE);
            }

            // Wired on every header bind, whatever the names are.
            holder.setDeptManager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onSetDeptManagerListener();
                }
            });
        } else if (viewType == TYPE_FOOTER) {
            holder.personCountTv.setVisibility(View.VISIBLE);
            // personCount fills the formatted resource string in the footer's personCountTv.
            holder.personCountTv.setText(mContext.getString(R.string.club_dept_person_count, personCount));
        } else {
            int realPosition = getRealPosition(position, viewType);
            if (viewType == TYPE_DEPARTMENT) {

                DepartmentBean departmentBean = departmentData.get(realPosition);
                holder.nameView.setText(departmentBean.getName());
                holder.personCountTv.setText(departmentBean.getCount() + " " + mContext.getString(R.string.unit_person));
            } else if (viewType == TYPE_MEMBER) {
                holder.avatarIv.setUser(memberData.get(realPosition).getUser());
                holder.nameView.setText(memberData.get(realPosition).getName());
                holder.deptName.setVisibility(View.GONE);
                // Made visible on each member bind, since the holder may come back from recycling.
                if (!holder.removeIv.isShown()) {
                    holder.removeIv.setVisibility(View.VISIBLE);
                }
                // The admin line stays hidden unless the member's admin department has a name; it
                // then reads parent name, slash, name and the admin suffix.
                DepartmentAdmin departmentAdmin = memberData.get(realPosition).getAdmin_department();
                if (!StringUtil.isEmpty(departmentAdmin.getName())) {
                    holder.deptName.setText(departmentAdmin.getParent_name() + "/" +
                            departmentAdmin.getName() + "的管理员");
                    holder.deptName.setVisibility(View.VISIBLE);
                }
            }

            // Index 0 marks the first department and also the first member, so each group opens
            // with a divider.
            if (realPosition == 0) {
                holder.dividerView.setVisibility(View.VISIBLE);
            } else {
                holder.dividerView.setVisibility(View.GONE);
            }
            // Handlers capture realPosition and viewType at bind time.
            setListener(realPosition, viewType, holder.rootView, holder.removeIv);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 departments and 3 members the count is 7: 0 is the header, 1 and 2 are
        // departments, 3 to 5 are members and 6 is the footer; with no members, position 3 is the
        // footer.
        return position == 0 ? TYPE_HEADER : departmentData.size() > 0 && position <= departmentData.size() ? TYPE_DEPARTMENT : position == getItemCount() - 1 ? TYPE_FOOTER : TYPE_MEMBER;
    }

    public void setOnItemClickListener(OnGroupManagerClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public interface OnGroupManagerClickListener {
        void onDeptClickListener(int position);

        void onMemberClickListener(int position);

        void onDeptRemoveListener(int position);

        void onMemberRemoveListener(int position);

        void onDeptNameClicked();

        void onSetDeptManagerListener();
    }

    @Override
    public int getItemCount() {
        // 部门和成员之外加上头部和尾部
        return departmentData.size() + memberData.size() + 1 + 1;
    }

    /**
     * Departments start at position 1, and members come after the header and all departments. With
     * 2 departments, position 1 maps to department 0 and position 3 to member 0; header and footer
     * positions come back unchanged.
     */
    private int getRealPosition(int position, int viewType) {
        int realPosition = position;
        if (viewType == TYPE_DEPARTMENT) {
            realPosition -= 1;
        } else if (viewType == TYPE_MEMBER) {
            realPosition = realPosition - 1 - departmentData.size();
        }
        return realPosition;
    }

    /**
     * One shared listener for the header name area; it checks for a listener at tap time, so it
     * works even if setOnItemClickListener runs later.
     */
    private View.OnClickListener onDeptNameClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDeptNameClicked();
            }
        }
    };

    public void setDeptName(String deptName) {
        this.deptName = deptName;
        // Only the header depends on deptName, so only position 0 is rebound.
        notifyItemChanged(0);
    }

    /**
     * Nothing is attached when no listener is set at bind time; the row and remove callbacks get
     * the list index, not the adapter position.
     */
    private void setListener(final int realPosition, final int viewType, View rootView, View removeView) {
        if (mOnItemClickListener != null) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (viewType == TYPE_DEPARTMENT) {
                        mOnItemClickListener.onDeptClickListener(realPosition);
                    } else if (viewType == TYPE_MEMBER){
                        mOnItemClickListener.onMemberClickListener(realPosition);
                    }
                }
            });

            if (removeView != null) {
                removeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (viewType == TYPE_DEPARTMENT) {
                            mOnItemClickListener.onDeptRemoveListener(realPosition);
                        } else if (viewType == TYPE_MEMBER){
                            mOnItemClickListener.onMemberRemoveListener(realPosition);
                        }
                    }
                });
            }
        }
    }

    public void setPersonCount(int personCount) {
        // No notify is made; the new value appears when the footer row is next bound.
        this.personCount = personCount;
    }

    public int getPersonCount() {
        return personCount;
    }
}
