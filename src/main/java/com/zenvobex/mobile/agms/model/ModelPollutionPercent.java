/*
 * One point of a stacked area chart: an integer x position, its label and a y value; unlike most
 * models here it is not Serializable.
 */
package com.zenvobex.mobile.agms.model;

/**
 * One point of a stacked pollutant-share area chart.
 */
public class ModelPollutionPercent {
    private int coordinateX;  //横坐标 (时或日)
    /**
     * A running total, so each point's y already includes the shares of the layers stacked below
     * it.
     */
    private double coordinateY;  //累计占比
    private String xText;  //横坐标文字

    public int getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(int coordinateX) {
        this.coordinateX = coordinateX;
    }

    public double getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(double coordinateY) {
        this.coordinateY = coordinateY;
    }

    public String getxText() {
        return xText;
    }

    public void setxText(String xText) {
        this.xText = xText;
    }
}
