package com.elmetra.clubx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.ClubDeptSelectorHolder;
import com.elmetra.clubx.base.entity.DepartmentBean;

import java.util.List;

/**
 * Description：部门选择
 */

public class ClubDeptSelectorAdapter extends RecyclerView.Adapter<ClubDeptSelectorHolder> {
    /**
     * When present, the header always takes adapter position 0 and the current department position
     * 1; department rows follow in list order.
     */
    private final int TYPE_HEADER = 0;
    private List<DepartmentBean> list;
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private OnDeptClickListener mOnDeptClickListener;
    private View headerView;
    private final int TYPE_DEPT = 1;
    private DepartmentBean currentDept;
    private int personCount;
    private final int TYPE_FOOTER = 2;
    /** Under the header: the current department itself, so it can be picked as a whole. */
    private final int TYPE_CURRENT = 3;
    private String highLight = "";

    public ClubDeptSelectorAdapter(Context context, List<DepartmentBean> list) {
        this.mContext=context;
        this.list=list;
        mLayoutInflater=LayoutInflater.from(context);
    }

    public void setCurrentDept(DepartmentBean currentDept){
        this.currentDept=currentDept;
    }
    @Override
    public ClubDeptSelectorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ClubDeptSelectorHolder holder;
        if(viewType==TYPE_HEADER){
            // The header holder wraps the supplied view itself, not an inflated copy, so that view
            // must not already have a parent.
            holder=new ClubDeptSelectorHolder(mContext,headerView);
        }else {
            holder=new ClubDeptSelectorHolder(mContext,mLayoutInflater.inflate(R.layout.item_selector_dept,parent,false));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ClubDeptSelectorHolder holder, int position) {
        int viewType=getItemViewType(position);
        // The header has nothing to bind; the current department row is bound with -1 (no next
        // level). With a header, adapter position 3 is list index 1, and updateUI receives that
        // shifted index.
        if(viewType==TYPE_CURRENT){
            holder.updateUI(currentDept,-1,mOnDeptClickListener,highLight);
        }else if(viewType!=TYPE_HEADER){
            if(headerView!=null){
                position-=2;
            }
            holder.updateUI(list.get(position),position,mOnDeptClickListener,highLight);
        }


    }

    @Override
    public int getItemCount() {
        // The count is the list size plus two for the header and the current department. Count and
        // view type both read headerView, so call notifyDataSetChanged after setHeaderView on a
        // list already shown.
        int count=list.size();
        if(headerView!=null){
            count+=2;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if(headerView!=null&&position==0){
            return TYPE_HEADER;
        }else if(headerView!=null&&position==1){
            return TYPE_CURRENT;
        }else {
            return TYPE_DEPT;
        }
    }

    public void setOnDeptClickListener(OnDeptClickListener onDeptClickListener){
        this.mOnDeptClickListener=onDeptClickListener;
    }
    public void setHeaderView(View headerView){
        this.headerView=headerView;
    }

    public void setPersonCount(int count) {
        this.personCount=count;
    }

    public void setHighLight(String highLight){
        this.highLight=highLight;
    }
    public interface OnDeptClickListener{
        void onDeptClicked(int position);
        void onDeptSelected(int position);
    }
}
