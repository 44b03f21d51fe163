package com.zenvobex.mobile.bean;

import java.io.Serializable;

/**
 * Common base of the app's data beans: an id and a display name, both as the server sends them.
 */
public class ModelBase implements Serializable {
    /**
     * Both fields stay null until set. Being Serializable, the bean can be stored with SerialUtil.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
