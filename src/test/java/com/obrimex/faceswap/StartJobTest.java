package com.obrimex.faceswap;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.ump.UserMessagingPlatform;
import com.obrimex.faceswap.ads.API.AppIdModel;
import com.obrimex.faceswap.ads.MyApplication;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditorHome;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.net.ServerSocket;
import java.util.Arrays;

import io.paperdb.Paper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class StartJobTest extends AppTestCase {

    private static final String PRIVACY = "https://privacy.example/faceswap";

    private static SplashActivity startSplash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** Paper keeps its book (and folder) across tests: start each one as a fresh install. */
    @Before
    public void freshInstall() {
        Paper.book().destroy();
    }

    /** Home is started exactly once, also when a second settings reply would have had time to start it again. */
    private static void assertHomeStarted(SplashActivity splash) throws InterruptedException {
        waitFor("splash to finish", splash::isFinishing);
        for (int i = 0; i < 20; i++) {
            idle(100);
            Thread.sleep(20);
        }
        int homes = 0;
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null
                    && next.getComponent().getClassName().equals(ActivityPhotoEditorHome.class.getName())) {
                homes++;
            }
        }
        assertEquals("home starts", 1, homes);
    }

    /** Job 1: settings fetched and kept with Paper, storage permission asked, home opens; next start reads them back. */
    @Test
    public void splashFetchesSettingsAsksPermissionAndOpensHome() throws Exception {
        SplashActivity splash = startSplash();
        waitFor("permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        AppIdModel kept = Paper.book().read("appIdModel", null);
        assertNotNull(kept);
        assertEquals(PRIVACY, kept.getPrivacyUrl());
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertFalse(splash.isFinishing());

        shadowOf(app).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertHomeStarted(splash);

        MyApplication.appIdModel = null;
        app.onCreate();
        assertEquals(PRIVACY, MyApplication.appIdModel.getPrivacyUrl());
    }

    /** Job 1 branches: after an earlier denial the request is made again; a cancelled request still reaches home. */
    @Test
    public void splashAsksAgainAfterDenialAndGoesHomeWhenCancelled() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        SplashActivity splash = startSplash();
        waitFor("permission request", () -> shadowOf(splash).getLastRequestedPermission() != null);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        assertHomeStarted(splash);
    }

    /** Job 1 branches: server down, consent form required, permission already held all reach home without a request. */
    @Test
    public void splashReachesHomeWhenServerDownOrConsentFormNeeded() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try (ServerSocket socket = new ServerSocket(0)) {
            System.setProperty("faceswap.settings.url", "http://localhost:" + socket.getLocalPort() + "/");
        }
        SplashActivity offline = startSplash();
        assertHomeStarted(offline);
        assertNull(shadowOf(offline).getLastRequestedPermission());
        assertNull(Paper.book().read("appIdModel", null));

        System.setProperty("faceswap.settings.url", "http://localhost:" + server.getAddress().getPort() + "/");
        UserMessagingPlatform.setConsentRequired(true);
        try {
            SplashActivity consent = startSplash();
            assertHomeStarted(consent);
            assertNull(shadowOf(consent).getLastRequestedPermission());
            AppIdModel kept = Paper.book().read("appIdModel", null);
            assertEquals(PRIVACY, kept.getPrivacyUrl());
        } finally {
            UserMessagingPlatform.setConsentRequired(false);
        }
    }
}
