/*
 * One factor reading of an area, kept entirely as text: its name, value, share, display color and
 * the chief-pollutant flag.
 */
package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

/**
 * A factor reading of an area (getAreaDetailInfo factors).
 */
public class ModelValueFactor implements Serializable {
    private String name;  //因子名称
    private String value;  //数值
    /**
     * Text, so callers parse it before using it as a number, e.g. "37.5" for 37.5%.
     */
    private String percent;  //占比 0-100
    private String color;  //颜色, 如 #ff0000
    /**
     * A string, not a boolean: "true".equals(getIsChiefly()) is false for null and any other text.
     */
    private String isChiefly;  //"true" 为首要污染物

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIsChiefly() {
        return isChiefly;
    }
}
