package com.zenvanix.marry.base;

/**
 *  Default ViewHolder for ListView
 */

public class BaseListViewHolder {
}
