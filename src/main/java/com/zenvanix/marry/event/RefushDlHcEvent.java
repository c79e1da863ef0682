/*
 * Wraps one limit_term string, set at construction and read only through its getter.
 */
package com.zenvanix.marry.event;

public class RefushDlHcEvent {
    private String limit_term;

    public RefushDlHcEvent(String limit_term) {
        this.limit_term = limit_term;
    }

    public String getLimit_term() {
        return limit_term;
    }
}
