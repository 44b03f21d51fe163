/*
 * One track point in degrees with its fix time and a stretch flag; it is serializable so a cached
 * patrol record can carry its track.
 */
package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

/**
 * One point of a patrol track.
 */
public class ModelTrack implements Serializable {
    private double longitude;
    private double latitude;
    /**
     * Seconds, not the milliseconds of ModelAlarm.time, so multiply by 1000 before handing it to
     * java.util.Date.
     */
    private long time;  //定位时间 (unix秒)
    /**
     * An int defaulting to 0, so a new point counts as a stretch end until set to 1.
     */
    private int status;  //0 段末点, 1 段内点

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
