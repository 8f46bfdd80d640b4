/*
 * Loads the native "faceswap" library from the static initializer and declares two native methods
 * that take Android bitmaps.
 */
package com.brirato.faceswap.photoeditor;

import android.graphics.Bitmap;

public class ActivityPhotoEditor {

    static {
        ensureLibraryLoaded();
    }

    private static boolean libraryLoaded;

    /**
     * Synchronized so concurrent callers see the flag consistently and the library is loaded at
     * most once.
     */
    public static synchronized void ensureLibraryLoaded() {
        if (!libraryLoaded) {
            System.loadLibrary("faceswap");
            libraryLoaded = true;
        }
    }

    static public native int ncsetsrc(int srcid, Bitmap bitmap, int flags, float[] mat);

    static public native int ncproc(Bitmap bm1, Bitmap bm2, int id2, Bitmap bm4, int tt, int mask[], int n);
}
