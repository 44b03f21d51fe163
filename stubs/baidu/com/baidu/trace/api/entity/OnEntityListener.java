// Stand-in for the Baidu Trace SDK's OnEntityListener: the real-time location answer.
package com.baidu.trace.api.entity;

import com.baidu.trace.model.TraceLocation;

public abstract class OnEntityListener {
    public void onReceiveLocation(TraceLocation location) {
    }
}
