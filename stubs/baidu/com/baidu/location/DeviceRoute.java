// Stand-in internals (no Baidu counterpart): the device position that the location and trace
// stand-ins share. It reads the Java system property agms.location, "lat,lng" (one point) or
// "lat,lng;lat,lng;..." (a route walked one point per fix, staying on the last point). Each user
// keeps its own place on the route; a changed property starts the walk again.
package com.baidu.location;

public final class DeviceRoute {
    private String route;
    private int index = -1;

    /** Moves one point on and returns it as {latitude, longitude}; null when no route is set. */
    public synchronized double[] next() {
        return point(true);
    }

    /** The point next() gave last (the first one before any); null when no route is set. */
    public synchronized double[] current() {
        return point(false);
    }

    private double[] point(boolean advance) {
        String spec = System.getProperty("agms.location");
        if (spec == null || spec.trim().isEmpty()) {
            return null;
        }
        if (!spec.equals(route)) {
            route = spec;
            index = -1;
        }
        String[] points = spec.trim().split("\\s*;\\s*");
        if (advance && index < points.length - 1) {
            index++;
        }
        String[] parts = points[Math.max(index, 0)].split(",");
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }
}
