/*
 * Serializable public-field order detail; the intention and residue payment states and status are
 * int codes defaulting to 0, the strings to null.
 */
package com.zenvanix.marry.mode;

import java.io.Serializable;

public class OrderDetailCarModel implements Serializable {
    public String logo;//车的标题图片
    public String title;//车的标题
    public String username;//发布人/商家
    public String residue_price;//尾款
    public String intention_price;//意向金
    public String marriage_time;//婚期
    public String contacts_name;//联系人姓名
    public String contacts_phone;//联系方式
    public int intention_price_state;
    public int residue_price_state;
    public int status;
    public String remarks;
}
