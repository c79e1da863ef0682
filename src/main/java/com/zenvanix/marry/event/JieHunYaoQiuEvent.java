/*
 * Carries two strings, timeStr then gongLiStr, assigned in constructor parameter order.
 */
package com.zenvanix.marry.event;

public class JieHunYaoQiuEvent {
    public String timeStr;
    public String gongLiStr;

    public JieHunYaoQiuEvent(String timeStr, String gongLiStr) {
        this.timeStr = timeStr;
        this.gongLiStr = gongLiStr;
    }
}
