/*
 * Public-field area record; isClicked starts false and every other field keeps its Java default
 * until set.
 */
package com.zenvanix.marry.mode;

public class CityAreaModel {
    public boolean isClicked = false;//点击事件 用它标记

    public int id;
    public String name;
    public String ext_name;
    public int pid;
    public String pinyin;
    public String pinyin_shor;
    public int deep;
}
