package com.zenvobex.mobile.agms.model;

/**
 * EventBus message between screens; type names what happened ("switchMonitor",
 * "refreshCollectList", "refreshCollectButton").
 */
public class EModel {
    /**
     * Matched by exact string, so sender and receiver must use the same spelling.
     */
    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
