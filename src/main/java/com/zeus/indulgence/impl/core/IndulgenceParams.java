/*
 * Plain holder of the indulgence dialog's settings, with one getter and setter per field.
 * IndulgenceDialog reads the content, the tips and the two visibility flags in onCreate, so they
 * must be set before the dialog is shown. Every field is null or false until its setter runs.
 */
package com.zeus.indulgence.impl.core;

/**
 * What the indulgence dialog shows, and whether cancelling it exits the app.
 */
public class IndulgenceParams {

    private String content;
    /**
     * A null or empty value hides the dialog's tips view, so it takes no space.
     */
    private String realNameTips;
    /**
     * Both flags default to false, which leaves the real-name button and the close button hidden.
     */
    private boolean showRealName;
    private boolean showClose;
    private boolean countdownEnabled;
    private boolean exitOnCancel;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRealNameTips() {
        return realNameTips;
    }

    public void setRealNameTips(String realNameTips) {
        this.realNameTips = realNameTips;
    }

    public boolean isShowRealName() {
        return showRealName;
    }

    public void setShowRealName(boolean showRealName) {
        this.showRealName = showRealName;
    }

    public boolean isShowClose() {
        return showClose;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    public void setCountdownEnabled(boolean countdownEnabled) {
        this.countdownEnabled = countdownEnabled;
    }

    public boolean isExitOnCancel() {
        return exitOnCancel;
    }

    public void setExitOnCancel(boolean exitOnCancel) {
        this.exitOnCancel = exitOnCancel;
    }
}
