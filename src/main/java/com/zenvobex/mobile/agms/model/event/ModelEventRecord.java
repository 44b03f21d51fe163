/*
 * Holds one disposal record as plain string fields, each with a getter and setter. Nothing is
 * validated, converted or defaulted, so every field stays null until it is set. Times, statuses
 * and picture ids are kept exactly as the caller or deserializer supplies them.
 */
package com.zenvobex.mobile.agms.model.event;

public class ModelEventRecord {

    /**
     * The fields have package access, so other classes in this package can read or write them
     * directly without going through the accessors.
     */
    String disposalContent;
    /**
     * Picture ids are held in one string, and this class does no splitting or parsing of it.
     */
    String pictureIds;
    String disposalManId;
    String departmentId;
    String disposalTime;
    String disposalStatus;
    String disposalMan;

    public String getDisposalContent() {
        return disposalContent;
    }

    public void setDisposalContent(String disposalContent) {
        this.disposalContent = disposalContent;
    }

    public String getPictureIds() {
        return pictureIds;
    }

    public void setPictureIds(String pictureIds) {
        this.pictureIds = pictureIds;
    }

    public String getDisposalManId() {
        return disposalManId;
    }

    public void setDisposalManId(String disposalManId) {
        this.disposalManId = disposalManId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDisposalTime() {
        return disposalTime;
    }

    public void setDisposalTime(String disposalTime) {
        this.disposalTime = disposalTime;
    }

    public String getDisposalStatus() {
        return disposalStatus;
    }

    public void setDisposalStatus(String disposalStatus) {
        this.disposalStatus = disposalStatus;
    }

    public String getDisposalMan() {
        return disposalMan;
    }

    public void setDisposalMan(String disposalMan) {
        this.disposalMan = disposalMan;
    }

}
