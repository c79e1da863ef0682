/*
 * Mutable download status holder with an int id, an int state code and a text label, each behind a
 * plain getter and setter. stateInte defaults to 0 until set, which is the downloading code.
 */
package com.zenvanix.marry.mode;

public class DownFileInfo {
    private int downId;
    //    -1:失败 0:下载中
    private int stateInte;
    private String textState;

    public int getDownId() {
        return downId;
    }

    public void setDownId(int downId) {
        this.downId = downId;
    }

    public int getStateInte() {
        return stateInte;
    }

    public void setStateInte(int stateInte) {
        this.stateInte = stateInte;
    }

    public String getTextState() {
        return textState;
    }

    public void setTextState(String textState) {
        this.textState = textState;
    }
}
