package com.obrimex.faceswap.faceswap.photoeditor.imagezoom;

/**
 * How ImageView_ZoomPan_WithSingleClick places its picture before any zoom.
 */
public class ImageZoom {

    public enum DisplayType {
        /** The whole picture fits the view, centred, keeping its aspect ratio. */
        FIT_TO_SCREEN
    }
}
