package com.obrimex.faceswap;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditorHome;
import com.obrimex.faceswap.faceswap.photoeditor.SharedPrefranceChecker;
import com.obrimex.faceswap.pakageA.FpakageAC.StorageFolders;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.MediaProvider;
import standin.SettingsServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the app's stand-in settings server and media provider, pictures and
 * points files made with the real Bitmap, and the phone's part (results, waiting for the app).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected HttpServer server;

    @Before
    public void setUpPhone() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // Background work of the app's AsyncTasks runs at once; its results still go through the
        // main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        server = SettingsServer.start(0, new File("stubs/settings").getAbsoluteFile());
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        System.setProperty("faceswap.settings.url", base);
        System.setProperty("faceswap.logger.url", base + "getevents");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // As on a phone, the public Pictures folder lies in external storage; and each test is a
        // fresh process for FileProvider, which otherwise keeps an earlier test's folders.
        ShadowEnvironment.setExternalStorageDirectory(picturesFolder().getParentFile().getParentFile().toPath());
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Runs the main looper (delayed posts included) until the condition holds, or fails. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("Waited in vain for " + what);
    }

    protected static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** A picture with a flat background and one filled oval face, written as a JPEG. */
    protected static File writePicture(File file, int width, int height, int background, int face) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(background);
        Paint paint = new Paint();
        paint.setColor(face);
        canvas.drawOval(new RectF(width * 0.25f, height * 0.2f, width * 0.75f, height * 0.85f), paint);
        paint.setColor(Color.BLACK);
        canvas.drawCircle(width * 0.4f, height * 0.42f, width * 0.03f, paint);
        canvas.drawCircle(width * 0.6f, height * 0.42f, width * 0.03f, paint);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** A points file with one face on the oval that writePicture draws. */
    protected static File writePoints(File file) throws IOException {
        try (FileWriter out = new FileWriter(file)) {
            out.write("1\n4\n0.4\n0.42\n0.6\n0.42\n0.5\n0.65\n0.5\n0.82\n");
        }
        return file;
    }

    /** The app's working folder, where the home screen keeps its slots and staging files. */
    protected static File workingFolder(AppCompatActivity activity) {
        return StorageFolders.storageFolder("working", activity);
    }

    protected static File picturesFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "FaceSwap");
    }

    /** The home screen, with the first-tap tips already seen. */
    protected ActivityController<ActivityPhotoEditorHome> openHome() {
        new SharedPrefranceChecker(app).setTipsChecker(true);
        return Robolectric.buildActivity(ActivityPhotoEditorHome.class).setup();
    }

    /** Pretends an app that answers the intent is installed, as a gallery or camera app would be. */
    protected void installAppFor(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.other";
        info.activityInfo.name = "org.example.other.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /** The activity the given one started last, started in turn. */
    protected static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from, next);
        assertTrue(next.getComponent().getClassName(), next.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, next).setup();
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", dialog);
        return dialog;
    }

    protected static void click(View view) {
        assertTrue(view + " is not clickable", view.performClick());
    }
}
