// Stand-in for the Baidu Map SDK's DistrictResult: a district outline, or RESULT_NOT_FOUND.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class DistrictResult extends SearchResult {
    private final List<List<LatLng>> polylines;

    /**
     * Only error and polylines set; the SDK also gives centre, city.
     */
    DistrictResult(List<LatLng> outline) {
        error = outline == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
        polylines = outline == null ? null : Collections.singletonList(outline);
    }

    public List<List<LatLng>> getPolylines() {
        return polylines;
    }
}
