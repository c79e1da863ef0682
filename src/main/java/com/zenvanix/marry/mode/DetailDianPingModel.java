/*
 * Reads one review record from a JSON object in the constructor and exposes it only through
 * getters, with no setters. Absent keys become 0 for id and score and empty strings for the text
 * fields, since optInt and optString fall back to those values.
 */
package com.zenvanix.marry.mode;

import org.json.JSONObject;

public class DetailDianPingModel {
    private String content;//评论内容
    private int id;//评价人的id
    private String create_at;

    private int score;//1-5分
    private String headimg;
    private String nickname;
    private String phone;

    public DetailDianPingModel(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.headimg = jsonObject.optString("headimg");
        this.nickname = jsonObject.optString("nickname");
        this.phone = jsonObject.optString("phone");
        this.create_at=jsonObject.optString("create_at");
        // optInt applies no range check, so any integer, or 0 when the key is absent, passes
        // through unchanged.
        this.score = jsonObject.optInt("score");
        this.content = jsonObject.optString("content");
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public String getCreate_at() {
        return create_at;
    }

    public int getScore() {
        return score;
    }

    public String getHeadimg() {
        return headimg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhone() {
        return phone;
    }
}
