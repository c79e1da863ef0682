/*
 * Empty type with no fields; instances are told apart only by class.
 */
package com.zenvanix.marry.event;

public class RefushCarEvent {
    //刷新车辆数据
}
