// Stand-in for the Baidu Trace SDK's HistoryTrackRequest: an entity, a time window (unix seconds), a
// sort order and a page (1-based index, size). Output is in this host's one coordinate system.
package com.baidu.trace.api.track;

import com.baidu.trace.model.BaseRequest;
import com.baidu.trace.model.CoordType;
import com.baidu.trace.model.ProcessOption;
import com.baidu.trace.model.SortType;

public class HistoryTrackRequest extends BaseRequest {
    private long startTime, endTime;
    private SortType sortType = SortType.asc;
    private int pageIndex = 1, pageSize = 100;
    private boolean processed;
    private ProcessOption processOption;
    private CoordType coordTypeOutput = CoordType.bd09ll;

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

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Processed, processOption and coordTypeOutput are stored but never read: LBSTraceClient here
     * returns the raw record, while the real service corrects the track when processed is true.
     */
    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setProcessOption(ProcessOption processOption) {
        this.processOption = processOption;
    }

    public void setCoordTypeOutput(CoordType coordTypeOutput) {
        this.coordTypeOutput = coordTypeOutput;
    }
}
