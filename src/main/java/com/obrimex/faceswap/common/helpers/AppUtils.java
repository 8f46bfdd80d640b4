package com.obrimex.faceswap.common.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

@SuppressWarnings("SameParameterValue")
public final class AppUtils {

    /**
     * Scales by densityDpi / 160, so 50 dp at 480 dpi gives 150 px; any result below 1 is raised
     * to 1 px.
     */
    public static float dpToPixels(float dp, Resources res) {
        float density = res.getDisplayMetrics().densityDpi / 160.0f;
        float pixels = dp * density;
        return pixels < 1.0f ? 1.0f : pixels;
    }

    /**
     * True when at least one activity can handle the intent as a default action.
     */
    public static boolean isIntentResolvable(Intent intent, Context context) {
        return context.getPackageManager().
                queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Posts to the UI thread so it can be called from any thread; a duration of 0 means short, any
     * other value means long. A null activity shows nothing.
     */
    public static void showToast(final CharSequence message,final int duration,  AppCompatActivity activity) {
        if(activity != null) {
            final Context context = activity;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(duration == 0)
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Returns (0, 0) if the display size cannot be read.
     */
    public static Point getScreenSize(AppCompatActivity activity) {
        int screenWidth = 0;
        int screenHeight = 0;
        Point appSize = new Point();
        try {
            activity.getWindowManager().getDefaultDisplay().getSize(appSize);
            screenWidth = appSize.x;
            screenHeight = appSize.y;
        } catch (Exception e) {

        }
        return new Point(screenWidth, screenHeight);
    }

    /**
     * percentAvailable is a percentage of the heap maximum; the result is in bytes with a floor of
     * 256 KB. For example, 12.5 of a 256 MB heap is 32768 KB, so 33554432 bytes.
     */
    public static int calculateCacheSize(float percentAvailable) {
        int memAvailKb = (int) (Runtime.getRuntime().maxMemory()/1024.0f);
        float memCacheSizeFloat = (percentAvailable/100) * memAvailKb;
        if(memCacheSizeFloat < 256)
            memCacheSizeFloat = 256;
        int memCacheSize = (int) (memCacheSizeFloat * 1024);
        return memCacheSize;
    }

    /**
     * Whole megabytes to bytes, 1 MB being 1024 * 1024 bytes.
     */
    public static int megabytesToBytes(int megabytes) {
        return megabytes * 1024 * 1024;
    }
}
