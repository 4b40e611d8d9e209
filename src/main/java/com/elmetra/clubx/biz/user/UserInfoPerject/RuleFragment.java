/*
 * Shows a single ruler page that edits a height, a weight or a birth year, depending on the type
 * argument. The ruler's currentValue callback keeps value and the label in step, and the complete
 * button reports value through OnUserInfoCallback. Type and default value come from the arguments
 * bundle that newInstance fills.
 */
package com.elmetra.clubx.biz.user.UserInfoPerject;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.widget.ruleview.RuleViewGroup;

import java.util.Calendar;

public class RuleFragment extends BaseFragment implements View.OnClickListener, RuleViewGroup.RuleCallback {
    private OnUserInfoCallback mUserInfoCallback;

    /**
     * 0 means height in cm (40..220), 1 weight in kg (20..220), 2 birth year (1930 to the current
     * year). Any other value sets no range and makes the button report nothing.
     */
    private int type = 0;

    private TextView weightTv;
    private TextView unitTv;
    private RuleViewGroup ruleViewGroup;

    private View view;
    /**
     * The selected number. It starts from defaultVal, is replaced on every currentValue call, and
     * onClick sends it.
     */
    private int value;

    public static RuleFragment newInstance(OnUserInfoCallback userInfoCallback, int type, int defaultVal) {
        RuleFragment fragment = new RuleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("defaultVal", defaultVal);
        fragment.setArguments(bundle);
        // The callback lives only in this field, while type and default go into the arguments.
        fragment.setUserInfoCallback(userInfoCallback);
        return fragment;
    }

    private void setUserInfoCallback(OnUserInfoCallback userInfoCallback) {
        this.mUserInfoCallback = userInfoCallback;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_step2, container, false);
        init();
        return view;
    }

    private void init() {
        Bundle bundle = getArguments();
        ruleViewGroup = (RuleViewGroup) view.findViewById(R.id.rule_group);
        weightTv = (TextView) view.findViewById(R.id.weight_tv);
        unitTv = (TextView) view.findViewById(R.id.unit_tv);
        // Both arguments are read after the views are found, because each branch writes to those
        // views.
        this.type = bundle.getInt("type");
        value = bundle.getInt("defaultVal");
        if (type == 0) {//身高
            weightTv.setText(value + "");
            unitTv.setText("cm");
            ruleViewGroup.setNumber(40, 220, this);
        } else if (type == 1) {//体重
            weightTv.setText(value + "");
            unitTv.setText("kg");
            ruleViewGroup.setNumber(20, 220, this);
        } else if (type == 2) {//出生日期
            weightTv.setText(value + "");
            Calendar calendar = Calendar.getInstance();
            // The upper bound of the year range is the current calendar year.
            int maxYear = calendar.get(Calendar.YEAR);
            unitTv.setText(getString(R.string.picker_year));
            ruleViewGroup.setNumber(1930, maxYear, this);
        }

        // Each branch sets the range first, and this call runs afterwards.
        ruleViewGroup.setDefault(value);
        // The page is a single step: the previous button is hidden and the next button is
        // relabelled as complete.
        view.findViewById(R.id.pre_btn).setVisibility(View.GONE);
        ((Button) view.findViewById(R.id.next_btn)).setText(R.string.complete);
        view.findViewById(R.id.next_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                // The callback method is chosen by type; for example, type 1 sends value to
                // onNewWeight.
                if (type == 0) {
                    mUserInfoCallback.onNewHeight(value);
                } else if (type == 1) {
                    mUserInfoCallback.onNewWeight(value);
                } else if (type == 2) {
                    mUserInfoCallback.onNewDob(value);
                }
                break;
        }
    }

    @Override
    public void currentValue(int value) {
        // The field and the label are kept in step so a click sends what is shown.
        this.value = value;
        weightTv.setText(value + "");
    }

    public interface OnUserInfoCallback {
        void onNewHeight(int value);

        void onNewWeight(int weight);

        void onNewDob(int dob);
    }
}
