package com.obrimex.faceswap.CommonUtils;

import android.graphics.drawable.Drawable;

/**
 * The pictures of the two home slots.
 */
public class ImageModel {

    public Drawable first;
    public Drawable second;

    public ImageModel(Drawable first, Drawable second) {
        this.first = first;
        this.second = second;
    }
}
