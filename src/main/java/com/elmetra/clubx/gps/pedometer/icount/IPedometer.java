/*
 * Groups the data a pedometer exchanges: a user's body settings, a cumulative record of steps,
 * distance and calories, and a single step result. The user and single-result types are
 * Serializable. The cumulative record is Parcelable, so it can be put into a Bundle or Parcel
 * field by field.
 */
package com.elmetra.clubx.gps.pedometer.icount;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public interface IPedometer {

	/**
	 * 用户信息结构体
	 */
	public static class _USER_INFO implements Serializable{
		public float height; //身高
		public float weight; //体重
		public int step_length; //步长
		public int walk_length; //走路步幅
		public int run_length;	 //跑步步幅
	}

	/**
	 * 数据结果结构体,包括了计步,卡路里,距离等数据
	 */
	public static class _TOTAL_RECORD implements Parcelable {
		public int steps;	//总步数
		public float dist; //总距离
		public float cals; //消耗的总卡路里
		
		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Field order here must match the reads in createFromParcel; swapping dist and cals on
			// one side only would silently exchange the two floats.
			dest.writeInt(steps);
			dest.writeFloat(dist);
			dest.writeFloat(cals);
		}

		public static final Parcelable.Creator<_TOTAL_RECORD> CREATOR = new Parcelable.Creator<_TOTAL_RECORD>() {

		@Override
		public _TOTAL_RECORD createFromParcel(Parcel source) {
			_TOTAL_RECORD _TOTAL_RECORD = new _TOTAL_RECORD();
			_TOTAL_RECORD.steps = source.readInt();
			_TOTAL_RECORD.dist = source.readFloat();
			_TOTAL_RECORD.cals = source.readFloat();
			
			return _TOTAL_RECORD;
		}

		@Override
		public _TOTAL_RECORD[] newArray(int size) {
			return new _TOTAL_RECORD[size];
		}
	
	};
	
	}
	/**
	 * 一次记步结果
	 */
	public static class _ONE_RECORD implements Serializable{
		public int steps;//记步数
		public float dist;//距离
	}
}
