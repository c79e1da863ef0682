/*
 * Holds an image URL, a size and a from code: the constructor sets all three private fields, and
 * with no setters only the getters expose them, so values cannot change after construction.
 */
package com.zenvanix.marry.event;

public class LuBanTcFileEvent {
    private String imageUrl;
    private int size;
    private int from;

    public LuBanTcFileEvent(String imageUrl, int size, int from) {
        this.imageUrl = imageUrl;
        this.size = size;
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    public int getSize() {
        return size;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
