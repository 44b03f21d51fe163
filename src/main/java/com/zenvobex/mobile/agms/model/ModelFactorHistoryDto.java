/*
 * Carries a time series for one factor: the period type, the factor key and a list of
 * ModelValueWithWind points, with plain accessors and no logic.
 */
package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelBase;

import java.util.ArrayList;

public class ModelFactorHistoryDto extends ModelBase {
    private String  dateType;
    private String  factor;
    private ArrayList<ModelValueWithWind>  datas;

    public String getDateType() {
        return dateType;
    }

    public void setDateType(String dateType) {
        this.dateType = dateType;
    }

    public String getFactor() {
        return factor;
    }

    public void setFactor(String factor) {
        this.factor = factor;
    }

    /**
     * Returns the stored list, which is null until set.
     */
    public ArrayList<ModelValueWithWind> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ModelValueWithWind> datas) {
        this.datas = datas;
    }
}
