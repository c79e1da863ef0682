/*
 * Event fired when a city in the city grid is tapped, carrying its id and name; both are fixed at
 * construction.
 */
package com.zenvanix.marry.event;

/**
 * 城市切换页里点了一个城市（id 与名称）。
 */
public class CityGridClickEvent {
    private int cityId;
    private String name;

    public CityGridClickEvent(int cityId, String name) {
        this.cityId = cityId;
        this.name = name;
    }

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }
}
