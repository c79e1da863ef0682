/*
 * Builds a record from a JSON object; msg comes from the nested remark object and create_time is
 * read as a long, 0 when absent.
 */
package com.zenvanix.marry.mode;

import org.json.JSONObject;

public class TiXianModel {
    public int id;//记录id
    public int action_id;//操作动作id
    public String msg;//动作描述
    public String consume;//消费
    public long create_time;

    public TiXianModel(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.action_id = jsonObject.optInt("action_id");
        // Requires remark to be a JSON object: optJSONObject returns null otherwise and the next
        // call throws out of the constructor.
        JSONObject remarkObject = jsonObject.optJSONObject("remark");
        this.msg = remarkObject.optString("msg");
        this.consume = jsonObject.optString("consume");
        this.create_time = jsonObject.optLong("create_time");
    }

}
