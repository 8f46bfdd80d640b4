package com.obrimex.faceswap.pakageA.FpakageAC;

import android.graphics.Bitmap;

/**
 * What BitmapLoader gives back: a status code (1000 on success) and the bitmap, if any.
 */
public final class DecodeResult {
    public int status;

    public Bitmap bitmap;
}
