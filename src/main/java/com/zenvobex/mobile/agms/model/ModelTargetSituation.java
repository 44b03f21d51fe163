/*
 * Describes one target line: its title, the target value, the statistics value reached, and a
 * single unit, all as strings. Values are only stored, so any comparison of target against
 * statistics is left to callers. toString prints all four fields for debugging.
 */
package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

public class ModelTargetSituation implements Serializable {

    private String title;
    private String valueTarget;
    /**
     * There is one unit field for both valueTarget and this value.
     */
    private String valueStatistics;
    private String unit;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getValueTarget() {
        return valueTarget;
    }

    public void setValueTarget(String valueTarget) {
        this.valueTarget = valueTarget;
    }

    public String getValueStatistics() {
        return valueStatistics;
    }

    public void setValueStatistics(String valueStatistics) {
        this.valueStatistics = valueStatistics;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * A null field prints as 'null' between the quotes, e.g. unit='null'.
     */
    @Override
    public String toString() {
        return "ModelTargetSituation{" +
                "title='" + title + '\'' +
                ", valueTarget='" + valueTarget + '\'' +
                ", valueStatistics='" + valueStatistics + '\'' +
                ", unit='" + unit + '\'' +
                '}';
    }
}
