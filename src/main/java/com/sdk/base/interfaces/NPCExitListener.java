/*
 * Told by SdkInterface.exit that the channel has no exit dialog of its own, so the SDK shows one.
 */
package com.sdk.base.interfaces;

public interface NPCExitListener {
    void onNo3rdExiterProvide();
}
