/*
 * Holds one banner page's image address and page type; type has no setter, so code can only read
 * it.
 */
package com.zenvanix.marry.mode;

/**
 * 轮播图的一页：图片地址；type 为页面类型（都用同一种，0）。
 */
public class BannerData {
    private String imagePath;
    private int type;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getType() {
        return type;
    }
}
