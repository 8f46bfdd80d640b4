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
 * Background copy of a content Uri into the file at stringc; the result code goes to the callback
 * on the main thread.
 */
public class ChangeCI extends AsyncTask<Void, Void, Integer> {
    private interfaceCA changeCIfa;
    private Uri urib;
    private String stringc;
    /**
     * Weak reference so the running task does not keep the activity alive.
     */
    private WeakReference<AppCompatActivity> weakRefrancefe;
    private int intd = 0;

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // intd, the Uri and the target path are passed back unchanged so the caller can tell which
        // request finished.
        this.changeCIfa.interfaceCAa(integer, this.intd, this.urib, this.stringc);
    }

    public interface interfaceCA {
        void interfaceCAa(int integer, int intd, Uri uriStatus, String fileString);
    }

    public ChangeCI(interfaceCA changeCICA, Uri uri, String str2, AppCompatActivity ac, int length ) {
        this.changeCIfa = changeCICA;
        this.weakRefrancefe = new WeakReference(ac);
        this.urib = uri;
        this.stringc = str2;
        this.intd = length;

    }


    @Override
    protected Integer doInBackground(Void... voidArr) {
        return integerMethod();
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
    }

    private Integer integerMethod() {
        try {
            // 0 on a completed copy. Negative results: -8 activity gone, -5 no stream, -1
            // cancelled, -7 one byte or less copied, -4 copy error, -2 other failure.
            AppCompatActivity activity = (AppCompatActivity) this.weakRefrancefe.get();
            if (activity == null) {
                return -8;
            }
            InputStream inputStreamold = activity.getContentResolver().openInputStream(this.urib);
            if (inputStreamold == null) {
                try {
                    return -5;
                } catch (Exception e3) {
                    e3.getMessage();
                    return -4;
                }
            }
            InputStream inputStream = inputStreamold;
            OutputStream fileOutputStream;
            try {
                fileOutputStream = new FileOutputStream(new File(this.stringc));
            } catch (Exception e7) {
                inputStream.close();
                return -2;
            }
            try {
                byte[] bArr = new byte[1024];
                int nF =0;
                while (true) {
                    int read = inputStream.read(bArr);
                    if (read == -1) {
                        break;
                    }
                    // Cancellation is checked once per 1 KB chunk, so a cancel takes effect after
                    // the current chunk is read.
                    if (isCancelled()) {
                        fileOutputStream.close();
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        return -1;
                    }
                    nF += read;
                    fileOutputStream.write(bArr, 0, read);
                }
                fileOutputStream.close();
                if (inputStream != null) {
                    inputStream.close();
                }
                // A copy of one byte or less is treated as a failure.
                if (nF <= 1) {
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
