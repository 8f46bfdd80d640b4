/*
 * Single-method callback that is notified when a full-screen ad has been closed.
 */
package com.obrimex.faceswap.ads;

public interface onADClosedInterface {

    void onFullscreenAdClosed();
}
