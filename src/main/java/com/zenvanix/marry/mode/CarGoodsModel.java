/*
 * Builds a car goods record from a JSON object, copying top-level fields and the time and
 * kilometre of a nested demand object. Missing keys become 0 or empty strings; isManager and
 * isClickBool are not read from JSON and start false.
 */
package com.zenvanix.marry.mode;

import org.json.JSONObject;

public class CarGoodsModel {
    public int id;
    public String logo;
    public String title;//商品标题
    public String intention_price;//意向金
    public String residue_price;//结婚当天支付的尾款
    public int marry_time;//结婚日期
    //需求
    public String time;//需求的时间段
    public String kilometre;//总里程
    public boolean isManager = false;
    //标记 结账的点击事件
    public boolean isClickBool = false;

    public CarGoodsModel(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.logo = jsonObject.optString("logo");
        this.title = jsonObject.optString("title");
        this.intention_price = jsonObject.optString("intention_price");
        this.residue_price = jsonObject.optString("residue_price");
        this.marry_time = jsonObject.optInt("marry_time");

        // optJSONObject returns null when demand is absent or not an object; the following
        // optString then throws, the empty catch swallows it, and time and kilometre stay null.
        try {
            JSONObject demandObject = jsonObject.optJSONObject("demand");
            this.time = demandObject.optString("time");
            this.kilometre = demandObject.optString("kilometre");
        } catch (Exception e) {

        }
    }
}
