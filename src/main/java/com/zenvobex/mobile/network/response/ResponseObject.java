/*
 * Single-object response: both getObject methods hand back data as is, getList is always null, and
 * success needs the exact code "200".
 */
package com.zenvobex.mobile.network.response;

import java.util.List;

/**
 * 对象类型响应使用
 */
public class ResponseObject<T> implements ResponseInterface {
    private String code;
    private T data;
    private String message;

    public Object getObject() {
        return data;
    }


    @Override
    public String getMsg() {
        return message;
    }

    @Override
    public Object getObject(Class classOfT) {
        return data;
    }

    @Override
    public List getList(Class classOfT) {
        return null;
    }

    @Override
    public boolean processSuccess() {
        return "200".equals(code) ? true : false;
    }

}
