/*
 * Carries a needJumpIndex flag; the constructor always overwrites the false initializer.
 */
package com.zenvanix.marry.event;

public class RefushGoodCarEvent {
    public boolean needJumpIndex = false;

    public RefushGoodCarEvent(boolean needJumpIndex) {
        this.needJumpIndex = needJumpIndex;
    }
}
