/*
 * Holds an account's user id, user name and token, with a toString that prints all three fields
 * quoted.
 */
package com.zeus.account.api.entity;

/**
 * An account as the com.zeus server answers a registration.
 */
public class AccountInfo {
    /**
     * Filled from the register reply's data object by matching property names userId, userName and
     * token.
     */
    private String userId;
    private String userName;
    private String token;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "AccountInfo{userId='" + userId + "', userName='" + userName + "', token='" + token + "'}";
    }
}
