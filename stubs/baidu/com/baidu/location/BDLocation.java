// Stand-in for the Baidu Location SDK's BDLocation: one fix. A failed fix carries 4.9E-324
// (Double.MIN_VALUE) for both coordinates, as the SDK documents.
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final float radius;

    BDLocation(double latitude, double longitude, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }
}
