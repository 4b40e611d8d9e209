/*
 * Builds a contact directory in one RecyclerView: department rows first, then a divider, then
 * member rows, then a footer showing a person count. Each position maps to a view type and a list
 * index by arithmetic on the two list sizes, so neither list may change size without notifying the
 * adapter. Taps on department and member rows go to an optional listener with the index in that
 * row's own list, not the adapter position.
 */
package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.ContactHolder;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.util.CUtil;

import java.util.List;

/**
 * Description：通讯录adapter
 */

public class ContactAdapter extends RecyclerView.Adapter<ContactHolder> {


    /**
     * These type values are only compared with each other; the row order comes from
     * getItemViewType, not from these numbers.
     */
    private final int TYPE_DEPARTMENT = 0;
    private final int TYPE_MEMBER = 2;
    private final int TYPE_FOOTER = 3;
    private  final int TYPE_DIVER=1;


    private Context mContext;
    private List<DepartmentBean> departmentData;
    private List<MemberBean> memberData;
    private LayoutInflater layoutInflater;
    /**
     * Read at bind time; rows bound before it is set get no tap handler.
     */
    private OnContactClickListener mItemListener;
    /**
     * The divider view built most recently; each divider holder receives its own instance.
     */
    private View diverView;
    private int personCount;
    /**
     * Height in dp, converted to pixels for the current screen in initDiverView.
     */
    private int ITEM_DECORATOR_HEIGHT=30;
    private String currentDeptName;

    public ContactAdapter(Context context, List<DepartmentBean> departmentData, List<MemberBean> memberData) {
        this.mContext = context;
        this.departmentData = departmentData;
        this.memberData = memberData;
        layoutInflater = LayoutInflater.from(context);
        initDiverView();
    }
    private void initDiverView(){
        diverView=new View(mContext);
        // Each divider View has a fixed 30dp height, converted to pixels for this
        // screen.
        diverView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CUtil.dip2px(mContext, ITEM_DECORATOR_HEIGHT)));
        diverView.setBackgroundResource(R.color.club_base_content_color);
    }

    public void setCurrentDeptName(String deptName){
        this.currentDeptName=deptName;
    }
    @Override
    public ContactHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ContactHolder holder = null;
        if(viewType==TYPE_DEPARTMENT){
            holder = new ContactHolder(layoutInflater.inflate(R.layout.item_contact_dept, parent, false));
        }else if(viewType==TYPE_DIVER){
            // Every divider holder gets its own view, built the same way each time.
            initDiverView();
            holder=new ContactHolder(diverView);
        }
        else if(viewType==TYPE_MEMBER){
            holder = new ContactHolder(layoutInflater.inflate(R.layout.item_contact_member, parent, false));
        }else{
            // Any type other than the three above falls through to the footer layout.
            holder =new ContactHolder(layoutInflater.inflate(R.layout.item_contact_footer, parent, false));
        }

        return holder;

    }

    @Override
    public void onBindViewHolder(final ContactHolder holder, final int position) {
        int viewType = getItemViewType(position);
        //diver 高度固定
        if (viewType == TYPE_DIVER) {
            // A divider carries no data, so it stays as created and the index mapping is skipped.
            return;
        }
        int realPosition = position;
        // Example with 2 departments and 3 members: positions 0 and 1 are departments 0 and 1,
        // position 2 is the divider, positions 3 to 5 are members 0 to 2, and position 6 is the
        // footer.
        realPosition=getRealPosition(realPosition,viewType);

         if (viewType == TYPE_DEPARTMENT) {
            showDepartment(departmentData.get(realPosition),holder,realPosition,position);
        } else if (viewType == TYPE_MEMBER) {
            showMember(memberData.get(realPosition), holder, realPosition, position);
        }else if(viewType==TYPE_FOOTER){
            // A count of zero or less hides the text, although the text is still set from the
            // string resource.
            holder.personCountTv.setVisibility(personCount <= 0 ? View.GONE : View.VISIBLE);
            holder.personCountTv.setText(mContext.getString(R.string.club_dept_person_count,personCount));
        }

    }

    /**
     * Only member rows need a shift, since department positions already equal their index; the
     * divider and footer values are never used to read either list.
     */
    private int getRealPosition(int realPosition, int viewType){
        if(viewType==TYPE_DIVER){
            realPosition=departmentData.size();
        }else if(viewType==TYPE_FOOTER){
            // For the footer this is the last adapter position.
            realPosition=getItemCount()-1;
        }else if(viewType==TYPE_MEMBER){
            // Members start one past the divider, so the department count and one are subtracted.
            realPosition=realPosition-departmentData.size()-1;
        }
        return realPosition;
    }
    private void showDepartment(DepartmentBean deptInfo, ContactHolder holder, int realPosition, int position) {
        setDepartmentListener(holder, realPosition, position);
        // Shows the department's own count followed by the unit string, joined by a space, for
        // example 12 and then the unit text.
        holder.personCountTv.setText(deptInfo.getCount() + " " + mContext.getString(R.string.unit_person));
        holder.nameView.setText(deptInfo.getName());

    }

    private void showMember(MemberBean memberBean, ContactHolder holder, int realPosition, int position) {
        setMemberListener(holder, realPosition, position);
        holder.nameView.setText(memberBean.getName());
        holder.avatarIv.setUser(memberBean.getUser());

    }

    private void setMemberListener(final ContactHolder holder, final int realPosition, final int position) {
        if (mItemListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the index within memberData, not the adapter position.
                    mItemListener.onMemberClick(realPosition);
                }
            });
        }
    }


    private void setDepartmentListener(final ContactHolder holder, final int realPosition, final int position) {
        if (mItemListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mItemListener.onDeptClick(realPosition);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The divider test runs first; with no departments and no members, position 0 is the
        // divider and position 1 is the footer.
        if (position == departmentData.size()) {
            return TYPE_DIVER;
        }
        //底部部门统计
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }

        //部门
        if (position >= 0 && position < departmentData.size()) {
            return TYPE_DEPARTMENT;
        }

        //成员
        return TYPE_MEMBER;
    }

    @Override
    public int getItemCount() {
        // One slot for the divider and one for the footer are added below, so the count is the two
        // list sizes plus two.
        int count = departmentData.size() + memberData.size();
        count += 1;

        count += 1;
        return count;
    }

    public void setItemListener(OnContactClickListener itemListener) {
        this.mItemListener = itemListener;
    }

    public void setPersonCount(int count) {
        // Read only when the footer is bound, so a footer already on screen shows the new value
        // only after the adapter is notified.
        this.personCount = count;
    }

    public interface OnContactClickListener {
        void onDeptClick(int position);

        void onMemberClick(int position);


    }
}
