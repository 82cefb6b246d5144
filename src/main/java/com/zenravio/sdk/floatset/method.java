/*
 * A floating window that can be shown and removed.
 */
package com.zenravio.sdk.floatset;

public interface method {
    void show();

    void remove();
}
