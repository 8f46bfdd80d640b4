package com.obrimex.faceswap;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditor;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditorHome;


import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class EditorJobsTest extends AppTestCase {

    private static final int GREY = 0xFF808080, RED = 0xFFE00000, BLUE = 0xFF0000E0;

    private File working;

    /** Writes slot picture name.jpg (80 px wide per face, 100 high) and name.pts; a mark darkens each face's left cheek. */
    private void slot(String name, int background, boolean mark, int... faces) throws IOException {
        int n = faces.length, w = 80 * n;
        Bitmap b = Bitmap.createBitmap(w, 100, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(background);
        Paint p = new Paint();
        StringBuilder pts = new StringBuilder(n + "\n4\n");
        for (int i = 0; i < n; i++) {
            int x = 80 * i;
            p.setColor(faces[i]);
            c.drawOval(x + 20, 20, x + 60, 85, p);
            p.setColor(Color.BLACK);
            c.drawCircle(x + 32, 42, 2.4f, p);
            c.drawCircle(x + 48, 42, 2.4f, p);
            if (mark) {
                c.drawRect(x + 23, 54, x + 34, 72, p);
            }
            for (float[] xy : new float[][]{{32, 42}, {48, 42}, {40, 65}, {40, 82}}) {
                pts.append((x + xy[0]) / w).append('\n').append(xy[1] / 100).append('\n');
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(working, name + ".jpg"))) {
            b.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        try (FileWriter out = new FileWriter(new File(working, name + ".pts"))) {
            out.write(pts.toString());
        }
    }

    /** Fills the home slots (two pictures, or one with two faces), taps swap and returns the editor showing its result. */
    private ActivityPhotoEditor swap(boolean twoPictures) throws IOException {
        ActivityController<ActivityPhotoEditorHome> hc = openHome();
        ActivityPhotoEditorHome home = hc.get();
        working = workingFolder(home);
        if (twoPictures) {
            slot("s1", GREY, false, RED);
            slot("s2", Color.WHITE, true, BLUE);
        } else {
            slot("s1", GREY, false, RED, BLUE);
        }
        hc.pause().resume();
        click(home.findViewById(R.id.tv_swap));
        idle(700);
        Intent started = shadowOf(home).peekNextStartedActivity();
        assertEquals(new File(working, "s1.jpg").getPath(), started.getStringExtra("srcfile1"));
        assertEquals(new File(working, "s1.pts").getPath(), started.getStringExtra("ptsfile1"));
        assertEquals(twoPictures ? new File(working, "s2.pts").getPath() : null, started.getStringExtra("ptsfile2"));
        ActivityPhotoEditor editor = follow(home, ActivityPhotoEditor.class).get();
        waitFor("the result shown", () -> shown(editor) != null);
        return editor;
    }

    private static Bitmap shown(ActivityPhotoEditor editor) {
        ImageView view = editor.findViewById(R.id.editor_image);
        return view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void assertColour(String what, int expected, Bitmap b, int x, int y) {
        int actual = b.getPixel(x, y);
        int d = Math.max(Math.abs(Color.red(actual) - Color.red(expected)),
                Math.max(Math.abs(Color.green(actual) - Color.green(expected)), Math.abs(Color.blue(actual) - Color.blue(expected))));
        assertTrue(what + String.format(": %08x, not %08x", actual, expected), d < 48);
    }

    /** Waits for a render other than the one shown before. */
    private static Bitmap rerendered(ActivityPhotoEditor editor, Bitmap before) {
        waitFor("a new render", () -> shown(editor) != null && shown(editor) != before);
        return shown(editor);
    }

    private static void chooseLayout(ActivityPhotoEditor editor, int thumb) {
        click(editor.findViewById(R.id.LayoutImage));
        idle(700);
        DialogFragment picker = (DialogFragment) editor.getFragmentManager().findFragmentByTag("fragment_layoutpick");
        assertNotNull("no layout picker", picker);
        click(picker.getDialog().findViewById(thumb));
    }

    /** Job 10: two pictures trade faces side by side (layout 2); the picker re-renders layouts 0 and 3. */
    @Test
    public void twoPicturesTradeFacesAndLayoutsRerender() throws Exception {
        ActivityPhotoEditor editor = swap(true);
        Bitmap out = shown(editor);
        assertEquals(160, out.getWidth());
        assertEquals(100, out.getHeight());
        assertColour("first face", BLUE, out, 40, 62);
        assertColour("second face", RED, out, 120, 62);
        assertColour("first background", GREY, out, 5, 5);
        assertColour("second background", Color.WHITE, out, 155, 5);

        chooseLayout(editor, R.id.thumb1);
        out = rerendered(editor, out);
        assertEquals(80, out.getWidth());
        assertEquals(100, out.getHeight());
        assertColour("layout 0 face", BLUE, out, 40, 62);
        assertColour("layout 0 background", GREY, out, 5, 5);

        chooseLayout(editor, R.id.thumb4a);
        out = rerendered(editor, out);
        assertEquals(160, out.getWidth());
        assertColour("layout 3 left background", Color.WHITE, out, 5, 5);
        assertColour("layout 3 left face", RED, out, 40, 62);
        assertColour("layout 3 right background", GREY, out, 155, 5);
        assertColour("layout 3 right face", BLUE, out, 120, 62);
    }

    /** Job 10: one picture with two faces: the faces rotate and the result is shown. */
    @Test
    public void onePictureRotatesItsFaces() throws Exception {
        Bitmap out = shown(swap(false));
        assertEquals(160, out.getWidth());
        assertColour("face 0", BLUE, out, 40, 62);
        assertColour("face 1", RED, out, 120, 62);
        assertColour("background", GREY, out, 78, 5);
    }

    /** Job 10: a tap on the first face opens the chooser; flip mirrors the thumbnails and the picked face lands mirrored there. */
    @Test
    public void tappedFaceTakesTheFlippedPick() throws Exception {
        ActivityPhotoEditor editor = swap(true);
        Bitmap before = shown(editor);
        assertColour("unflipped mark", Color.BLACK, before, 28, 62);

        ImageView view = editor.findViewById(R.id.editor_image);
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 320, 200);
        }
        float[] at = {0.25f * 160, 0.6f * 100};
        view.getImageMatrix().mapPoints(at);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle(100);
        DialogFragment chooser = (DialogFragment) editor.getFragmentManager().findFragmentByTag("fragment_facepick");
        assertNotNull("no face chooser", chooser);
        GridView grid = chooser.getDialog().findViewById(R.id.grid_view_faces);
        assertEquals(2, grid.getAdapter().getCount());

        click(chooser.getDialog().findViewById(R.id.buttonFlip));
        ImageView thumb = (ImageView) grid.getAdapter().getView(1, null, grid);
        thumb.layout(0, 0, 100, 100);
        float[] m = new float[9];
        thumb.getImageMatrix().getValues(m);
        assertTrue("thumbnail not mirrored", m[Matrix.MSCALE_X] < 0);

        grid.performItemClick(thumb, 1, 0);
        Bitmap out = rerendered(editor, before);
        assertColour("second picture keeps its swap", RED, out, 120, 62);
        assertColour("picked face", BLUE, out, 40, 62);
        assertColour("mirrored mark", Color.BLACK, out, 52, 62);
        assertColour("mark gone from the unflipped side", BLUE, out, 28, 62);
    }

    /** Job 11: save writes Pictures/FaceSwap/Image-<ms>.jpg and shows its path (nothing while there is no render); share sends a JPEG through the FileProvider. */
    @Test
    public void saveAndShareTheResult() throws Exception {
        ActivityPhotoEditor editor = swap(true);
        assertNull(editor.saveImageToExternalStorage(null));
        assertEquals(0, picturesFolder().list().length);
        click(editor.findViewById(R.id.save_Image));
        idle(700);
        File[] saved = picturesFolder().listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName(), saved[0].getName().matches("Image-\\d+\\.jpg"));
        BitmapFactory.Options o = new BitmapFactory.Options();
        assertEquals(160, BitmapFactory.decodeFile(saved[0].getPath(), o).getWidth());
        assertEquals("image/jpeg", o.outMimeType);
        assertEquals(saved[0].getAbsolutePath(), ((TextView) latestDialog().findViewById(R.id.textpath)).getText().toString());

        click(editor.findViewById(R.id.shareImage));
        idle(700);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.obrimex.faceswap", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            o = new BitmapFactory.Options();
            assertNotNull(BitmapFactory.decodeStream(in, null, o));
            assertEquals("image/jpeg", o.outMimeType);
        }
    }
}
