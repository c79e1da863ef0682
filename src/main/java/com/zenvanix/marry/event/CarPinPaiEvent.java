/*
 * Empty type with no fields or methods beyond the default constructor.
 */
package com.zenvanix.marry.event;

public class CarPinPaiEvent {
}
