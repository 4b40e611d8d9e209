/*
 * Lets the user set the distance between each pair of consecutive stations of a virtual route and
 * shows the running total. On creation it loads the station list, either from the activity's
 * existing game in edit mode or from the template fetched from the server, and inflates one row
 * per station. When a distance field gains focus the fragment starts watching its text. Each new
 * number is stored in that station, and the totals from that station onward are recomputed and
 * redrawn. Next rejects a zero leg, hands the list to the activity and advances. onAttach must run
 * before onCreateView because loadPoints reads isEdit and the activity.
 */
package com.elmetra.clubx.biz.match.virtualroute.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.VrTemplate;
import com.elmetra.clubx.base.entity.VrTemplatePoint;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.VRModel;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.match.virtualroute.CreateVirtualPathActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.widget.VREditText;

import java.util.ArrayList;
import java.util.List;

/**
 * 虚拟赛道站点设置
 */
public class CreateVirtualStep2Fragment extends BaseFragment implements TextWatcher, View.OnClickListener, VREditText.OnChangeListener {

    private View rootView;

    private LinearLayout listLy;

    private CreateVirtualPathActivity createVirtualPathActivity;

    /**
     * Inflated rows, kept at the same index as their station in datas; resetView finds a row by
     * that position.
     */
    private List<View> views;

    /**
     * Station list; index 0 is the start, distance is the leg from the previous station, and
     * total_distance is cumulative. It stays null until loading succeeds.
     */
    private List<VrTemplatePoint> datas;

    private boolean isEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_create_virtual_step2, container, false);

        // init must come first because loadPoints can reach initUI, which fills listLy.
        init();
        loadPoints();
        return rootView;
    }

    private void init() {
        listLy = (LinearLayout) rootView.findViewById(R.id.list_ly);


        rootView.findViewById(R.id.pre_btn).setOnClickListener(this);
        rootView.findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pre_btn:
                // Previous finishes the whole activity, since this is the first step shown.
                createVirtualPathActivity.finish();
                break;
            case R.id.next_btn:
                next();
                break;
        }
    }

    private void next() {
        // datas is still null while the template request is pending or after it failed, so Next
        // does nothing then.
        if (datas != null) {

            //端点值必须大于零
            for (int i = 1; i < datas.size(); i++) {
                VrTemplatePoint point = datas.get(i);
                if (point.getDistance() == 0) {
                    ToastUtil.showToast(point.getName() + "与上一个站点距离不能为0");
                    return;
                }
            }

            // The milestones are stored before the activity moves past step index 1.
            createVirtualPathActivity.setMilestones(datas);
            createVirtualPathActivity.onNextClicked(1);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a CreateVirtualPathActivity, otherwise this cast throws.
        createVirtualPathActivity = (CreateVirtualPathActivity) context;
        isEdit = createVirtualPathActivity.isEdit();
    }

    private void initUI() {

        // Clearing first keeps rows from doubling if the list is rebuilt.
        listLy.removeAllViews();

        views = new ArrayList<>();

        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        for (int i = 0; i < datas.size(); i++) {
            View view = layoutInflater.inflate(R.layout.item_create_vp_step2, null);
            listLy.addView(view);
            views.add(view);

            resetView(i);
        }

    }

    private void resetView(int position) {
        View view = views.get(position);
        TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
        VREditText distanceTv = (VREditText) view.findViewById(R.id.distance_tv);
        TextView totalTv = (TextView) view.findViewById(R.id.total_distance_tv);
        ImageView moreIv = (ImageView) view.findViewById(R.id.more_iv);

        // The position is stored as the tag so onFocusChanged knows which station is being edited.
        distanceTv.setTag(position);
        VrTemplatePoint data = datas.get(position);
        nameTv.setText(data.getName());
        distanceTv.setText(data.getDistance() + "");
        // Puts the cursor after the number so typing appends to it.
        distanceTv.setSelection((data.getDistance() + "").length());
        distanceTv.setOnChangeListener(this);
        // Only the start row is disabled; rows are never reused for another position, so none
        // needs re-enabling.
        if (position == 0) {
            distanceTv.setEnabled(false);
        }
        totalTv.setText(data.getTotal_distance() + "");

        // The arrow is hidden on the last station only.
        moreIv.setVisibility(datas.size() - 1 == position ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 设置数据
     */
    private void loadPoints() {

        // Edit mode converts the game's saved milestones into VrTemplatePoint, carrying
        // milestone_id over as the id.
        if (isEdit) {//已经编辑好了

            datas = new ArrayList<>();

            List<VrTemplatePointList> vrTemplatePointLists = createVirtualPathActivity.getVrGame().getMilestones();
            for (VrTemplatePointList vrTemplatePointList : vrTemplatePointLists) {
                VrTemplatePoint vrTemplatePoint = new VrTemplatePoint();
                vrTemplatePoint.setId(vrTemplatePointList.getMilestone_id());
                vrTemplatePoint.setName(vrTemplatePointList.getName());
                vrTemplatePoint.setDistance(vrTemplatePointList.getDistance());
                vrTemplatePoint.setTotal_distance(vrTemplatePointList.getTotal_distance());

                datas.add(vrTemplatePoint);
            }

            initUI();

        } else {
            showLoadingDialog();
            VRModel vrModel = new VRModel();
            // Binds the request to the fragment's lifecycle through the transformer from
            // getLifeCycle().
            vrModel.setLifecycleTransformer(getLifeCycle());
            vrModel.getTemplateById(createVirtualPathActivity.getVRTemplateModel().getId(), new DataCallback<VrTemplate>() {
                @Override
                public void onSuccess(VrTemplate data) {
                    super.onSuccess(data);

                    closeLoadingDialog();

                    // Uses the template's returned points list itself as datas.
                    datas = data.getPoints();
                    initUI();
                }

                @Override
                public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                    super.onFailure(error);

                    // On failure only the dialog is closed; datas stays null, so Next has no
                    // effect.
                    closeLoadingDialog();
                }
            });
        }


    }

    private int currentTag;//当前编辑的站点
    private int currentNewNum;//当前输入的值

    @Override
    public void onFocusChanged(View view, boolean b) {

        // The tag set in resetView gives the station index for this field.
        int tag = (int) view.getTag();

        EditText editText = (EditText) view;

        if (b) {
            currentTag = tag;
            // Resets the remembered value to a sentinel so the first parsed input compares as
            // different and is applied.
            currentNewNum = -1024;
            editText.addTextChangedListener(this);
        } else {
            // Removing the watcher on focus loss means only the focused field writes into
            // datas[currentTag].
            editText.removeTextChangedListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        int newnum = 0;

        // Empty text counts as distance 0.
        if (charSequence.length() != 0) {
            newnum = Integer.parseInt(charSequence.toString());
        }
        // resetView calls setText on the focused field while this watcher is attached, which
        // re-enters here with the same number; this equality check stops that loop. Typing "12"
        // then "120" applies 12, then 120.
        if (newnum != currentNewNum) {
            currentNewNum = newnum;
            datas.get(currentTag).setDistance(currentNewNum);
            refreshPoints();
        }
    }

    /**
     * 重新刷新显示
     */
    private void refreshPoints() {
        // Totals are rebuilt from the edited station onward, each being its own distance plus the
        // previous total. With distances 0,100,150, setting station 1 to 80 gives totals 0,80,230.
        for (int i = currentTag; i < datas.size(); i++) {
            VrTemplatePoint lastPoint = datas.get(i - 1);
            VrTemplatePoint currentPoint = datas.get(i);
            currentPoint.setTotal_distance(currentPoint.getDistance() + lastPoint.getTotal_distance());

            resetView(i);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
