/*
 * Carries one int index, set at construction in a public field.
 */
package com.zenvanix.marry.event;

public class AddressTypeEvent {
    public int index;

    public AddressTypeEvent(int index) {
        this.index = index;
    }
}
