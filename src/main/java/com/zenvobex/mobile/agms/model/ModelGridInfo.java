package com.zenvobex.mobile.agms.model;

/**
 * The grid that holds a map point (grid-info-location).
 */
public class ModelGridInfo extends ModelAreaBase {
}
