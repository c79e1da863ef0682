/*
 * Carries one int index, given to its only constructor, in a public field.
 */
package com.zenvanix.marry.event;

public class CarTypeClickEvent {
    public int index;

    public CarTypeClickEvent(int index) {
        this.index = index;
    }
}
