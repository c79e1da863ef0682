/*
 * Event holding the chosen wedding date as three public, writable strings.
 */
package com.zenvanix.marry.event;

/**
 * 选好的结婚日期（月、日补零）。
 */
public class JieHunDateEvent {
    public String year;
    public String month;
    public String day;

    public JieHunDateEvent(String year, String month, String day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
