// Stand-in for XCL-Charts' PieData: one slice (key, share in percent, colour).
package org.xclcharts.chart;

/**
 * Stores slice values; only the percentage can change afterwards.
 */
public class PieData {
    private String key;
    private double percentage;
    private int sliceColor;

    public PieData(String key, double percentage, int color) {
        this.key = key;
        this.percentage = percentage;
        this.sliceColor = color;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    public int getSliceColor() {
        return sliceColor;
    }
}
