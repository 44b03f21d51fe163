package com.zenvobex.mobile.network.response;

import java.util.List;

/**
 * Bus payload inside CommonData: the rows and the server's message.
 */
public class ResponseBus<T> {
    /**
     * Either field is null when the payload leaves it out.
     */
    private List<T> rows;
    private String message;

    public List<T> getRows() {
        return rows;
    }

    public String getMessage() {
        return message;
    }
}
