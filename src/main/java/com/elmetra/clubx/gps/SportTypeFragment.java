/*
 * Fills a workout-summary screen from the record and the altitude and pace fields held by the host
 * HistoryMapDetailActivityNew. onCreate grabs the host, onCreateView inflates the layout and its
 * outdoor stub and binds the widgets, and every onResume calls setData. setData works out heart
 * rate and pace, then judgeShowWhichData fills the common header through addNewData and branches
 * on sports_type: 2 fills the indoor fields, while 0 or 1 fills the full outdoor set. setMedal and
 * getViewGroup both use views bound in onCreateView, so they may only be called after it.
 */
package com.elmetra.clubx.gps;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.base.entity.MyMedalBean;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.gps.utils.ParentCallback;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.HistorySports.TypeItemView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SportTypeFragment extends Fragment implements ParentCallback{
	/**
	 * Host activity; its historyList, altitude fields, lastMinpace and unit are the only data
	 * source, read and in places written by this fragment.
	 */
	private HistoryMapDetailActivityNew mContext;
	private ViewStub mOutdoorStub;
	private TextView mRecordTitleTv;
	private TypeItemView mTvAvgPace,mTvMaxPace,mTvAvgSpeed,mTvMaxSpeed,mTvMinAltitude,
	mTvMaxAltitude,mTvTotalUp,mTvTotalDown,mTvStepCount,mTvStepLengh,mTvAvghr,
	mTvMaxhr;
	
	private TextView mRecordUnitTv,mRecordPlaceTv,mRecordTimeTv;
	private TypeItemView mDurationTv,mCalorieTv;
	private LinearLayout mOutDoorLLayout;
	public  View rootView;
	private TypeItemView mIndoorAvgSpeedTv,mIndoorStepLengthTv,mIndoorStepFreqTv;
	private FrameLayout framly;
	private TextView mMedalTv;
	private ImageView mMedalBg;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the fragment is attached to any other activity.
		mContext = (HistoryMapDetailActivityNew) getActivity();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sport_type, null);
		mOutdoorStub = (ViewStub) view.findViewById(R.id.outDoorStub);
		// The stub must be inflated before initView, otherwise the outdoor widget ids it holds are
		// not in the tree yet and findViewById returns null.
		mOutdoorStub.inflate();
		rootView = view;
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setData();
	}

	/**
	 * 初始化View
	 */
	private void initView(View view) {
		mTvAvgPace = (TypeItemView) view.findViewById(R.id.mTvAvgPace);
		mTvMaxPace = (TypeItemView) view.findViewById(R.id.mTvMaxPace);
		mTvAvgSpeed = (TypeItemView) view.findViewById(R.id.mTvAvgSpeed);
		mTvMaxSpeed = (TypeItemView) view.findViewById(R.id.mTvMaxSpeed);
		mTvMinAltitude = (TypeItemView) view.findViewById(R.id.mTvMinAltitude);
		mTvMaxAltitude = (TypeItemView) view.findViewById(R.id.mTvMaxAltitude);
		mTvTotalUp = (TypeItemView) view.findViewById(R.id.mTvTotalUp);
		mTvTotalDown = (TypeItemView) view.findViewById(R.id.mTvTotalDown);
		mTvStepCount = (TypeItemView) view.findViewById(R.id.mTvStepcount);
		mTvStepLengh = (TypeItemView) view.findViewById(R.id.mTvStepLength);
		mTvAvghr = (TypeItemView) view.findViewById(R.id.mTvAvgHR);
		mTvMaxhr = (TypeItemView) view.findViewById(R.id.mTvMaxHR);
		mRecordTitleTv = (TextView) view.findViewById(R.id.mRecordTitleTv);
		mRecordUnitTv = (TextView) view.findViewById(R.id.mRecordUnitTv);
		mRecordPlaceTv = (TextView) view.findViewById(R.id.mRecordPlaceTv);
		mRecordTimeTv = (TextView) view.findViewById(R.id.mRecordTimeTv);
		mDurationTv = (TypeItemView) view.findViewById(R.id.mDurationTv);
		mCalorieTv = (TypeItemView) view.findViewById(R.id.mCalorieTv);
		mOutDoorLLayout = (LinearLayout) view.findViewById(R.id.mOutDoorLLayout);
		// These three indoor fields look up the same ids as mTvAvgSpeed, mTvStepLength and
		// mTvStepcount, so the indoor and outdoor branches write to the same widgets.
		mIndoorAvgSpeedTv = (TypeItemView) view.findViewById(R.id.mTvAvgSpeed);
		mIndoorStepLengthTv = (TypeItemView) view.findViewById(R.id.mTvStepLength);
		mIndoorStepFreqTv = (TypeItemView) view.findViewById(R.id.mTvStepcount);
		mMedalTv = (TextView) view.findViewById(R.id.mMedalImv);
		mMedalBg = (ImageView) view.findViewById(R.id.mMedalImvBg);
		framly = (FrameLayout) view.findViewById(R.id.framely);
		GPSCommonUtil.setCustomTypeFace(mRecordTitleTv);
	}

	/**
	 * Cached heart-rate strings built by generateHR; they stay null when the record has no samples
	 * or the computed value is 0.
	 */
	private String avghr;
	private String maxhr;
	public void setData() {
		long averagePaceTime = mContext.historyList.getAverage_pace();
		// Outdoor best pace comes from the activity; for sports_type 2 it is replaced by the
		// record's own field below.
		long maxPaceTime = (long) mContext.lastMinpace;
		if (mContext.historyList.getSports_type() == 2) {
			maxPaceTime = mContext.historyList.getHighest_speed_per_km();
		}

		generateHR(mContext.historyList);

		int minAltitude = (int)mContext.minAltitude;
		int maxAltitude = (int)mContext.maxAltitude;
		int total_up = (int)mContext.total_up;
		double total_down = mContext.total_down;

		// Heart-rate widgets are only written when a value exists, so a record without samples
		// keeps the layout's default text.
		if(maxhr != null) {
			mTvMaxhr.setData(maxhr);
		}
		if(avghr != null) {
			mTvAvghr.setData(avghr);
		}

		mTvAvgPace.setData(GPSCommonUtil.getStepSpeedTime_tread(averagePaceTime));

		mTvAvgPace.setUnit(SharePreUtil.getInstance(mContext)
				.getPaceUnit());

		judgeShowWhichData(maxPaceTime, averagePaceTime, minAltitude,
				maxAltitude, total_up, total_down);
	}

	/**
	 * Parses the comma-separated heart-rate string into an average and a maximum, e.g.
	 * "120,140,130" gives total 390, average 390/3 = 130, max 140. It runs only while maxhr is
	 * null, so once a maximum is found, later onResume calls reuse it. Every entry must be a plain
	 * decimal integer, because Integer.parseInt throws on anything else.
	 */
	private void generateHR(HistoryList historyList){
		if(historyList != null && maxhr == null) {
			int mhr = 0;
			int totalhr = 0;
			String mHRString = historyList.getHeart_rate();
			if(!TextUtils.isEmpty(mHRString)) {
				String[] temarr = mHRString.split(",");
				if(temarr != null && temarr.length > 0) {

					for(int i = 0; i < temarr.length; i++){
						int temphr = Integer.parseInt(temarr[i]);
						totalhr += temphr;
						mhr = mhr >= temphr ? mhr : temphr;
					}
					// Integer division truncates the average, e.g. total 391 over 3 samples gives
					// 130.
					int ahr = totalhr/temarr.length;
					if(ahr != 0) avghr = ahr + "";
					if(mhr != 0) maxhr = mhr + "";
				}
			}
		}
	}

	private void judgeShowWhichData(long maxPaceTime, long averagePaceTime,
			int minAltitude, int maxAltitude, int total_up, double total_down) {// 切换view的显示,哪些显示
		// 添加新数据的处理
		addNewData();

		// 速度计算的处理
		float avgspeed = averagePaceTime != 0 ? (float) (60 * 60.0 / averagePaceTime) : 0;
		double maxSpeed = 0;
		if(maxPaceTime != 0) {
			// Both operands are long, so the quotient is truncated before it is widened to double,
			// e.g. 3600 / 280 gives 12, not 12.86.
			maxSpeed = 60 * 60 / maxPaceTime;
		}

		//室内运动
		if (mContext.historyList.getSports_type() == 2) {
			LogUtil.e("huan", "maxSpeed:"+maxSpeed);
			mIndoorAvgSpeedTv.setData(GPSCommonUtil.format1(avgspeed));
			mIndoorAvgSpeedTv.setUnit(SharePreUtil.getInstance(mContext)
					.getSpeedUnit());

			// Writes 1 back into the shared record so the cadence division cannot divide by zero;
			// the activity sees the changed total_time as well.
			if (mContext.historyList.getTotal_time() == 0) {
				mContext.historyList.setTotal_time(1);
			}
			// Cadence is steps * 60 / total_time, e.g. 3000 steps over 1200 gives 150.
			long cadence = mContext.historyList.getSteps() * 60 / mContext.historyList.getTotal_time();
			int cadenceValue = (int)cadence;
			mIndoorStepFreqTv.setData(String.valueOf(cadenceValue));

			if (mContext.historyList.getSteps() > 0) {
				// Distance is in metres (addNewData divides it by 1000 for km), so this is
				// centimetres per step, e.g. 2400 m * 100 / 3000 steps = 80.
				mIndoorStepLengthTv.setData(""
						+ (int) ((mContext.historyList.getTotal_length() * 100)
						/ mContext.historyList.getSteps()));
			}
		}else if (mContext.historyList.getSports_type() == 0 ||  mContext.historyList.getSports_type() == 1){// 室外运动
			mTvMaxPace.setData(GPSCommonUtil.getStepSpeedTime_tread(maxPaceTime));
			mTvMaxPace.setUnit(SharePreUtil.getInstance(mContext)
					.getPaceUnit());

			LogUtil.e("huan", "maxSpeed:"+maxSpeed);
			mTvAvgSpeed.setData(GPSCommonUtil.format1(avgspeed));
			mTvAvgSpeed.setUnit(SharePreUtil.getInstance(mContext)
					.getSpeedUnit());

			mTvMaxSpeed.setData(GPSCommonUtil.format1(maxSpeed));
			mTvMaxSpeed.setUnit(SharePreUtil.getInstance(mContext)
					.getSpeedUnit());

			mTvMinAltitude.setData(minAltitude + "");
			mTvMinAltitude.setUnit(SharePreUtil.getInstance(mContext)
					.getAltitudeUnit());

			mTvMaxAltitude.setData(maxAltitude + "");
			mTvMaxAltitude.setUnit(SharePreUtil.getInstance(mContext)
					.getAltitudeUnit());

			mTvTotalUp.setData(total_up + "");
			mTvTotalUp.setUnit(SharePreUtil.getInstance(mContext)
					.getAltitudeUnit());

			// The descent may be stored negative, so its absolute value is shown, truncated to
			// int.
			mTvTotalDown.setData((int)Math.abs(total_down) + "");
			mTvTotalDown.setUnit(SharePreUtil.getInstance(mContext)
					.getAltitudeUnit());

			if (mContext.historyList.getTotal_time() == 0) {
				mContext.historyList.setTotal_time(1);
			}
			long cadence = mContext.historyList.getSteps() * 60 / mContext.historyList.getTotal_time();
			int cadenceValue = (int)cadence;
			// A zero cadence leaves the widget's data untouched and only clears its unit.
			if (cadenceValue != 0) {
				mTvStepCount.setData(String.valueOf(cadenceValue));
			} else {
				mTvStepCount.setUnit("");
			}

			if (mContext.historyList.getSteps() > 0) {
				int steplenth = (int) ((mContext.historyList.getTotal_length() * 100)/ mContext.historyList.getSteps());
				// Step lengths above 150 are shown as "- -" instead of the number.
				mTvStepLengh.setData(steplenth > 150 ? "- -" : steplenth + "");
			} else {
				mTvStepLengh.setUnit("");
			}
		}
	}

	private void addNewData() {
		float totalKm = mContext.historyList.getTotal_length() / 1000.0f;
		mRecordTitleTv.setText(GPSCommonUtil.format2(totalKm));
		mRecordUnitTv.setText(mContext.unit);
		mDurationTv.setData(GPSCommonUtil.getPeriodTime(mContext.historyList.getTotal_time()));
		mCalorieTv.setData(String.valueOf(GPSCommonUtil.showCalories(mContext.historyList.getTotal_calories())));
		// The start time from GPSCommonUtil.getTime is multiplied by 1000, as seconds converted to
		// the milliseconds Date expects.
		long timeLong = GPSCommonUtil.getTime(mContext.historyList.getStart_time()) * 1000L;
		mRecordTimeTv.setText(TimeUtil.YMdhmformat.format(new Date(timeLong)));

		// Any sports_type other than 0, 1 or 2 leaves the place text as laid out.
		if(mContext.historyList.getSports_type() == 2) {
			mRecordPlaceTv.setText(getString(R.string.history_summary_treadmill));
		}else if(mContext.historyList.getSports_type() == 0 || mContext.historyList.getSports_type() == 1) {
			mRecordPlaceTv.setText(getString(R.string.history_summary_outdoor));
		}
	}

    /**
     * Reveals the medal badge; the count text is shown only when there is more than one medal, so
     * a single medal shows the background alone.
     */
    public void setMedal(final List<MyMedalBean> medal){

		framly.setVisibility(View.VISIBLE);
		mMedalBg.setVisibility(View.VISIBLE);
		if(medal.size() > 1){
			mMedalTv.setVisibility(View.VISIBLE);
			mMedalTv.setText(""+medal.size());
		}
		mMedalBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(medal instanceof ArrayList) {}
			}
		});
	}

	@Override
	public ViewGroup getViewGroup() {
		// Returns the scroll container for ParentCallback users; rootView is only set in
		// onCreateView, so this must not be called before it.
		return (ViewGroup) rootView.findViewById(R.id.scroll_view);
	}
}
