/*
 * Builds an order list row from a JSON object: top-level order fields are copied first, then the
 * nested demand object supplies demandTime and kilometre. Missing top-level keys become 0 for ints
 * and empty strings otherwise.
 */
package com.zenvanix.marry.mode;

import com.zenvanix.marry.util.OtherUtil;

import org.json.JSONObject;

public class OrderListModel {
    public int id;//订单id
    public String logo;//车辆封面
    public String title;//标题
    public String order_no;//商户订单号
    public String union_code;//提取码
    public String deposit_pay_price;//意向金支付
    public String balance_pay_price;//尾款支付金额
    public String marriage_time;//婚期
    public int status;//1待支付意向金2待支付尾款3已完成4已取消
    public String demandTime;
    public String kilometre;


    public OrderListModel(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.logo = jsonObject.optString("logo");
        this.title = jsonObject.optString("title");
        this.order_no = jsonObject.optString("order_no");
        this.union_code = jsonObject.optString("union_code");
        this.deposit_pay_price = jsonObject.optString("deposit_pay_price");
        this.balance_pay_price = jsonObject.optString("balance_pay_price");
        this.marriage_time = jsonObject.optString("marriage_time");
        // A missing or non-numeric status yields 0, which is outside the listed 1 to 4 codes.
        this.status = jsonObject.optInt("status");

        // Any exception raised while reading demand is swallowed by the empty catch, leaving
        // demandTime and kilometre null.
        try {
            JSONObject demandObject = jsonObject.optJSONObject("demand");
            // The demand fields are read only when OtherUtil.isNotEmpty accepts the object;
            // otherwise both stay null.
            if (OtherUtil.isNotEmpty(demandObject)) {
                this.demandTime = demandObject.optString("time");
                this.kilometre = demandObject.optString("kilometre");
            }

        } catch (Exception e) {

        }
    }
}
