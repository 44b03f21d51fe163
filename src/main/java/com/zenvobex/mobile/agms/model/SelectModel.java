/*
 * Pairs a selection flag, which is false until set, with a list of ModelBaseUser entries on top of
 * ModelBase. The class has only accessors.
 */
package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelBase;

import java.util.List;

public class SelectModel extends ModelBase {
    private boolean isSelect;
    private List<ModelBaseUser> users;

    public List<ModelBaseUser> getUsers() {
        return users;
    }

    public void setUsers(List<ModelBaseUser> users) {
        this.users = users;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
