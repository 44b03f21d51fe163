/*
 * Adds change-password, code and forgot-password request hooks to the base contract, each taking a
 * parent of type T.
 */
package com.zenvobex.mobile.agms.network;

import com.zenvobex.mobile.network.BaseNetworkInterface;

public interface PwdNetInterface<T> extends BaseNetworkInterface<T> {

    void requestChangePsw(T parent);

    void requestCode(T parent);

    void requestForgetPsw(T parent);
}
