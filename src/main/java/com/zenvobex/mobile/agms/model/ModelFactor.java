package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelBase;

/**
 * A pollution factor (PM2.5, O3...): id, name and unit.
 */
public class ModelFactor extends ModelBase {
    /**
     * Text shown beside this factor's values; null when the answer omits it.
     */
    private String unit;  //单位

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
