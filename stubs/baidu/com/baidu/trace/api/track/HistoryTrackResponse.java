// Stand-in for the Baidu Trace SDK's HistoryTrackResponse: total is the count of all points in the
// window, trackPoints the asked page of them.
package com.baidu.trace.api.track;

import java.util.List;

public class HistoryTrackResponse {
    private final int status, total;
    private final List<TrackPoint> trackPoints;

    public HistoryTrackResponse(int status, int total, List<TrackPoint> trackPoints) {
        this.status = status;
        this.total = total;
        this.trackPoints = trackPoints;
    }

    public int getStatus() {
        return status;
    }

    public int getTotal() {
        return total;
    }

    public List<TrackPoint> getTrackPoints() {
        return trackPoints;
    }
}
