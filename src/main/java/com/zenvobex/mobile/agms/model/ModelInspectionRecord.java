/*
 * Summarises one patrol: its id, grid name, start time, result summary, duration, and the
 * patrolling user's id and name. It has a getter and setter per field and no other logic.
 */
package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

public class ModelInspectionRecord implements Serializable{

    /**
     * The id is an int that defaults to 0 when unset, unlike the String inspectionRecordId in
     * ModelInspectionContent and ModelPatInfo.
     */
    private int inspectionRecordId;         //巡查ID
    private String gridName;                 //网格名称
    /**
     * The start time is a long that defaults to 0 when unset, and this class fixes neither its
     * unit nor its epoch. The duration below is free text and is not derived from this value.
     */
    private long startTime;                  //巡查开始时间
    private String inspectionSummary;        //巡查结果总结
    private String inspectionDuration;       //巡查时长
    private String userId;                   //巡查人id
    private String inspectionManName;        //巡查人名称

    public int getInspectionRecordId() {
        return inspectionRecordId;
    }

    public void setInspectionRecordId(int inspectionRecordId) {
        this.inspectionRecordId = inspectionRecordId;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getInspectionDuration() {
        return inspectionDuration;
    }

    public void setInspectionDuration(String inspectionDuration) {
        this.inspectionDuration = inspectionDuration;
    }

    public String getInspectionSummary() {
        return inspectionSummary;
    }

    public void setInspectionSummary(String inspectionSummary) {
        this.inspectionSummary = inspectionSummary;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInspectionManName() {
        return inspectionManName;
    }

    public void setInspectionManName(String inspectionManName) {
        this.inspectionManName = inspectionManName;
    }
}
