/*
 * Saves and reads two boolean flags, a camera front mode and a tips flag, in a private preferences
 * file. Each flag reads as false until it is written.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefranceChecker {

    SharedPreferences mshared;

    public SharedPrefranceChecker(Context context) {
        mshared = context.getSharedPreferences("filename",
                Context.MODE_PRIVATE);
    }


    public void setCameraFrontMode(Boolean flag)
    {
        SharedPreferences.Editor editor = mshared.edit();
        editor.putBoolean("cameraMode", flag);
        // commit writes to disk on the calling thread before it returns.
        editor.commit();
    }

    public Boolean loadCameraFrontMode()
    {
        // Reads false if the key has never been written.
        boolean state = mshared.getBoolean("cameraMode", false);
        return state;
    }

    public void setTipsChecker(Boolean flag)
    {
        SharedPreferences.Editor editor = mshared.edit();
        editor.putBoolean("TipsChecker", flag);
        editor.commit();
    }

    public Boolean loadTipsChecke()
    {
        boolean state = mshared.getBoolean("TipsChecker", false);
        return state;
    }

}
