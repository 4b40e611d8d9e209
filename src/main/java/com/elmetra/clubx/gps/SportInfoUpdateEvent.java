/*
 * Carries one snapshot of sport statistics, which the constructor copies into public fields in
 * argument order.
 */
package com.elmetra.clubx.gps;

public class SportInfoUpdateEvent {
    public long avgPace;
    public int sum;
    public float currentSpeed;
    public float currentPace;
    public float maxSpeed;
    public float maxPace;
    public float total_calories;
    public int gpsStatelliteCount;
    public boolean gpsOpen;

    public SportInfoUpdateEvent(long avgPace_p,int sum_p,float currentSpeed_p,float currentPace_p,float maxSpeed_p,float maxPace_p,float total_calories_p,int gpsStatelliteCount_p,boolean gpsOpen_p){
        avgPace=avgPace_p;
        sum=sum_p;
        currentSpeed=currentSpeed_p;
        currentPace=currentPace_p;
        maxSpeed=maxSpeed_p;
        maxPace=maxPace_p;
        total_calories=total_calories_p;
        gpsStatelliteCount=gpsStatelliteCount_p;
        gpsOpen=gpsOpen_p;
    }

    @Override
    public String toString() {
        // Includes only the pace, speed and sum fields; calories, satellite count and the GPS flag
        // are left out.
        return "avgPace: "+avgPace+" , sum: "+sum+" , currentSpeed: "+currentSpeed+" ,currentPace: "+currentPace+" ,maxSpeed: "+maxSpeed+" ,maxPace: "+maxPace;
    }
}
