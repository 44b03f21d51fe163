/*
 * Holds contact details for an area's managers: the environmental bureau, the local body and the
 * higher department, each a ModelContact, plus a department list of ModelName items. All four
 * fields start null and change only through their setters, and the class has no logic beyond these
 * accessors.
 */
package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelBase;
import com.zenvobex.mobile.bean.ModelName;

import java.util.ArrayList;

public class ModelAreaManagerInfo extends ModelBase {
    private ModelContact contactEnv;          //环保局
    private ModelContact contactCurr;          //属地
    private ModelContact contactHigher;                //上级部门
    private ArrayList<ModelName> datas;                          //部门列表

    public ModelContact getContactEnv() {
        return contactEnv;
    }

    public void setContactEnv(ModelContact contactEnv) {
        this.contactEnv = contactEnv;
    }

    public ModelContact getContactCurr() {
        return contactCurr;
    }

    public void setContactCurr(ModelContact contactCurr) {
        this.contactCurr = contactCurr;
    }

    public ModelContact getContactHigher() {
        return contactHigher;
    }

    public void setContactHigher(ModelContact contactHigher) {
        this.contactHigher = contactHigher;
    }

    /**
     * Returns the stored list itself, which is null until setDatas is called.
     */
    public ArrayList<ModelName> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ModelName> datas) {
        this.datas = datas;
    }

}
