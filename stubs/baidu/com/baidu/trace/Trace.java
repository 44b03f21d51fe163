// Stand-in for the Baidu Trace SDK's Trace: the entity (tracked object) a trace service records for.
package com.baidu.trace;

public class Trace {
    private final String entityName;

    public Trace(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }
}
