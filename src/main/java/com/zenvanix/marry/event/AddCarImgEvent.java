/*
 * Carries one int type code, set through the constructor, in a public field.
 */
package com.zenvanix.marry.event;

public class AddCarImgEvent {
    public int type = 0;

    public AddCarImgEvent(int type) {
        this.type = type;
    }

}
