// Stand-in for the Baidu Map SDK's CoordinateConverter: this host has one coordinate system, so the
// conversion returns the point it was given.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { COMMON }

    private LatLng source;

    /**
     * The type is ignored in this stub, while the Baidu SDK converts from it into its own
     * coordinates.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        source = point;
        return this;
    }

    public LatLng convert() {
        return source;
    }
}
