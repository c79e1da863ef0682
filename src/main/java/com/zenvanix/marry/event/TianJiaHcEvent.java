/*
 * Public-field holder with only the default constructor; callers fill the car id, kilometre and
 * time strings and team fields directly.
 */
package com.zenvanix.marry.event;

/**
 * 添加婚车作为事件 每次添加婚车 就要触发该事件
 */
public class TianJiaHcEvent {
    public String jqTimeStr;
    public int carId;
    public String kilometre;
    public String kilometreTime;

    //是否是婚车队
    public int is_team;

    //头婚车
    public String isHeadCar;


}
