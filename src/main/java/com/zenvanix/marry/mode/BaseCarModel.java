/*
 * Serializable car summary with public fields only; status is kept as a String code while is_team
 * is an int, and all start at Java defaults.
 */
package com.zenvanix.marry.mode;

import java.io.Serializable;

public class BaseCarModel implements Serializable {
    public int id;
    public String logo;
    public String title;
    public String base_price;
    public String username;
    public String color_name;
    public String city_name;
    //    1:正常出售 2:已下架 3:已出售
    public String status;

    public int like_count;
    public int is_team;//是否婚车队 1:是 0:不是
}
