package com.obrimex.faceswap;

import android.net.Uri;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;

import com.obrimex.faceswap.pakageA.FpakageAC.FileCopy;
import com.obrimex.faceswap.pakageA.FpakageAC.UriCopyTask;
import com.obrimex.faceswap.pakageA.FpakageAC.StorageFolders;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** Rules of the copy helpers (FileCopy, UriCopyTask) and the storage root (StorageFolders). */
public class CopyAndStorageRulesTest extends AppTestCase {

    private static byte[] bytes(File f) throws IOException {
        return Files.readAllBytes(f.toPath());
    }

    /** Assets listed by suffix (null when none match); asset and file copies answer 0, missing sources write nothing. */
    @Test
    public void assetAndFileCopies() throws IOException {
        String[] jpgs = FileCopy.listAssets("sampleimages", ".jpg", app);
        Arrays.sort(jpgs);
        assertArrayEquals(new String[]{"sampleimages/s1.jpg", "sampleimages/s2.jpg"}, jpgs);
        assertNull(FileCopy.listAssets("sampleimages", ".png", app));

        File copy = new File(app.getFilesDir(), "s1.pts");
        assertEquals(0, FileCopy.copyAsset("sampleimages/s1.pts", copy.getPath(), app));
        byte[] asset;
        try (InputStream in = app.getAssets().open("sampleimages/s1.pts")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, bytes(copy));
        File none = new File(app.getFilesDir(), "none.pts");
        assertEquals(0, FileCopy.copyAsset("sampleimages/none.pts", none.getPath(), app));
        assertFalse(none.exists());

        File copy2 = new File(app.getFilesDir(), "copy2.pts");
        assertEquals(0, FileCopy.copyFile(copy, copy2));
        assertArrayEquals(asset, bytes(copy2));
        assertEquals(0, FileCopy.copyFile(none, new File(app.getFilesDir(), "none2.pts")));
        assertFalse(new File(app.getFilesDir(), "none2.pts").exists());
    }

    /** The Uri copy task: 0 after a normal copy (the home's "done"), -7 for one byte, -2 when it can't open. */
    @Test
    public void uriCopyCodes() throws IOException {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        File picture = writePicture(new File(app.getFilesDir(), "in.jpg"), 60, 80, 0xFF336699, 0xFFFFCC99);
        File oneByte = new File(app.getFilesDir(), "one.jpg");
        Files.write(oneByte.toPath(), new byte[]{1});
        File[] targets = new File[3];
        List<Integer> codes = new ArrayList<>();
        File[] sources = {picture, oneByte, new File(app.getFilesDir(), "gone.jpg")};
        for (int i = 0; i < 3; i++) {
            targets[i] = new File(app.getFilesDir(), "out" + i + ".jpg");
            new UriCopyTask((code, tag, uri, path) -> codes.add(code), Uri.fromFile(sources[i]),
                    targets[i].getPath(), activity, 6000 + i).execute();
        }
        waitFor("three copies", () -> codes.size() == 3);
        assertEquals(Arrays.asList(0, -7, -2), codes);
        assertArrayEquals(bytes(picture), bytes(targets[0]));
        assertEquals(1, targets[1].length());
    }

    /** The storage root: external app files when mounted, internal files otherwise, each with .nomedia; a picture file under Pictures. */
    @Test
    public void storageRoot() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File external = StorageFolders.storageFolder("a", activity);
        assertEquals(new File(activity.getExternalFilesDir(null), "a"), external);
        assertTrue(new File(external, ".nomedia").isFile());
        assertTrue(new File(activity.getExternalFilesDir(null), ".nomedia").isFile());
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "x.jpg"),
                StorageFolders.picturesFile(activity, "x.jpg"));
        String[] states = {Environment.MEDIA_MOUNTED_READ_ONLY, Environment.MEDIA_REMOVED};
        for (String state : states) {
            ShadowEnvironment.setExternalStorageState(state);
            File internal = StorageFolders.storageFolder(state, activity);
            assertEquals(new File(activity.getFilesDir(), state), internal);
            assertTrue(new File(internal, ".nomedia").isFile());
        }
    }
}
