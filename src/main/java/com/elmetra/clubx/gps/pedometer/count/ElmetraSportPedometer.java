/*
 * Wraps a Pedometer and exposes setters that write straight into its day totals and user profile,
 * plus a Parcelable form. Steps from a sensor source enter through setCurSensorDetector, which
 * passes them to Pedometer.Step_Counter to add steps, distance and calories. Call setUserInfo
 * first, because those figures are derived from the stored height and weight.
 */
package com.elmetra.clubx.gps.pedometer.count;

import android.os.Parcel;
import android.os.Parcelable;

public class ElmetraSportPedometer implements Parcelable {
	
	int X_CHANNEL = 0;
	int Y_CHANNEL = 1;
	int Z_CHANNEL = 2;
	
	private int mTotalTime = 0;
	private int[] mMyAdresult = new int[3];
	
	public Pedometer pedometer;
	
	public ElmetraSportPedometer() {
		pedometer = new Pedometer();
		pedometer.Init_Steps();
	}
	
	public Pedometer getPedometer() {
		return pedometer;
	}
	
	public void setCurrentMode(int curmode) {
		pedometer.current_mode = curmode;
	}
	
	/**
	 * get current sport steps
	 */
	public int getCurDayTotalSteps() {
		return pedometer.current_day_total.steps;
	}
	
	/**
	 * update current calorie
	 * @param calorie
	 */
	public void setCurDayTotalCalorie(int calorie) {
		pedometer.current_day_total.cals = calorie;
	}
	
	/**
	 * update current steps
	 * @param steps
	 */
	public void setCurDayTotalSteps(int steps) {
		pedometer.current_day_total.steps = steps;
	}
	
	/**
	 * update current distance
	 * @param distance
	 */
	public void setCurDayTotalDistance(int distance) {
		pedometer.current_day_total.dist = distance;
	}
	
	
	/**
	 * Sets the user's body data and derives the stride from the height.
	 * @param h height
	 * @param w weight
	 * @param walklength walk length
	 * @param runlength
	 * @param steplength
	 */
	public void setUserInfo(float h, float w, int walklength, int runlength, int steplength) {
		pedometer.user.height = h;
		pedometer.user.weight = w;
		pedometer.user.run_length = runlength;
		pedometer.user.walk_length = walklength;
		pedometer.user.step_length = steplength;
		float tmp;
		if(h >= 166)
			tmp = 0.6175f;
		else if(h >= 148)
			tmp = 0.5395f;
		else
			tmp = 0.5070f;
		// The height band picks a ratio for the stride that Pedometer.getDistCM uses. For example,
		// h = 170 uses 0.6175 and gives 104.975, the same value Pedometer starts with.
		pedometer.stride = h * tmp;
	}
	
	public void setTime(int time) {
		this.mTotalTime = time;
	}
	
	public void setCurSensorDetector(int curStepNum)
	{
		pedometer.Step_Counter(curStepNum);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(X_CHANNEL);
		dest.writeInt(Y_CHANNEL);
		dest.writeInt(Z_CHANNEL);
		dest.writeInt(mTotalTime);
		// Pedometer.writeToParcel writes only its channels and day totals, so user data and stride
		// are not carried across.
		dest.writeParcelable(pedometer, flags);
	}
	
	public static final Parcelable.Creator<ElmetraSportPedometer> CREATOR = new Parcelable.Creator<ElmetraSportPedometer>() {

		@Override
		public ElmetraSportPedometer createFromParcel(Parcel source) {
			// Reads must follow the write order in writeToParcel: the three channel ints, the
			// total time, then the Pedometer. The Pedometer built by the constructor is replaced
			// by the unparcelled one.
			ElmetraSportPedometer data = new ElmetraSportPedometer();
			
			data.X_CHANNEL = source.readInt();
			data.Y_CHANNEL = source.readInt();
			data.Z_CHANNEL = source.readInt();
			data.mTotalTime = source.readInt();
			data.pedometer = source.readParcelable(Pedometer.class.getClassLoader());
			
			return data;
		}

		@Override
		public ElmetraSportPedometer[] newArray(int size) {
			return new ElmetraSportPedometer[size];
		}
	};
}
