/*
 * Common view of response bodies: an extracted object or list, a message and a success test.
 */
package com.zenvobex.mobile.network.response;

import java.util.List;

/**
 * response interface
 */

public interface ResponseInterface<T> {
    T getObject(Class<T> classOfT);

    List<T> getList(Class<T> classOfT);

    String getMsg();

    boolean processSuccess();
}
