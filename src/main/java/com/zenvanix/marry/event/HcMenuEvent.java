/*
 * Carries one int index taken from its sole constructor, publicly writable.
 */
package com.zenvanix.marry.event;

public class HcMenuEvent {
    public int index;

    public HcMenuEvent(int index) {
        this.index = index;
    }
}
