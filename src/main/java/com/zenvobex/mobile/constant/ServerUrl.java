package com.zenvobex.mobile.constant;

/***
 * 所有服务器相关信息(如服务器地址，接口地址等) 均在该类中维护
 */
public class ServerUrl {
    /**
     * 基础baseUrl
     */
    public static String BASE_URL = "";


}
