package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

/**
 * Event count of one incident type; percent is filled in by the app from the counts.
 */
public class ModelEventPie implements Serializable {
    private String name;  //事件类型
    private int count;  //事件数
    /**
     * Not in the answer: set it once all counts are known, e.g. a count of 3 out of 12 is a
     * quarter.
     */
    private String percent;  //占比, 由客户端计算

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public String getPercent() {
        return percent;
    }

    public void setPercent(String percent) {
        this.percent = percent;
    }
}
