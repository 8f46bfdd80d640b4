package com.obrimex.faceswap.ads;

/**
 * Stand-in for the app-open ad holder that SplashActivity creates once the settings arrive: ads
 * are not rebuilt here, so it holds and shows no ad.
 */
public class AppOpenManager {
}
