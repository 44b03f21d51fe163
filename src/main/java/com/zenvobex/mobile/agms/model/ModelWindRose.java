package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

/**
 * One wind reading for the wind rose.
 */
public class ModelWindRose implements Serializable {
    /**
     * CommonTraceUtil.toTimeStamp reads this pattern and gives 0 on bad text.
     */
    private String time;  //时间 yyyy-MM-dd HH:mm:ss
    private String wd;  //风向 (N, NE...)
    private String ws;  //风速

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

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
