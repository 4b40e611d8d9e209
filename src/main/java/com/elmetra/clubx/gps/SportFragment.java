/*
 * Drives the in-workout screen. It inflates the layout once and wires the pause, resume, stop,
 * lock and unlock, settings, flip and metric-picker controls, and it fills three metric slots
 * (mTvDistance, mTvTime, mTvAvgPace). Each slot's TextView carries an Integer tag holding a metric
 * index: 0 distance, 1 duration, 2 calories, 3 to 5 current, average and max pace, 6 to 8 current,
 * average and max speed. The index is chosen in a grid, saved per slot through SharePreUtil and
 * reset to 0, 1, 4 whenever the view is built. Elapsed time arrives through updateData(long),
 * which stores mTime, while the other metrics arrive as SportInfoUpdateEvent on EventBus and are
 * routed through filterDataAndUpdate to update. GPS accuracy is bucketed into a status code, and
 * only changes are sent to the handler and the parent activity.
 */
package com.elmetra.clubx.gps;

import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.gps.utils.GPSCommonUtil;
import com.elmetra.clubx.gps.utils.VoicePlayer;
import com.elmetra.clubx.widget.SlideUnlockView;
import com.elmetra.clubx.widget.font.FontsUtil;
import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SportFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = SportFragment.class.getSimpleName();
	private View rootView;
	private SportsMainActivity mParentActivity;
	private TextView mTvDistance,mTvAvgPace,mTvTime,mTvUnit1,mTvUnit2,mTvUnit3;//距离、配速、时间、单位、
	private ImageView mIvGpsStatus;//gps状态
	private LinearLayout mLlGuide;//新手指南

	private View mLltype1,mLltype2;
	public View mSportPause;
	View mSportResume;
	View mSportStop;

	private TextView mTvGpsStatus;
	/**
	 * Last nonzero elapsed time from updateData(long); it divides the distance when average speed
	 * is computed, and while it is 0 the average speed is 0.
	 */
	private long mTime;
	/**
	 * Label shown under slot 1 when that slot shows distance (index 0); any other metric shows its
	 * own name.
	 */
	private String unit;
	private ImageButton mBtnFilp,mBtnIndoorFilp;
	/**
	 * True once this fragment has paused the run, so pauseRun, autoPauseRun, startRun and
	 * autoStartRun reach the activity only when the state actually changes.
	 */
	private boolean isPause;
	public StringBuilder sb = new StringBuilder();
	private String periodTime;
	Timer timer = null;
	TimerTask task = new MyTimerTask();
	private boolean needchange = true;
	private View layoutType;
	private GridView gvtype;
	private SportsTypeAdapter typeAdapter;
	/**
	 * Static, so it is shared by every instance; the Stop button sets it, onResume reads and
	 * clears it, and onCreate resets it.
	 */
	public static boolean isEndedByUser = false;
	private TextView titleTv;
	/**
	 * 是否在频繁滑动列表
	 */
	private boolean isScollerTouching = false;
	private View lockLayout;
	/**
	 * 在锁定状态下的启动小锁
	 */
	private ImageView lockSingleImg;
	private Dialog sportdialog;
	private RelativeLayout mIndoorRl;
	private View mRlView;


	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Pairs with the unregister in onDestroy, so this fragment gets SportInfoUpdateEvent for
		// its whole lifetime, not just while its view exists.
		EventBus.getDefault().register(this);
		isEndedByUser = false;
		LogUtil.i("tag", "SportFragment onCreate:"+savedInstanceState);
		super.onCreate(savedInstanceState);
		// The host must be a SportsMainActivity, or this cast throws ClassCastException.
		mParentActivity = (SportsMainActivity) getActivity();
	}

	@Override
	public void onDestroy()
	{
		// A timer exists only after something has assigned it; the task is cancelled with it.
		if (timer!=null) {
			timer.cancel();
			timer.purge();
			timer = null;
			task.cancel();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		LogUtil.i(TAG, "SportFragment onCreateView");
		// rootView is inflated only once and reused. A View can have only one parent, so it is
		// detached from its old container first, or the framework would throw when adding it to
		// the new one. initView still runs on every call, which rebinds listeners and resets the
		// slot order.
		if (rootView==null) {
			rootView = inflater.inflate(R.layout.fragment_running_sport, container, false);
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent!=null) {
			parent.removeView(rootView);
		}
		initView(rootView);
		return rootView;
	}

	/**
	 * isPause true shows resume and stop, disables pause and stops the metronome; false reverses
	 * that and starts the metronome if enabled. Nothing happens before initView has found the
	 * three buttons.
	 */
	public void swichSportType(boolean isPause,boolean fast){

		if (mSportResume!=null&&mSportStop!=null&&mSportPause!=null) {
			if (isPause) {
				mParentActivity.metronome.stopPlay();
				mSportResume.setEnabled(true);
				mSportStop.setEnabled(true);
				mSportPause.setEnabled(false);
				AnimationUtil.performSplitAnim(mSportResume, mSportStop, mSportPause, fast);
			}else {
				mParentActivity.startMetroIfEnable();
				mSportResume.setEnabled(false);
				mSportStop.setEnabled(false);
				mSportPause.setEnabled(true);
				AnimationUtil.performFoldAnim(mSportResume, mSportStop, mSportPause, fast);
			}
		}

	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Runs only once after Stop was tapped. GPS auto-pause without step auto-pause goes to
		// gpsLost, step auto-pause resumes step counting, and otherwise the pause control comes
		// back and the run restarts if this fragment had paused it.
		if (isEndedByUser) {
			if (mParentActivity.isAutoPause&&!mParentActivity.isStepAutoPause) {
				mParentActivity.gpsLost();
			}else {
				if (!mParentActivity.isStepAutoPause) {
					displayHandle(true);
					if (isPause) {
						mParentActivity.startRun();
						isPause = false;
					}
				}else {
					mParentActivity.resumeStep();
				}
			}
			isEndedByUser = false;
		}
	}
	public ProgressBar goalprogress ;
	LinearLayout progress_ly;
	TextView goaltv;

	private void initView(View view)
	{

		lockSingleImg = (ImageView) view.findViewById(R.id.lock_gps_single_gray_img);
		goalprogress = (ProgressBar) view.findViewById(R.id.goal_progress);
		titleTv = (TextView) view.findViewById(R.id.logo);
		goaltv = (TextView) view.findViewById(R.id.goal_tv);
		goaltv.setText(SportSettingsManager.getInstance().getGoalText());
		progress_ly = (LinearLayout) view.findViewById(R.id.goal_layout);
		// Goal type 0 hides the progress row but keeps its space, since INVISIBLE still takes part
		// in layout.
		if (SportSettingsManager.getInstance().getGoalType()==0) {
			progress_ly.setVisibility(View.INVISIBLE);
		}

		mSportPause = view.findViewById(R.id.mSportPause_layout);
		mSportResume = view.findViewById(R.id.mSportResume_layout);
		mSportStop = view.findViewById(R.id.mSportStop_layout);

		// Overlay holding the metric grid; tapping anywhere on it closes it without changing a
		// slot.
		layoutType = view.findViewById(R.id.layoutType);
		layoutType.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				layoutType.setVisibility(View.GONE);
			}
		});
		gvtype = (GridView) view.findViewById(R.id.gv_type);
		typeAdapter = new SportsTypeAdapter(mParentActivity,false);
		gvtype.setAdapter(typeAdapter);
		// updateView writes the picked index into the slot named by updateViewPos, which onClick
		// set when the overlay was opened.
		gvtype.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				layoutType.setVisibility(View.GONE);
				updateView(position);
			}
		});
		mTvUnit1 = (TextView) view.findViewById(R.id.mTvUnit1);
		mTvUnit2 = (TextView) view.findViewById(R.id.mTvUnit2);
		mTvUnit3 = (TextView) view.findViewById(R.id.mTvUnit3);
		unit = getString(R.string.TOTAL_KILOMETERS);
		mTvUnit1.setText(R.string.TOTAL_KILOMETERS);

		lockLayout = view.findViewById(R.id.lock_layout);
		lockLayout.setOnClickListener(this);
		
		// Sets the title for sport types 0 and 1; any other type keeps the layout's title.
		if (mParentActivity.gpsSportType == 0) {
			titleTv.setText("跑步");
		}else if (mParentActivity.gpsSportType == 1) {
			titleTv.setText("健走");
		}
		mRlView = view.findViewById(R.id.mRlView);
		mSettingBtn = (CheckBox) view.findViewById(R.id.mSettingBtn);
		mSettingBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Run_indoor_运动中_设置");
				// The dialog's checkbox callback turns the metronome on (if enabled) or off at
				// once.
				sportdialog = SportsDialog.showSportSettings(getActivity(), new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							mParentActivity.startMetroIfEnable();
						}else {
							mParentActivity.metronome.stopPlay();
						}
					}
				});
				sportdialog.show();
			}
		});
		mIvGpsStatus = (ImageView) view.findViewById(R.id.mIvGpsStatus);
		mTvGpsStatus = (TextView) view.findViewById(R.id.gpsstatusTv);
		// With accuracy -1, updateGpsStatus finds no bucket and reports status -1 until a positive
		// accuracy is stored.
		Constans.GPSAccury = -1;
		mBtnFilp = (ImageButton) view.findViewById(R.id.mBtnFilp);
		mBtnFilp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// centerX of -1 means the map fragment has no center yet, so it gets this button's
				// screen position and measured size once, before the first flip.
				if (mParentActivity.mGoogMapFragment!=null&&mParentActivity.mGoogMapFragment.centerX==-1) {
					int location[] = new int[2];
					mBtnFilp.getLocationOnScreen(location);
					mParentActivity.mGoogMapFragment.setCenter(location, mBtnFilp.getMeasuredWidth(), mBtnFilp.getMeasuredHeight());
				}
				Flip();
			}
		});
		mIndoorRl = (RelativeLayout) view.findViewById(R.id.mIndoorRlView);
		mIndoorRl.setVisibility(View.GONE);
		mBtnIndoorFilp = (ImageButton) view.findViewById(R.id.mIndoorFlip);
		mBtnIndoorFilp.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v)
			{
				mParentActivity.flipInDoorCard();
			}
		});
		mTvDistance = (TextView) view.findViewById(R.id.mTvDistance);
		mTvAvgPace = (TextView) view.findViewById(R.id.mTvAvgPace);
		mTvTime = (TextView) view.findViewById(R.id.mTvTime);
		mLltype1 = view.findViewById(R.id.mLltype1);
		mLltype1.setOnClickListener(this);
		mLltype2 = view.findViewById(R.id.mLltype2);
		mLltype2.setOnClickListener(this);
		mTvTime.setTypeface(FontsUtil.getInstance().getNumTypeface());
		mTvDistance.setTypeface(FontsUtil.getInstance().getNumTypeface());
		mTvAvgPace.setTypeface(FontsUtil.getInstance().getNumTypeface());
		mLlGuide = (LinearLayout) view.findViewById(R.id.mLlGuide);
		mLlGuide.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				mLlGuide.setVisibility(View.GONE);
				SharePreUtil.getInstance(mParentActivity).saveGuideSport(true);
			}
		});
		// The guide shows until it is tapped once; that tap is saved, so later sessions skip it.
		if (!SharePreUtil.getInstance(mParentActivity).getIsGuideSport()) {
			mLlGuide.setVisibility(View.VISIBLE);
		}
		unlockView = (SlideUnlockView) view.findViewById(R.id.unlock_view);
		
		// The defaults are saved before they are read, so the reads below always get 0, 1 and 4
		// and no choice from an earlier view survives.
		clearlastOrder();

		int runningOrder = SharePreUtil.getInstance(mParentActivity).getRunningOrder(1);
		// updateView picks its slot from updateViewPos, so it must be set before each call. If
		// pedoService is still null, updateView returns at once and the slots stay untagged, which
		// makes updateData fall back to time, distance and average pace text.
		updateViewPos = 1;
		updateView(runningOrder);

			runningOrder = SharePreUtil.getInstance(mParentActivity).getRunningOrder(2);
			updateViewPos = 2;
			updateView(runningOrder);

			runningOrder = SharePreUtil.getInstance(mParentActivity).getRunningOrder(3);
			updateViewPos = 3;
			updateView(runningOrder);



		// All three buttons start enabled; swichSportType later leaves only the ones that fit the
		// current state.
		mSportPause.setOnClickListener(this);
		mSportPause.setEnabled(true);
		mSportResume.setOnClickListener(this);

		mSportResume.setEnabled(true);
		mSportStop.setOnClickListener(this);

		mSportStop.setEnabled(true);
		// Undoes everything the lock_layout click disabled and resets the slider, so the next lock
		// starts from the slider's start.
		unlockView.setOnUnLockListener(new SlideUnlockView.OnUnLockListener()
		{
			@Override
			public void setUnLocked(boolean unLock)
			{
				if (unLock) {
					mSportPause.setClickable(true);
					mSportPause.setEnabled(true);
					mSportPause.setVisibility(View.VISIBLE);
					mSettingBtn.setVisibility(View.VISIBLE);
					mSportStop.setClickable(true);
					mSportStop.setEnabled(true);
					mSportStop.setVisibility(View.VISIBLE);
					unlockView.setVisibility(View.GONE);
					lockLayout.setVisibility(View.VISIBLE);
					lockSingleImg.setVisibility(View.GONE);
					mRlView.setAlpha(1f);
					mBtnFilp.setClickable(true);
					mBtnFilp.setEnabled(true);
					mSettingBtn.setClickable(true);
					mSettingBtn.setEnabled(true);
					mLltype2.setClickable(true);
					mLltype2.setEnabled(true);
					mLltype1.setClickable(true);
					mLltype1.setEnabled(true);
					unlockView.reset();
				}
			}
		});
	


	}
	
	// 默认显示：距离、时长、平均配速
	private void clearlastOrder(){
		
			// Writes the same indexes as the order field: slot 1 distance, slot 2 duration, slot 3
			// average pace.
			SharePreUtil.getInstance(mParentActivity).saveRunningOrder(1, 0);
			SharePreUtil.getInstance(mParentActivity).saveRunningOrder(2, 1);
			SharePreUtil.getInstance(mParentActivity).saveRunningOrder(3, 4);
		
		
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
	/**
	 * Handler bound to the looper of the thread that constructs the fragment. It maps the status
	 * codes from updateGpsStatus to icon, color and text; any other code matches no case and
	 * changes nothing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				mIvGpsStatus.setBackgroundResource(R.mipmap.gps_lost);
				mTvGpsStatus.setTextColor(0xFFFF4141);
				mTvGpsStatus.setVisibility(View.VISIBLE);
				mTvGpsStatus.setText(R.string.gps_is_lost);
				break;
			case 0:
				mIvGpsStatus.setBackgroundResource(R.mipmap.gps_weak);
				mTvGpsStatus.setTextColor(0xFFFAB525);
				mTvGpsStatus.setVisibility(View.VISIBLE);
				mTvGpsStatus.setText(R.string.gps_is_weak);
				break;
			case 3:
				mIvGpsStatus.setBackgroundResource(R.mipmap.gps_general);
				mTvGpsStatus.setVisibility(View.INVISIBLE);
				break;
			case 4:
				mIvGpsStatus.setBackgroundResource(R.mipmap.gps_strong);
				mTvGpsStatus.setVisibility(View.INVISIBLE);
				break;
			}
		}
	};
	private int[] order = {0, 1, 4};

	/**
	 * GPS pauses go straight to the activity and force the status to lost. Step pauses are posted
	 * to the handler so the view changes run on its looper, and autoPauseRun(false) is sent only
	 * if the run was not already paused here.
	 */
	public void autoPause(boolean isgps)
	{
		VoicePlayer.getInstance().runPause();
		if (isgps) {
			mParentActivity.autoPauseRun(isgps);
			Constans.GPSAccury = -1;
			updateGpsStatus(false);
		}else {
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					hideHandle(false);
					if (!isPause) {
						isPause = true;
						mParentActivity.autoPauseRun(false);
					}
				}
			});
		}
	}

	/**
	 * Mirrors autoPause: the GPS case restarts through the activity at once, and the step case is
	 * posted and restarts only if this fragment had paused the run.
	 */
	public void resumeSport(boolean isGps)
	{
		if (isGps) {
			mParentActivity.autoStartRun();
		}else {
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					displayHandle(false);
					if (isPause) {
						mParentActivity.autoStartRun();
						isPause = false;
					}
				}
			});
		}
	}


	private void hideHandle(boolean fast)
	{
		swichSportType(true, fast);
	}

	private void displayHandle(boolean fast)
	{
		swichSportType(false, fast);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtil.e(TAG, "sportfragment onSaveInstanceState :"+outState);
		// Saves the service's start time only when the service exists; any exception on the way is
		// just logged.
		if (mParentActivity.gpsService!=null) {
			try {
				outState.putLong("start_time", mParentActivity.gpsService.mStartTime);
			} catch (Exception e) {
				LogUtil.e(TAG, "gps service null!");
			}
		}
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		LogUtil.e(TAG, "sportfragment onActivityCreated :"+savedInstanceState);
	}
	/**
	 * Last status sent; its starting value of -1 means an initial lost status is never sent.
	 */
	private int gpstatusS = -1;
	/**
	 * Buckets accuracy: above 200 gives 0 (weak), 31 to 200 gives 3, above 0 up to 30 gives 4, and
	 * 0 or less, or gpsOpen false, gives -1. For example, 45 gives 3. Repeated statuses are
	 * dropped, so the handler and the map hear only changes.
	 */
	public void updateGpsStatus(boolean gpsOpen)
	{
		int status = -1;
		if (gpsOpen) {
			if (Constans.GPSAccury>200) {
				status = 0;
			}else if (Constans.GPSAccury>30) {
				status = 3;
			}else if (Constans.GPSAccury>0) {
				status = 4;
			}
		}else {
			status =-1;
		}
		if (gpstatusS!=status) {
			gpstatusS = status;
			handler.sendEmptyMessage(status);
			mParentActivity.updateGoogleMapGPSSinal(status);
		}
	}


	public void Flip()
	{
		if (mParentActivity!=null) {
			mParentActivity.flipCard();
		}
	}

	/**
	 * Does nothing before initView has set mTvTime. A time of 0 is ignored and mTime keeps its
	 * last value. Each slot tagged 1 (duration) shows the formatted time; an untagged time slot
	 * shows it too.
	 */
	public void updateData(long time)
	{
		if (mTvTime!=null) {
			updateGpsStatus(true);
			if (!isScollerTouching&&mParentActivity!=null&&!mParentActivity.isAutoPause()) {
			}
			if (time!=0) {
				mTime = time;
				
				periodTime = GPSCommonUtil.getPeriodTime(time);
				Object tag = mTvTime.getTag();
				if (tag != null) {
					int pos = (Integer)tag;
					if (!(pos==1)) {
						
					}else {
						mTvTime.setText(periodTime);	
					}
				}else {
					mTvTime.setText(periodTime);
				}
				if (mParentActivity!=null&&mParentActivity.mGoogMapFragment!=null) {
				  // Sends the map the distance text from the last SportInfoUpdateEvent together
				  // with the fresh time.
				  mParentActivity.mGoogMapFragment.updateDis(tempdis, periodTime);
				}
				
					Object tag2 = mTvDistance.getTag();
					if (tag2 != null) {
						int  pos = (Integer)tag2;
						if (pos==1) {
							// The distance slot uses a text size of 100 while it shows duration.
							mTvDistance.setTextSize(100f);
							mTvDistance.setText(periodTime);
						}
					}
					Object tag3 = mTvAvgPace.getTag();
					if (tag3 != null) {
						int  pos = (Integer)tag3;
						if (pos==1) {
							mTvAvgPace.setText(periodTime);
						}
					}
				
			}
		}
	}


	@Subscribe
	public void onEventMainThread(SportInfoUpdateEvent event) {
		LogUtil.i("test_sportInfo",event.toString());
		// Unpacks the event's fields into the full updateData; the elapsed time is not part of
		// this event.
		updateData(event.avgPace,event.sum,event.currentSpeed,event.currentPace,event.maxSpeed, event.maxPace,event.total_calories);
	}

	// 所有更新数据界面
	public void updateData(long avgPace,int totalSum,float currentSpeed,float currentPace,
			float maxSpeed, float maxPace,float total_calories)
	{

		// totalSum*3600 is computed in int before the double division, so it stays exact only
		// while totalSum is at most 596523. For example, totalSum 5000 and mTime 1800 give
		// 5000*3600/1000/1800 = 10.0. mTime is still 0 until updateData(long) first gets a nonzero
		// time, and until then the average speed is 0.
		double avgSpeed = mTime==0?0:totalSum*3600/1000.0/(mTime);
		double sum = totalSum;
		// Distance in thousandths of totalSum, formatted by format2; kept for the untagged
		// fallback and for the map.
		tempdis = GPSCommonUtil.format2(sum/1000.00);
		// Values above these caps are treated as no value and set to 0; the max pace cap (10000)
		// is tighter than the other two (100000).
		if (avgPace>100000) {
			avgPace = 0;
		}
		if (currentPace>100000) {
			currentPace = 0;
		}
		if (maxPace >10000) {
			maxPace  = 0;
		}
		
			// The distance slot is refreshed only once the sum is nonzero; an untagged slot falls
			// back to tempdis.
			if (totalSum != 0) {
				Object tag = mTvDistance.getTag();
				if (tag != null) {
					int  pos = (Integer)tag;
					
					filterDataAndUpdate(mTvDistance, pos,avgPace, totalSum, currentSpeed, currentPace,  maxSpeed,  maxPace,
							avgSpeed,  total_calories);
				}else {
					mTvDistance.setText(tempdis);
				}
			}
			
			// The average pace slot is refreshed only when avgPace is nonzero after capping;
			// untagged, it shows the average pace.
			if (avgPace!=0) {
				Object tagpace = mTvAvgPace.getTag();
				if (tagpace != null) {
					int  pos = (Integer)tagpace;
					
					filterDataAndUpdate(mTvAvgPace, pos,avgPace, totalSum, currentSpeed, currentPace,  maxSpeed,  maxPace,
							avgSpeed,  total_calories);
				}else{
					mTvAvgPace.setText(GPSCommonUtil.getStepSpeedTime_tread(avgPace));
				}
			}
		Object tagTime = mTvTime.getTag();
		if (tagTime!=null) {
			int timePos = (Integer)tagTime;
			// Tag 1 is skipped here because the duration text comes from updateData(long).
			if (timePos!=1) {
				filterDataAndUpdate(mTvTime, timePos,avgPace, totalSum, currentSpeed, currentPace,  maxSpeed,  maxPace,
						avgSpeed,  total_calories);
			}
		}
		
	}
	/**
	 * Accepts a current pace whose value divided by 60 is under 3 and remembers it with its speed.
	 * A larger pace is replaced by the last accepted pace and speed, if those are positive. For
	 * example, 150 gives 2.5 and is kept, while 400 gives about 6.67 and shows the remembered 150.
	 * A pace zeroed by the cap passes and is stored.
	 */
	private void filterDataAndUpdate(TextView view,int pos,long avgPace,int totalSum,float currentSpeed,float currentPace,
			float maxSpeed, float maxPace, double avgSpeed,float total_calories )
	{
		if ((currentPace/60)<3) {
			lastCurrentPace = currentPace;
			lastCurrentSpeed = currentSpeed;
		}else {
			if (lastCurrentPace>0) {
				currentPace = lastCurrentPace;
			}
			if (lastCurrentSpeed>0) {
				currentSpeed = lastCurrentSpeed;
			}
		}
		update(view, pos, avgPace, totalSum, currentSpeed, currentPace,  maxSpeed,  maxPace,
				avgSpeed,  total_calories);
	}
	/**
	 * Kept across calls and shared by all three slots, so a rejected pace in one slot shows the
	 * value accepted for any slot.
	 */
	float lastCurrentPace = 0;
	float lastCurrentSpeed = 0;
	/**
	 * Last formatted distance; it starts as "0.00" so the map has text before the first event.
	 */
	String tempdis = "0.00";
	/**
	 * Draws one metric by index. Index 1 has no case, because duration is written by
	 * updateData(long). Negative speeds show as 1.
	 */
	private void update(TextView view,int pos,long avgPace,int totalSum,float currentSpeed,float currentPace,
			float maxSpeed, float maxPace, double avgSpeed,float total_calories )
	{
		switch (pos) {
		case 0:
			LogUtil.w("huan", "update distance:"+totalSum);
			// For example, a totalSum of 4321 gives 4.321 before format2 formats it.
			float dis = totalSum/1000f;
			view.setText(GPSCommonUtil.format2(dis));
			break;
		case 2:
			LogUtil.w("huan", "update Calories:"+total_calories);
			view.setText(""+(int) total_calories);
			break;
		case 3:
			view.setText(GPSCommonUtil.getStepSpeedTime_tread((long)currentPace));
			break;
		case 4:
				view.setText(GPSCommonUtil.getStepSpeedTime_tread(avgPace));
			break;
		case 5:
			view.setText(GPSCommonUtil.getStepSpeedTime_tread((long)maxPace));
			break;
		case 6:
			view.setText(GPSCommonUtil.format1(currentSpeed<0?1:currentSpeed));
			break;
		case 7:
			view.setText(GPSCommonUtil.format1(avgSpeed<0?1:avgSpeed));
			break;
		case 8:
			view.setText(GPSCommonUtil.format1(maxSpeed<0?1:maxSpeed));
			break;

		default:
			break;
		}
	}
	private void updateView(int position)
	{
		
		// Without pedoService the pick is dropped entirely: no event is logged, nothing is saved
		// and the slot is unchanged.
		if (mParentActivity.pedoService==null) {
			return ;
		}else {
			switch (position) {
			case 0:
				FlurryAgent.logEvent("Run_outdoor_运动中_换数据_Distance");
				break;
			case 1:
				FlurryAgent.logEvent("Run_outdoor_运动中_换数据_Duration");
				break;
			case 2:
				FlurryAgent.logEvent("Run_outdoor_运动中_换数据_Calories");
				break;
			case 3:
				FlurryAgent.logEvent("Run_outdoor_运动中_换数据_Current Pace");
				break;
			case 4:
				FlurryAgent.logEvent("Run_outdoor_运动中_换数据_Avg Pace");
				break;
			case 5:
				FlurryAgent.logEvent("Run_outdoor_运动中_换数据_Max Pace");
				break;
			case 6:
				FlurryAgent.logEvent("Run_outdoor_运动中_换数据_Current Speed");
				break;
			case 7:
				FlurryAgent.logEvent("Run_outdoor_运动中_换数据_Avg Speed");
				break;
			case 8:
				FlurryAgent.logEvent("Run_outdoor_运动中_换数据_Max Speed");
				break;
			default:
				break;
			}
			
			// position must lie within SportsTypeAdapter.names, or this index throws
			// ArrayIndexOutOfBoundsException.
			String name = SportsTypeAdapter.names[position];
			double avgSpeed = 0;
			if (mParentActivity!=null&&mParentActivity.gpsService!=null) {
				// Same average speed as in updateData, but with a float divisor, so the speed it
				// shows comes straight from the service's current sum.
				avgSpeed = mTime==0?0:mParentActivity.gpsService.sum*3600/1000.0f/(mTime);
			}
			// Saves the pick for the slot, tags its TextView and relabels it, then draws it right
			// away from the service's fields. Without gpsService the slot stays as it was until
			// the next event.
			switch (updateViewPos) {
			case 1:
				SharePreUtil.getInstance(mParentActivity).saveRunningOrder(1, position);
				if (!(position==0)) {
					mTvUnit1.setText(name);
				}else {
					mTvUnit1.setText(unit);
				}
				mTvDistance.setTag(transformIOP(position));
				if (position!=1) {
					mTvDistance.setTextSize(100f);
				}
				
				if (mParentActivity!=null&&mParentActivity.gpsService!=null) {
					update( mTvDistance,transformIOP(position),mParentActivity.gpsService.getRestorePace(), mParentActivity.gpsService.sum, mParentActivity.gpsService.currentSpeed, mParentActivity.gpsService.currentPace, 
							mParentActivity.gpsService.maxSpeed, mParentActivity.gpsService.maxPace, avgSpeed, mParentActivity.gpsService.total_calories);
				}
				break;
			case 2:
				SharePreUtil.getInstance(mParentActivity).saveRunningOrder(2, position);
				mTvTime.setTag(transformIOP(position));
				mTvUnit2.setText(name);
				if (mParentActivity!=null&&mParentActivity.gpsService!=null) {
					update( mTvTime,transformIOP(position),mParentActivity.gpsService.getRestorePace(), mParentActivity.gpsService.sum, mParentActivity.gpsService.currentSpeed, mParentActivity.gpsService.currentPace, 
							mParentActivity.gpsService.maxSpeed, mParentActivity.gpsService.maxPace, avgSpeed, mParentActivity.gpsService.total_calories);
				}
				break;
			case 3:
				SharePreUtil.getInstance(mParentActivity).saveRunningOrder(3, position);
				mTvAvgPace.setTag(transformIOP(position));
				mTvUnit3.setText(name);
				if (mParentActivity!=null&&mParentActivity.gpsService!=null) {
					update( mTvAvgPace,transformIOP(position),mParentActivity.gpsService.getRestorePace(), mParentActivity.gpsService.sum, mParentActivity.gpsService.currentSpeed, mParentActivity.gpsService.currentPace, 
							mParentActivity.gpsService.maxSpeed, mParentActivity.gpsService.maxPace, avgSpeed, mParentActivity.gpsService.total_calories);
				}
				break;
			default:
				break;
			}
			
		}
	}
	/**
	 * Returns its input unchanged, so slot tags equal the grid positions.
	 */
	private int transformIOP(int position){
		return position;
	}

	@Override
	public void onClick(View view)
	{
		// The slot cases set updateViewPos before opening the overlay, so the grid click edits
		// that slot; the grid preselects the slot's saved index.
		switch (view.getId())
		{
		case R.id.mTvDistance:
			updateViewPos = 1;
			int runningOrder = SharePreUtil.getInstance(mParentActivity).getRunningOrder(1);
			typeAdapter.setSelectedPosition(runningOrder);
			layoutType.setVisibility(View.VISIBLE);
			
			break;
		case R.id.mLltype1:
			updateViewPos = 2;
			 runningOrder = SharePreUtil.getInstance(mParentActivity).getRunningOrder(2);
			typeAdapter.setSelectedPosition(runningOrder);
			layoutType.setVisibility(View.VISIBLE);
			break;
		case R.id.mLltype2:
			updateViewPos = 3;
			 runningOrder = SharePreUtil.getInstance(mParentActivity).getRunningOrder(3);
			typeAdapter.setSelectedPosition(runningOrder);
			layoutType.setVisibility(View.VISIBLE);
			break;
		case R.id.mSportResume_layout:
			continueSport();
			break;
		case R.id.mSportStop_layout:
			// The flag is set before the activity pauses without speech; onResume later reads it
			// to decide how to continue.
			isEndedByUser = true;
			FlurryAgent.logEvent("运动结束");
			mParentActivity.pauseRunNoSpeecher();
			break;
		case R.id.mSportPause_layout:
			pause();
			break;
		case R.id.lock_layout:
			// Lock mode disables pause, stop, flip, settings and both slot pickers and shows the
			// slider; only the unlock listener turns them back on.
			lockSingleImg.setVisibility(View.VISIBLE);
			mSportPause.setClickable(false);
			mSportPause.setEnabled(false);
			mSportPause.setVisibility(View.INVISIBLE);
			mSportStop.setClickable(false);
			mSportStop.setEnabled(false);
			lockLayout.setVisibility(View.GONE);
			unlockView.setVisibility(View.VISIBLE);
			mSettingBtn.setVisibility(View.GONE);
			mBtnFilp.setClickable(false);
			mBtnFilp.setEnabled(false);
			mSettingBtn.setClickable(false);
			mSettingBtn.setEnabled(false);
			mLltype2.setClickable(false);
			mLltype2.setEnabled(false);
		
			mLltype1.setClickable(false);
			mLltype1.setEnabled(false);
			break;
		default:
			break;
		}
	}
	/**
	 * Always switches the buttons to the paused layout and hides both the lock button and the
	 * slider, but calls pauseRun only on the first pause.
	 */
	public void pause(){
		hideHandle(false);
		lockLayout.setVisibility(View.GONE);
		unlockView.setVisibility(View.GONE);
		if (!isPause) {
			isPause = true;
			LogUtil.d("huan", "手动暂停");
			mParentActivity.pauseRun();
		}
	}
	/**
	 * Step counting is resumed whenever step auto-pause is active, even if this fragment never set
	 * isPause.
	 */
	public void continueSport(){
		lockLayout.setVisibility(View.VISIBLE);
		unlockView.setVisibility(View.GONE);
		displayHandle(false);
		if (isPause) {
			
			mParentActivity.startRun();
			isPause = false;
		}
		if (mParentActivity.isStepAutoPause) {
			mParentActivity.resumeStep();
		}
	}
	/**
	 * Runs on the Timer's background thread, so it only sends a message to handler and touches no
	 * views.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			if (mSportPause==null||mSportPause.isEnabled()) {
				Message msg = new Message();
				msg.what = 11;
				handler.sendMessage(msg);
			}
		}

	}

	/**
	 * Slot number (1 to 3) that the next updateView writes to; set by initView and by the slot
	 * taps in onClick.
	 */
	private int updateViewPos;
	private CheckBox mSettingBtn;
	private SlideUnlockView unlockView;
}
