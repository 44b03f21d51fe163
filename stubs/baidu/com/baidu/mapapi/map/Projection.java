// Stand-in for the Baidu Map SDK's Projection: Web-Mercator around the map status target, 256 * 2^zoom
// pixels per 360 degrees of longitude, the target at the view's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * The SDK projects its BD-09 coordinates through its own Mercator and zoom scale, so screen places
 * here differ from the SDK's.
 */
public class Projection {
    private final double world, centreX, centreY;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        world = 256 * Math.pow(2, status.zoom);
        centreX = worldX(status.target.longitude);
        centreY = worldY(status.target.latitude);
        this.width = width;
        this.height = height;
    }

    private double worldX(double longitude) {
        return (longitude + 180) / 360 * world;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
    }

    float x(LatLng point) {
        return (float) (worldX(point.longitude) - centreX + width / 2.0);
    }

    float y(LatLng point) {
        return (float) (worldY(point.latitude) - centreY + height / 2.0);
    }

    LatLng fromScreen(double x, double y) {
        double wx = x - width / 2.0 + centreX, wy = y - height / 2.0 + centreY;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - wy / world) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, wx / world * 360 - 180);
    }

    /** Ground metres one pixel spans at the given latitude. */
    double metresPerPixel(double latitude) {
        return Math.cos(Math.toRadians(latitude)) * 2 * Math.PI * 6378137 / world;
    }

    public Point toScreenLocation(LatLng point) {
        return new Point(Math.round(x(point)), Math.round(y(point)));
    }

    public LatLng fromScreenLocation(Point point) {
        return fromScreen(point.x, point.y);
    }
}
