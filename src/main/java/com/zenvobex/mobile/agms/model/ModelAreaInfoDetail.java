/*
 * Detail view of an area that adds, on top of ModelAreaInfoBase, a national ranking string, its
 * remark, a factor unit and three lists: factor values, monitoring points inside the area, and
 * target completion items. Each field has a plain getter and setter, and toString dumps the added
 * fields for debugging.
 */
package com.zenvobex.mobile.agms.model;

import java.util.ArrayList;

public class ModelAreaInfoDetail extends ModelAreaInfoBase {

    private String aqiCountry;                     //环保国考的空气质量排名
    private String rankRemark;                     //排名备注
    private String unitFactor;                     //因子单位

    private ArrayList<ModelValueFactor> factors;           //环保因子集合
    private ArrayList<ModelAreaInfoBase> monitors;        //区域内监控点集合
    private ArrayList<ModelTargetSituation> targets;      //网格化管理目标完成情况

    public String getAqiCountry() {
        return aqiCountry;
    }

    public void setAqiCountry(String aqiCountry) {
        this.aqiCountry = aqiCountry;
    }

    public String getRankRemark() {
        return rankRemark;
    }

    public void setRankRemark(String rankRemark) {
        this.rankRemark = rankRemark;
    }

    /**
     * List getters return the stored list itself, not a copy, so a caller's edits change this
     * object. Each list is null until its setter is called.
     */
    public ArrayList<ModelValueFactor> getFactors() {
        return factors;
    }

    public void setFactors(ArrayList<ModelValueFactor> factors) {
        this.factors = factors;
    }

    public String getUnitFactor() {
        return unitFactor;
    }

    public void setUnitFactor(String unitFactor) {
        this.unitFactor = unitFactor;
    }

    public ArrayList<ModelAreaInfoBase> getMonitors() {
        return monitors;
    }

    public void setMonitors(ArrayList<ModelAreaInfoBase> monitors) {
        this.monitors = monitors;
    }

    public ArrayList<ModelTargetSituation> getTargets() {
        return targets;
    }

    public void setTargets(ArrayList<ModelTargetSituation> targets) {
        this.targets = targets;
    }

    /**
     * Prints only the six fields declared here, not those of ModelAreaInfoBase. A null string
     * shows as 'null' inside the quotes, and each list prints through its own toString, or as null
     * if unset.
     */
    @Override
    public String toString() {
        return "ModelAreaInfoDetail{" +
                "aqiCountry='" + aqiCountry + '\'' +
                ", rankRemark='" + rankRemark + '\'' +
                ", factors=" + factors +
                ", unitFactor='" + unitFactor + '\'' +
                ", monitors=" + monitors +
                ", targets=" + targets +
                '}';
    }
}
