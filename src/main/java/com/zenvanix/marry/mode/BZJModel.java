package com.zenvanix.marry.mode;

/**
 * Amounts and times arrive as strings; pay_state and is_withdraw use coded ints.
 */
public class BZJModel {
    public int id;
    public String order_no;//订单编号
    public int order_id;//订单id
    public String sum_money;//支付金额
    public String pay_no;//微信支付宝订单号
    public int pay_state;//支付状态 1:已支付 2:未支付 3:'已退款'
    public int user_id;//支付人
    public int is_withdraw;//是否已办理提现 1:待提现 2:已提现
    public String create_time;//支付时间
    public String pay_time;
}
