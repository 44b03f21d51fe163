/*
 * Plain holder for a new pollution event. Every field is a String with a getter and setter, and
 * nothing is checked or converted here, so the caller must fill the fields a request needs. Being
 * Serializable, it can be put into an Intent extra or a Bundle between screens.
 */
package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

/**
 * A new pollution event as the app posts it (add-pollute-event). ModelInspectionContent adds
 * the patrol-record fields on top.
 */
public class ModelAddEvent implements Serializable {
    /**
     * Every field starts null and stays null until its setter is called.
     */
    private String userId;  //上报人Id
    private String gridId;  //网格Id
    private String address;  //地点
    /**
     * Coordinates are kept as text, as given, with no parsing or range check.
     */
    private String longitude;  //经度
    private String latitude;  //纬度
    private String incidentName;  //事件名称
    private String incidentDescription;  //事件描述
    private String incidentSourceId;  //事件来源
    private String incidentTypeId;  //污染类型Id
    private String incidentRankId;  //事件等级Id
    /**
     * The department id and name and the helper's id and name are set separately, and nothing here
     * keeps each pair matched.
     */
    private String departmentId;  //协办部门Id
    private String departmentName;  //协办部门名称
    private String departmentUserId;  //协办人Id
    private String departmentUserName;  //协办人名称
    /**
     * All pictures share one string, so the caller joins the ids before setting it and splits them
     * when reading.
     */
    private String pictureIds;  //图片Id, 逗号分开

    /**
     * Each getter returns the field exactly as stored, null included.
     */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGridId() {
        return gridId;
    }

    public void setGridId(String gridId) {
        this.gridId = gridId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getIncidentName() {
        return incidentName;
    }

    public void setIncidentName(String incidentName) {
        this.incidentName = incidentName;
    }

    public String getIncidentDescription() {
        return incidentDescription;
    }

    public void setIncidentDescription(String incidentDescription) {
        this.incidentDescription = incidentDescription;
    }

    public String getIncidentSourceId() {
        return incidentSourceId;
    }

    public void setIncidentSourceId(String incidentSourceId) {
        this.incidentSourceId = incidentSourceId;
    }

    public String getIncidentTypeId() {
        return incidentTypeId;
    }

    public void setIncidentTypeId(String incidentTypeId) {
        this.incidentTypeId = incidentTypeId;
    }

    public String getIncidentRankId() {
        return incidentRankId;
    }

    public void setIncidentRankId(String incidentRankId) {
        this.incidentRankId = incidentRankId;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }

    public String getDepartmentUserId() {
        return departmentUserId;
    }

    public void setDepartmentUserId(String departmentUserId) {
        this.departmentUserId = departmentUserId;
    }

    public String getDepartmentUserName() {
        return departmentUserName;
    }

    public void setDepartmentUserName(String departmentUserName) {
        this.departmentUserName = departmentUserName;
    }

    public String getPictureIds() {
        return pictureIds;
    }

    public void setPictureIds(String pictureIds) {
        this.pictureIds = pictureIds;
    }
}
