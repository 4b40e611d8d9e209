/*
 * Second step of a match-creation flow. It reads the choices the hosting CreateMatchActivity keeps
 * in its shared param map, lets the user pick a normal or target mode and, for data types 2 and 3,
 * a fast and slow pace, then writes the result back to that map. onViewCreated binds the views and
 * calls updateUI, which parses data_type, replays a click on one mode button through onClick and
 * loads paces with updatePace. Pace choices arrive from SpeedDialog as SpeedTimeEvent posts, which
 * currentPaceView routes. The next button validates the input, fills the map and asks the activity
 * to move to fragment index 3.
 */
package com.elmetra.clubx.biz.match.fragment;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.biz.match.CreateMatchActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.SpeedTimeEvent;
import com.elmetra.clubx.widget.DataUserTypeView;
import com.elmetra.clubx.widget.SpeedDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CMStepTwoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Builds the fragment with no arguments; all of its state comes from the activity's param map
     * once the view exists.
     */
    public static CMStepTwoFragment newInstance() {

        CMStepTwoFragment fragment = new CMStepTwoFragment();
        return fragment;
    }

    private CreateMatchActivity activity;
    private SpeedDialog speedDialog;
    private LinearLayout gpsPaceLayout;
    private LinearLayout fastPaceLayout;
    private TextView fastPaceTv;
    private LinearLayout slowPaceLayout;
    private TextView slowPaceTv;
    /**
     * Which pace row opened the dialog last; onSpeedTimeSelected treats anything other than
     * fastPaceLayout, including null, as the slow row.
     */
    private View currentPaceView;
    private LinearLayout matchSystemLayout;
    private TextView normalSystem;
    private TextView targetSystem;
    private TextView targetValueUnitTtv;
    private View targetlayout;
    private TextView stepNormalAlertTv;
    /**
     * Copied from param in updateUI; the code branches on 0, which uses meters and the step
     * controls, and on 2 or 3, which use kilometers and the pace rows.
     */
    int data_type=0;
    /**
     * Set by the DataUserTypeView callback and forced to 1 whenever a non-zero data type picks a
     * mode; stored in param on next.
     */
    int data_use_type=0;
    /**
     * Target in the units shown on screen; 0 means no target, and it is reset to 0 when the normal
     * mode is confirmed.
     */
    int data_total_limit;
    /**
     * Fast and slow pace limits; a valid pair needs max_pace below min_pace, e.g. the type 2
     * defaults 220 and 700.
     */
    private int max_pace;
    private int min_pace;
    /**
     * Either normalSystem or targetSystem, set by the mode click handlers; next checks it to
     * decide whether a target value is required.
     */
    private View currentSystemView;
    private DataUserTypeView dataUserTypeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_cmstep_two, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast assumes the host is CreateMatchActivity, whose param map is read and written
        // throughout.
        activity=((CreateMatchActivity)getActivity());
        gpsPaceLayout = (LinearLayout) view.findViewById(R.id.gps_pace_layout);
        fastPaceLayout = (LinearLayout) view.findViewById(R.id.fast_pace_layout);
        fastPaceTv = (TextView) view.findViewById(R.id.fast_pace_tv);
        slowPaceLayout = (LinearLayout) view.findViewById(R.id.slow_pace_layout);
        slowPaceTv = (TextView) view.findViewById(R.id.slow_pace_tv);
        matchSystemLayout = (LinearLayout) view.findViewById(R.id.match_system_layout);
        normalSystem = (TextView) view.findViewById(R.id.normal_system);
        targetSystem = (TextView) view.findViewById(R.id.target_system);
        targetValueUnitTtv = (TextView) view.findViewById(R.id.target_value_unit_ttv);
        targetlayout = view.findViewById(R.id.target_value_layout);
        stepNormalAlertTv=(TextView)view.findViewById(R.id.step_normal_alert_tv);
        dataUserTypeView=(DataUserTypeView)view.findViewById(R.id.data_use_type_view);
        dataUserTypeView.setCallback(new DataUserTypeView.ClickCallback() {
            @Override
            public void callback(int dataUseType) {
                data_use_type=dataUseType;
            }
        });
        view.findViewById(R.id.pre_btn).setOnClickListener(this);
        view.findViewById(R.id.next_btn).setOnClickListener(this);

        normalSystem.setOnClickListener(this);
        targetSystem.setOnClickListener(this);

        slowPaceLayout.setOnClickListener(this);
        fastPaceLayout.setOnClickListener(this);

        // The guard keeps a repeat onViewCreated on the same instance from registering twice.
        if (!CEventBus.getDefault().isRegistered(this)) {
            CEventBus.getDefault().register(this);
        }
        // updateUI must follow the lookups above because it calls onClick, which uses those views.
        updateUI();
        // With state saving off, Android does not restore old EditText content over the text
        // updateUI has just set.
        getTargetValueEt().setSaveEnabled(false);
    }

    /**
     * Looks the field up through getView on every call, so it works only while the fragment's view
     * exists.
     */
    private EditText getTargetValueEt(){
        return (EditText)getView().findViewById(R.id.target_value_et);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pre_btn:
            {
				FragmentManager fragmentManager=activity.getSupportFragmentManager();
                // Pops only when more than one entry is on the back stack, so the first step is
                // never removed.
                if(fragmentManager.getBackStackEntryCount()>1){
                    fragmentManager.popBackStackImmediate();
                }
                break;
            }
            case R.id.next_btn:
            {
                // Written first, so the use type is stored even when validation below returns
                // early.
                activity.param.put("data_use_type",data_use_type);
                if(currentSystemView==normalSystem){
                    //通常
                    activity.param.remove("data_total_limit");
                    data_total_limit = 0;
                    if(data_type==2||data_type==3){
                        // Smaller pace values mean a faster pace, so the fast limit must be
                        // strictly below the slow one; equal values are rejected too.
                        if(max_pace>=min_pace){
                            ToastUtil.showSnackBar(getView(),"最快配速不能慢于最慢配速",Snackbar.LENGTH_SHORT);
                            return;
                        }
                        activity.param.put("max_pace",max_pace);
                        activity.param.put("min_pace",min_pace);
                    }
                }else{
                    //设定目标
                    String targetStr=getTargetValueEt().getText().toString().trim();
                    // Empty, non-numeric or out-of-int-range text throws, and anything below 1 is
                    // rejected; both paths show the same toast and stop before moving on.
                    try {
                        if(Integer.parseInt(targetStr)<1){
                            ToastUtil.showToast("请输入目标值");
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.showToast("请输入目标值");
                        return;
                    }
                    try{
                      data_total_limit = Integer.parseInt(targetStr);
                    if(data_type==2||data_type==3){
                        if(max_pace>=min_pace){
                            ToastUtil.showSnackBar(getView(),"最快配速不能慢于最慢配速",Snackbar.LENGTH_SHORT);
                            return;
                        }
                        activity.param.put("max_pace",max_pace);
                        activity.param.put("min_pace",min_pace);
                    }
                        // Kilometer targets are multiplied by 1000 before storing, e.g. 5 becomes
                        // 5000; the five-digit input limit keeps the product at most 99,999,000,
                        // within int range. Type 0 stores the value as typed and drops any pace
                        // limits.
                        if(data_type==2||data_type==3){
                            activity.param.put("data_total_limit",
                                    data_total_limit * 1000);
                        }else {
                            activity.param.remove("max_pace");
                            activity.param.remove("min_pace");
                            activity.param.put("data_total_limit",
                                    data_total_limit );
                        }
                    } catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
                // The switch to index 3 is queued on the view to run 100 ms later instead of
                // running inside this click.
                getView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        activity.updateFragmentIndex(3);
                    }
                },100);

                break;
            }
            case R.id.fast_pace_layout:
                // One SpeedDialog is created lazily and shared by both pace rows, preselected with
                // the clicked row's current text.
                if(speedDialog==null)
                    speedDialog=new SpeedDialog(getActivity());
                speedDialog.setSelection(fastPaceTv.getText()
                        .toString());
                speedDialog.show();

                // Remembered so the event handler knows which pace the next selection belongs to.
                currentPaceView=fastPaceLayout;

                break;
            case R.id.slow_pace_layout:
                if(speedDialog==null)
                    speedDialog=new SpeedDialog(getActivity());
                speedDialog.setSelection(slowPaceTv.getText()
                        .toString());
                speedDialog.show();
                currentPaceView=slowPaceLayout;
                break;
            case R.id.normal_system:
                currentSystemView=normalSystem;
                normalSystem.setBackgroundResource(R.mipmap.choose_box2);
                targetSystem.setBackgroundResource(R.mipmap.choose_box1);
                stepNormalAlertTv.setVisibility(View.VISIBLE);
                getTargetValueEt().setVisibility(View.GONE);
                // For type 0 the target row stays visible with the unit label and the input
                // hidden. The text placed in the hidden input is replaced by updateTarget once the
                // target mode is chosen. Other types hide the row and force data_use_type to 1.
                if(data_type==0){
                    //unit step
                    targetValueUnitTtv.setVisibility(View.GONE);
                    targetlayout.setVisibility(View.VISIBLE);
                    //random&orderly step
                    dataUserTypeView.setVisibility(View.VISIBLE);
                    getTargetValueEt().setText("选择计步单位");
                }else {
                    //running
                    targetlayout.setVisibility(View.GONE);
                    data_use_type = 1;
                }
                break;

            case R.id.target_system:
                stepNormalAlertTv.setVisibility(View.GONE);
                getTargetValueEt().setVisibility(View.VISIBLE);
                currentSystemView=targetSystem;
                normalSystem.setBackgroundResource(R.mipmap.choose_box1);
                targetSystem.setBackgroundResource(R.mipmap.choose_box2);
                if(data_type==0){
                    targetlayout.setVisibility(View.VISIBLE);
                    targetValueUnitTtv.setVisibility(View.GONE);
                    dataUserTypeView.setVisibility(View.VISIBLE);
                }else{
                    data_use_type=1;
                    targetlayout.setVisibility(View.VISIBLE);
                    targetValueUnitTtv.setVisibility(View.VISIBLE);
                    dataUserTypeView.setVisibility(View.GONE);
                }
                // Refreshes the unit label, the input length limit and the shown value from
                // data_total_limit.
                updateTarget();
                break;

        }
    }

    private void updateUI() {
        // Concatenation turns a missing entry into the text null, which fails to parse; data_type
        // then keeps its previous value, 0 on first use.
        String type=""+activity.param.get("data_type");
        try {
            data_type= Integer.parseInt(type);
            if(data_type==0){
                matchSystemLayout.setVisibility(View.VISIBLE);
                gpsPaceLayout.setVisibility(View.GONE);
            }else if(data_type==2||data_type==3){
                matchSystemLayout.setVisibility(View.VISIBLE);
                gpsPaceLayout.setVisibility(View.VISIBLE);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        // Replays a click on one mode button so that views and fields agree; the target mode is
        // chosen only when param already holds data_total_limit.
        if(!activity.param.containsKey("data_total_limit")){
            //normal
            onClick(normalSystem);

        }else{
            //target
            onClick(targetSystem);
        }
        updatePace();
    }
    private void updateTarget(){
        // Setting filters replaces any earlier ones; 9 digits of meters stays below the int
        // maximum, and kilometers get 5 digits.
        if(data_type==0){
            targetValueUnitTtv.setText("米");
            getTargetValueEt().setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        }else if(data_type==2||data_type==3){
            targetValueUnitTtv.setText("公里");
            getTargetValueEt().setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        }
        try {
            int target = data_total_limit;
            // Reads the field rather than param, so a fresh instance shows an empty input even
            // when param already holds a limit.
            if(target==0){
                getTargetValueEt().setText("");
            }else{
                if(data_type==0){
                    getTargetValueEt().setText(target + "");
                }else if(data_type==2||data_type==3){
                    int tep=data_total_limit;
                    // Values above five digits are capped at 99999 for display; dividing by 1
                    // leaves the number unchanged.
                    if(data_total_limit>99999){
                        tep=99999;
                    }
                    getTargetValueEt().setText(tep / 1 + "");
                    getTargetValueEt().invalidate();
                    String tex =getTargetValueEt().getText().toString();
                    LogUtil.e("i",tex);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    private void updatePace() {

        // Each limit sits in its own try, so a parse failure on one still lets the other load.
        try {

            // A stored value wins; otherwise type 2 starts at 220 and type 3 at 580, and other
            // types keep the current field value.
            if (!activity.param.containsKey("max_pace")) {
                if (data_type==2) {
                    max_pace = 220;
                }else if(data_type==3){
                    max_pace=580;
                }
            }
            else {
                String paceStr = "" + activity.param.get("max_pace");
                max_pace = Integer.parseInt(paceStr);
            }
            fastPaceTv.setText(SpeedDialog.getSpeedTimeStr(max_pace));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Same pattern for the slow limit, with defaults of 700 for type 2 and 900 for type 3.
            if (!activity.param.containsKey("min_pace")) {
                if (data_type==2) {
                    min_pace = 700;
                }else if(data_type==3){
                    min_pace=900;
                }
            }
            else {

                String paceStr = "" + activity.param.get("min_pace");
                min_pace = Integer.parseInt(paceStr);
            }
            slowPaceTv.setText(SpeedDialog.getSpeedTimeStr(min_pace));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Subscribe
    public void onSpeedTimeSelected(SpeedTimeEvent event){
        // Only the slow branch also writes its value into param; the fast value reaches param when
        // next is pressed for types 2 and 3.
        if(currentPaceView==fastPaceLayout){
            max_pace=event.getSecond();
            fastPaceTv.setText(event.getString());
        }else{
            min_pace=event.getSecond();
            activity.param.put("min_pace",event.getSecond());
            slowPaceTv.setText(event.getString());
        }

    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
