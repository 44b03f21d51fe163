package com.zenvobex.mobile.bean;

import java.io.Serializable;

/**
 * A labelled value: name is the label, value the text shown beside it.
 */
public class ModelName implements Serializable {
    /**
     * Both fields stay null until they are set or filled from the server's data.
     */
    private String name;
    private String value;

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
}
