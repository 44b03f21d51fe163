package com.zenvobex.mobile.agms.model;

/**
 * An area or monitoring point with its current AQI and weather, all as text.
 */
public class ModelAreaInfoBase extends ModelAreaBase {
    /**
     * Text, not a number: parse before comparing, since "100" sorts before "50" as text.
     */
    private String value;  //AQI
    private String aqiLevel;  //AQI等级 (优, 良...)
    private String wd;  //风向 (N, NE...)
    /**
     * A force level, unlike ModelWindRose.ws, which is a speed; don't mix the two.
     */
    private String ws;  //风力等级
    private String temperature;  //温度
    private String humidity;  //湿度
    private String publishTime;  //发布时间
    private String remark;  //区域说明

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getAqiLevel() {
        return aqiLevel;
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

    public String getTemperature() {
        return temperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getRemark() {
        return remark;
    }
}
