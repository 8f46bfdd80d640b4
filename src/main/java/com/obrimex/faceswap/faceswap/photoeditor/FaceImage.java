/*
 * Keeps up to six sets of face landmark points for one image, as fractions of the image's width
 * and height, together with bitmaps decoded from that image. Points come from the data file
 * through readPoints, from setFace, or from a parcel, and writePoints saves them back. loadBitmap
 * decodes the whole image and an optional thumbnail, extractFaceBitmaps cuts one crop per face,
 * and facePoints and faceRect turn the points into pixel or fractional geometry. Bitmaps are not
 * parcelled, so after a restore loadBitmap and extractFaceBitmaps must run again before
 * bitmapsLoaded reports true; releaseBitmaps recycles them.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.os.Parcel;
import android.os.Parcelable;

import com.obrimex.faceswap.pakageA.FpakageAC.DecodeResult;
import com.obrimex.faceswap.pakageA.FpakageAC.BitmapLoader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * Holds up to six face entries for one image: the image identifier, a data file path, per-face
 * FaceRegion entries, and the bitmaps cut from the image. faceCount is how many entries are in use,
 * and it must stay within 0..6 because every array here has length 6.
 */
public final class FaceImage
        implements Parcelable
{
    /**
     * Creates six empty entries with no image set. faceCount starts at 0, so nothing is written
     * to a parcel or to the data file until the count is set.
     */
    public FaceImage(String args)
    {
        faceCount = 0;
        faces = new FaceRegion[6];
        for (int i = 0; i < 6; i++)
            faces[i] = new FaceRegion();
        faceBitmaps = new Bitmap[6];

        // With this constructor imagePath stays null and imageWidth and imageHeight stay 0; only
        // the data path is set.
        dataPath = args;
    }








    /**
     * Takes the image identifier first and the data file path second; the image size is read
     * during construction.
     */
    public FaceImage(String str, String str1)
    {
        faceCount = 0;
        initialize(str, str1);
    }



    private void initialize(String str, String str1)
    {
        faces = new FaceRegion[6];
        RectF rectf = new RectF();
        rectf.left = 0.1F;
        rectf.right = 0.4F;
        rectf.top = 0.1F;
        rectf.bottom = 0.5F;
        // Each of the six default regions is shifted by one seventh of the room left to the right
        // of and below the starting box, so the boxes stagger diagonally and stay within 0..1.
        // With right 0.4 and bottom 0.5, the steps are 0.6/7 ≈ 0.086 and 0.5/7 ≈ 0.071.
        float f = (1.0F - rectf.right) / 7F;
        float f1 = (1.0F - rectf.bottom) / 7F;
        for (int i = 0; i < 6; i++)
        {
            faces[i] = new FaceRegion();
            // The shift comes before the copy, so entry 0 already sits one step in, at about
            // 0.186..0.486 across and 0.171..0.571 down, and entry 5 ends at about 0.614..0.914 by
            // 0.529..0.929.
            rectf.left = rectf.left + f;
            rectf.right = rectf.right + f;
            rectf.top = rectf.top + f1;
            rectf.bottom = rectf.bottom + f1;
            FaceRegion face = faces[i];
            face.bounds.left = rectf.left;
            face.bounds.right = rectf.right;
            face.bounds.top = rectf.top;
            face.bounds.bottom = rectf.bottom;
        }

        faceCount = 0;
        imageBitmap = null;
        bitmapHeight = 0;
        bitmapWidth = 0;
        thumbnail = null;
        // Face crops start empty; only extractFaceBitmaps fills them.
        faceBitmaps = new Bitmap[6];
        for (int j = 0; j < 6; j++)
            faceBitmaps[j] = null;

        imagePath = str;
        dataPath = str1;
        // The image size is looked up only for a non-null identifier. The parcel constructor
        // passes null and then restores imageWidth and imageHeight from the parcel instead.
        if (str != null)
        {
            Point point = BitmapLoader.readImageSize(str);
            imageWidth = point.x;
            imageHeight = point.y;
        }
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i)
    {
        // Write order must match readFromParcel exactly: the identifier, the path, the two size
        // ints, the count, then that many FaceRegion entries. Bitmaps are not parcelled and have to be
        // reloaded after a restore.
        parcel.writeString(imagePath);
        parcel.writeString(dataPath);
        parcel.writeInt(imageWidth);
        parcel.writeInt(imageHeight);
        parcel.writeInt(faceCount);

        // Only the first faceCount entries are written; on the reading side the unused slots get
        // their staggered defaults again.
        for (int i1 = 0; i1 < faceCount; i1++)
            parcel.writeParcelable(faces[i1], i);

    }



    /**
     * True only when the full bitmap, the thumbnail and each of the first faceCount crops exist
     * and at least one face is set. loadBitmap with its flag off leaves thumbnail as it was, so
     * the answer then depends on an earlier thumbnail.
     */
    public final boolean bitmapsLoaded()
    {
        if(imageBitmap == null || faceCount <= 0 || faceBitmaps == null)
            return false;
        for(int i = 0; i < faceCount; i++)
            if(faceBitmaps[i] == null)
                return false;

        return thumbnail != null;
    }




    /**
     * Recycles the thumbnail, the full bitmap and the crops of the first faceCount faces, nulling
     * each so bitmapsLoaded turns false; point data and paths are kept.
     */
    public final void releaseBitmaps()
    {
        if(thumbnail != null)
        {
            thumbnail.recycle();
            thumbnail = null;
        }
        if(imageBitmap != null)
        {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        for(int i = 0; i < faceCount; i++)
            if(faceBitmaps[i] != null)
            {
                faceBitmaps[i].recycle();
                faceBitmaps[i] = null;
            }

    }

    /**
     * An index outside 0..5 is ignored without error. The count is not changed, so a face set past
     * faceCount is not parcelled, saved or cropped until the count covers it.
     */
    public final void setFace(FaceRegion face, int i)
    {
        if(i >= 0 && i < 6)
            faces[i] = face;
    }

    /**
     * Returns null for an index outside 0..5 instead of throwing.
     */
    public final FaceRegion getFace(int i)
    {
        if(i >= 0 && i < 6)
            return faces[i];
        else
            return null;
    }






    /**
     * Needs imageBitmap loaded, otherwise the getWidth call throws. The result holds 8 floats per
     * face, the four points from FaceRegion in A, B, C, D order, computed against the current bitmap
     * size.
     */
    public final float[] facePoints()
    {
        // Uses the decoded bitmap's size, not imageWidth and imageHeight, so results follow
        // whatever size loadBitmap decoded.
        int i = imageBitmap.getWidth();
        int j = imageBitmap.getHeight();
        float af[] = new float[faceCount * 8];
        for(int k = 0; k < faceCount; k++)
        {
            int l = k * 8;
            af[l + 0] = faces[k].scaledPointA(i, j).x;
            af[l + 1] = faces[k].scaledPointA(i, j).y;
            af[l + 2] = faces[k].scaledPointB(i, j).x;
            af[l + 3] = faces[k].scaledPointB(i, j).y;
            af[l + 4] = faces[k].scaledPointC(i, j).x;
            af[l + 5] = faces[k].scaledPointC(i, j).y;
            af[l + 6] = faces[k].scaledPointD(i, j).x;
            af[l + 7] = faces[k].scaledPointD(i, j).y;
        }

        return af;
    }

    /**
     * Builds a box in image fractions around face i, which must be within 0..5. The box extends
     * past A and B by the A–B distance on each side, reaches above the A–B midline by as far as D
     * lies below it, and ends half that distance below D. Example: A (0.4, 0.4), B (0.5, 0.4) and
     * D.y 0.6 give a width of 0.1 and a depth of 0.2, so the box is 0.3..0.6 across and 0.2..0.7
     * down.
     */
    public final RectF faceRect(int i)
    {
        FaceRegion face = faces[i];
        float f = Math.abs(face.pointA.x - face.pointB.x);
        float f1 = (face.pointA.y + face.pointB.y) / 2.0F;
        float f2 = Math.abs(face.pointD.y - f1);
        float f3 = face.pointA.x - f;
        float f4 = face.pointB.x + f;
        float f5 = f1 - f2;
        float f6 = face.pointD.y + 0.5F * f2;
        // Each edge is clamped to 0..1 on its own, then each pair is swapped if needed, so the
        // returned box is ordered even when A lies right of B.
        if(f3 < 0.0F)
            f3 = 0.0F;
        if(f3 > 1.0F)
            f3 = 1.0F;
        if(f4 < 0.0F)
            f4 = 0.0F;
        if(f4 > 1.0F)
            f4 = 1.0F;
        if(f5 < 0.0F)
            f5 = 0.0F;
        if(f5 > 1.0F)
            f5 = 1.0F;
        if(f6 < 0.0F)
            f6 = 0.0F;
        if(f6 > 1.0F)
            f6 = 1.0F;
        if(f3 > f4)
        {
            float f7 = f3;
            f3 = f4;
            f4 = f7;
        }
        if(!(f5 <= f6))
        {
            float f8 = f5;
            f5 = f6;
            f6 = f8;
        }
        return new RectF(f3, f5, f4, f6);
    }

    @Override
    public final int describeContents() {
        return 0;
    }


    /**
     * Decoded image from loadBitmap and its pixel size; all three are cleared before each decode,
     * so a failed decode leaves null and 0.
     */
    Bitmap     imageBitmap;
    int        bitmapWidth;
    int        bitmapHeight;
    Bitmap   thumbnail;
    Bitmap[] faceBitmaps;
    /**
     * Size read from the image identifier itself, independent of any decoded bitmap; unlike
     * bitmapWidth and bitmapHeight it is parcelled.
     */
    int            imageWidth = 0;
    int            imageHeight = 0;

    /**
     * File that writePoints and readPoints use.
     */
    private String    dataPath;

    String      imagePath;
    FaceRegion    faces[];
    /**
     * Number of entries in use; the parcel, file and crop code all work on faces 0 through
     * faceCount-1.
     */
    int faceCount;

    public static final android.os.Parcelable.Creator CREATOR = new android.os.Parcelable.Creator() {

        @Override
        public final Object createFromParcel(Parcel parcel)
        {
            return new FaceImage(parcel);
        }

        @Override
        public final Object[] newArray(int i) {
            return new FaceImage[i];
        }

    };

    /**
     * initialize runs first with nulls so the arrays and default regions exist before
     * readFromParcel overwrites fields; with a null identifier no size lookup happens.
     */
    public FaceImage(Parcel parcel) {
        faceCount = 0;
        initialize(null, null);
        readFromParcel(parcel);
    }

    private void readFromParcel(Parcel parcel) {

        imagePath = parcel.readString();
        dataPath = parcel.readString();
        imageWidth = parcel.readInt();
        imageHeight = parcel.readInt();
        faceCount = parcel.readInt();
        // The count read here must not exceed 6, the length of faces; entries past the count keep
        // their defaults.
        for (int i = 0; i < faceCount; i++)
            faces[i] = parcel.readParcelable(FaceRegion.class.getClassLoader());

    }

    /**
     * Decodes imagePath through the loader with i and j passed through and returns the loader's
     * status; only status 1000 keeps the bitmap. The old bitmap is recycled first, so a failed
     * call leaves no bitmap at all.
     */
    public final int loadBitmap(int i, int j, android.graphics.Bitmap.Config config, boolean flag)
    {
        if(imageBitmap != null)
        {
            imageBitmap.recycle();
            imageBitmap = null;
        }
        bitmapHeight = 0;
        bitmapWidth = 0;
        DecodeResult decoded = BitmapLoader.decodeBitmap(imagePath, null, i, j, null, false, config);
        if(decoded.status == 1000)
        {
            imageBitmap = decoded.bitmap;
            bitmapWidth = imageBitmap.getWidth();
            bitmapHeight = imageBitmap.getHeight();
            if(flag)
            {
                // The bitmap's width-to-height ratio times 100.
                int k = (int)(((float)imageBitmap.getWidth() / (float)imageBitmap.getHeight()) * 100F);
                // Height is fixed at 100 and width follows the ratio, truncated: a 1200×800 bitmap
                // gives k = 150 and a 150×100 thumbnail.
                thumbnail = ThumbnailUtils.extractThumbnail(imageBitmap, k, 100);
            }
        }
        return decoded.status;
    }

    /**
     * Cuts one RGB_565 bitmap per face from the image file. Returns 0 when every face succeeds, or
     * the first failing loader status; crops made before the failure stay in place and later slots
     * stay null.
     */
    public final int extractFaceBitmaps() {
        android.graphics.Bitmap.Config config = android.graphics.Bitmap.Config.RGB_565;
        for (int i = 0; i < faceCount; i++) {
            // Old crops are recycled and nulled first, so a partial run never leaves old and new
            // crops side by side.
            if (faceBitmaps[i] != null) {
                faceBitmaps[i].recycle();
                faceBitmaps[i] = null;
            }
        }

        int i = 0;
        do {
            if (i >= faceCount)
                break;
            Point point = BitmapLoader.readImageSize(imagePath);
            FaceRegion face = faces[i];
            float f;
            // Width-to-height ratio of the file's pixel size, falling back to 1.0 when either side
            // isn't positive.
            if (point.x > 0 && point.y > 0)
                f = (float) point.x / (float) point.y;
            else
                f = 1.0F;
            float f1;
            float f2;
            float f3;
            float f4;
            RectF rectf;
            Rect rect;
            DecodeResult decoded;
            // The centre is the A–B midpoint across, and halfway between the A–B line and C down;
            // the half-width is 1.5 times the A–B distance.
            f1 = (face.pointA.x + face.pointB.x) / 2.0F;
            f2 = ((face.pointA.y + face.pointB.y) / 2.0F + face.pointC.y) / 2.0F;
            f3 = 1.5F * Math.abs(face.pointA.x - face.pointB.x);
            // Multiplying the half-height by the aspect ratio makes the crop square in pixels. For
            // an 800×600 image (ratio 4/3), A.x 0.4, B.x 0.5 and a centre y of 0.5, the half-width
            // 0.15 gives 240..480 px and the half-height 0.2 gives 180..420 px, both 240 px.
            f4 = f * f3;
            rectf = new RectF();
            rectf.left = f1 - f3;
            rectf.right = f1 + f3;
            rectf.top = f2 - f4;
            rectf.bottom = f2 + f4;
            rect = new Rect();
            rect.left = (int) ((float) point.x * rectf.left);
            rect.right = (int) ((float) point.x * rectf.right);
            rect.top = (int) ((float) point.y * rectf.top);
            rect.bottom = (int) ((float) point.y * rectf.bottom);
            // Near a border the clamping makes the crop smaller than square; right and bottom stop
            // at the last pixel.
            if (rect.left < 0)
                rect.left = 0;
            if (rect.top < 0)
                rect.top = 0;
            if (rect.right >= point.x)
                rect.right = -1 + point.x;
            if (rect.bottom >= point.y)
                rect.bottom = -1 + point.y;
            decoded = BitmapLoader.decodeBitmap(imagePath, rect, 0x10000, -1, null, false, config);
            if (decoded.status != 1000 || decoded.bitmap == null)
                return decoded.status;
            faceBitmaps[i] = decoded.bitmap;
            i++;
        } while (true);
        return 0;
    }

    // File layout: face count, then "4", then 8 coordinates (4 points) per face, one value per line.
    public final int writePoints() {
        int t = 0;
        // Returns -10000 minus the count when it is outside 1..6 (for example -10007 for 7).
        // Otherwise it returns 0 on success, -10 when the file can't be opened or a write fails,
        // -30 when closing after a failed write fails, and -20 when the final close fails.
        if ((faceCount <= 0) || (faceCount > 6))
            return -10000 - faceCount;
        BufferedWriter out = null;
        try {
            try {
                out = new BufferedWriter(new FileWriter(dataPath));
            } catch (Exception e) {
                e.getMessage();
                return -10;
            }
            try {
                out.write(String.valueOf(faceCount));
                out.newLine();
                out.write("4");
                out.newLine();
                for (int i = 0; i < faceCount; i++) {
                    FaceRegion face = faces[i];
                    // Each boxed float is written through its toString form, so 0.45 is written as
                    // "0.45", which readPoints parses back with Float.parseFloat.
                    Float[] points = {Float.valueOf(face.pointA.x), Float.valueOf(face.pointA.y), Float.valueOf(face.pointB.x), Float.valueOf(face.pointB.y), Float.valueOf(face.pointC.x), Float.valueOf(face.pointC.y), Float.valueOf(face.pointD.x), Float.valueOf(face.pointD.y)};
                    for (int count = 0; count < 8; count++) {
                        out.write(String.valueOf(points[count]));
                        out.newLine();
                    }
                }
            } catch (Exception e) {
                e.getMessage();
                t = -10;
                try {
                    out.close();
                } catch (Exception e2) {
                    e2.getMessage();
                    return -30;
                }
                return t;
            }
            try {
                out.close();
            } catch (Exception e) {
                e.getMessage();
                return -20;
            }
            return t;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return t;
    }

    /**
     * Reads the format written by writePoints. The face count is set before the points are parsed,
     * so a short file sets ret to -1 while the count still includes faces whose points were never
     * filled in. Faces read before the gap keep their new values.
     */
    public final int readPoints() {
        BufferedReader reader;
        Float points[];
        int count;
        int ret = 0;
        reader = null;
        points = new Float[8];
        try {
            reader = new BufferedReader(new FileReader(dataPath));
        } catch (Throwable t) {
            t.getMessage();
            return -2;
        }
        try {
            try {
                // Return codes: -2 when the file can't be opened or a line fails to parse, -1000
                // for an empty file, -3000 minus the count for a count outside 1..6, -5000 when
                // the second line is missing, and -7000 when the second line isn't 4.
                String line = reader.readLine();
                if (line == null) {
                    reader.close();
                    return -1000;
                }
                count = Integer.parseInt(line);
                // An out-of-range count leaves faceCount unchanged. Once a count is accepted it is
                // stored at once, so a parse error further on still returns -2 with the new count
                // in place.
                if (count <= 0 || count > 6) {
                    reader.close();
                    return -3000 - count;
                }
                faceCount = count;
                line = reader.readLine();
                if (line == null) {
                    reader.close();
                    return -5000;
                }
                if (Integer.parseInt(line) != 4) {
                    reader.close();
                    return -7000;
                }
                int faceIndex = 0;
                while ((faceIndex < faceCount) && (ret == 0)) {
                    count = 0;
                    // A missing line sets ret to -1 and ends both loops. The half-read face is not
                    // copied, because points is reused across faces and would hold a mix of new
                    // and earlier values.
                    while (count < 8 && ret == 0) {
                        line = reader.readLine();
                        if (line == null) {
                            ret = -1;
                        } else {
                            points[count] = Float.valueOf(Float.parseFloat(line));
                        }
                        count++;
                    }
                    if (ret == 0) {
                        FaceRegion face = faces[faceIndex];
                        face.pointA.x = points[0].floatValue();
                        face.pointA.y = points[1].floatValue();
                        face.pointB.x = points[2].floatValue();
                        face.pointB.y = points[3].floatValue();
                        face.pointC.x = points[4].floatValue();
                        face.pointC.y = points[5].floatValue();
                        face.pointD.x = points[6].floatValue();
                        face.pointD.y = points[7].floatValue();
                    }
                    faceIndex++;
                }
            } catch (Exception e) {
                e.getMessage();
                try {
                    reader.close();
                } catch (Exception e2) {
                }
                return -2;
            }
            // A close failure after reading subtracts 4 from ret, so a complete read then returns
            // -4 and a short one returns -5.
            try {
                reader.close();
                return ret;
            } catch (Exception e) {
                return ret - 4;
            }
        } catch (Throwable t) {
            return ret;
        }
    }
}
