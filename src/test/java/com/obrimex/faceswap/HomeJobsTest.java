package com.obrimex.faceswap;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.Menu;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import com.google.android.material.navigation.NavigationView;
import com.obrimex.faceswap.ads.API.AppIdModel;
import com.obrimex.faceswap.ads.MyApplication;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditorHome;
import com.pixplicity.easyprefs.library.Prefs;

import io.paperdb.Paper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.Permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class HomeJobsTest extends AppTestCase {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.obrimex.faceswap";

    /** A slot shows a picture (3:4 like the pictures used) rather than the square placeholder. */
    private static boolean showsPicture(ActivityPhotoEditorHome home, int viewId) {
        Drawable d = ((ImageView) home.findViewById(viewId)).getDrawable();
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && b.getHeight() > b.getWidth();
    }

    private byte[] asset(String name) throws Exception {
        try (InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** Job 2: the first tap shows the three tips in turn; the flag is kept so the next tap opens the source dialog. */
    @Test
    public void firstTapShowsThreeTipsThenSourceDialog() {
        ActivityPhotoEditorHome home = Robolectric.buildActivity(ActivityPhotoEditorHome.class).setup().get();
        click(home.findViewById(R.id.imagetile1));
        for (int tip : new int[]{R.string.tip_faceloc, R.string.tip_faceloc2, R.string.tip_ptsloc}) {
            Dialog dialog = latestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(home.getString(tip), ((TextView) dialog.findViewById(R.id.tipText)).getText().toString());
            click(dialog.findViewById(R.id.next_button));
            assertFalse(dialog.isShowing());
        }
        click(home.findViewById(R.id.imagetile1));
        Dialog source = latestDialog();
        assertTrue(source.isShowing());
        for (int id : new int[]{R.id.sampleText, R.id.galleryText, R.id.cameraText, R.id.cosPlay}) {
            assertNotNull(source.findViewById(id));
        }
    }

    /** Job 3 (slips a, b): slot 2 → samples → grid of 2 thumbnails → item 1 copies s2.jpg/.pts into the slot, which shows it. */
    @Test
    public void sampleFillsTheTappedSlot() throws Exception {
        ActivityPhotoEditorHome home = openHome().get();
        assertFalse(showsPicture(home, R.id.image2));
        click(home.findViewById(R.id.imagetile2));
        click(latestDialog().findViewById(R.id.sampleText));
        idle(100);
        DialogFragment picker = (DialogFragment) home.getFragmentManager().findFragmentByTag("fragment_sampleimpick");
        GridView grid = picker.getDialog().findViewById(R.id.grid_view_images);
        assertEquals(2, grid.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            ImageView cell = (ImageView) grid.getAdapter().getView(i, null, grid);
            assertTrue("thumbnail decoded too small", ((BitmapDrawable) cell.getDrawable()).getBitmap().getWidth() > 10);
        }
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
        idle(100);

        File folder = workingFolder(home);
        assertTrue("slot 2 not filled", new File(folder, "s2.jpg").exists());
        assertArrayEquals(asset("sampleimages/s2.jpg"), Files.readAllBytes(new File(folder, "s2.jpg").toPath()));
        assertArrayEquals(asset("sampleimages/s2.pts"), Files.readAllBytes(new File(folder, "s2.pts").toPath()));
        assertTrue(showsPicture(home, R.id.image2));
        assertFalse(new File(folder, "s1.jpg").exists());
        assertFalse(showsPicture(home, R.id.image1));
    }

    /** Job 9: tapping a filled slot offers removal; Keep (dialog_ok) leaves it, Remove (dialog_cancel) clears it. */
    @Test
    public void removeDialogClearsTheSlot() throws Exception {
        ActivityController<ActivityPhotoEditorHome> c = openHome();
        ActivityPhotoEditorHome home = c.get();
        File picture = writePicture(new File(workingFolder(home), "s1.jpg"), 120, 160, Color.GRAY, Color.YELLOW);
        File points = writePoints(new File(workingFolder(home), "s1.pts"));
        c.pause().resume();
        assertTrue(showsPicture(home, R.id.image1));

        click(home.findViewById(R.id.imagetile1));
        Dialog keep = latestDialog();
        click(keep.findViewById(R.id.dialog_ok));
        assertFalse(keep.isShowing());
        assertTrue(picture.exists() && points.exists());
        assertTrue(showsPicture(home, R.id.image1));

        click(home.findViewById(R.id.imagetile1));
        Dialog remove = latestDialog();
        assertEquals(home.getString(R.string.remove), ((TextView) remove.findViewById(R.id.dialog_cancel)).getText().toString());
        click(remove.findViewById(R.id.dialog_cancel));
        assertFalse(remove.isShowing());
        assertFalse(picture.exists() || points.exists());
        assertFalse(showsPicture(home, R.id.image1));
    }

    /** Job 14: drawer share (banner + store link), privacy policy tab, more apps, feedback mail chooser. */
    @Test
    public void drawerItemsSendTheirIntents() throws Exception {
        ActivityPhotoEditorHome home = openHome().get();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation)).getMenu();

        menu.performIdentifierAction(R.id.share, 0);
        Intent share = chosen(shadowOf(home).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(home.getString(R.string.playstoreid) + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
        Uri banner = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", banner.getScheme());
        try (InputStream in = app.getContentResolver().openInputStream(banner)) {
            assertNotNull(BitmapFactory.decodeStream(in));
        }

        Paper.book().destroy();
        app.onCreate(); // a start before any settings arrived: the privacy item does nothing
        menu.performIdentifierAction(R.id.policy, 0);
        assertNull(shadowOf(home).getNextStartedActivity());

        AppIdModel before = MyApplication.appIdModel;
        AppIdModel fetched = new AppIdModel();
        fetched.setPrivacyUrl("https://privacy.example/faceswap");
        MyApplication.appIdModel = fetched;
        try {
            menu.performIdentifierAction(R.id.policy, 0);
        } finally {
            MyApplication.appIdModel = before;
        }
        Intent policy = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://privacy.example/faceswap", policy.getDataString());

        menu.performIdentifierAction(R.id.more_apps, 0);
        Intent more = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/"));

        menu.performIdentifierAction(R.id.feedback, 0);
        Intent mail = chosen(shadowOf(home).getNextStartedActivity());
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
    }

    /** Job 14 rate rule: 3+ stars open the store page, fewer (or none) the other link; once rated the item is hidden. */
    @Test
    public void rateDialogLinksByStarsAndHidesRateItem() {
        ActivityPhotoEditorHome home = openHome().get();
        Menu menu = ((NavigationView) home.findViewById(R.id.navigation)).getMenu();
        assertTrue(menu.findItem(R.id.rate).isVisible());
        int[][] cases = {{R.id.thirdStarImg, 1}, {R.id.fifthStarImg, 1}, {R.id.secondStarImg, 0}, {0, 0}};
        for (int[] tap : cases) {
            menu.performIdentifierAction(R.id.rate, 0);
            Dialog rate = latestDialog();
            if (tap[0] != 0) {
                click(rate.findViewById(tap[0]));
            }
            click(rate.findViewById(R.id.btnGreat));
            assertFalse(rate.isShowing());
            Intent page = shadowOf(home).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals(tap[1] == 1, STORE.equals(page.getDataString()));
        }
        assertTrue(Prefs.getBoolean("isRate", false));
        ActivityPhotoEditorHome again = Robolectric.buildActivity(ActivityPhotoEditorHome.class).setup().get();
        assertFalse(((NavigationView) again.findViewById(R.id.navigation)).getMenu().findItem(R.id.rate).isVisible());
    }

    private static final class ExitTrapped extends SecurityException {
    }

    /** Presses back once; true when the app tried to end the process (System.exit is trapped). */
    private static boolean backEndsApp(ActivityPhotoEditorHome home) {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped();
            }
        });
        try {
            home.onBackPressed();
            return false;
        } catch (ExitTrapped e) {
            return true;
        } finally {
            System.setSecurityManager(previous);
        }
    }

    /** Opens home and presses back: presses 1-4 end the app (counted), the fifth shows the exit dialog. */
    private ActivityPhotoEditorHome backToExitDialog() {
        ActivityPhotoEditorHome home = openHome().get();
        for (int press = 1; press <= 4; press++) {
            assertTrue("press " + press, backEndsApp(home));
            assertTrue(home.isFinishing());
            assertEquals(press, Prefs.getInt("rateCount", 0));
        }
        assertFalse(backEndsApp(home));
        assertTrue(latestDialog().isShowing());
        return home;
    }

    /** Job 15: back presses count; from the fifth the exit dialog (cancel/share reset the count, rate stops it). */
    @Test
    public void backCountsPressesThenOffersExitDialog() {
        backToExitDialog();
        Dialog exit = latestDialog();
        click(exit.findViewById(R.id.dialog_cancel));
        assertFalse(exit.isShowing());
        assertEquals(0, Prefs.getInt("rateCount", 0));

        ActivityPhotoEditorHome home = backToExitDialog();
        click(latestDialog().findViewById(R.id.dialog_ok));
        assertEquals(0, Prefs.getInt("rateCount", 0));
        assertEquals(Intent.ACTION_SEND, chosen(shadowOf(home).getNextStartedActivity()).getAction());

        home = backToExitDialog();
        click(latestDialog().findViewById(R.id.dialog_rate));
        assertTrue(Prefs.getBoolean("isRate", false));
        assertEquals("market://details?id=com.obrimex.faceswap", shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(backEndsApp(openHome().get()));
    }
}
