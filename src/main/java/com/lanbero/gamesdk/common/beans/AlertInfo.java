/*
 * Holds one notice: title and msg are its text, buttonTp picks the button layout and from tells
 * where it was raised.
 */
package com.lanbero.gamesdk.common.beans;

/**
 * An anti-addiction notice. buttonTp: 0 or 2 one button, 1 two buttons; from: 1 when raised by the
 * pay flow.
 */
public class AlertInfo {
    private int buttonTp;
    private String title;
    private String msg;
    private int from;

    public int getButtonTp() {
        return buttonTp;
    }

    public void setButtonTp(int buttonTp) {
        this.buttonTp = buttonTp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * from has no setter here, so it stays 0 unless the object is filled some other way.
     */
    public int getFrom() {
        return from;
    }
}
