/*
 * Told by ProtocolDialog that the user agreed to the user agreement.
 */
package com.zenravio.sdk.protocol;

public interface IProtocolListener {
    void onAgreed();
}
