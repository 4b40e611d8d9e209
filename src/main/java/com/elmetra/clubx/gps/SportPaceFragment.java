/*
 * Shows the curves tab of a workout record: pace, elevation, cadence and heart rate charts with
 * touch-driven value labels, plus a no-data message. Pace, elevation and distance series come from
 * the host HistoryMapDetailActivityNew, while cadence and heart rate are parsed here from the
 * record's strings. onCreateView builds the views and feeds each chart before it decides
 * visibility, because showNoDataTv reads the steps and hrs arrays that drawStep and drawHR fill.
 * For sports type 2 only the cadence and heart rate charts are decided there. For types 0 and 1
 * the pace chart is shown when the activity holds enough pace or elevation points.
 */
package com.elmetra.clubx.gps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.gps.utils.ParentCallback;

public class SportPaceFragment extends Fragment implements ParentCallback {
    private MileageCurveView mStepCurveView;
    private HistoryList historyList;
    private ViewGroup mLyStep;
    private TextView mTvStep;
    private View rootView;
    MilepostView hrstone;
    MileageCurveView mHrView;
    private int avgstep;
    /**
     * Cadence samples parsed by drawStep; null or fewer than two samples counts as no step data.
     */
    long[] steps;
    /**
     * Heart rate samples parsed by drawHR; stays null when the record has no heart rate string.
     */
    int[] hrs;

    private HistoryMapDetailActivityNew mContext;
    private long averagePace;
    private CurveCoverView stepCover;
    private TextView mTvPace;
    private TextView mTvElevation;
    private CurveCoverView paceCover;
    private CurveCoverView eleCover;
    private ViewGroup mRlpace;
    private ViewGroup mRlevl;
    private ViewGroup mLypace;
    private ViewGroup mLyele;
    private ViewGroup mRlstep;
    private MileageCurveView mStepele;
    private MileageCurveView mStepPace;
    private TextView mNoDataTv;
    RelativeLayout rl0;
    private View spliterforstep;
    RelativeLayout lyhr;
    TextView mTvHr;
    CurveCoverView mHrCover;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (HistoryMapDetailActivityNew) getActivity();
        if (mContext.historyList != null) {
            float dis = mContext.historyList.getTotal_length() / 1000;
            // MilepostView takes the totals through static setters, so every MilepostView shares
            // them; they are set here, ahead of the inflation in onCreateView.
            MilepostView.setTotaldis(dis);
            MilepostView.setTotalTime(mContext.historyList.getTotal_time());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        historyList = HistoryMapDetailActivityNew.historyList;
        rootView = inflater.inflate(R.layout.fragment_sport_pace, null);
        initView(rootView);
        drawPace();
        drawStep();
        drawHR();
        showNoDataTv();
        return rootView;
    }

    private void hideStep() {
        mRlstep.setVisibility(View.GONE);
        stepCover.setVisibility(View.GONE);
        mLyStep.setVisibility(View.GONE);
        mStepCurveView.setVisibility(View.GONE);
    }

    private void hideHR() {
        lyhr.setVisibility(View.GONE);
        rl0.setVisibility(View.GONE);
        mHrView.setVisibility(View.GONE);
        mHrCover.setVisibility(View.GONE);
    }

    private void showHR() {
        lyhr.setVisibility(View.VISIBLE);
        rl0.setVisibility(View.VISIBLE);
        mHrView.setVisibility(View.VISIBLE);
        mHrCover.setVisibility(View.VISIBLE);
    }

    private void showStep() {
        mRlstep.setVisibility(View.VISIBLE);
        stepCover.setVisibility(View.VISIBLE);
        mLyStep.setVisibility(View.VISIBLE);
        mStepCurveView.setVisibility(View.VISIBLE);
    }

    private void showNoDataTv() {
        // Type 2 hides cadence and heart rate each on its own when data is missing, and hides the
        // no-data label if either remains; pace and elevation stay as initView left them.
        if (historyList.getSports_type() == 2) {
            boolean hasdata = false;
            if (!hasStepData()) {
                hideStep();
            } else {
                hasdata = true;
            }

            if (!hasHrData()) {
                hideHR();
            } else {
                hasdata = true;
            }
            if (hasdata) {
                mNoDataTv.setVisibility(View.GONE);
            }
        } else if (historyList.getSports_type() == 0 || historyList.getSports_type() == 1) {
            // Types 0 and 1 need more than one pace or elevation point; otherwise every chart is
            // hidden and the no-data label keeps its layout state. Other sports types change
            // nothing here.
            if ((mContext.mPaces != null && mContext.mPaces.size() > 1) || (mContext.elevations != null && mContext.elevations.size() > 1)) {
                mNoDataTv.setVisibility(View.GONE);
                showPaceAndEle();
                if (hasStepData()) {
                    showStep();
                } else {
                    hideStep();
                }
                if (hasHrData()) {
                    showHR();
                } else {
                    hideHR();
                }
            } else {
                hidePaceAndEle();
                hideStep();
                hideHR();
            }
        }
    }

    private boolean hasStepData() {
        // Fewer than two samples counts as no data.
        if (!(steps != null && steps.length > 1)) {
            return false;
        }
        return true;
    }

    private boolean hasHrData() {
        if (!(hrs != null && hrs.length > 1)) {
            return false;
        }
        return true;
    }

    public void drawStep() {
        // Parses the record's cadence string into steps, which hasStepData checks later.
        steps = GPSCommonUtil.getSplitSteps(historyList.getCadences());
        if (historyList.getSports_type() == 2) {
            mStepCurveView.setStepData(steps, false);
        } else {
            mStepCurveView.setStepData(steps, false);
        }
    }

    public void drawHR() {
        // Without a heart rate string hrs stays null and the chart is hidden later; otherwise the
        // curve and its milepost axis switch to heart rate and time mode before the data is set.
        if (!TextUtils.isEmpty(historyList.getHeart_rate())) {
            hrs = GPSCommonUtil.getSplitHr(historyList.getHeart_rate());
            mHrView.setIsHr(true);
            hrstone.setTimeType(true);
            mHrView.setHrData(hrs, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView(View view) {
        lyhr = (RelativeLayout) view.findViewById(R.id.lyhr);
        rl0 = (RelativeLayout) view.findViewById(R.id.rl0);
        mHrView = (MileageCurveView) view.findViewById(R.id.mHrView);
        hrstone = (MilepostView) view.findViewById(R.id.hrstone);
        mHrCover = (CurveCoverView) view.findViewById(R.id.mHrCover);
        mTvHr = (TextView) view.findViewById(R.id.mTvHr);

        spliterforstep = view.findViewById(R.id.spliterforstep);
        paceCover = (CurveCoverView) view.findViewById(R.id.mpacecover);
        eleCover = (CurveCoverView) view.findViewById(R.id.melecover);
        stepCover = (CurveCoverView) view.findViewById(R.id.mstepcover);
        mNoDataTv = (TextView) view.findViewById(R.id.mSportNoDataTv);
        paceCover.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int index, float rateOfTouchPoint, long step) {
                // An index of -1 resets the label to the unit alone.
                if (index == -1) {
                    mTvPace.setText(SharePreUtil.getInstance(mContext).getPaceUnit());
                } else {
                    // Clamps to the last pace; with an empty list this gives -1 and returns
                    // without touching the label. The pace is truncated to long before formatting.
                    index = index >= mContext.mPaces.size() ? mContext.mPaces.size() - 1 : index;
                    if (index < 0) {
                        return;
                    }
                    double paceing = mContext.mPaces.get(index);
                    mTvPace.setText(GPSCommonUtil.getStepSpeedTime_tread((long) paceing) + " /" + SharePreUtil.getInstance(mContext).getKmAndMiUnit());
                }
            }
        });

        eleCover.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int index, float rateOfTouchPoint, long step) {
                if (index == -1) {
                    mTvElevation.setText(SharePreUtil.getInstance(mContext).getAltitudeUnit());
                } else {
                    // Clamped into 0..size-1; the size check below still covers an empty list,
                    // where index 0 does not exist. The elevation is truncated, e.g. 152.8 shows
                    // as 152.
                    index = index >= mContext.elevations.size() ? mContext.elevations.size() - 1 : index;
                    index = index < 0 ? 0 : index;

                        if (mContext.elevations.size() > index) {
                            double eleing = mContext.elevations.get(index);
                            mTvElevation.setText((int) eleing + " " + SharePreUtil.getInstance(mContext).getAltitudeUnit());
                        }

                }
            }
        });

        stepCover.setCallBack(new CurveCoverView.IPaceCallBack() {
            @Override
            public void selectPoint(int index, float rateOfTouchPoint, long step) {
                if (index == -1) {
                    mTvStep.setText(R.string.stepfreunit);
                } else {
                    if (steps == null || steps.length <= 0) {
                        return;
                    }
                    // The position comes from the touch ratio, not from index: 40 samples at 0.5
                    // gives 20. A result of 0 or past the end leaves the label unchanged.
                    int stepIndex = (int) (steps.length * rateOfTouchPoint);
                    if (stepIndex < steps.length && stepIndex > 0) {
                        mTvStep.setText(steps[stepIndex] + " " + getContext().getString(R.string.stepmin));
                    }
                }
            }
        });
        mStepPace = (MileageCurveView) view.findViewById(R.id.mpacenew);
        mStepPace.setPace(true);
        mStepPace.setIsdrawGradient(true);
        mStepele = (MileageCurveView) view.findViewById(R.id.melenew);
        mStepele.setIsdrawshader(true);
        mStepele.setEle(true);
        mTvPace = (TextView) view.findViewById(R.id.mTvPace);
        mTvElevation = (TextView) view.findViewById(R.id.mTvElevation);
        mTvStep = (TextView) view.findViewById(R.id.mTvStep);
        mLyele = (ViewGroup) view.findViewById(R.id.lyele);
        mLypace = (ViewGroup) view.findViewById(R.id.lypace);
        mLyStep = (ViewGroup) view.findViewById(R.id.lystep);

        mRlevl = (ViewGroup) view.findViewById(R.id.rl2);
        mRlpace = (ViewGroup) view.findViewById(R.id.rl1);
        mRlstep = (ViewGroup) view.findViewById(R.id.rl3);

        averagePace = mContext.historyList.getAverage_pace();
        // Steps per minute, e.g. 3000 steps over 1200 s gives 150. A zero total_time gives 0,
        // because long division by zero throws ArithmeticException.
        avgstep = mContext.historyList.getTotal_time() == 0 ? 0 : (int) (mContext.historyList.getSteps() * 60L / mContext.historyList.getTotal_time());


        mTvStep.setText(R.string.stepfreunit);
        mTvPace.setText(SharePreUtil.getInstance(mContext).getPaceUnit());
        mStepCurveView = (MileageCurveView) view.findViewById(R.id.step_curve_view);
        mStepCurveView.setIsdrawGradient(false);
        mHrView.setIsdrawGradient(false);


        // Indoor records start with pace and elevation hidden, but showNoDataTv runs later and
        // calls showPaceAndEle for types 0 and 1 whenever points exist.
        if (!mContext.isOutDoor()) {
            hidePaceAndEle();
        }

        TextView analize = (TextView) view.findViewById(R.id.tv_anlize);
        analize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goAdvAnalize();
            }
        });
    }

    private void goAdvAnalize() {
    }

    private void hidePaceAndEle() {
        mRlevl.setVisibility(View.GONE);
        mRlpace.setVisibility(View.GONE);
        mStepPace.setVisibility(View.GONE);
        mStepele.setVisibility(View.GONE);
        mTvElevation.setVisibility(View.GONE);
        mTvPace.setVisibility(View.GONE);
        eleCover.setVisibility(View.GONE);
        paceCover.setVisibility(View.GONE);
        mLyele.setVisibility(View.GONE);
        mLypace.setVisibility(View.GONE);
        spliterforstep.setVisibility(View.GONE);
    }

    /**
     * Shows the pace row, the elevation curve and its label, while the elevation containers rl2
     * and lyele and the elevation cover stay gone.
     */
    private void showPaceAndEle() {
        mRlevl.setVisibility(View.GONE);
        mRlpace.setVisibility(View.VISIBLE);
        mStepPace.setVisibility(View.VISIBLE);
        mStepele.setVisibility(View.VISIBLE);
        mTvElevation.setVisibility(View.VISIBLE);
        mTvPace.setVisibility(View.VISIBLE);
        eleCover.setVisibility(View.GONE);
        paceCover.setVisibility(View.VISIBLE);
        mLyele.setVisibility(View.GONE);
        mLypace.setVisibility(View.VISIBLE);
        spliterforstep.setVisibility(View.VISIBLE);
    }

    public void drawPace() {
        if (mContext.elevations != null) {
            // Runs only when elevations is not null. The activity's drawPoints go into a static
            // field of CurveCoverView, so all instances share them; paces, elevations and
            // distances are passed as the activity holds them.
            CurveCoverView.drawPoints = mContext.drawPoints;
            mTvElevation.setText(SharePreUtil.getInstance(mContext).getAltitudeUnit());
            mStepPace.setStepData(mContext.mPaces, mContext.mDistances, false);
            mStepele.setStepData(mContext.elevations, mContext.mDistances, false);
            HistoryMapDetailActivityNew history = (HistoryMapDetailActivityNew) getActivity();
            if (history != null && history.mScrollView != null) {
                // Returns the activity's scroll view to the top once the curves are filled.
                history.mScrollView.scrollTo(0, 0);
            }
        }
    }


    public void invalidView() {
    }

    @Override
    public ViewGroup getViewGroup() {
        // Valid only after onCreateView has set rootView.
        return (ViewGroup) rootView.findViewById(R.id.scroll_view);
    }
}
