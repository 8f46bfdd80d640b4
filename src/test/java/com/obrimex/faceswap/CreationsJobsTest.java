package com.obrimex.faceswap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obrimex.faceswap.faceswap.photoeditor.ActivityLocateFaces;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityLocatePoints;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditor;
import com.obrimex.faceswap.faceswap.photoeditor.CollectionActivity;
import com.obrimex.faceswap.faceswap.photoeditor.CollectionViewerActivity;
import com.obrimex.faceswap.faceswap.photoeditor.CosplayActivity;
import com.obrimex.faceswap.faceswap.photoeditor.CosplayEditActivity;
import com.obrimex.faceswap.faceswap.photoeditor.FaceImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CreationsJobsTest extends AppTestCase {

    /** Saved creations, written out of time order; returned newest first. */
    private static File[] creations() throws Exception {
        File[] files = new File[3];
        for (long ms : new long[]{1700000002000L, 1700000003000L, 1700000001000L}) {
            files[(int) (1700000003000L - ms) / 1000] = writePicture(new File(picturesFolder(), "Image-" + ms + ".jpg"), 60, 80, Color.GRAY, Color.RED);
        }
        return files;
    }

    private static RecyclerView list(Activity a) {
        RecyclerView list = a.findViewById(R.id.collectionRecycle);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 480);
        return list;
    }

    private static String[] paths(File[] files) {
        return Arrays.stream(files).map(File::getAbsolutePath).toArray(String[]::new);
    }

    /** Job 12: CollectionActivity and FaceActivity list the creations newest first (a picture with no time in its name by its file time), a tap opens the viewer, delete-all empties the folder. */
    @Test
    public void creationsListOpenAndDeleteAll() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(CollectionActivity.class, FaceActivity.class)) {
            File[] files = creations();
            File copied = writePicture(new File(picturesFolder(), "copied.jpg"), 60, 80, Color.GRAY, Color.RED);
            assertTrue(copied.setLastModified(1700000000000L));
            Activity a = Robolectric.buildActivity(screen).setup().get();
            // the list the viewer pages through, whichever screen opens it
            assertArrayEquals(paths(files), CollectionActivity.staticlist.subList(0, 3).toArray());
            assertEquals(copied.getAbsolutePath(), CollectionActivity.staticlist.get(3));
            RecyclerView list = list(a);
            assertEquals(4, list.getAdapter().getItemCount());
            assertEquals(View.GONE, a.findViewById(R.id.ifnoiMage).getVisibility());

            click(list.findViewHolderForAdapterPosition(1).itemView);
            idle(500);
            Intent viewer = shadowOf(a).getNextStartedActivity();
            assertEquals(CollectionViewerActivity.class.getName(), viewer.getComponent().getClassName());
            assertEquals(files[1].getAbsolutePath(), viewer.getStringExtra("pathofimage"));
            assertEquals("1", viewer.getStringExtra("postionSelected"));

            click(a.findViewById(R.id.deleteallCollection));
            idle(700);
            click(latestDialog().findViewById(R.id.dialog_ok));
            assertEquals(screen.getName(), 0, picturesFolder().list().length);
            assertEquals(View.VISIBLE, a.findViewById(R.id.ifnoiMage).getVisibility());
            assertEquals(0, list(a).getAdapter().getItemCount());
        }
    }

    /** The received stream of a chooser's ACTION_SEND, resolved through the FileProvider, must be the given picture. */
    private void assertSends(Intent chooser, File picture, String toPackage) throws Exception {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(toPackage, send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obrimex.faceswap", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] bytes = new byte[(int) picture.length() + 1];
            assertEquals(picture.length(), in.read(bytes));
        }
    }

    /** Job 13: the viewer pages through the creations, pans a page by touch, shares the current one and deletes it. */
    @Test
    public void viewerPagesSharesAndDeletes() throws Exception {
        File[] files = creations();
        ActivityController<CollectionActivity> cc = Robolectric.buildActivity(CollectionActivity.class).setup();
        click(list(cc.get()).findViewHolderForAdapterPosition(1).itemView);
        idle(500);
        CollectionViewerActivity viewer = follow(cc.get(), CollectionViewerActivity.class).get();
        ViewPager pager = viewer.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(2, false);
        idle(100);

        ImageView page = pager.getChildAt(0).findViewById(R.id.image);
        waitFor("a page picture", () -> page.getDrawable() != null);
        float[] before = new float[9], after = new float[9];
        page.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 30, 25, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 30, 25, 0));
        page.getImageMatrix().getValues(after);
        assertEquals(20, after[Matrix.MTRANS_X] - before[Matrix.MTRANS_X], 0.01);
        assertEquals(15, after[Matrix.MTRANS_Y] - before[Matrix.MTRANS_Y], 0.01);

        click(viewer.findViewById(R.id.morefab));
        idle(600);
        assertSends(shadowOf(viewer).getNextStartedActivity(), files[2], null);
        click(viewer.findViewById(R.id.instafab));
        idle(600);
        assertSends(shadowOf(viewer).getNextStartedActivity(), files[2], "com.instagram.android");
        click(viewer.findViewById(R.id.whatsupfab));
        idle(600);
        assertSends(shadowOf(viewer).getNextStartedActivity(), files[2], "com.whatsapp");
        assertNull("a missing-app toast", ShadowToast.getLatestToast());

        click(viewer.findViewById(R.id.deletethis));
        idle(600);
        click(latestDialog().findViewById(R.id.dialog_ok));
        assertFalse(files[2].exists());
        assertTrue(files[1].exists());
        assertTrue(viewer.isFinishing());
        cc.pause().resume();
        assertArrayEquals(paths(Arrays.copyOf(files, 2)), CollectionActivity.staticlist.toArray());
    }

    /** Job 16: a back press on the other screens shows no ad and finishes the screen at once. */
    @Test
    public void backElsewhereFinishesAtOnce() throws Exception {
        File dir = app.getFilesDir();
        String pic = writePicture(new File(dir, "p.jpg"), 60, 80, Color.GRAY, Color.RED).getPath();
        String pts = writePoints(new File(dir, "p.pts")).getPath();
        FaceImage face = new FaceImage(pic, pts);
        face.readPoints();
        String saved = writePicture(new File(picturesFolder(), "Image-5.jpg"), 60, 80, Color.GRAY, Color.RED).getPath();
        Object[][] screens = {
                {ActivityPhotoEditor.class, new Intent().putExtra("srcfile1", pic).putExtra("ptsfile1", pts)},
                {ActivityLocateFaces.class, new Intent().putExtra("iin_imfile", pic).putExtra("iin_ptsfile", pts)},
                {ActivityLocatePoints.class, new Intent().putExtra("iin_faceimage", face)},
                {CollectionActivity.class, new Intent()},
                {CollectionViewerActivity.class, new Intent().putExtra("pathofimage", saved).putExtra("postionSelected", "0")},
                {CosplayActivity.class, new Intent()},
                {CosplayEditActivity.class, new Intent().putExtra("List", 0)},
        };
        for (Object[] s : screens) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) s[0];
            Activity a = Robolectric.buildActivity(type, ((Intent) s[1]).setClass(app, type)).setup().get();
            int dialogs = ShadowDialog.getShownDialogs().size();
            a.onBackPressed();
            assertTrue(type.getSimpleName(), a.isFinishing());
            assertNull(type.getSimpleName(), shadowOf(a).getNextStartedActivity());
            assertEquals(type.getSimpleName(), dialogs, ShadowDialog.getShownDialogs().size());
        }
    }
}
