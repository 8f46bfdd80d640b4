package com.obrimex.faceswap.ads;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the full-screen ad base of the app's screens: ads are not rebuilt here, so no ad is
 * shown and the closed callback runs at once.
 */
public class BaseAdsClass extends AppCompatActivity {

    public void ShowFullScreen(onADClosedInterface adClosed, boolean isSplash, boolean isBack) {
        adClosed.onFullscreenAdClosed();
    }
}
