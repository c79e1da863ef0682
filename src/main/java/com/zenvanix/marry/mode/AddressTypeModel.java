/*
 * Holds a title and a clicked flag behind getters and setters; a new instance starts unclicked
 * with a null title.
 */
package com.zenvanix.marry.mode;

public class AddressTypeModel {
    private boolean isClick;
    private String title;

    public void setClick(boolean click) {
        isClick = click;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
