/*
 * Backs an editable list of team-creation requests followed by one footer row that adds a team
 * named with the lowest free number from 1 to 100. Each team row can be deleted, renamed through a
 * dialog that rejects blank and duplicate names, or sent to a multi-select department picker. The
 * picker opens prefilled with the team's own departments and hides departments held by other
 * teams. Its result must come back through updateCHolder, which writes it into the team whose row
 * was last tapped. setMaxCount must be called before the footer can add anything, and setType must
 * be called before holders are created.
 */
package com.elmetra.clubx.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.viewholder.BaseViewHolder;
import com.elmetra.clubx.adapter.viewholder.SquadHolder;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.req.CreateMatchTeamReq;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.base.ClubDeptSelectorActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.widget.CTextView;

import java.util.ArrayList;
import java.util.List;

public class SquadAdapter extends RecyclerView.Adapter {
    Context mContext;
    List<CreateMatchTeamReq> mList;
    /**
     * Set when a row's department area is tapped and read by updateCHolder, so it ties the
     * picker's result to that row.
     */
    private SquadHolder cHolder;//修改部门所属对应的holder 
    /**
     * Filled with "1" to "100" by the constructor; these are the only names the footer can
     * generate.
     */
    private List<String> nameList = new ArrayList<String>();
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Defaults to 0, and with 0 every footer tap shows the limit toast because no list size is
     * below 0.
     */
    private int maxCount; //团队最大个数
    /**
     * Handed to each SquadHolder when it is created, so changing it later does not affect holders
     * that already exist.
     */
    int type = 1;

    public void setType(int type) {
        this.type = type;
    }

    /**
     * @param list 初始团队列表
     */
    public SquadAdapter(List<CreateMatchTeamReq> list, Context context, LinearLayoutManager mLinearLayoutManager) {
        this.mList = list;
        this.mContext = context;
        this.mLinearLayoutManager = mLinearLayoutManager;
        // The order runs from "1" upward, so getRandomName always picks the smallest free number
        // first.
        for (int i = 1; i <= 100; i++) {
            nameList.add("" + i);
        }
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder mHolder = null;
        // getItemViewType only returns 1 or 2, so the null fallback is never returned for the
        // types this adapter produces.
        if (viewType == 1) {
            View view = View.inflate(mContext, R.layout.squad_item_layout, null);
            mHolder = new SquadHolder(view, type);
        } else if (viewType == 2) {
            View v = View.inflate(mContext, R.layout.squad_footer, null);
            mHolder = new BaseViewHolder(v);

        }
        return mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits one index past the last team: with 3 teams, positions 0 to 2 are teams
        // and position 3 is the footer (type 2).
        return position == mList.size() ? 2 : 1;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (getItemViewType(position) == 2) {
            CTextView tv = (CTextView) holder.itemView.findViewById(R.id.hint_tv);
            if (type == 1) {
                tv.setText(R.string.squad_hint_random_text);
            } else {
                tv.setText(R.string.squad_hint_random_text);
            }
            holder.itemView.findViewById(R.id.add_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With maxCount 5 and 5 teams, no team is added and the toast reports the
                    // limit of 5.
                    if (mList.size() < getMaxCount()) {  //如果当前团队个数小于允许的最大团队个数,则可以创建
                        String name = getRandomName(position);
                        if (name == null) {
                            // Shown when every name from "1" to "100" is already in use, so no
                            // automatic name is left.
                            ToastUtil.showToast("自动添加不能超过100个队伍，请手动修改队名再添加");
                        } else {
                            CreateMatchTeamReq temp = new CreateMatchTeamReq();
                            temp.setName(name);
                            mList.add(temp);
                            // The new team goes at index size-1, just before the footer, which
                            // moves to index size.
                            notifyItemInserted(mList.size() - 1);
                            // Scrolls to the footer's new position so the add button stays in
                            // view.
                            mLinearLayoutManager.scrollToPosition(mList.size());
                        }
                    } else {
                        ToastUtil.showToast("当前团队人数最多只能创建" + getMaxCount() + "个队伍");
                    }

                }
            });
        } else {
            final SquadHolder squadHolder = (SquadHolder) holder;
            final CreateMatchTeamReq temp = mList.get(position);
            squadHolder.update(temp);
            squadHolder.deleteImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the position when clicked rather than when bound, so the correct team
                    // is removed even if rows have moved since binding.
                    mList.remove(holder.getAdapterPosition());
                    // Rebinds every row so the other listeners capture their updated positions.
                    notifyDataSetChanged();
                }
            });
            squadHolder.layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final View v1 = View.inflate(mContext, R.layout.squad_edit_layout, null);
                    final EditText et = (EditText) v1.findViewById(R.id.edit_tv);
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.Alert_no_title_Dialog);
                    builder.setView(v1);
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String tName = et.getText().toString();
                            // Only the trimmed text is checked for blankness; the name is stored
                            // untrimmed, so " A" and "A" count as different names.
                            if (TextUtils.isEmpty(tName.trim())) {
                                ToastUtil.showToast("请输入正确格式的团队名称");
                            } else {
                                boolean sameName = false;
                                int i = 0, count = mList.size();
                                // Skips the row being edited by identity, so keeping the same name
                                // is not reported as a duplicate.
                                for (i = 0; i < count; i++) {
                                    CreateMatchTeamReq temp1 = mList.get(i);
                                    if (temp1 == temp) {
                                        continue;
                                    }
                                    if (tName.equals(temp1.getName())) {
                                        sameName = true;
                                        break;
                                    }
                                }
                                if (sameName) {
                                    ToastUtil.showToast("团队名称重复,请重新输入");
                                } else {
                                    // The model, the visible text and the adapter are all updated,
                                    // so the new name survives a rebind.
                                    temp.setName(tName);
                                    squadHolder.nameTv.setText(tName);
                                    notifyItemChanged(position);

                                    InputMethodManager imm = (InputMethodManager) squadHolder.itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // The keyboard is hidden only when the name view is attached
                                    // to a window, since a detached view has no token.
                                    if (squadHolder.nameTv.getWindowToken() != null) {
                                        imm.hideSoftInputFromWindow(squadHolder.nameTv.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                                    }

                                    // Moves focus onto tempView after the edit.
                                    squadHolder.tempView.setVisibility(View.VISIBLE);
                                    squadHolder.tempView.requestFocus();
                                }
                            }
                        }
                    });
                    builder.setNegativeButton("取消", null);
                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            });
            squadHolder.layout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Records this row so that updateCHolder knows which team the picker's result
                    // belongs to.
                    cHolder = squadHolder;
                    ArrayList<DepartmentBean> dList = new ArrayList<DepartmentBean>();
                    CreateMatchTeamReq temp = mList.get(holder.getAdapterPosition());
                    if (temp.getDepartments() != null) {
                        // Department ids and names are read as parallel lists by index;
                        // updateCHolder fills both from the same beans in the same order.
                        for (int i = 0; i < temp.getDepartments().size(); i++) {
                            DepartmentBean temp1 = new DepartmentBean();
                            temp1.setId(temp.getDepartments().get(i));
                            temp1.setName(temp.getNames().get(i));
                            dList.add(temp1);
                        }
                    }
                    int i, count = mList.size();
                    ArrayList<DepartmentBean> hideList = new ArrayList<DepartmentBean>();
                    // Gathers the ids of every department held by any other team, so the picker
                    // hides departments that are already assigned elsewhere.
                    for (i = 0; i < count; i++) {
                        CreateMatchTeamReq temp1 = mList.get(i);
                        if (temp1 == temp) {
                            continue;
                        }
                        if (temp1.getDepartments() != null) {
                            for (int j = 0; j < temp1.getDepartments().size(); j++) {
                                DepartmentBean tempDepartment = new DepartmentBean();
                                tempDepartment.setId(temp1.getDepartments().get(j));
                                hideList.add(tempDepartment);
                            }
                        }
                    }
                    // Opens the picker in multi-select mode, preselects this team's departments
                    // and scopes it to the current club. Caching is turned on and selection of the
                    // root and of zero-person departments is turned off.
                    new ClubDeptSelectorActivity.Builder((Activity) mContext, 100)
                            .setSelectMode(ClubDeptSelectorActivity.SELECTMODE.MULTI)
                            .setAutoSelectDepts(dList)
                            .setHideDepts(hideList)
                            .setClubId(UserAction.getInstance().getCurrentClubId())
                            .setCurrentDeptName(ClubCache.init().getCurrentClub().getName())
                            .needCache(true)
                            .selectRoot(false)
                            .select0Person(false)
                            .start();
                }
            });

        }
    }

    private String getRandomName(int pos) {
        int count = mList.size();
        String arStr[];
        List<String> templist = new ArrayList<String>();
        int i;
        for (i = 0; i < count; i++) {
            CreateMatchTeamReq temp = mList.get(i);
            // Only the text before the first space counts as the number: "3 队" gives "3", and a
            // name with no space is compared whole.
            arStr = temp.getName().split(" ");
            templist.add(arStr[0]);
        }
        List<String> nullList = new ArrayList<String>();
        String temp;
        for (i = 0; i < nameList.size(); i++) {
            temp = nameList.get(i);
            // Example: teams "1 队" and "3 队" leave "2" as the first free entry, so the result is
            // "2 队".
            if (!templist.contains(temp)) {
                nullList.add(temp);
            }
        }
        if (nullList.size() > 0) {
            return nullList.get(0) + " 队";
        } else {
            return null;
        }
    }

    /**
     * 更新部门,在回调中更新
     */
    public void updateCHolder(List<DepartmentBean> departmentBeans) {
        // Does nothing if no row has opened the picker yet or if the list is empty.
        if (cHolder != null && mList.size() != 0) {
            // Uses the holder's current position so that the team it now shows is updated.
            int pos = cHolder.getAdapterPosition();
            CreateMatchTeamReq temp = mList.get(pos);
            int i, count = departmentBeans.size();
            List<Integer> deptIds = new ArrayList<Integer>();
            List<String> deptNames = new ArrayList<String>();
            for (i = 0; i < count; i++) {
                deptIds.add(departmentBeans.get(i).getId());
                deptNames.add(departmentBeans.get(i).getName());
            }
            // Replaces both lists together so that their indexes stay aligned for the next time
            // the picker opens.
            temp.setDepartments(deptIds);
            temp.setNames(deptNames);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // The extra item is the footer row.
        return mList.size() + 1;
    }

}
