/*
 * Declares a lookup that gives the starting position of a named section.
 */
package com.zenvanix.marry.view.interfacex;

public interface Indexer {
    public int getStartPositionOfSection(final String section);
}
