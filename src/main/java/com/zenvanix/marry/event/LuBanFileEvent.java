/*
 * Carries one file URL together with the total image count and an int type tag, all three set by
 * the constructor.
 */
package com.zenvanix.marry.event;

public class LuBanFileEvent {
    public String fileUrl;
    public int allCount;//标记总的图片 用于辨证是否全部加载成功
    public int type;//标记 哪个地方的压缩

    public LuBanFileEvent(String fileUrl, int allCount, int type) {
        this.fileUrl = fileUrl;
        this.allCount = allCount;
        this.type = type;
    }
}
