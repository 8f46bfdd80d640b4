package com.obrimex.faceswap;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditorHome;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import standin.MediaProvider;
import standin.SettingsServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a user would: the stand-in settings server runs, the app
 * opens at SplashActivity, the storage permission is granted when asked, and the home screen
 * opens. This plays the phone and the user only. A PNG of each screen goes to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        HttpServer server = SettingsServer.start(0, new File("stubs/settings").getAbsoluteFile());
        System.setProperty("faceswap.settings.url", "http://localhost:" + server.getAddress().getPort() + "/");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        screens.mkdirs();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            screenshot(splash, "1-splash");
            ShadowActivity shadowSplash = shadowOf(splash);
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(50);
                ShadowActivity.PermissionsRequest request = shadowSplash.getLastRequestedPermission();
                if (request != null && shadowSplash.peekNextStartedActivity() == null) {
                    System.out.println("The splash asks for: " + String.join(", ", request.requestedPermissions));
                    Application app = RuntimeEnvironment.getApplication();
                    shadowOf(app).grantPermissions(request.requestedPermissions);
                    int[] granted = new int[request.requestedPermissions.length];
                    java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                    splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
                }
                next = shadowSplash.peekNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    // The permission request itself, answered above.
                    shadowSplash.getNextStartedActivity();
                    next = null;
                }
            }
            if (next == null) {
                throw new AssertionError("The splash did not move on");
            }
            System.out.println("Splash opened " + next.getComponent().getClassName());
            Activity home = Robolectric.buildActivity(ActivityPhotoEditorHome.class, next).setup().get();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            screenshot(home, "2-home");
            System.out.println("Screens written to " + screens.getAbsolutePath());
        } finally {
            server.stop(0);
        }
    }

    private void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
