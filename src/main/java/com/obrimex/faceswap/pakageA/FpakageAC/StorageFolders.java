/*
 * Picks a directory for the app's own files and builds file paths in the public Pictures folder.
 * storageFolder asks storageRoot for a root; storageRoot checks externalStorageState and uses the
 * external app files folder only when storage is writable, otherwise the internal files folder,
 * and the cache folder as a last resort. storageFolder then adds the named subfolder and a
 * .nomedia marker. picturesFile only builds a File path and creates nothing on disk.
 */
package com.obrimex.faceswap.pakageA.FpakageAC;

import android.app.Activity;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;

public final class StorageFolders {
    // 1: writable, 0: read-only, -1: unavailable, -2: state could not be read
    private static int externalStorageState() {
        int i;
        boolean externalStorageWriteable;
        try {
            String state = Environment.getExternalStorageState();
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                externalStorageWriteable = true;
                i = 1;
            } else {
                externalStorageWriteable = Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
                i = 0;
            }
        } catch (NullPointerException e) {
            return -2;
        }

        // Traced by state: mounted gives available true and i 1, so 1; read-only gives available
        // true and i 0, so 0; any other state gives available false, so -1.
        boolean externalStorageAvailable = externalStorageWriteable;
        externalStorageWriteable = i != 0;
        if (!externalStorageAvailable) {
            return -1;
        }
        if(externalStorageAvailable){

            return externalStorageWriteable ? 1 : 0;
        }
        return 0;
    }

    private static File storageRoot(AppCompatActivity activity) {
        int i =  externalStorageState();
        File root = null;

        // Read-only external storage is not used; that case falls through to the internal files
        // folder.
        if (i == 1) {
            root = activity.getExternalFilesDir(null);
            // An existing folder, or one mkdirs manages to create, is kept; otherwise the internal
            // folder is tried.
            if (root != null && !root.exists() && !root.mkdirs()) {
                root = null;
            }
            if (root != null) {
                try {
                    // Failing to create the marker is ignored; the external root is still
                    // returned.
                    new File(root, ".nomedia").createNewFile();
                } catch (IOException e3) {
                }
                return root;
            }
        }
        if (root == null) {
            try {
                root = activity.getFilesDir();
                if (root == null) {
                    root = activity.getFilesDir();
                }
            } catch (Exception e) {
                root = activity.getFilesDir();
            }
            if(root !=null){
                root.mkdirs();
            }

        }
        // The cache folder is used when no files folder was obtained or it could not be created.
        if (root == null || !root.exists()) {
            root = activity.getCacheDir();
        }
        return root;
    }

    /**
     * Returns the subdirectory name under the chosen root, creating it along with a .nomedia
     * marker. If it cannot be made a directory, the root itself is used.
     */
    public static File storageFolder(String name, AppCompatActivity appCompatActivity) {
        File folder =  storageRoot( appCompatActivity);
        // Null only when even the cache folder is null.
        if(folder==null){
            return null;
        }
        File rootNameDirectory = new File(folder, name);
        if(!rootNameDirectory.exists()){
            rootNameDirectory.mkdirs();
        }
        if(rootNameDirectory.exists() && rootNameDirectory.isDirectory()){
            folder = rootNameDirectory;
        }

        // The marker goes into whichever folder was chosen, the subfolder or the root when the
        // subfolder could not be made.
        File file = new File(folder, ".nomedia");
        if(!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.getMessage();
            }
        }
        return folder;

    }

    public static File picturesFile(AppCompatActivity appCompatActivity, String fileName) {
        return publicFile(appCompatActivity, fileName, Environment.DIRECTORY_PICTURES, "jpg");
    }

    /**
     * The file pathFile in the public folder, or in the app's external files folder when that
     * can't be had; null only when neither can.
     */
    private static File publicFile(Activity activity, String pathFile, String directoryPublicDirectory, String format) {
        File file = null;
        try {
            // If getting the public folder throws, file stays null and the app's external files
            // folder is tried next.
            file = new File(Environment.getExternalStoragePublicDirectory(directoryPublicDirectory), pathFile);
        } catch (Exception e) {

        }
        if(file == null){
            try {
                File dir = activity.getExternalFilesDir(null);
                if(dir!=null){
                    file = new File(dir, pathFile);
                }
            } catch (Exception e2) {

            }
        }
        return file;
    }
}
