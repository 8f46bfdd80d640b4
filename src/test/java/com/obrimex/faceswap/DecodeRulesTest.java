package com.obrimex.faceswap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.obrimex.faceswap.pakageA.FpakageAC.DecodeResult;
import com.obrimex.faceswap.pakageA.FpakageAC.BitmapLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import static org.junit.Assert.*;

/** Rules of BitmapLoader: sample sizes, regions, EXIF rotation and error codes. */
@RunWith(RobolectricTestRunner.class)
public class DecodeRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A JPEG whose left half is red and right half blue. */
    private String picture(String name, int w, int h) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.BLUE);
        Paint p = new Paint();
        p.setColor(Color.RED);
        c.drawRect(0, 0, w / 2f, h, p);
        File f = new File(ctx.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f.getPath();
    }

    private static DecodeResult decode(String path, Rect region, int maxPx, int maxBytes, Point target, Bitmap.Config cfg) {
        return BitmapLoader.decodeBitmap(path, region, maxPx, maxBytes, target, false, cfg);
    }

    private static void assertSize(int w, int h, DecodeResult r) {
        assertEquals(1000, r.status);
        assertEquals(w + "x" + h, r.bitmap.getWidth() + "x" + r.bitmap.getHeight());
    }

    private static void assertColor(int expected, int actual) {
        int d = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected), d < 90);
    }

    /** A requested point sizes the decode (ratio average), within the 10 MB budget, in the asked config. */
    @Test
    public void sampleSizeByPoint() throws IOException {
        DecodeResult r = decode(picture("big.jpg", 1600, 1200), null, 0, 0, new Point(400, 300), Bitmap.Config.RGB_565);
        assertSize(400, 300, r);
        assertEquals(Bitmap.Config.RGB_565, r.bitmap.getConfig());
        assertSize(1000, 750, decode(picture("huge.jpg", 2000, 1500), null, 0, 0, new Point(2000, 1500), Bitmap.Config.ARGB_8888));
    }

    /** Pixel and byte limits pick a power-of-two sample; sides stay at most 2047 without limits. */
    @Test
    public void sampleSizeByArea() throws IOException {
        String pic = picture("p.jpg", 400, 300);
        assertSize(100, 75, decode(pic, null, 20000, 0, null, Bitmap.Config.ARGB_8888));
        assertSize(200, 150, decode(pic, null, 0, 100000, null, Bitmap.Config.RGB_565));
        assertSize(1200, 150, decode(picture("wide.jpg", 2400, 300), null, 0, 0, null, Bitmap.Config.ARGB_8888));
    }

    /** Bad regions give 2000 plus their check bits, one past the picture's edge 1010; a good region is cropped from the right place. */
    @Test
    public void regions() throws IOException {
        String pic = picture("r.jpg", 240, 160);
        Point any = new Point(1000, 1000);
        assertEquals(2019, decode(pic, new Rect(10, 0, 5, 20), 0, 0, any, Bitmap.Config.ARGB_8888).status);
        assertEquals(2044, decode(pic, new Rect(0, 10, 20, 5), 0, 0, any, Bitmap.Config.ARGB_8888).status);
        assertEquals(2960, decode(pic, new Rect(-9, -9, -1, -1), 0, 0, null, Bitmap.Config.ARGB_8888).status);
        assertEquals(1010, decode(pic, new Rect(240, 0, 260, 20), 0, 0, any, Bitmap.Config.ARGB_8888).status);
        DecodeResult crop = decode(pic, new Rect(130, 40, 230, 100), 0, 0, any, Bitmap.Config.ARGB_8888);
        assertSize(100, 60, crop);
        assertColor(Color.BLUE, crop.bitmap.getPixel(5, 30));
    }

    /** EXIF orientation 6: the size is read swapped and the picture and its regions come upright. */
    @Test
    public void exifRotation() throws IOException {
        String pic = picture("rot.jpg", 80, 40);
        ExifInterface exif = new ExifInterface(pic);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        assertEquals(new Point(40, 80), BitmapLoader.readImageSize(pic));
        DecodeResult whole = decode(pic, null, 0, 0, null, Bitmap.Config.ARGB_8888);
        assertSize(40, 80, whole);
        assertColor(Color.RED, whole.bitmap.getPixel(20, 10));
        assertColor(Color.BLUE, whole.bitmap.getPixel(20, 70));
        DecodeResult region = decode(pic, new Rect(5, 45, 35, 75), 0, 0, new Point(1000, 1000), Bitmap.Config.ARGB_8888);
        assertSize(30, 30, region);
        assertColor(Color.BLUE, region.bitmap.getPixel(15, 15));
    }

    /** Unreadable sizes give 1001 (whole picture) and 1009 (region); checkImageFile's 4000 codes. */
    @Test
    public void errorCodes() throws IOException {
        String missing = new File(ctx.getFilesDir(), "none.jpg").getPath();
        assertEquals(4001, BitmapLoader.checkImageFile(missing));
        assertEquals(1001, decode(missing, null, 0, 0, new Point(100, 100), Bitmap.Config.ARGB_8888).status);
        assertEquals(1009, decode(missing, new Rect(0, 0, 10, 10), 0, 0, null, Bitmap.Config.ARGB_8888).status);
        File text = new File(ctx.getFilesDir(), "text.jpg");
        try (FileWriter out = new FileWriter(text)) {
            out.write("not a picture");
        }
        assertEquals(4000, BitmapLoader.checkImageFile(""));
        assertEquals(4005, BitmapLoader.checkImageFile(text.getPath()));
        assertEquals(1000, BitmapLoader.checkImageFile(picture("ok.jpg", 60, 80)));
    }

    /** Asset and resource decodes sample by the short side to reach the target size. */
    @Test
    public void assetAndResourceSizing() {
        Bitmap asset = BitmapLoader.loadAssetBitmap(ctx, "sampleimages/s1.jpg", 100, 100, Bitmap.Config.ARGB_8888);
        assertEquals("120x160", asset.getWidth() + "x" + asset.getHeight());
        assertNull(BitmapLoader.loadAssetBitmap(ctx, "sampleimages/none.jpg", 100, 100, Bitmap.Config.ARGB_8888));
        Bitmap tick = BitmapLoader.loadResourceBitmap(ctx.getResources(), R.drawable.ic_tick, 20, 20, Bitmap.Config.ARGB_8888);
        assertEquals("24x24", tick.getWidth() + "x" + tick.getHeight());
    }
}
