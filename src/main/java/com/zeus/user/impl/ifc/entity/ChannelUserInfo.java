/*
 * Bean of four channel account strings, each null until set. toString prints all four on one line,
 * including the extra info.
 */
package com.zeus.user.impl.ifc.entity;

/**
 * The channel account handed to the login listener.
 */
public class ChannelUserInfo {
    private String channelName;
    private String channelUserId;
    private String channelUserName;
    /**
     * Free-form channel data; nothing in this class parses it.
     */
    private String channelExtraInfo;

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public void setChannelUserName(String channelUserName) {
        this.channelUserName = channelUserName;
    }

    public String getChannelExtraInfo() {
        return channelExtraInfo;
    }

    public void setChannelExtraInfo(String channelExtraInfo) {
        this.channelExtraInfo = channelExtraInfo;
    }

    @Override
    public String toString() {
        // A null field prints as the text null inside quotes, e.g. channelName='null'.
        return "ChannelUserInfo{" +
                "channelName='" + channelName + '\'' +
                ", channelUserId='" + channelUserId + '\'' +
                ", channelUserName='" + channelUserName + '\'' +
                ", channelExtraInfo='" + channelExtraInfo + '\'' +
                '}';
    }
}
