/*
 * Adds inspection data to ModelAddEvent: the inspection record and incident ids, a description, a
 * picture-type code, a creation time and a problem description. Fields are set and read through
 * plain accessors, and toString dumps them for debugging.
 */
package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

public class ModelInspectionContent extends ModelAddEvent implements Serializable {
    /**
     * This id is a String here, while ModelInspectionRecord holds an id of the same name as an
     * int, so moving a value between the two needs a conversion.
     */
    private String         inspectionRecordId;
    private String description;
    /**
     * The int and long fields default to 0 rather than null, so an unset type or time reads as 0.
     */
    private int describeType;                       //图片类型
    private long createTime;
    private String incidentId;
    private String problemDescription;              //问题描述

    public String getInspectionRecordId() {
        return inspectionRecordId;
    }

    public void setInspectionRecordId(String inspectionRecordId) {
        this.inspectionRecordId = inspectionRecordId;
    }

    public String getProblemDescription() {
        return problemDescription;
    }

    public void setProblemDescription(String problemDescription) {
        this.problemDescription = problemDescription;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getDescribeType() {
        return describeType;
    }

    public void setDescribeType(int describeType) {
        this.describeType = describeType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    /**
     * Lists only the six fields declared in this class and leaves out anything inherited from
     * ModelAddEvent.
     */
    @Override
    public String toString() {
        return "ModelInspectionContent{" +
                "inspectionRecordId='" + inspectionRecordId + '\'' +
                ", description='" + description + '\'' +
                ", describeType=" + describeType +
                ", createTime=" + createTime +
                ", incidentId='" + incidentId + '\'' +
                ", problemDescription='" + problemDescription + '\'' +
                '}';
    }

}
