/*
 * Holds one car of a package with its id, title and whether it is the main car; the no-argument
 * constructor starts id and title as empty strings.
 */
package com.zenvanix.marry.mode;

import org.json.JSONObject;

/**
 * 套餐里的一辆车：主婚车或跟车。JSON 取自 api/goods/carDetailOther 的 data.cars[]（car_id、title、car_type "1" 为主婚车）。
 */
public class HctcModel {
    private boolean mainHc;
    private String carId = "";
    private String carTitle = "";

    public HctcModel() {
    }

    public HctcModel(JSONObject object) {
        this.carId = object.optString("car_id");
        this.carTitle = object.optString("title");
        // optString turns a numeric 1 into the text "1" too; a missing car_type gives an empty
        // string, so the car counts as a following car.
        this.mainHc = "1".equals(object.optString("car_type"));
    }

    public boolean isMainHc() {
        return mainHc;
    }

    public void setMainHc(boolean mainHc) {
        this.mainHc = mainHc;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarTitle() {
        return carTitle;
    }

    public void setCarTitle(String carTitle) {
        this.carTitle = carTitle;
    }
}
