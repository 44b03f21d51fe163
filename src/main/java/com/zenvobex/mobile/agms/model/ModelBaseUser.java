package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

/**
 * A user of a department (SelectModel.users). PatEventDetailFragment also uses it as a
 * label/value row: name is the label, userId the value.
 */
public class ModelBaseUser implements Serializable {
    private String name;  //姓名
    private String userId;  //用户Id

    public ModelBaseUser() {
    }

    /**
     * Name only: userId stays null, so a reader of the value must allow for null.
     */
    public ModelBaseUser(String name) {
        this.name = name;
    }

    /**
     * Label/value row: name is the label shown, userId carries the value.
     */
    public ModelBaseUser(String name, String userId) {
        this.name = name;
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
