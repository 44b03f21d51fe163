/*
 * Holds one area's grid code, level, area type, supervision flags, selection state and
 * coordinates, with a getter and setter per field and no logic of its own. It extends ModelBase
 * and implements Serializable, so it can be passed around as a serialized object. ModelArea builds
 * on it to form a tree.
 */
package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelBase;

import java.io.Serializable;

public class ModelAreaBase extends ModelBase implements Serializable {
    private String gridCode;
    private String level;
    private String typeAqi;                 //区域类型
    /**
     * This flag and the flags below are raw strings. Nothing in this class parses or checks them,
     * so any comparison against a yes or no value is left to the caller.
     */
    private String hasVoc;                  //是否有VOC监管
    private String isMonitor;                  //是否有监控点
    private String isSelect;                  //是否选中状态

    /**
     * Coordinates are stored as text with no format or range check, so a caller that needs numbers
     * must parse them and handle null.
     */
    private String longitude;
    private String latitude;
    private String isGridSite;

    public String getGridCode() {
        return gridCode;
    }

    public void setGridCode(String gridCode) {
        this.gridCode = gridCode;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTypeAqi() {
        return typeAqi;
    }

    public void setTypeAqi(String typeAqi) {
        this.typeAqi = typeAqi;
    }

    public String getHasVoc() {
        return hasVoc;
    }

    public void setHasVoc(String hasVoc) {
        this.hasVoc = hasVoc;
    }

    public String getIsMonitor() {
        return isMonitor;
    }

    public void setIsMonitor(String isMonitor) {
        this.isMonitor = isMonitor;
    }

    public String getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(String isSelect) {
        this.isSelect = isSelect;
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

    public String getIsGridSite() {
        return isGridSite;
    }

    public void setIsGridSite(String isGridSite) {
        this.isGridSite = isGridSite;
    }
}
