package com.zenvanix.marry.mode;

/**
 * Only id, logo and title are kept; they start as 0 and null.
 */
public class CollectModel {
    public int id;//收藏ID
    public String logo;//收藏信息的logo
    public String title;//收藏信息的标题
}
