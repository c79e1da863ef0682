package com.zenvanix.marry.event;

//图片 或者是 视频 的 的链接
public class XiuGaiCarImage {
    public String imgUrl;
    public int type;//标记是 第几张图片 或者是视频
    public int clickIndex;//点击了第几张图片

    /**
     * All three values must be supplied together; there is no shorter constructor.
     */
    public XiuGaiCarImage(String imgUrl, int type, int clickIndex) {
        this.imgUrl = imgUrl;
        this.type = type;
        this.clickIndex = clickIndex;
    }
}
