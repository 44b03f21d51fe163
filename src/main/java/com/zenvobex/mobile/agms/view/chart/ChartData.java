package com.zenvobex.mobile.agms.view.chart;

/**
 * One slice of PieChart: its label (drawn on the slice when not empty), value (slices share the
 * circle in proportion to their values), label colour and slice colour.
 */
public class ChartData {
    private String name;
    /**
     * PieChart skips values at or below 0, and NaN, when sizing slices. A null or empty name draws
     * no label.
     */
    private float value;
    private int textColor;
    private int color;

    public ChartData(String name, float value, int textColor, int color) {
        this.name = name;
        this.value = value;
        this.textColor = textColor;
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public float getValue() {
        return value;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getColor() {
        return color;
    }
}
