package com.obrimex.faceswap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrimex.faceswap.faceswap.photoeditor.ActivityLocateFaces;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityLocatePoints;
import com.obrimex.faceswap.faceswap.photoeditor.FaceImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LocateJobsTest extends AppTestCase {

    private static final int W = 240, H = 320;
    private File pts;

    /** Job 7: picture shown, help tip, a box moved and resized by touch (also after the view is resized), + to six faces, check opens locate points. */
    @Test
    public void locateFacesEditsBoxesAndOpensLocatePoints() throws Exception {
        ActivityLocateFaces faces = openLocateFaces();
        ImageView canvas = faces.findViewById(R.id.canvas);
        Bitmap shown = ((BitmapDrawable) canvas.getDrawable()).getBitmap();
        assertEquals(W, shown.getWidth());
        assertEquals(H, shown.getHeight());

        press(faces.findViewById(R.id.helpImage), 1);
        assertEquals(faces.getString(R.string.tip_faceloc), ((TextView) latestDialog().findViewById(R.id.tipText)).getText().toString());
        latestDialog().dismiss();

        drag(canvas, 120, 160, 24, 16);   // move the default box (0.2..0.8) by 24, 16 pixels
        canvas.layout(0, 0, canvas.getWidth() / 2, canvas.getHeight() / 2);
        drag(canvas, 216, 272, -24, -32); // its bottom right corner back in
        press(faces.findViewById(R.id.PlusImage), 6);

        float[] written = checkAndLocatePoints(faces, 6);
        assertEquals(6, (int) written[0]);
        assertEquals(4, (int) written[1]);
        assertEquals(2 + 6 * 8, written.length);
        assertArrayEquals(marks(72f / W, 80f / H, 192f / W, 240f / H), Arrays.copyOfRange(written, 2, 10), 0.005f);
    }

    /** Job 7 rules: one default box with nothing found, − stops at one face, a box stops at each edge keeping its size, its corners at the edges. */
    @Test
    public void faceCountAndBoxesStayInRange() throws Exception {
        ActivityLocateFaces faces = openLocateFaces();
        ImageView canvas = faces.findViewById(R.id.canvas);
        press(faces.findViewById(R.id.minus_Image), 1);
        float right = W - 2, bottom = H - 2;
        drag(canvas, 120, 160, 300, 300);                          // the box stops at the right and bottom
        drag(canvas, right - 0.3f * W, bottom - 0.3f * H, -400, -400); // then at the left and top, same size
        drag(canvas, 0.6f * W, 0.6f * H, 400, 400);                 // its bottom-right corner out
        drag(canvas, 1, 1, -400, -400);                             // its top-left corner out

        float[] written = checkAndLocatePoints(faces, 1);
        assertEquals(1, (int) written[0]);
        assertArrayEquals(marks(1f / W, 1f / H, right / W, bottom / H), Arrays.copyOfRange(written, 2, 10), 0.005f);
    }

    /** Job 8: three faces in turn (a double tap skips one), each crop shown, marks drag, help tip, eyes written left first, points file and OK. */
    @Test
    public void locatePointsDragsMarksPerFaceAndWritesPoints() throws Exception {
        ActivityLocateFaces faces = openLocateFaces();
        press(faces.findViewById(R.id.PlusImage), 2);
        press(faces.findViewById(R.id.checkFab), 1);
        ActivityLocatePoints points = followParcelled(faces);
        ImageView canvas = points.findViewById(R.id.canvas);
        waitFor("first face crop", () -> canvas.getDrawable() != null);
        Bitmap crop1 = ((BitmapDrawable) canvas.getDrawable()).getBitmap();
        assertEquals(0.6f * W, crop1.getWidth(), 2);
        assertEquals(0.75f * H, crop1.getHeight(), 2);

        // default face box 0.2..0.8, shown down to 0.95: mouth at 0.3, 0.56 of the crop, eyes at 0.3 and 0.7, 0.16
        float cw = crop1.getWidth(), ch = crop1.getHeight();
        drag(canvas, 0.5f * cw, 0.56f * ch, 0, 24);
        drag(canvas, 0.3f * cw, 0.16f * ch, 0.6f * cw, 0.1f * ch);

        press(points.findViewById(R.id.imageQues), 1);
        assertEquals(points.getString(R.string.tip_ptsloc), ((TextView) latestDialog().findViewById(R.id.tipText)).getText().toString());
        latestDialog().dismiss();

        click(points.findViewById(R.id.checkFabPoint));
        press(points.findViewById(R.id.checkFabPoint), 1);
        assertFalse(points.isFinishing());
        Bitmap crop3 = ((BitmapDrawable) canvas.getDrawable()).getBitmap();
        assertNotSame(crop1, crop3);
        assertEquals(0.3f * W, crop3.getWidth(), 2);
        assertEquals(0.5f * H, crop3.getHeight(), 2);
        assertTrue("not the third face's crop", Color.red(crop3.getPixel(10, 34)) < 80); // its left eye

        press(points.findViewById(R.id.checkFabPoint), 1);
        assertTrue(points.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(points).getResultCode());
        float[] written = readPoints();
        assertEquals(2 + 3 * 8, written.length);
        float[] face1 = marks(0.2f, 0.2f, 0.8f, 0.8f);
        float[] expected = {face1[2], face1[3], 0.2f + 0.9f * 0.6f, 0.2f + 0.26f * 0.75f,
                face1[4], face1[5] + 24f / H, face1[6], face1[7]};
        assertArrayEquals(expected, Arrays.copyOfRange(written, 2, 10), 0.005f);
    }

    private ActivityLocateFaces openLocateFaces() throws Exception {
        File pic = writePicture(new File(app.getFilesDir(), "face.jpg"), W, H, Color.WHITE, Color.rgb(230, 180, 150));
        pts = new File(app.getFilesDir(), "face.pts");
        Intent intent = new Intent(app, ActivityLocateFaces.class)
                .putExtra("iin_imfile", pic.getPath()).putExtra("iin_ptsfile", pts.getPath());
        ActivityLocateFaces faces = Robolectric.buildActivity(ActivityLocateFaces.class, intent).setup().get();
        ImageView canvas = faces.findViewById(R.id.canvas);
        waitFor("picture in locate faces", () -> canvas.getDrawable() != null);
        return faces;
    }

    /** Taps check, goes through locate points for each face and back, and returns the written points. */
    private float[] checkAndLocatePoints(ActivityLocateFaces faces, int count) throws Exception {
        press(faces.findViewById(R.id.checkFab), 1);
        ShadowActivity.IntentForResult started = shadowOf(faces).getNextStartedActivityForResult();
        assertEquals(9090, started.requestCode);
        ActivityLocatePoints points = followParcelled(faces);
        for (int i = 0; i < count; i++) {
            assertFalse(points.isFinishing());
            press(points.findViewById(R.id.checkFabPoint), 1);
        }
        assertTrue(points.isFinishing());
        shadowOf(faces).receiveResult(started.intent, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        assertTrue(faces.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(faces).getResultCode());
        return readPoints();
    }

    /** Starts locate points as the phone would, with the face image parcelled. */
    private static ActivityLocatePoints followParcelled(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ActivityLocatePoints.class.getName(), next.getComponent().getClassName());
        assertTrue(next.hasExtra("iin_faceimage"));
        Parcel parcel = Parcel.obtain();
        next.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        copy.setExtrasClassLoader(FaceImage.class.getClassLoader());
        return Robolectric.buildActivity(ActivityLocatePoints.class, copy).setup().get();
    }

    private float[] readPoints() throws Exception {
        List<String> lines = Files.readAllLines(pts.toPath());
        float[] values = new float[lines.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = Float.parseFloat(lines.get(i));
        }
        return values;
    }

    /** Eyes, mouth and chin as locate faces puts them in a box. */
    private static float[] marks(float l, float t, float r, float b) {
        float w = r - l, h = b - t;
        return new float[]{l + w * .3f, t + h * .2f, r - w * .3f, t + h * .2f, l + w * .5f, b - h * .3f, l + w * .5f, b - h * .1f};
    }

    private static void press(View button, int times) {
        for (int i = 0; i < times; i++) {
            click(button);
            idle(700);
        }
    }

    /** A finger drag from a point of the shown bitmap by dx, dy bitmap pixels. */
    private static void drag(ImageView view, float x, float y, float dx, float dy) {
        float[] p = {x, y, x + dx, y + dy};
        view.getImageMatrix().mapPoints(p);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 3; i++) {
            int at = i == 0 ? 0 : 2;
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], p[at], p[at + 1], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
