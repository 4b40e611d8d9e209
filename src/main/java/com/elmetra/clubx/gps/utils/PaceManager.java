/*
 * Scores a pace sequence on two 0–100 scales and returns -1 when the input cannot be scored.
 * getPaceStabilityScore takes the population standard deviation of the paces and evaluates a
 * polynomial with coefficients from Parameter.PARA_PACE_STABILITY. getPaceFastScore takes the mean
 * pace and evaluates a polynomial picked from Parameter tables by gender and age band. Both
 * results are clamped to [0, 100]. getInstance returns one lazily created instance, and the class
 * holds no other state.
 */
package com.elmetra.clubx.gps.utils;

import java.util.ArrayList;

public class PaceManager {
    private static PaceManager mInstance;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static PaceManager getInstance() {
        if (mInstance == null) {
            mInstance = new PaceManager();
        }
        return mInstance;

    }

    /**
     * 输入配速序列,和配速单位 返回配速稳定性评分
     *
     * @param para_paceUnit 200 ,400, 800, 1000等,标记配速和距离的单位距离
     */
    public double getPaceStabilityScore(ArrayList<Double> para_paceList, int para_paceUnit) {
        // -1 means the input cannot be scored: a null list, an unsupported unit, or too few paces.
        double returnScore = -1.0;
        double tmpVal;
        double tmpPaceStd;
        ArrayList<Double> PaceTempList = new ArrayList<Double>();
        if (para_paceList != null) {
            if (200 == para_paceUnit) {
                // 200 m splits need at least five paces; 5 to 9 are scored as they are, while 10
                // or more are averaged in pairs into 400 m paces with an odd last pace dropped, so
                // 11 paces give 5 averages.
                if (para_paceList.size() < 5) {
                    return (returnScore);
                }
                if (para_paceList.size() >= 10) {
                    for (int m = 0; m < para_paceList.size() / 2; m++) { //如果最后一个配速不完整，就不要这个配速了，否则按参数计算
                        tmpVal = para_paceList.get(2 * m);
                        tmpVal += para_paceList.get(2 * m + 1);
                        tmpVal /= 2;
                        PaceTempList.add(tmpVal);
                    }
                    // Switching the unit to 400 routes scoring to PaceTempList below; a caller
                    // passing 400 directly reaches the else branch and gets -1.
                    para_paceUnit = 400;
                }
            } else if (1000 == para_paceUnit) {
                // 1000 m splits need at least three paces and are scored without pairing.
                if (para_paceList.size() < 3) {
                    return -1;
                }
            } else {
                return returnScore; //其他情况不处理
            }


            if (400 == para_paceUnit) {
                tmpPaceStd = computePaceStd(PaceTempList);
                returnScore = computeScoreByPaceStd(tmpPaceStd);
            } else {
                tmpPaceStd = computePaceStd(para_paceList);
                returnScore = computeScoreByPaceStd(tmpPaceStd);
            }
        }
        return returnScore;
    }

    /***
     * 根据配速序列和年龄性别计算配速快慢的得分
     *
     * @param Gender 注意Gender = "male" 和 "female"
     */
    public double getPaceFastScore(ArrayList<Double> para_paceList, String Gender, int para_Age) {
        // At least three paces are required; the arithmetic mean is then scored, so 300, 310 and
        // 320 give a mean of 310.
        double returnScore = -1;
        double tmpMeanPace = 0;
        if (para_paceList != null && para_paceList.size() >= 3) {
            for (int i = 0; i < para_paceList.size(); i++)
                tmpMeanPace += para_paceList.get(i);
            tmpMeanPace /= para_paceList.size();
            returnScore = computeScoreByMeanPace(tmpMeanPace, Gender, para_Age);
        }
        return returnScore;
    }

    /**
     * Population standard deviation, dividing by n: [300, 320] has mean 310, squared deviations
     * 100 + 100, variance 100 and result 10. Both callers pass at least three values, so the
     * division by size never sees zero.
     */
    private double computePaceStd(ArrayList<Double> para_PaceList) {
        double tmpMeanVal;
        double returnPaceStd;
        double tmpSquareVal = 0;

        tmpMeanVal = 0;
        for (int i = 0; i < para_PaceList.size(); i++)
            tmpMeanVal += para_PaceList.get(i);
        tmpMeanVal /= para_PaceList.size();
        for (int i = 0; i < para_PaceList.size(); i++)
            tmpSquareVal += Math.pow(para_PaceList.get(i) - tmpMeanVal, 2);
        returnPaceStd = Math.sqrt(tmpSquareVal / para_PaceList.size());
        return returnPaceStd;
    }

    /**
     * Evaluates the coefficients highest power first: with N coefficients, paras[0] multiplies
     * x^(N-1) and the last one is the constant term.
     */
    private double computeScoreByPaceStd(double para_Std) {
        double returnScore = 0;
        double[] paras = Parameter.PARA_PACE_STABILITY;
        int N = paras.length;
        for (int i = 0; i < N; i++)
            returnScore += paras[i] * Math.pow(para_Std, N - i - 1);
        returnScore = returnScore > 100 ? 100 : returnScore;
        returnScore = returnScore < 0 ? 0 : returnScore;
        return returnScore;
    }

    private double computeScoreByMeanPace(double para_MeanPace, String Gender, int para_Age) {
        double returnScore = 0;
        int paraAgeIndex = 0;// 年龄分段 [<13] [13,14] [15,16] [17,19] [20,29] [30,39] [40,49] [50,+]
        // Age 25 selects index 4; any age below 13, negative included, selects 0.
        if (para_Age < 13) {
            paraAgeIndex = 0;
        } else if (para_Age < 15 && para_Age >= 13) {
            paraAgeIndex = 1;
        } else if (para_Age < 17 && para_Age >= 15) {
            paraAgeIndex = 2;
        } else if (para_Age < 20 && para_Age >= 17) {
            paraAgeIndex = 3;
        } else if (para_Age < 30 && para_Age >= 20) {
            paraAgeIndex = 4;
        } else if (para_Age < 40 && para_Age >= 30) {
            paraAgeIndex = 5;
        } else if (para_Age < 50 && para_Age >= 40) {
            paraAgeIndex = 6;
        } else if (para_Age >= 50) {
            paraAgeIndex = 7;
        }

        // Only the exact lowercase string "male" selects the male table; "Male", null and every
        // other value use the female table.
        if ("male".equals(Gender)) {

            int N = Parameter.PARA_PACE_FAST_MALE[paraAgeIndex].length;
            for (int i = 0; i < N; i++) {
                returnScore += Parameter.PARA_PACE_FAST_MALE[paraAgeIndex][i] * Math.pow(para_MeanPace, N - i - 1);
            }
        } else {
            int M = Parameter.PARA_PACE_FAST_FEMALE[paraAgeIndex].length;
            for (int i = 0; i < M; i++) {
                returnScore += (Parameter.PARA_PACE_FAST_FEMALE[paraAgeIndex][i] * Math.pow(para_MeanPace, M - i - 1));
            }
        }

        returnScore = returnScore > 100 ? 100 : returnScore;
        returnScore = returnScore < 0 ? 0 : returnScore;
        return returnScore;
    }
}
