// Stand-in for the Baidu Trace SDK's BaseRequest: a query names the entity whose track it asks about.
package com.baidu.trace.model;

public class BaseRequest {
    private String entityName;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }
}
