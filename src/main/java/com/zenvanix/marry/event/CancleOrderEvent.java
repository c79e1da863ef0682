package com.zenvanix.marry.event;

//用于取消订单成功后的刷新
public class CancleOrderEvent {
}
