/*
 * Pairs a brand_id with a display string; the constructor takes brand_id first, unlike field
 * order.
 */
package com.zenvanix.marry.event;

public class HcPinPaiEvent {
    public String hcPinPaiStr;
    public String brand_id;

    public HcPinPaiEvent(String brand_id, String hcPinPaiStr) {
        this.brand_id = brand_id;
        this.hcPinPaiStr = hcPinPaiStr;
    }
}
