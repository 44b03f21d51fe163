package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelBase;

/**
 * One row of the pollution incident list: an event or an alarm, with its handling status.
 */
public class ModelAlarm extends ModelBase {
    private String type;  //"event" or "alarm"
    private String status;  //undo, doing or done
    /**
     * Milliseconds, unlike the unix seconds of ModelTrack and ModelTraceTime; divide by 1000
     * before comparing the two.
     */
    private long time;  //发生时间 (ms)
    private String content;  //内容
    private String gridName;  //网格名称
    /**
     * Text as sent, not a number: parse it before comparing or sorting.
     */
    private String distance;  //离当前位置的距离

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public String getGridName() {
        return gridName;
    }

    public void setGridName(String gridName) {
        this.gridName = gridName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
