/*
 * Adds event type, event level and assist request hooks to the base contract, each taking a parent
 * of type T.
 */
package com.zenvobex.mobile.agms.network;

import com.zenvobex.mobile.network.BaseNetworkInterface;

public interface PatNetInterface<T> extends BaseNetworkInterface<T> {

    void requestEventType(T parent);

    void requestEventLevel(T parent);

    void requestAssist(T parent);
}
