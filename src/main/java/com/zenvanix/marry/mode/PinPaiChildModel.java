/*
 * Brand entry built either from a JSON object, copying id, name, logo and first_letter with 0 or
 * empty defaults, or blank through the no-argument constructor for manual filling.
 */
package com.zenvanix.marry.mode;

import org.json.JSONObject;

public class PinPaiChildModel {
    public PinPaiChildModel(JSONObject jsonObject) {
        this.id = jsonObject.optInt("id");
        this.name = jsonObject.optString("name");
        this.logo = jsonObject.optString("logo");
        this.first_letter = jsonObject.optString("first_letter");
    }

    public PinPaiChildModel() {}

    public int id;
    public String name;
    public String logo;
    public String first_letter;
}
