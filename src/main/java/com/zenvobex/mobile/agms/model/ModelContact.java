/*
 * Holds a grid contact's name, phone number and role as text; only name has a setter, so mobile
 * and role can be read but not set here.
 */
package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

/**
 * A contact person of a grid.
 */
public class ModelContact implements Serializable {
    private String name;  //姓名
    private String mobile;  //电话
    private String role;  //职务

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getRole() {
        return role;
    }
}
