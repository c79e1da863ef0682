/*
 * Public title and content strings, both null until assigned.
 */
package com.zenvanix.marry.mode;

public class HelpCenterModel {
    public String title;
    public String content;
}
