package com.zenvobex.mobile.agms.model;

import java.util.List;

/**
 * A patrol as inspection-record-detail answers it: the patrol, its patroller and its events.
 */
public class ModelInspectionDetail extends ModelInspection {
    private String inspectionManName;  //巡查人名称
    /**
     * Null when the answer leaves the list out; check before iterating.
     */
    private List<ModelInspectionContent> inspectionContentList;  //巡查记录的事件

    public String getInspectionManName() {
        return inspectionManName;
    }

    public void setInspectionManName(String inspectionManName) {
        this.inspectionManName = inspectionManName;
    }

    public List<ModelInspectionContent> getInspectionContentList() {
        return inspectionContentList;
    }
}
