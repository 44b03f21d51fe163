/*
 * Holds one patrol-reported incident: who is responsible, who reported it, where it happened, how
 * it is classified, and which pictures and handling records belong to it. Besides the reporting
 * fields, it carries a second group for a supervised picture or alarm detail, with its own type,
 * content, description and measuring site. Every field is optional and starts null. The class only
 * stores values through setters and returns them through getters, and toString dumps all of them
 * for debugging.
 */
package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.agms.model.event.ModelEventRecord;
import com.zenvobex.mobile.bean.ModelBase;

import java.util.List;

/**
 * 巡查数据
 */
public class ModelPatInfo extends ModelBase {

    /**
     * Id and name pairs, such as departmentId and departmentName, are stored independently.
     * Setting an id never fills or clears its name, so a caller must set both to keep them in
     * step.
     */
    private String departmentId;                        //部门Id
    private String departmentName;                      //部门名称
    private String departmentUserId;                    //责任人ID
    private String departmentUserName;                  //责任人名称
    /**
     * Several ids are packed into this one string, separated by commas, so a reader must split on
     * the comma to get each id. This class never splits or checks the string, so an empty or null
     * value passes through as is.
     */
    private String pictureIds;                          //事件的图片,用逗号分开
    private String userId;                              //巡查人
    private String gridId;                              //网格Id
    private String gridName;                              //网格名称
    private String address;                             //添加的地点
    /**
     * Coordinates are stored as text with no numeric or range check, and parsing them is left to
     * the caller.
     */
    private String longitude;                           //经度
    private String latitude;                            //纬度
    private String incidentDescription;                 //事件描述
    private String incidentSourceId ;                   //事件来源
    /**
     * This id is a String, so an int id taken from ModelInspectionRecord must be turned into text
     * before it is set here.
     */
    private String inspectionRecordId;                  //巡查ID
    /**
     * The incident type is held twice: as incidentTypeId and incidentTypeName here, and as typeId
     * and typeName in the picture-detail group below. The class keeps the two pairs independent
     * and never copies one into the other.
     */
    private String incidentTypeId;                      //事件类型
    private String incidentTypeName;                      //事件类型
    private String incidentName ;                     //事件名称
    private String incidentRankId ;                     //事件等级Id
    private String incidentRankName;                    //事件等级名称
    /**
     * userId, commitMan and departmentUserId are three separate fields, and none is derived from
     * another.
     */
    private String commitMan;                            //上报人

    //监管图片详情
    private String incidentId;                          //事件Id
    /**
     * This group is filled separately from the reporting fields above. Nothing here links alarmId,
     * typeId or siteId to the ids in that group.
     */
    private String alarmId;                             //警报Id
    private String typeId;                              //事件类型Id
    private String typeName;                            //事件类型名称
    private String disposalContent;                     //处理内容

    /**
     * incidentDescription and description are separate fields, so setting one leaves the other
     * unchanged.
     */
    private String description;                         //事件描述
    private String siteName;                            //测站名称
    private String siteId;                              //测站ID

    /**
     * Holds the list passed to setRecords as is, with no copy. It is null until set, so callers
     * must check before iterating.
     */
    private List<ModelEventRecord> records;             //事件处理记录列表

    public String getIncidentId() {
        return incidentId;
    }

    public void setIncidentId(String incidentId) {
        this.incidentId = incidentId;
    }

    public String getIncidentRankName() {
        return incidentRankName;
    }

    public void setIncidentRankName(String incidentRankName) {
        this.incidentRankName = incidentRankName;
    }

    public String getCommitMan() {
        return commitMan;
    }

    public void setCommitMan(String commitMan) {
        this.commitMan = commitMan;
    }

    /**
     * Returns the stored list itself, so adding or removing records through it changes this
     * object.
     */
    public List<ModelEventRecord> getRecords() {
        return records;
    }

    public void setRecords(List<ModelEventRecord> records) {
        this.records = records;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getIncidentTypeName() {
        return incidentTypeName;
    }

    public void setIncidentTypeName(String incidentTypeName) {
        this.incidentTypeName = incidentTypeName;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(String alarmId) {
        this.alarmId = alarmId;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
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

    public String getDisposalContent() {
        return disposalContent;
    }

    public void setDisposalContent(String disposalContent) {
        this.disposalContent = disposalContent;
    }

    public String getIncidentName() {
        return incidentName;
    }

    public void setIncidentName(String incidentName) {
        this.incidentName = incidentName;
    }

    public String getIncidentRankId() {
        return incidentRankId;
    }

    public void setIncidentRankId(String incidentRankId) {
        this.incidentRankId = incidentRankId;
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

    public String getPictureIds() {
        return pictureIds;
    }

    /**
     * Stores the comma-separated string unchanged. Building it from several ids, for example
     * joining a and b into "a,b", is the caller's job.
     */
    public void setPictureIds(String pictureIds) {
        this.pictureIds = pictureIds;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getInspectionRecordId() {
        return inspectionRecordId;
    }

    public void setInspectionRecordId(String inspectionRecordId) {
        this.inspectionRecordId = inspectionRecordId;
    }

    /**
     * Prints all 29 fields declared here, with inspectionRecordId first rather than in declaration
     * order, and none from ModelBase. A null string field prints as 'null' inside the quotes, e.g.
     * gridId='null'. records prints through the list's own toString, or as null if unset.
     */
    @Override
    public String toString() {
        return "ModelPatInfo{" +
                "inspectionRecordId='" + inspectionRecordId + '\'' +
                ", departmentId='" + departmentId + '\'' +
                ", departmentName='" + departmentName + '\'' +
                ", departmentUserId='" + departmentUserId + '\'' +
                ", departmentUserName='" + departmentUserName + '\'' +
                ", pictureIds='" + pictureIds + '\'' +
                ", userId='" + userId + '\'' +
                ", gridId='" + gridId + '\'' +
                ", gridName='" + gridName + '\'' +
                ", address='" + address + '\'' +
                ", longitude='" + longitude + '\'' +
                ", latitude='" + latitude + '\'' +
                ", incidentDescription='" + incidentDescription + '\'' +
                ", incidentSourceId='" + incidentSourceId + '\'' +
                ", incidentTypeId='" + incidentTypeId + '\'' +
                ", incidentTypeName='" + incidentTypeName + '\'' +
                ", incidentName='" + incidentName + '\'' +
                ", incidentRankId='" + incidentRankId + '\'' +
                ", incidentRankName='" + incidentRankName + '\'' +
                ", commitMan='" + commitMan + '\'' +
                ", incidentId='" + incidentId + '\'' +
                ", alarmId='" + alarmId + '\'' +
                ", typeId='" + typeId + '\'' +
                ", typeName='" + typeName + '\'' +
                ", disposalContent='" + disposalContent + '\'' +

                ", description='" + description + '\'' +
                ", siteName='" + siteName + '\'' +
                ", siteId='" + siteId + '\'' +

                ", records=" + records +
                '}';
    }
}
