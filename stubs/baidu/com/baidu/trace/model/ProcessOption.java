// Stand-in for the Baidu Trace SDK's ProcessOption: track correction settings. The stand-in service
// records clean fixes from the device stand-in, so it keeps the settings and answers the raw record.
package com.baidu.trace.model;

public class ProcessOption {
    private boolean needDenoise;
    private int radiusThreshold;

    public void setNeedDenoise(boolean needDenoise) {
        this.needDenoise = needDenoise;
    }

    public void setRadiusThreshold(int radiusThreshold) {
        this.radiusThreshold = radiusThreshold;
    }
}
