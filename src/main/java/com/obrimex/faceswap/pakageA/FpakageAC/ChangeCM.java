package com.obrimex.faceswap.pakageA.FpakageAC;

import android.graphics.Bitmap;

/**
 * Holder pairing an int with a bitmap.
 */
public final class ChangeCM {
    public int fileIndex;

    public Bitmap fileBitmap;
}
