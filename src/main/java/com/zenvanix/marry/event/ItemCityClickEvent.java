/*
 * Event carrying the id and name of a chosen city; both values are set once in the constructor and
 * only read afterwards.
 */
package com.zenvanix.marry.event;

/**
 * 选中了一个城市（id 与名称）。
 */
public class ItemCityClickEvent {
    private int cityId;
    private String cityName;

    public ItemCityClickEvent(int cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }
}
