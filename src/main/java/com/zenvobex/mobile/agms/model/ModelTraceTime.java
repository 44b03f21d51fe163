package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

/**
 * One stretch of a patrol between start/resume and pause/stop.
 */
public class ModelTraceTime implements Serializable {
    /**
     * Unix seconds, not ms; the stretch lasts stopTime - startTime, e.g. 1800 for half an hour.
     */
    private long startTime;  //开始 (unix秒)
    private long stopTime;  //结束 (unix秒)

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getStopTime() {
        return stopTime;
    }

    public void setStopTime(long stopTime) {
        this.stopTime = stopTime;
    }
}
