package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

/**
 * One day of the event-rate series.
 */
public class ModelEventRate implements Serializable {
    /**
     * As yyyy-MM-dd text, days sort correctly as plain strings, with no parsing.
     */
    private String dataTimeStr;  //日期 yyyy-MM-dd
    private double value;  //当天数值

    public String getDataTimeStr() {
        return dataTimeStr;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
