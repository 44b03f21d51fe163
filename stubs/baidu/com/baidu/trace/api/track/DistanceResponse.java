// Stand-in for the Baidu Trace SDK's DistanceResponse: the distance in metres.
package com.baidu.trace.api.track;

public class DistanceResponse {
    private final int status;
    private final double distance;

    public DistanceResponse(int status, double distance) {
        this.status = status;
        this.distance = distance;
    }

    public int getStatus() {
        return status;
    }

    public double getDistance() {
        return distance;
    }
}
