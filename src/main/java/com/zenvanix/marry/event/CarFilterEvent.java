/*
 * Carries one boolean open flag, set at construction in a public field.
 */
package com.zenvanix.marry.event;

public class CarFilterEvent {
    public boolean isOpen;

    public CarFilterEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
