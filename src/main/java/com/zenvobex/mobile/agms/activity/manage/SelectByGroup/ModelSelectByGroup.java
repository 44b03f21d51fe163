package com.zenvobex.mobile.agms.activity.manage.SelectByGroup;

import com.zenvobex.mobile.bean.ModelBase;

/**
 * A user row of the grouped picker: id and name of the user, and its department.
 */
public class ModelSelectByGroup extends ModelBase implements Cloneable {
    private String department;  //部门
    private boolean select;

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * A shallow copy: each field, including those of ModelBase, is copied as it stands, so setting
     * select on the copy leaves the original unchanged.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // Cannot happen, as this class implements Cloneable.
            throw new AssertionError(e);
        }
    }
}
