/*
 * Holds a car's id, name and logo, plus a selection flag kept only on the device.
 */
package com.zenvanix.marry.mode;

import org.json.JSONObject;

/**
 * 车型（api/goods/brandModelList，Gson：id、name、logo），或套餐可选的车（api/goods/carList 条目：id、title、logo）。
 * isClick 只在本地表示是否选中。
 */
public class CarModelBean {
    private int id;
    private String name;
    private String logo;
    private boolean isClick;

    public CarModelBean() {
    }

    /**
     * Builds from a car-list entry; its title key fills name, and missing keys give 0 or an empty
     * string.
     */
    public CarModelBean(JSONObject object) {
        this.id = object.optInt("id");
        this.name = object.optString("title");
        this.logo = object.optString("logo");
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isClick() {
        return isClick;
    }

    public void setClick(boolean click) {
        isClick = click;
    }
}
