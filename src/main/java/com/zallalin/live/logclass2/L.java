package com.zallalin.live.logclass2;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Every method logs only while isDebug is true; the one-argument overloads use the shared TAG.
 */
public class L extends Log {

    public static String TAG = "TEST";
    public static boolean isDebug = false;

    public static void i(String message) {
        // Unlike the other overloads, this one also skips empty or null messages.
        if(!isDebug || TextUtils.isEmpty(message)) return;
        Log.i(TAG, message);
    }

    public static void d(String message) {
        if(!isDebug) return;
        Log.d(TAG, message);
    }

    public static void e(String message) {
        if(!isDebug) return;
        Log.e(TAG, message);
    }

    public static void v(String message) {
        if(!isDebug) return;
        Log.v(TAG, message);
    }

    public static void i(Class<?> clazz, String message) {
        if(isDebug)
            Log.i(clazz.getName(), message);
    }

    public static void d(Class<?> clazz, String message) {
        if(isDebug)
            Log.d(clazz.getName(), message);
    }

    public static void e(Class<?> clazz, String message) {
        if(isDebug)
            Log.e(clazz.getName(), message);
    }

    public static void v(Class<?> clazz, String message) {
        if(isDebug)
            Log.v(clazz.getName(), message);
    }

    public static void i(String tag, String message) {
        if(isDebug)
            Log.i(tag, message);
    }

    public static void d(String tag, String message) {
        if(isDebug)
            Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        if(isDebug)
            Log.e(tag, message);
    }

    public static void v(String tag, String message) {
        if(isDebug)
            Log.v(tag, message);
    }

    /**
     * Posts to the main looper of the context, so it can be called from a background thread.
     */
    public static void showToast(final Context context,final String message){
        (new Handler(context.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The context is unused; the static flag alone decides the result.
     */
    public static Boolean isDebug(Context context){
        return isDebug;
    }

    /**
     * Besides setting the flag, this calls Log.isDebug, which may start a network post.
     */
    public static void setDebug(Context context,boolean isDebug) {
        L.isDebug = isDebug;
        Log.isDebug(context, isDebug);
    }
}
