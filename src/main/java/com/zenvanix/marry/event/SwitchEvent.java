/*
 * Carries one boolean open flag given at construction, publicly writable.
 */
package com.zenvanix.marry.event;

public class SwitchEvent {
    public boolean isOpen;

    public SwitchEvent(boolean isOpen) {
        this.isOpen = isOpen;
    }
}
