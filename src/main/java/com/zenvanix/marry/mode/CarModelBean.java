package com.zenvanix.marry.mode;

import org.json.JSONObject;

/**
 * 车型（api/goods/brandModelList，Gson：id、name、logo），或套餐可选的车（api/goods/carList 条目：id、title、logo）。
 * icClick 只在本地表示是否选中。
 */
public class CarModelBean {
    private int id;
    private String name;
    private String logo;
    private boolean icClick;

    public CarModelBean() {
    }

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

    public boolean isIcClick() {
        return icClick;
    }

    public void setIcClick(boolean icClick) {
        this.icClick = icClick;
    }
}
