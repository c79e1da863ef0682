/*
 * Holds a message string and an int code, both public and unset by default.
 */
package com.zenvanix.marry.mode;

public class BaseGsonModel {
    public String msg;
    public int code;
}
