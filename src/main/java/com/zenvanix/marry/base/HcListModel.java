/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.zenvanix.marry.base;

public class HcListModel {
}
