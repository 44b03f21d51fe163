package com.zenvobex.mobile.bean;

import java.io.Serializable;

/**
 * One point of a series: its time label and its value, both as text.
 */
public class ModelValue implements Serializable {
    /**
     * Both are kept as text, so numbers and labels both fit; NumberUtil can parse the value
     * leniently.
     */
    private String time;
    private String value;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
