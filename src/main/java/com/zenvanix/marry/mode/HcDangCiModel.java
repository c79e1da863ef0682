/*
 * Grade option with int bounds defaulting to zero and a click flag.
 */
package com.zenvanix.marry.mode;

public class HcDangCiModel {
    public String dangciStr;//呈现的档次 车辆档次
    public int minInt = 0;
    public int maxInt = 0;
    public boolean isClick;
}
