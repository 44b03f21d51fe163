/*
 * Adapts a bus-style response wrapper to ResponseInterface: the data sits in the rows of a
 * ResponseBus, and success means at least one row came back.
 */
package com.zenvobex.mobile.network.response;

import com.zenvobex.mobile.utils.CollectionUtils;

import java.util.List;

/**
 * bus response
 */

public class CommonData<T> implements ResponseInterface {
    private ResponseBus<T> response;

    @Override
    public Object getObject(Class classOfT) {
        // A null response and empty rows both give null; otherwise only the first row is returned,
        // whatever classOfT names.
        return response != null ? (CollectionUtils.isEmpty(response.getRows()) ? null : response.getRows().get(0)) : null;
    }

    @Override
    public List getList(Class classOfT) {
        return response != null ? response.getRows() : null;
    }

    @Override
    public String getMsg() {
        return response != null ? response.getMessage() : null;
    }

    @Override
    public boolean processSuccess() {
        return response != null ? (CollectionUtils.isEmpty(response.getRows()) ? false : true) : false;
    }

    public ResponseBus getResponse() {
        return response;
    }

    public void setResponse(ResponseBus response) {
        this.response = response;
    }
}
