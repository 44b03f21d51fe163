package com.zenvobex.mobile.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The data part of a list response: the rows sit in entries.
 */
public class ModelResponse<T> implements Serializable {
    /**
     * Null when the response has no entries; CollectionUtils.isEmpty covers both null and empty.
     */
    private List<T> entries;

    public List<T> getEntries() {
        return entries;
    }
}
