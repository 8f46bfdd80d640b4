/*
 * Wraps android.util.Log behind one static switch, isDebug, which starts false, so every logging
 * method here prints nothing until setDebug(context, true) is called. Methods without a tag use
 * TAG, the Class overloads use the class name, and the rest use the tag as given. showToast posts
 * to the context's main looper, so it can be called from any thread. Because this class shadows
 * android.util.Log within the package, code that wants the platform logger, as FaceActivity does,
 * must name it in full and is not governed by the switch.
 */
package com.obrimex.faceswap;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

public class Log {
    public static String TAG = "QTEST";
    public static boolean isDebug = false;

    // information
    public static void i(String msg) {
        // Unlike the other methods, this one also skips null or empty messages.
        if (isDebug && !TextUtils.isEmpty(msg))
            android.util.Log.i(TAG, msg);
    }

    //debug
    public static void d(String msg) {
        if (isDebug)
            android.util.Log.d(TAG, msg);
    }

    //error
    public static void e(String msg) {
        if (isDebug)
            android.util.Log.e(TAG, msg);
    }

    //verbose
    public static void v(String msg) {
        if (isDebug)
            android.util.Log.v(TAG, msg);
    }

    //warning
    public static void w(String message1, String message2) {
        // The two parts are joined with no separator.
        if (isDebug)
            android.util.Log.w(TAG, message1 + message2);
    }

    //warning
    public static void w(String msg) {
        if (isDebug)
            android.util.Log.w(TAG, msg);
    }

    // information
    public static void i(Class<?> tag, String msg) {
        if (isDebug)
            android.util.Log.i(tag.getName(), msg);
    }

    //debug
    public static void d(Class<?> tag, String msg) {
        if (isDebug)
            android.util.Log.d(tag.getName(), msg);
    }

    //error
    public static void e(Class<?> tag, String msg) {
        if (isDebug)
            android.util.Log.e(tag.getName(), msg);
    }

    //verbose
    public static void v(Class<?> tag, String msg) {
        if (isDebug)
            android.util.Log.v(tag.getName(), msg);
    }

    // information
    public static void i(String tag, String msg) {
        if (isDebug)
            android.util.Log.i(tag, msg);
    }

    //debug
    public static void d(String tag, String msg) {
        if (isDebug)
            android.util.Log.d(tag, msg);
    }

    //error
    public static void e(String tag, String msg) {
        if (isDebug)
            android.util.Log.e(tag, msg);
    }


    //verbose
    public static void v(String tag, String msg) {
        if (isDebug)
            android.util.Log.v(tag, msg);
    }

    // show toast
    public static void showToast(final Context context, final String msg) {
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /*
    set switch for application to print log.  if want to print log, set true
     */
    // check is debug
    public static Boolean isDebug(Context context) {
        // The context is not read; the result is the static flag.
        return isDebug;
    }

    /**
     * The flag is static, so this changes logging for every caller at once.
     */
    public static void setDebug(Context context, boolean isDebug) {
        Log.isDebug = isDebug;
    }
}
