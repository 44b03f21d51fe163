/*
 * Holds, for one time point, an AQI value and six per-pollutant figures, all as strings. The class
 * only stores and returns them, and toString lists every field for debugging.
 */
package com.zenvobex.mobile.agms.model;

import java.io.Serializable;

public class ModelFactorPercent implements Serializable {

    /**
     * Every field is a String with no parsing or validation here, so an empty or non-numeric value
     * passes through unchanged. Callers that chart these must convert them and handle null.
     */
    private String time;
    private String aqi;
    private String numPM25;
    private String numPM10;
    private String numO3;
    private String numSO2;
    private String numCO;
    private String numNO2;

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

    public String getNumPM25() {
        return numPM25;
    }

    public void setNumPM25(String numPM25) {
        this.numPM25 = numPM25;
    }

    public String getNumPM10() {
        return numPM10;
    }

    public void setNumPM10(String numPM10) {
        this.numPM10 = numPM10;
    }

    public String getNumO3() {
        return numO3;
    }

    public void setNumO3(String numO3) {
        this.numO3 = numO3;
    }

    public String getNumSO2() {
        return numSO2;
    }

    public void setNumSO2(String numSO2) {
        this.numSO2 = numSO2;
    }

    public String getNumCO() {
        return numCO;
    }

    public void setNumCO(String numCO) {
        this.numCO = numCO;
    }

    public String getNumNO2() {
        return numNO2;
    }

    public void setNumNO2(String numNO2) {
        this.numNO2 = numNO2;
    }

    /**
     * The output order differs from the declaration order: numSO2 comes last, after numCO and
     * numNO2. A null field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "ModelFactorPercent{" +
                "time='" + time + '\'' +
                ", aqi='" + aqi + '\'' +
                ", numPM25='" + numPM25 + '\'' +
                ", numPM10='" + numPM10 + '\'' +
                ", numO3='" + numO3 + '\'' +
                ", numCO='" + numCO + '\'' +
                ", numNO2='" + numNO2 + '\'' +
                ", numSO2='" + numSO2 + '\'' +
                '}';
    }
}
