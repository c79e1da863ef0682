/*
 * Public-field colour option with id, name and a click flag starting false.
 */
package com.zenvanix.marry.mode;

public class HcColorModel {
    public int id;
    public String name;
    public boolean isClick;
}
