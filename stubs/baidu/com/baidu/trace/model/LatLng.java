// Stand-in for the Baidu Trace SDK's own LatLng: a point of the tracking service, in degrees.
package com.baidu.trace.model;

public class LatLng {
    private final double latitude, longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
