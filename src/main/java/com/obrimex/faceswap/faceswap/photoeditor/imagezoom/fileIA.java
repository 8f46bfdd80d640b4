package com.obrimex.faceswap.faceswap.photoeditor.imagezoom;

/**
 * How ImageView_ZoomPan_WithSingleClick places its picture before any zoom.
 */
public class fileIA {

    public enum enumfa {
        /** The whole picture fits the view, centred, keeping its aspect ratio. */
        FIT_TO_SCREEN
    }
}
