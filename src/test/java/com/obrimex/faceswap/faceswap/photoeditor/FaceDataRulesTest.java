package com.obrimex.faceswap.faceswap.photoeditor;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/** Rules of the face data: FaceImage points file and parcel, FaceRegion points, FaceMap mapping. */
@RunWith(RobolectricTestRunner.class)
public class FaceDataRulesTest {

    private final File dir = RuntimeEnvironment.getApplication().getFilesDir();

    private static void setPoints(FaceRegion r, float... p) {
        r.pointA.set(p[0], p[1]);
        r.pointB.set(p[2], p[3]);
        r.pointC.set(p[4], p[5]);
        r.pointD.set(p[6], p[7]);
    }

    private static float[] points(FaceRegion r) {
        return new float[]{r.pointA.x, r.pointA.y, r.pointB.x, r.pointB.y, r.pointC.x, r.pointC.y, r.pointD.x, r.pointD.y};
    }

    private int read(String content) throws IOException {
        File f = new File(dir, "in.pts");
        try (FileWriter out = new FileWriter(f)) {
            out.write(content);
        }
        return new FaceImage(f.getPath()).readPoints();
    }

    /** writePoints writes count, 4, 8 floats per face; readPoints reads them back on a new FaceImage, which then releases its bitmaps. */
    @Test
    public void pointsFileRoundTrip() throws IOException {
        File f = new File(dir, "faces.pts");
        FaceImage out = new FaceImage(f.getPath());
        out.faceCount = 2;
        setPoints(out.faces[0], 0.1f, 0.2f, 0.3f, 0.2f, 0.2f, 0.4f, 0.2f, 0.5f);
        setPoints(out.faces[1], 0.6f, 0.3f, 0.8f, 0.3f, 0.7f, 0.5f, 0.7f, 0.6f);
        assertEquals(0, out.writePoints());
        List<String> lines = Files.readAllLines(f.toPath());
        assertEquals(Arrays.asList("2", "4", "0.1", "0.2", "0.3", "0.2"), lines.subList(0, 6));
        assertEquals(18, lines.size());
        FaceImage in = new FaceImage(f.getPath());
        assertEquals(0, in.readPoints());
        assertEquals(2, in.faceCount);
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(points(out.faces[i]), points(in.faces[i]), 0f);
        }
        in.releaseBitmaps();
    }

    /** Write codes for counts 0 and 7, read codes for bad counts, lines, short and missing files. */
    @Test
    public void pointsFileErrorCodes() throws IOException {
        FaceImage out = new FaceImage(new File(dir, "bad.pts").getPath());
        assertEquals(-10000, out.writePoints());
        out.faceCount = 7;
        assertEquals(-10007, out.writePoints());
        assertFalse(new File(dir, "bad.pts").exists());
        assertEquals(-3007, read("7\n4\n"));
        assertEquals(-1000, read(""));
        assertEquals(-5000, read("1\n"));
        assertEquals(-7000, read("1\n5\n"));
        assertEquals(-2, read("one\n4\n"));
        assertEquals(-2, new FaceImage(new File(dir, "none.pts").getPath()).readPoints());
        File shortFile = new File(dir, "short.pts");
        try (FileWriter w = new FileWriter(shortFile)) {
            w.write("2\n4\n0.1\n0.2\n0.3\n0.2\n0.2\n0.4\n0.2\n0.5\n0.6\n");
        }
        FaceImage in = new FaceImage(shortFile.getPath());
        assertEquals(-1, in.readPoints());
        assertEquals(2, in.faceCount);
        assertEquals(0.3f, in.faces[0].pointB.x, 0f);
    }

    /** The face box from the points: widened by the eye distance, clamped to 0..1. */
    @Test
    public void faceBoxFromPoints() {
        FaceImage p = new FaceImage("x");
        setPoints(p.faces[0], 0.3f, 0.5f, 0.5f, 0.5f, 0.4f, 0.6f, 0.4f, 0.7f);
        setPoints(p.faces[1], 0.1f, 0.3f, 0.4f, 0.3f, 0.25f, 0.7f, 0.25f, 0.9f);
        assertEquals(new RectF(0.1f, 0.3f, 0.7f, 0.8f).toString(), round(p.faceRect(0)));
        assertEquals(new RectF(0f, 0f, 0.7f, 1f).toString(), round(p.faceRect(1)));
    }

    private static String round(RectF r) {
        return new RectF(Math.round(r.left * 1e4f) / 1e4f, Math.round(r.top * 1e4f) / 1e4f,
                Math.round(r.right * 1e4f) / 1e4f, Math.round(r.bottom * 1e4f) / 1e4f).toString();
    }

    /** The parcel from locate faces to locate points keeps path, size, count, boxes and points. */
    @Test
    public void parcelRoundTrip() throws IOException {
        File image = new File(dir, "face.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        File pts = new File(dir, "face.pts");
        FaceImage sent = new FaceImage(image.getPath(), pts.getPath());
        sent.faceCount = 2;
        sent.faces[1].bounds.set(0.5f, 0.1f, 0.9f, 0.6f);
        setPoints(sent.faces[1], 0.6f, 0.3f, 0.8f, 0.3f, 0.7f, 0.5f, 0.7f, 0.55f);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        FaceImage got = (FaceImage) FaceImage.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(image.getPath(), got.imagePath);
        assertEquals("60x80", got.imageWidth + "x" + got.imageHeight);
        assertEquals(2, got.faceCount);
        for (int i = 0; i < 2; i++) {
            assertEquals(sent.faces[i].bounds, got.faces[i].bounds);
            assertArrayEquals(points(sent.faces[i]), points(got.faces[i]), 0f);
        }
        assertEquals(0, got.writePoints());
        assertEquals("2", Files.readAllLines(pts.toPath()).get(0));
    }

    /** relativePoint and fromRelative are inverse; scaledBounds undoes setBounds. */
    @Test
    public void faceRegionCoordinates() {
        FaceRegion r = new FaceRegion();
        PointF c = r.relativePointC(1000, 800, 3, 4);
        assertEquals(1.5f, c.x, 1e-4f);
        assertEquals(3f, c.y, 1e-4f);
        r.setBounds(new RectF(100, 80, 500, 400), 1000, 800);
        assertEquals(new RectF(0.1f, 0.1f, 0.5f, 0.5f), r.bounds);
        assertEquals(new RectF(100, 80, 500, 400), r.scaledBounds(1000, 800));
        PointF[] rel = {r.relativePointA(1000, 800, 3, 4), r.relativePointB(1000, 800, 3, 4),
                r.relativePointC(1000, 800, 3, 4), r.relativePointD(1000, 800, 3, 4)};
        float[] back = new float[8];
        for (int i = 0; i < 4; i++) {
            PointF p = r.fromRelative(rel[i], 1000, 800, 3, 4);
            back[2 * i] = p.x;
            back[2 * i + 1] = p.y;
        }
        assertArrayEquals(points(r), back, 1e-5f);
    }

    /** setMapping replaces per target and skips the default; toArray gives 5 ints with the flip flag. */
    @Test
    public void faceMapEntries() {
        FaceMap m = new FaceMap();
        m.setMapping(0, 1, 0, 0, false);
        m.setMapping(1, 0, 0, 0, true);
        assertArrayEquals(new int[]{1, 0, 0, 0, 1}, m.toArray());
        m.setMapping(1, 2, 1, 0, false);
        assertArrayEquals(new int[]{1, 0, 0, 0, 1, 1, 2, 1, 0, 0}, m.toArray());
        m.setMapping(0, 0, 0, 0, false);
        assertArrayEquals(new int[]{1, 2, 1, 0, 0}, m.toArray());
        m.setMapping(1, 0, 1, 0, true);
        assertArrayEquals(new int[]{1, 0, 1, 0, 1}, m.toArray());
        m.setMapping(1, 0, 1, 0, false);
        assertNull(m.toArray());
    }

    /** reset: one picture rotates its faces, two pictures trade face 0, other layouts are empty. */
    @Test
    public void faceMapReset() {
        FaceMap m = new FaceMap();
        m.reset(1, 3);
        assertArrayEquals(new int[]{0, 0, 0, 1, 0, 0, 1, 0, 2, 0, 0, 2, 0, 0, 0}, m.toArray());
        m.reset(1, 1);
        assertNull(m.toArray());
        m.reset(2, 3);
        assertArrayEquals(new int[]{0, 0, 1, 0, 0, 1, 0, 0, 0, 0}, m.toArray());
        m.reset(3, 2);
        assertNull(m.toArray());
    }
}
