/*
 * Event carrying a single public text field for a toast.
 */
package com.zenvanix.marry.util.event;

/**
 * 让当前界面弹出 toastStr（BaseActivity 在主线程接收）
 */
public class ToastEvent {
    public String toastStr;

    public ToastEvent(String toastStr) {
        this.toastStr = toastStr;
    }
}
