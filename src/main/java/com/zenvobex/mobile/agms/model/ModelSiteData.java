/*
 * Holds a measuring site's latest reading for display: its site type, main pollutant, update time,
 * whether it is a monitoring point, pollution level id and value. All fields are strings with
 * plain accessors, and nothing is parsed or checked here.
 */
package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelBase;

public class ModelSiteData extends ModelBase {

    private String siteTypeId;
    private String siteTypeName;
    private String chieflyPollutant;        //测站污染物
    /**
     * The update time is kept as text, so ordering or comparing update times needs parsing by the
     * caller.
     */
    private String updateTime;              //更新日期
    private String isMonitor;               //是否为监控点
    private String type;                    //站点污染等级ID
    /**
     * The value is text, so an empty or non-numeric reading is stored unchanged and only fails
     * when a caller converts it.
     */
    private String value;                     //污染值

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSiteTypeName() {
        return siteTypeName;
    }

    public void setSiteTypeName(String siteTypeName) {
        this.siteTypeName = siteTypeName;
    }

    public String getSiteTypeId() {
        return siteTypeId;
    }

    public void setSiteTypeId(String siteTypeId) {
        this.siteTypeId = siteTypeId;
    }

    public String getChieflyPollutant() {
        return chieflyPollutant;
    }

    public void setChieflyPollutant(String chieflyPollutant) {
        this.chieflyPollutant = chieflyPollutant;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getIsMonitor() {
        return isMonitor;
    }

    public void setIsMonitor(String isMonitor) {
        this.isMonitor = isMonitor;
    }
}
