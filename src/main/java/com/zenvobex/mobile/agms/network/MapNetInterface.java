/*
 * Adds three request hooks to the base network contract, each taking a parent of type T.
 */
package com.zenvobex.mobile.agms.network;

import com.zenvobex.mobile.network.BaseNetworkInterface;

public interface MapNetInterface<T> extends BaseNetworkInterface<T> {

    void requestFactorType(T parent);

    void requestMonitorList(T parent);

    void requestSiteType(T parent);
}
