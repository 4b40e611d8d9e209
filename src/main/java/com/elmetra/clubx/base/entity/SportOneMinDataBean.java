/*
 * Holds one record of activity figures keyed by user_id, day_time and min_time, with steps,
 * calories, distances, sport_duration and timeSec. Most fields are public and also wrapped by
 * getters and setters, so both routes change the same state.
 */
package com.elmetra.clubx.base.entity;

public class SportOneMinDataBean {
    /**
     * id is a boxed Long and the only private field, so it can be null, and the no-argument
     * constructor leaves it null.
     */
    private Long id;
    public String user_id;
    public String day_time;
    public String min_time;
    public int steps;
    public float calories;
    public int distances;
    public int sport_duration;
    public long timeSec;

    /**
     * Arguments are positional, and steps, distances and sport_duration are all ints, so swapping
     * two of them compiles but stores the figures under the wrong fields.
     */
    public SportOneMinDataBean(Long id, String user_id, String day_time, String min_time, int steps, float calories,
                               int distances, int sport_duration, long timeSec) {
        this.id = id;
        this.user_id = user_id;
        this.day_time = day_time;
        this.min_time = min_time;
        this.steps = steps;
        this.calories = calories;
        this.distances = distances;
        this.sport_duration = sport_duration;
        this.timeSec = timeSec;
    }

    public SportOneMinDataBean() {
    }

    @Override
    public String toString() {
        // Prints only day_time, min_time and steps; id, user_id, calories, distances,
        // sport_duration and timeSec are left out.
        return " day_time: " + day_time + " min_time: " + min_time+ " steps: " + steps;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getDay_time() {
        return day_time;
    }

    public void setDay_time(String day_time) {
        this.day_time = day_time;
    }

    public String getMin_time() {
        return min_time;
    }

    public void setMin_time(String min_time) {
        this.min_time = min_time;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public float getCalories() {
        return calories;
    }

    public void setCalories(float calories) {
        this.calories = calories;
    }

    public int getDistances() {
        return distances;
    }

    public void setDistances(int distances) {
        this.distances = distances;
    }

    public int getSport_duration() {
        return sport_duration;
    }

    public void setSport_duration(int sport_duration) {
        this.sport_duration = sport_duration;
    }

    public long getTimeSec() {
        return timeSec;
    }

    public void setTimeSec(long timeSec) {
        this.timeSec = timeSec;
    }
}
