/*
 * Pairs an int hcId with an isDelete flag, both set by the constructor.
 */
package com.zenvanix.marry.event;

public class HcOptrolEvent {
    public int hcId;
    public boolean isDelete;

    public HcOptrolEvent(int hcId, boolean isDelete) {
        this.hcId = hcId;
        this.isDelete = isDelete;
    }
}
