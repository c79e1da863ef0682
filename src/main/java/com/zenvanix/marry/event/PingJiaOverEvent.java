/*
 * Empty type with no fields or methods; instances differ only by class.
 */
package com.zenvanix.marry.event;

public class PingJiaOverEvent {
}
