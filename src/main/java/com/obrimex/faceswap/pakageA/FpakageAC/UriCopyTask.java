/*
 * Copies a content Uri into a file off the main thread and reports an int result code. The
 * activity is held weakly and used only for its content resolver; if it has been collected the
 * copy stops with a code and touches no files. doInBackground runs copy, which streams 1024-byte
 * chunks and checks isCancelled after each read, and onPostExecute passes the code to the
 * listener.
 */
package com.obrimex.faceswap.pakageA.FpakageAC;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Background copy of a content Uri into the file at targetPath; the result code goes to the
 * callback on the main thread.
 */
public class UriCopyTask extends AsyncTask<Void, Void, Integer> {
    private Listener listener;
    private Uri uri;
    private String targetPath;
    /**
     * A weak reference does not keep the activity alive while the task runs.
     */
    private WeakReference<AppCompatActivity> activityRef;
    private int tag = 0;

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // tag, the Uri and the target path are passed back unchanged so the caller can tell which
        // request finished.
        this.listener.onCopyDone(result, this.tag, this.uri, this.targetPath);
    }

    public interface Listener {
        void onCopyDone(int result, int tag, Uri uri, String targetPath);
    }

    public UriCopyTask(Listener listener, Uri uri, String targetPath, AppCompatActivity activity, int tag ) {
        this.listener = listener;
        this.activityRef = new WeakReference<>(activity);
        this.uri = uri;
        this.targetPath = targetPath;
        this.tag = tag;

    }


    @Override
    protected Integer doInBackground(Void... voidArr) {
        return copy();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    private Integer copy() {
        try {
            // 0 on a completed copy. Negative results: -8 activity gone, -5 no stream, -1
            // cancelled, -7 one byte or less copied, -4 copy error, -2 other failure.
            AppCompatActivity activity = this.activityRef.get();
            if (activity == null) {
                return -8;
            }
            InputStream inputStream = activity.getContentResolver().openInputStream(this.uri);
            // A null stream returns -5 with nothing opened, so there is nothing to close.
            if (inputStream == null) {
                try {
                    return -5;
                } catch (Exception e3) {
                    e3.getMessage();
                    return -4;
                }
            }
            OutputStream fileOutputStream;
            try {
                // If the target file can't be opened, the input stream is closed and -2 is
                // returned.
                fileOutputStream = new FileOutputStream(new File(this.targetPath));
            } catch (Exception e7) {
                inputStream.close();
                return -2;
            }
            try {
                byte[] bArr = new byte[1024];
                int copied =0;
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    // The check comes after a read and before its write, so the chunk just read is
                    // dropped; AsyncTask delivers a cancelled task to onCancelled, not
                    // onPostExecute, so -1 does not reach the listener from there.
                    if (isCancelled()) {
                        fileOutputStream.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        return -1;
                    }
                    copied += read;
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
                // A source of zero or one byte gives -7 even though the file was written, e.g. a
                // one-byte source leaves copied at 1.
                if (copied <= 1) {
                    return -7;
                }
                return 0;
            } catch (Exception e8) {
                e8.getMessage();
                fileOutputStream.close();
                inputStream.close();
                return -4;
            }
        } catch (Exception e2) {
            try {
                return -2;
            } catch (Exception e6) {
                e6.getMessage();
                return -4;
            }
        }
    }
}
