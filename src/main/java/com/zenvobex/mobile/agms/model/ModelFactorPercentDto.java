package com.zenvobex.mobile.agms.model;

import java.util.ArrayList;
import java.io.Serializable;

/**
 * Pollutant shares over time, one entry per time point.
 */
public class ModelFactorPercentDto implements Serializable {
    /**
     * Decides whether each entry of datas stands for a day or a month.
     */
    private String dateType;  //DAY or MONTH
    private ArrayList<ModelFactorPercent> datas;

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public ArrayList<ModelFactorPercent> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ModelFactorPercent> datas) {
        this.datas = datas;
    }
}
