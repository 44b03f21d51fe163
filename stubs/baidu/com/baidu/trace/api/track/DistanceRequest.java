// Stand-in for the Baidu Trace SDK's DistanceRequest: an entity and a time window (unix seconds).
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;

public class DistanceRequest extends BaseRequest {
    private long startTime, endTime;

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
