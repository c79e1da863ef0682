/*
 * Reads the content string from a JSON object, empty when absent, and exposes it read-only.
 */
package com.zenvanix.marry.mode;

import org.json.JSONObject;

public class MessageModel {
    private String content;

    public MessageModel(JSONObject jsonObject) {
        this.content = jsonObject.optString("content");
    }

    public String getContent() {
        return content;
    }
}
