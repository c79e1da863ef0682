/*
 * Parses a confirmed-order car summary from a JSON object into private fields read only through
 * getters. Top-level keys are copied first; the nested demand object then supplies demand_time and
 * kilometre. Missing top-level keys yield 0 for id and empty strings for the rest.
 */
package com.zenvanix.marry.mode;

import com.zenvanix.marry.util.OtherUtil;

import org.json.JSONObject;

public class SureOrderCarModel {
    private int id;//车的id
    private String title;//车的标题
    private String logo;//车的标题图片
    private String total_price;//车的总额
    private String marry_time;//婚期
    private String demand_time;//需求的时间
    private String residue_price;//客户还需要支付的尾款
    private String kilometre;//公里

    public SureOrderCarModel(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.marry_time = jsonObject.optString("marry_time");
        this.total_price = jsonObject.optString("total_price");
        this.title = jsonObject.optString("title");
        this.logo = jsonObject.optString("logo");
        this.residue_price = jsonObject.optString("residue_price");

        // optJSONObject returns null when demand is missing or holds a non-object value such as a
        // plain string.
        JSONObject demandObject = jsonObject.optJSONObject("demand");

        // demand_time and kilometre are set only when OtherUtil.isNotEmpty accepts the demand
        // object; otherwise they stay null while the top-level strings are at least empty.
        if (OtherUtil.isNotEmpty(demandObject)) {
            this.demand_time = demandObject.optString("time");
            this.kilometre = demandObject.optString("kilometre");
        }
    }

    public String getResidue_price() {
        return residue_price;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public String getDemand_time() {
        return demand_time;
    }

    public String getKilometre() {
        return kilometre;
    }

    public String getMarry_time() {
        return marry_time;
    }

    public String getTotal_price() {
        return total_price;
    }
}
