package com.obrimex.faceswap.faceswap.photoeditor.imagezoom.pakageFIB;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * The drawable that ImageView_ZoomPan_WithSingleClick holds a given bitmap in.
 */
public class ZoomBitmapDrawable extends BitmapDrawable {

    public ZoomBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * The bitmap this drawable was made from.
     */
    public Bitmap sourceBitmap() {
        return getBitmap();
    }
}
