/*
 * Accumulates a day's steps with derived distance and calories. setUserInfo supplies height, which
 * is divided by 100, and weight. updateStrideCoefficient picks two rate-dependent factors from the
 * current and previous counts, and addStep applies them to each batch of steps.
 */
package com.elmetra.clubx.pedometer;

public class ElmetraSportPedometer {

    public String day_time;
    public int steps;
    public float calorie;
    public float dist;
    float height;
    float weight;
    int walk_length;
    int run_length;
    private float mrCoefficient = 1.1f;
    private float mStrideCoefficient = 2.6f;
    int step_length;
    public int mTotalTime = 0;

    public void setUserInfo(float height, float weight, int walklength,
                            int runlength, int steplength) {
        this.height = height;
        this.weight = weight;
        this.run_length = runlength;
        this.walk_length = walklength;
        this.step_length = steplength;
    }

    public void addStep(int step) {
        steps += step;
        dist += calDist(step);
        calorie += calCal(step);
    }

    public void updateStrideCoefficient(int count, int lastCount) {
        // 步频系数
        if (count > 0) {
            // 上次步频很低而本次步频突增时，重置步幅系数mStrideCoefficient
            if (lastCount <= 2 && count >= 10) {
                // A jump from 2 or fewer to 10 or more resets only the stride factor and leaves
                // mrCoefficient unchanged.
                mStrideCoefficient = 2.6f;
            } else {
                if (count > 0 && count <= 5) {
                    mStrideCoefficient = 4f;
                } else if (6 <= count && count <= 7) {
                    mStrideCoefficient = 3f;
                } else if (8 <= count && count <= 9) {
                    mStrideCoefficient = 2.6f;
                } else if (10 <= count && count <= 12) {
                    mStrideCoefficient = 2.2f;
                } else if (13 <= count && count <= 15) {
                    mStrideCoefficient = 1.5f;
                } else if (16 <= count && count <= 19) {
                    mStrideCoefficient = 1.2f;
                } else if (20 <= count) {
                    mStrideCoefficient = 1.1f;
                }

                // 使用步频系数调整卡路里的因子
                if (count <= 9) {
                    mrCoefficient = 1.1f;
                } else if (10 <= count && count <= 12) {
                    mrCoefficient = 1.0f;
                } else if (13 <= count) {
                    mrCoefficient = 0.92f;
                }
            }
        }
    }

    public float calCal(int step) {

        float w = weight;
        float h = height / 100;
        // Example: height 170 with a count of 10 gives a stride factor of 2.2, so each step is 1.7
        // / 2.2 ≈ 0.773.
        float ste = h / mStrideCoefficient;

        // Calories are mrCoefficient times distance times weight over 1000; 100 steps at 0.773,
        // weight 60 and factor 1.0 gives about 4.64.
        return mrCoefficient * step * ste * w / 1000;
    }

    public float calDist(int step) {

        float h = height / 100;
        float ste = h / mStrideCoefficient;

        // A count of zero or less changes no factor, so the previous factors carry over.
        return step * ste;
    }
}
