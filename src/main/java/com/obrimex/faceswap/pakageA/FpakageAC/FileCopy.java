/*
 * Copies app assets and plain files, and lists asset files by suffix, all as static helpers that
 * report results through return values instead of exceptions. listAssets wraps one suffix in an
 * array and passes it to listAssetsEndingWith, which lists an asset folder and keeps each name
 * that ends with any given suffix, returned as folder-prefixed paths. copyAsset and copyFile both
 * stream in 1024-byte chunks, close their streams, and return an int code that is the caller's
 * only sign of how the copy ended. No state is kept between calls.
 */
package com.obrimex.faceswap.pakageA.FpakageAC;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public final class FileCopy {
    public static String[] listAssets(String folder, String suffix, Context context) {
        return listAssetsEndingWith(folder, new String[]{suffix}, context);
    }

    /**
     * Each name is lowercased with Locale.US before endsWith, so suffixes must be lowercase to
     * match: "a.PNG" matches ".png", but a suffix ".PNG" matches nothing.
     */
    private static String[] listAssetsEndingWith(String assetPath, String[] suffixes, Context context) {
        String[] info = null;

        try {
            info = context.getAssets().list(assetPath);
        } catch (IOException e) {
            e.getMessage();
        }

        ArrayList<String> allImages = new ArrayList<>();
        int j = 0;

        for(String file : info){
            boolean find = false;
            for(String suffix : suffixes){
                if(file.toLowerCase(Locale.US).endsWith(suffix)){
                    find = true;
                }
            }

            if(find){
                // The folder is joined to the bare listed name, e.g. folder "faces" and file
                // "a.png" give "faces/a.png" on Android, a path that can be passed to
                // AssetManager.open.
                String pathf = assetPath +  File.separatorChar + file;
                allImages.add(pathf);
                ++j;
            }
        }

        // j counts the matches, so when nothing matches the caller gets null rather than an empty
        // array.
        return j <=0 ? null : allImages.toArray(new String[allImages.size()]);
    }

    /**
     * Copies an asset to targetPath. Returns 0 on a completed copy or when opening fails,
     * and -4 when the copy breaks off or closing the asset stream fails after it.
     */
    public static int copyAsset(String assetPath, String targetPath, Context context) {
        AssetManager assetManager = context.getAssets();
        File file = new File(targetPath);
        int i = 0;

        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;


        try {
            // If opening either stream throws, control jumps to the outer catch with i still 0, so
            // a failed open looks like success to the caller.
            inputStream = assetManager.open(assetPath);
            fileOutputStream = new FileOutputStream(file);
            try {
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                // Flushing and closing the output inside the inner try means a failed close is
                // reported as -4 like a failed read or write.
                fileOutputStream.flush();
                fileOutputStream.close();

            }  catch (Exception e) {
                e.getMessage();
                i = -4;
                fileOutputStream.close();
                inputStream.close();
                return i;
            }
            // Closing the input comes after the completed write; only its failure changes the
            // result to -4.
            try {
                inputStream.close();
            } catch (Exception e) {
                i = -4;
            }
            return i;
        } catch (Exception e) {
            e.getMessage();
        }
        // Reached after a failed open, or when a close in the inner catch throws; it closes
        // whichever stream is set, preferring the output, and ignores errors there.
        if (fileOutputStream != null) {
            try{
                fileOutputStream.flush();
                fileOutputStream.close();
            } catch (Exception e) {
            }
        } else if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }

        return i;
    }

    /**
     * Copies file into file2. Returns 0 on success, -4 if the copy breaks off, -8 if closing the
     * output fails, and 0 when either file cannot be opened.
     */
    public static int copyFile(File file, File file2) {
        int i;
        InputStream fileInputStream;
        FileOutputStream fileOutputStream;
        i = 0;

        // A missing or unreadable source returns 0 without creating file2.
        try {
            fileInputStream = new FileInputStream(file);
        } catch (Exception e) {
            return i;
        }
        try {
            // If the destination can't be opened, the already-open input is closed before
            // returning 0.
            fileOutputStream = new FileOutputStream(file2);
        } catch (Exception e) {
            try {
                fileInputStream.close();
            } catch (Exception e2) {
            }
            return i;
        }

        try {
            try {
                byte[] bArr = new byte[1024];
                while (true) {
                    int read = fileInputStream.read(bArr);
                    // The loop stops on any read result of 0 or less, not only the -1 end marker.
                    if (read <= 0) {
                        break;
                    }
                    fileOutputStream.write(bArr, 0, read);
                }
                // The input is closed inside this try so a failure closing it is reported as -4.
                fileInputStream.close();
            } catch (Exception e) {
                i = -4;
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                }
                fileOutputStream.close();
                return i;
            }
            // The destination's close decides between 0 and -8 after a full copy.
            try{
                fileOutputStream.close();
                return 0;
            } catch(Exception exception2) {
                return -8;
            }
        } catch (Exception e7) {
            return i;
        } catch (Throwable e){
            try{
                fileInputStream.close();
            } catch(Exception e5){}
            try{
                fileOutputStream.close();
            } catch (Exception e3) {
            }
            e.printStackTrace();
            return i;
        }
    }
}
