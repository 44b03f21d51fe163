/*
 * Groups one factor's value for a period with the same period last year and last month, so the
 * three can be compared side by side. It extends only Object, is not declared Serializable, and
 * has plain accessors only.
 */
package com.zenvobex.mobile.agms.model;

public class ModelCompareDataDto {

    private String factorName;             //PM2.5
    /**
     * The period kind is free text. Nothing here checks it against the values listed, so the three
     * ModelCompareDataItem fields are read according to whatever string is stored.
     */
    private String dateType;               //year,month,day
    private ModelCompareDataItem currData;     //当前数据
    private ModelCompareDataItem lastYearData;  //去年同期
    private ModelCompareDataItem lastMonthData;//上月同期

    public String getFactorName() {
        return factorName;
    }

    public void setFactorName(String factorName) {
        this.factorName = factorName;
    }

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public ModelCompareDataItem getCurrData() {
        return currData;
    }

    public void setCurrData(ModelCompareDataItem currData) {
        this.currData = currData;
    }

    public ModelCompareDataItem getLastYearData() {
        return lastYearData;
    }

    public void setLastYearData(ModelCompareDataItem lastYearData) {
        this.lastYearData = lastYearData;
    }

    public ModelCompareDataItem getLastMonthData() {
        return lastMonthData;
    }

    public void setLastMonthData(ModelCompareDataItem lastMonthData) {
        this.lastMonthData = lastMonthData;
    }
}
