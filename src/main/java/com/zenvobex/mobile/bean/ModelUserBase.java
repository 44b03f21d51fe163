/*
 * Holds the signed-in user's id, name, password, session id and token as plain Serializable
 * fields. Session id and token have no setters, so they are filled only by deserialization or by
 * reflection-based parsing such as the Gson converter.
 */
package com.zenvobex.mobile.bean;

import java.io.Serializable;

/**
 * The signed-in user as the login call answers it; the app keeps it serialized between runs.
 */
public class ModelUserBase implements Serializable {
    private String id;
    private String userName;
    private String password;
    private String sessionId;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
