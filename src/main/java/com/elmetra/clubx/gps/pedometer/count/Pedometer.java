/*
 * Holds a user's body data plus running and daily totals, and turns step counts into distance and
 * calories. Step_Counter is the entry point: it adds the given steps to the current record and the
 * day total, and adds distance and calories from getDist and getCal. Both of those use the
 * coefficients last set by updateStrideCoefficient, which start at 2.6 and 1.1. Init_Steps, called
 * by the constructor, puts the per-axis arrays and counters back to their starting values.
 */
package com.elmetra.clubx.gps.pedometer.count;

import android.os.Parcel;
import android.os.Parcelable;

import com.elmetra.clubx.gps.pedometer.icount.IPedometer;

public class Pedometer implements Parcelable, IPedometer {
	/**
	 * Stride used only by getDistCM; ElmetraSportPedometer.setUserInfo replaces it with height
	 * times a banded ratio.
	 */
	public float stride = 104.97501f;
	private int X_CHANNEL = 0;
	private int Y_CHANNEL = 1;
	private int Z_CHANNEL = 2;
	private int TIMEWINDOW_MIN = 10;
	private int TIMEWINDOW_MAX = 100;
	private int REGULATION = 5;
	private int INVALID = 15;
	private int INVALID_READY = 15;

	private int[] _myarray0 = new int[3];
	private int[] _myarray1 = new int[3];
	private int[] _myarray2 = new int[3];
	private int[] _myarray3 = new int[3];

	public int[] _max = new int[3];
	public int[] _min = new int[3];
	public int[] _cmax = new int[3];
	public int[] _cmin = new int[3];
	private int[] _dc = new int[3];

	private int[] _old_fixed =  {0, 0, 0};
	private int[] _new_fixed = {0, 0, 0};
	private int[] _bad_flag = {0, 0, 0};
	private boolean[] _through_middle = {false,false,false};
	private boolean[] _ok = {false,false,false};

	private int sampling_counter = 0;
	private int exchange_counter = 0;

	private int[] _vpp = new int[3];
	private int[] _precision = new int[3];
	public int Interval = 0;
	private int TempSteps = 0;
	private int InvalidSteps = 0;
	private int ReReg = 0;
	private String TAG = Pedometer.class.getName();

	private long time = 0;
	public _USER_INFO user;

	private int tempStep;

	public _ONE_RECORD cur_record;
	public _TOTAL_RECORD current_day_total;

	public  int current_mode;

	private int count = 0;

	private boolean stealStep = false;

	private float mStrideCoefficient = 2.6f;
	private float mrCoefficient = 1.1f;
	private int mTypeRun = -1;

	public Pedometer() {
		user = new _USER_INFO();
		cur_record = new _ONE_RECORD();
		current_day_total = new _TOTAL_RECORD();
		
		Init_Steps();
	}

	public void Init_Steps() {

		// 一些初始化
		for (int i = 0; i < 3; i++) {
			_myarray0[i] = 1;
			_myarray1[i] = 1;
			_myarray2[i] = 0;
			_myarray3[i] = 0;
			_max[i] = 0;
			_min[i] = 1023;
			_cmax[i] = 0;
			_cmin[i] = 1023;
			_dc[i] = 500;
			_vpp[i] = 30;
			_precision[i] = 5;

		}

		Interval = 0;
		TempSteps = 0;
		InvalidSteps = 0;
		ReReg = 2;
	}

	/**
	 * Counter is a step delta, not a running total, and both records get the same distance.
	 * Example: height 170, weight 60 and coefficients 2.6 and 1.1, with counter 10, add about 6.54
	 * to dist and about 0.43 to cals.
	 */
	public void Step_Counter(int counter) {
		cur_record.steps += counter;
		current_day_total.steps += counter;

		cur_record.dist += getDist(counter);
		current_day_total.dist += getDist(counter);
		current_day_total.cals += getCal(counter);
		
		// 清0
		TempSteps = 0;
		Interval = 0;

	}

	/**
	 * Picks coefficients from a period's step and shake counts. A shake count of at most 2 with 10
	 * or more steps sets the stride coefficient to 2.6 and leaves mrCoefficient alone. Otherwise
	 * both come from the step bands, so 14 steps with 5 shakes give 1.5 and 0.92. Fewer steps give
	 * a larger stride coefficient, and so a shorter stride per step.
	 */
	public void updateStrideCoefficient(int stepsNum, int shackNum) {
		if(stepsNum <=0 ) return;
		
		if(shackNum <= 2 && stepsNum >= 10) {
			mStrideCoefficient = 2.6f;
		} else {
			if(0 < stepsNum && stepsNum <=5) {
				mStrideCoefficient = 4.0f;
			} else if(6 <= stepsNum && stepsNum <=7) {
				mStrideCoefficient = 3.0f;
			} else if(8 <= stepsNum && stepsNum <=9) {
				mStrideCoefficient = 2.60f;
			} else if(10 <= stepsNum && stepsNum <= 12) {
				mStrideCoefficient = 2.20f;
			} else if(13 <= stepsNum && stepsNum <= 15) {
				mStrideCoefficient = 1.50f;
			} else if(16 <= stepsNum && stepsNum <= 19) {
				mStrideCoefficient = 1.20f;
			} else if(20 <= stepsNum) {
				mStrideCoefficient = 1.10f;
			}
	
			if(stepsNum <=9 ) {
				mrCoefficient = 1.10f;
			} else if(10 <= stepsNum && stepsNum <= 12) {
				mrCoefficient = 1.00f;
			} else if(13 <= stepsNum) {
				mrCoefficient = 0.92f;
			} 
		}
	}
	
	// return cal
	public float getCal(int step)
	{
		float weight = user.weight;
		// Height is divided by 100 and then by the stride coefficient to get the stride. Calories
		// scale linearly with steps, weight and mrCoefficient.
		float height = user.height/100;
		float stride  = height / mStrideCoefficient;
		float cal = (step * mrCoefficient * stride * weight)/ 1000;
		return cal;
	}
	
	// return meter
	public float getDist(int step)
	{
		float height = user.height/100;
		float stride  = height / mStrideCoefficient;
		float dist = step * stride;
		return dist;
	}
	
	public float getDistCM(int step)
	{
		// Unlike getDist, this uses the stride field and ignores the coefficients.
		float dist = step * stride;
		return dist;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the three channel values and the day total are written. The receiving side rebuilds
		// the current record, user data and coefficients in its constructor.
		dest.writeInt(X_CHANNEL);
		dest.writeInt(Y_CHANNEL);
		dest.writeInt(Z_CHANNEL);
		dest.writeParcelable(current_day_total, flags);
	}

	public static final Parcelable.Creator<Pedometer> CREATOR = new Parcelable.Creator<Pedometer>() {
		@Override
		public Pedometer createFromParcel(Parcel source) {
			Pedometer data = new Pedometer();

			data.X_CHANNEL = source.readInt();
			data.Y_CHANNEL = source.readInt();
			data.Z_CHANNEL = source.readInt();
			data.current_day_total = source
					.readParcelable(_TOTAL_RECORD.class.getClassLoader());

			return data;
		}

		@Override
		public Pedometer[] newArray(int size) {
			return new Pedometer[size];
		}
	};

}
