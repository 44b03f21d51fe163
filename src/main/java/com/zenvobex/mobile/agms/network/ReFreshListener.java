/*
 * A single callback that a caller invokes once a refresh has finished.
 */
package com.zenvobex.mobile.agms.network;

public interface ReFreshListener {
    void onRefreshFinish();
}
