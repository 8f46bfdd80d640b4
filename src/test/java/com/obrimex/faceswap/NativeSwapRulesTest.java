package com.obrimex.faceswap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.brirato.faceswap.photoeditor.ActivityPhotoEditor;
import com.obrimex.faceswap.faceswap.photoeditor.FaceMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** Rules of the native swap (ncsetsrc / ncproc): placement, pasted faces, flip, error codes. */
@RunWith(RobolectricTestRunner.class)
public class NativeSwapRulesTest {

    private static final int GREY = 0xFF808080;

    /** A grey picture whose face oval (or, with face false, whole area) is a on the left and b on the right. */
    private static Bitmap picture(int w, int h, int a, int b, boolean face) {
        Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        c.drawColor(GREY);
        Paint p = new Paint();
        RectF box = face ? new RectF(w * 0.25f, h * 0.2f, w * 0.75f, h * 0.85f) : new RectF(0, 0, w, h);
        for (int half = 0; half < 2; half++) {
            c.save();
            c.clipRect(half * w / 2f, 0, (half + 1) * w / 2f, h);
            p.setColor(half == 0 ? a : b);
            c.drawOval(box, p);
            c.drawRect(face ? new RectF() : box, p);
            c.restore();
        }
        return bm;
    }

    /** One face's eye, eye, mouth and chin in pixels, on the oval that picture() draws. */
    private static float[] points(int w, int h) {
        return new float[]{0.4f * w, 0.42f * h, 0.6f * w, 0.42f * h, 0.5f * w, 0.65f * h, 0.5f * w, 0.82f * h};
    }

    private static int proc(Bitmap pic1, Bitmap pic2, Bitmap out, int layout, FaceMap map) {
        int[] mask = map.toArray();
        return ActivityPhotoEditor.ncproc(pic1, pic2, pic2 == null ? 1 : 2, out, layout, mask, mask == null ? 0 : mask.length / 5);
    }

    private static void assertPixels(Bitmap out, int... xyColour) {
        for (int i = 0; i < xyColour.length; i += 3) {
            assertEquals("pixel " + xyColour[i] + "," + xyColour[i + 1], Integer.toHexString(xyColour[i + 2]),
                    Integer.toHexString(out.getPixel(xyColour[i], xyColour[i + 1])));
        }
    }

    private static Bitmap output(int w, int h) {
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /** Layouts 0-3: first, second, first + second at the first's height, second + first at the second's. */
    @Test
    public void placementPerLayout() {
        Bitmap pic1 = picture(40, 60, Color.RED, Color.YELLOW, false);
        Bitmap pic2 = picture(20, 30, Color.GREEN, Color.BLUE, false);
        FaceMap none = new FaceMap();
        Bitmap out = output(40, 60);
        assertEquals(0, proc(pic1, pic2, out, 0, none));
        assertPixels(out, 10, 30, Color.RED, 30, 30, Color.YELLOW);
        out = output(20, 30);
        assertEquals(0, proc(pic1, pic2, out, 1, none));
        assertPixels(out, 5, 15, Color.GREEN, 15, 15, Color.BLUE);
        out = output(80, 60);
        assertEquals(0, proc(pic1, pic2, out, 2, none));
        assertPixels(out, 10, 30, Color.RED, 30, 30, Color.YELLOW, 50, 30, Color.GREEN, 70, 30, Color.BLUE);
        out = output(40, 30);
        assertEquals(0, proc(pic1, pic2, out, 3, none));
        assertPixels(out, 5, 15, Color.GREEN, 15, 15, Color.BLUE, 25, 15, Color.RED, 35, 15, Color.YELLOW);
    }

    /** Two pictures trade their first faces: inside each target face the other face's colour, outside unchanged. */
    @Test
    public void facesSwapped() {
        Bitmap pic1 = picture(40, 60, Color.RED, Color.RED, true);
        Bitmap pic2 = picture(20, 30, Color.BLUE, Color.BLUE, true);
        assertEquals(0, ActivityPhotoEditor.ncsetsrc(0, pic1, 1, points(40, 60)));
        assertEquals(0, ActivityPhotoEditor.ncsetsrc(1, pic2, 1, points(20, 30)));
        FaceMap map = new FaceMap();
        map.reset(2, 1);
        Bitmap out = output(80, 60);
        assertEquals(0, proc(pic1, pic2, out, 2, map));
        assertPixels(out, 20, 35, Color.BLUE, 60, 35, Color.RED, 20, 16, Color.RED, 60, 16, Color.BLUE,
                2, 2, GREY, 78, 58, GREY);
    }

    /** A flipped entry pastes the source face mirrored. */
    @Test
    public void flippedFace() {
        Bitmap pic1 = picture(40, 60, Color.RED, Color.GREEN, true);
        Bitmap pic2 = picture(40, 60, Color.BLUE, Color.BLUE, true);
        assertEquals(0, ActivityPhotoEditor.ncsetsrc(0, pic1, 1, points(40, 60)));
        assertEquals(0, ActivityPhotoEditor.ncsetsrc(1, pic2, 1, points(40, 60)));
        FaceMap map = new FaceMap();
        map.setMapping(0, 0, 1, 0, true);
        Bitmap out = output(40, 60);
        assertEquals(0, proc(pic1, pic2, out, 1, map));
        assertPixels(out, 15, 35, Color.GREEN, 25, 35, Color.RED, 20, 14, Color.BLUE);
    }

    /** ncsetsrc's bad slot / count / array codes; ncproc's bad entries give -7058..-7000 codes. */
    @Test
    public void errorCodes() {
        Bitmap pic1 = picture(40, 60, Color.RED, Color.RED, true);
        Bitmap pic2 = picture(40, 60, Color.BLUE, Color.BLUE, true);
        float[] pts = points(40, 60);
        assertEquals(-1, ActivityPhotoEditor.ncsetsrc(2, pic1, 1, pts));
        assertEquals(-1, ActivityPhotoEditor.ncsetsrc(-1, pic1, 1, pts));
        assertEquals(-2, ActivityPhotoEditor.ncsetsrc(0, pic1, 7, pts));
        assertEquals(-3, ActivityPhotoEditor.ncsetsrc(0, pic1, 2, pts));
        assertEquals(0, ActivityPhotoEditor.ncsetsrc(0, pic1, 1, pts));
        assertEquals(0, ActivityPhotoEditor.ncsetsrc(1, pic2, 1, pts));
        Bitmap out = output(40, 60);
        int[][] entries = {{0, 1, 0, 0, -7002}, {1, 0, 0, 3, -7004}, {2, 0, 0, 0, -7001}, {0, 0, 2, 0, -7003}};
        for (int[] e : entries) {
            FaceMap map = new FaceMap();
            map.setMapping(e[0], e[1], e[2], e[3], false);
            assertEquals(e[4], proc(pic1, pic2, out, 0, map));
        }
        FaceMap toSecond = new FaceMap();
        toSecond.setMapping(0, 0, 1, 0, false);
        assertEquals(-7003, proc(pic1, null, out, 0, toSecond));
        int[] one = toSecond.toArray();
        assertEquals(-7005, ActivityPhotoEditor.ncproc(pic1, pic2, 2, out, 0, one, 2));
        assertEquals(-2, ActivityPhotoEditor.ncsetsrc(1, pic2, 7, pts));
        assertEquals(-7007, proc(pic1, pic2, out, 0, toSecond));
    }
}
