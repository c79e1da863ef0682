/*
 * Holds one row of a custom car order: whether it is the head car, fixed once constructed, and the
 * brand and color names with their ids, each of which a setter can replace.
 */
package com.zenvanix.marry.mode;

/**
 * 定制婚车的一行：头车或跟车，品牌与颜色（名称和 id）。
 */
public class ZxHcModel {
    /**
     * No setter exists, so a row stays head or following car for its lifetime.
     */
    private boolean head;
    private String brand;
    private String brandId;
    private String color;
    private String colorId;

    public ZxHcModel(boolean head, String brand, String brandId, String color, String colorId) {
        this.head = head;
        this.brand = brand;
        this.brandId = brandId;
        this.color = color;
        this.colorId = colorId;
    }

    public boolean isHead() {
        return head;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }
}
