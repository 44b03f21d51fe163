package com.zenvobex.mobile.agms.model;

/**
 * One row of a ranking: an area or site with its place and value.
 */
public class ModelRank extends ModelAreaBase {
    private String rank;  //名次
    /**
     * Parse before use. A negative value such as -1 means no data and must not be ranked as the
     * lowest.
     */
    private String value;  //数值, 负数表示无数据
    private String chieflyPollutant;  //首要污染物
    /**
     * Hex text, in the form Color.parseColor reads.
     */
    private String color;  //数值的颜色, 如 #ff0000

    public String getRank() {
        return rank;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getChieflyPollutant() {
        return chieflyPollutant;
    }

    public void setChieflyPollutant(String chieflyPollutant) {
        this.chieflyPollutant = chieflyPollutant;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
