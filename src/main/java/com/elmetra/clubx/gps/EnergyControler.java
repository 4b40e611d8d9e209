/*
 * Returns 1.05 × weight × indoorTime × a speed-linear factor: sport type 0 uses the walking line,
 * 1 the running line, and any other type gives zero.
 */
package com.elmetra.clubx.gps;

public class EnergyControler {
	public static float Compute(int sportstype, float weight, float indoorTime, float speed) {

    	float mets = 0;
    	switch(sportstype){
    	case 0:
    		mets = WalkMETS(speed);
    		break;
    	case 1:
    		mets = RunMETS(speed);
    		break;
    	default:
    		break;
    	}
        return 1.05f * weight * indoorTime * mets;
    }

    private static float RunMETS(float paceSpeed) {
        return (float) (1.053172 * paceSpeed - 0.474576);
    }

    private static float WalkMETS(float walkSpeed) {
        return (float) (1.242742 * walkSpeed - 2);
    }
}
