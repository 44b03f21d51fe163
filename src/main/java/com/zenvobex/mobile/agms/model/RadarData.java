package com.zenvobex.mobile.agms.model;

import java.util.List;

/**
 * One data set of the radar chart: a value per vertex, in vertex order.
 */
public class RadarData {
    private List<Float> value;

    /**
     * The list is kept, not copied; its size must equal the chart's vertex count.
     */
    public RadarData(List<Float> value) {
        this.value = value;
    }

    public List<Float> getValue() {
        return value;
    }
}
