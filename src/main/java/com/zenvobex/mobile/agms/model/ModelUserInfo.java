package com.zenvobex.mobile.agms.model;

import com.zenvobex.mobile.bean.ModelUserBase;

/**
 * 用户信息
 */
public class ModelUserInfo extends ModelUserBase{

}
