/*
 * Holds a time-point record with time and aqi as strings and six pollutant figures as boxed Double
 * values. It has plain accessors only and no toString override.
 */
package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

public class ModelFactorPercentFlo implements Serializable{

    private String time;
    private String aqi;
    /**
     * These Double fields are null until set, so unboxing one into a double without a null check
     * throws a NullPointerException.
     */
    private Double numPM25;
    private Double numPM10;
    private Double numO3;
    /**
     * The names numC0 and numNO differ from numCO and numNO2 in ModelFactorPercent, so code
     * copying values between the two classes must map these fields by hand.
     */
    private Double numC0;
    private Double numNO;
    private Double numSO2;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getAqi() {
        return aqi;
    }

    public void setAqi(String aqi) {
        this.aqi = aqi;
    }

    public Double getNumPM25() {
        return numPM25;
    }

    public void setNumPM25(Double numPM25) {
        this.numPM25 = numPM25;
    }

    public Double getNumPM10() {
        return numPM10;
    }

    public void setNumPM10(Double numPM10) {
        this.numPM10 = numPM10;
    }

    public Double getNumO3() {
        return numO3;
    }

    public void setNumO3(Double numO3) {
        this.numO3 = numO3;
    }

    public Double getNumC0() {
        return numC0;
    }

    public void setNumC0(Double numC0) {
        this.numC0 = numC0;
    }

    public Double getNumNO() {
        return numNO;
    }

    public void setNumNO(Double numNO) {
        this.numNO = numNO;
    }

    public Double getNumSO2() {
        return numSO2;
    }

    public void setNumSO2(Double numSO2) {
        this.numSO2 = numSO2;
    }
}
