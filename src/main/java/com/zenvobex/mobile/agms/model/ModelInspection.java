/*
 * Holds one patrol as a serializable record: who patrolled which grid, its totals, the time
 * stretches it ran and the track points gathered. The same object is filled during a patrol,
 * cached so the patrol can resume, and posted when it ends, so every field must survive Java
 * serialization.
 */
package com.zenvobex.mobile.agms.model;

import java.util.ArrayList;
import java.util.List;
import java.io.Serializable;

/**
 * A patrol as the app records and posts it (add-inspection-record). It is also cached with
 * SerialUtil so an interrupted patrol can go on.
 */
public class ModelInspection implements Serializable {
    private String inspectionRecordId;  //巡查ID
    private String userId;  //巡查人id
    private String gridCode;  //网格编码
    /**
     * Duration, distance and speed are stored as text, so callers format numbers before setting
     * them and parse them back when reading.
     */
    private String inspectionDuration;  //巡查时长
    private String distance;  //距离
    private String speed;  //速度
    private String inspectionSummary;  //巡查总结
    /**
     * The field type is only List, so the list passed to setTimes must itself be Serializable
     * (ArrayList is) for the cached record to be written.
     */
    private List<ModelTraceTime> times;  //巡查时段
    private ArrayList<ModelTrack> track;  //轨迹点
    /**
     * A primitive boolean, so a new record starts with false until setValidTime(true) is called.
     */
    private boolean validTime;  //起始时间已校正

    public String getInspectionRecordId() {
        return inspectionRecordId;
    }

    public void setInspectionRecordId(String inspectionRecordId) {
        this.inspectionRecordId = inspectionRecordId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getInspectionDuration() {
        return inspectionDuration;
    }

    public void setInspectionDuration(String inspectionDuration) {
        this.inspectionDuration = inspectionDuration;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getInspectionSummary() {
        return inspectionSummary;
    }

    public void setInspectionSummary(String inspectionSummary) {
        this.inspectionSummary = inspectionSummary;
    }

    /**
     * The getters return the stored lists themselves, so adding to them changes this record
     * directly.
     */
    public List<ModelTraceTime> getTimes() {
        return times;
    }

    public void setTimes(List<ModelTraceTime> times) {
        this.times = times;
    }

    public ArrayList<ModelTrack> getTrack() {
        return track;
    }

    public void setTrack(ArrayList<ModelTrack> track) {
        this.track = track;
    }

    public boolean isValidTime() {
        return validTime;
    }

    public void setValidTime(boolean validTime) {
        this.validTime = validTime;
    }
}
