package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelValue;

/**
 * A point of a factor history series with the wind at that time.
 */
public class ModelValueWithWind extends ModelValue {
    private String wd;  //风向 (N, NE...)
    /**
     * A force, as in ModelAreaInfoBase.ws, not the speed that ModelWindRose.ws carries.
     */
    private String ws;  //风力

    public String getWd() {
        return wd;
    }

    public void setWd(String wd) {
        this.wd = wd;
    }

    public String getWs() {
        return ws;
    }

    public void setWs(String ws) {
        this.ws = ws;
    }
}
