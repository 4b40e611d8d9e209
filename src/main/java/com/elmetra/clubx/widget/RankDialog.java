/*
 * Top-anchored selector dialog for choosing which ranking to show: total, club, or the user's own
 * department. The department row is built asynchronously by two chained requests: first the member
 * record for the current club and user, then that member's department. Choices go through
 * selectItem, which moves a single visible checkmark and reports the choice to the OnDeptSelected
 * listener. Nothing is reported, and department rows get no click handler, until a listener is
 * set. Choosing any entry also dismisses the dialog.
 */
package com.elmetra.clubx.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.db.action.UserAction;
import com.elmetra.clubx.model.ClubModel;
import com.elmetra.clubx.model.DataCallback;
import com.elmetra.clubx.model.bean.DepartmentBean;
import com.elmetra.clubx.model.bean.Error;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.util.CUtil;

import java.util.ArrayList;
import java.util.List;

public class RankDialog extends Dialog implements View.OnClickListener {

    /**
     * selectItem uses the same index for this list and for deptLy's children.
     */
    private List<DepartmentBean> datas;
    private LinearLayout deptLy;
    /**
     * chooseView is the checkmark currently shown; the other two are the fixed checkmarks for
     * total and club ranking.
     */
    private View chooseView, totalChooseView, clubChooseView;
    /**
     * Code of the current choice, using the values described at selectItem; it starts at 0.
     */
    private int mPosition;
    private int padding;

    private OnDeptSelected onDeptSelected;
    private RelativeLayout clubRankLy;

    public RankDialog(Context context) {
        super(context, R.style.dialog);

        View view = LayoutInflater.from(context).inflate(R.layout.pop_rank_selector, null);
        setContentView(view);
        Window window = getWindow();
        // The window is pinned to the top centre, made 185 dp wide, and pushed down by the action
        // bar height so it opens just below the bar.
        window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = CUtil.dip2px(context, 185);
        lp.y = context.getResources().getDimensionPixelOffset(R.dimen.actionbar_size);
        window.setAttributes(lp);
        init();
    }

    private void init() {
        padding = CUtil.dip2px(getContext(), 10);

        deptLy = (LinearLayout) findViewById(R.id.dept_ly);
        totalChooseView = findViewById(R.id.total_ranking_choose);
        clubChooseView = findViewById(R.id.club_ranking_choose);
        clubRankLy = (RelativeLayout) findViewById(R.id.club_rank_ly);
        findViewById(R.id.total_ranking).setOnClickListener(this);
        findViewById(R.id.club_ranking).setOnClickListener(this);

        getDepts();
    }

    private void getDepts() {
        // Without club member info or a department, no department row is added, and only the total
        // and club entries remain.
        if(UserAction.getInstance().getClubMemberInfo() == null
                || UserAction.getInstance().getClubMemberInfo().getDepartment() == null){
            return;
        }
        final int clubId = UserAction.getInstance().getCurrentClubId();
        String userId = UserAction.getInstance().getUserId();
        final ClubModel clubModel = new ClubModel();
        clubModel.getClubUserInfo(clubId, userId, new DataCallback<MemberBean>() {
            @Override
            public void onSuccess(MemberBean memberBean) {
                super.onSuccess(memberBean);
                // Uses the department id from the freshly fetched member record, not from the
                // cached one checked above.
                clubModel.getDepartmentInfo(clubId, memberBean.getDepartment_id(), new DataCallback<DepartmentBean>() {
                    @Override
                    public void onSuccess(DepartmentBean departmentBean) {
                        super.onSuccess(departmentBean);
                        // A new list holding only this department, so it sits at index 0 to match
                        // the row added below.
                        datas = new ArrayList<>();

                        // A nameless department gets the default_dept string so its row is not
                        // blank.
                        if(TextUtils.isEmpty(departmentBean.getName())){
                            departmentBean.setName(getContext().getString(R.string.default_dept));
                        }

                        datas.add(departmentBean);
                        deptLy.addView(getDeptView(0));
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                    }
                });
            }

            // Failures only reach the base callback; the dialog keeps its total and club entries.
            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
            }
        });
    }

    /**
     * Passing false hides the club ranking entry.
     */
    public void isJoined(boolean isJoined) {
        clubRankLy.setVisibility(isJoined ? View.VISIBLE : View.GONE);
    }

    /**
     * Setting the listener at once selects the total ranking, so totalRankSelected fires
     * immediately and its checkmark shows.
     */
    public void setOnDeptSelected(OnDeptSelected onDeptSelected) {
        this.onDeptSelected = onDeptSelected;
        selectItem(-1);
    }

    /**
     * The row's text carries its index as a tag for the click handler. The checkmark is tagged
     * "choose_" plus the department id so selectItem can find it. With width 0 and weight 1, the
     * text fills the row and the checkmark sits at the end. The click handler is attached only if
     * a listener exists when the row is built.
     */
    private LinearLayout getDeptView(int position) {
        DepartmentBean departmentBean = datas.get(position);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        TextView textView = new TextView(getContext());
        textView.setText(departmentBean.getName());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTag(position);
        if (onDeptSelected != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectItem((int) v.getTag());
                    dismiss();
                }
            });
        }

        ImageView selectView = new ImageView(getContext());
        selectView.setImageResource(R.mipmap.ic_choose);
        selectView.setVisibility(View.GONE);
        selectView.setTag("choose_" + departmentBean.getId());

        linearLayout.addView(textView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        linearLayout.addView(selectView);

        return linearLayout;
    }

    // position -1 is the total ranking, -2 the club ranking, otherwise an index into datas
    private void selectItem(int position) {
        // Repeating the current choice does nothing, so the listener is not notified twice.
        // Without a listener, nothing changes.
        if (mPosition == position || onDeptSelected == null) return;

        mPosition = position;
        // Hiding the previous checkmark first keeps only one visible.
        if (chooseView != null) {
            chooseView.setVisibility(View.GONE);
        }
        if (position == -1) {
            onDeptSelected.totalRankSelected();
            chooseView = totalChooseView;
        } else if (position == -2) {
            onDeptSelected.clubRankSelected();
            chooseView = clubChooseView;
        } else {
            DepartmentBean departmentBean = datas.get(position);
            onDeptSelected.deptSelected(departmentBean);
            // Finds the checkmark inside the row at the same index by its tag.
            chooseView = deptLy.getChildAt(position).findViewWithTag("choose_" + departmentBean.getId());
        }
        chooseView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.total_ranking:
                selectItem(-1);
                dismiss();
                break;
            case R.id.club_ranking:
                selectItem(-2);
                dismiss();
                break;
        }
    }

    /**
     * Receives the dialog's choice; one of these methods is called for each selection that changes
     * the current choice.
     */
    public interface OnDeptSelected {
        void deptSelected(DepartmentBean departmentBean);

        void totalRankSelected();

        void clubRankSelected();
    }
}
