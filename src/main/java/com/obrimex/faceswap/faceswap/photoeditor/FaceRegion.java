package com.obrimex.faceswap.faceswap.photoeditor;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

/** Face region: bounding rectangle and four control points */
public class FaceRegion implements Parcelable {

    /**
     * Field order must match writeToParcel exactly: bounds as left, right, top, bottom, then x and
     * y of A to D.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        @Override
        public FaceRegion createFromParcel(Parcel parcel) {
            return new FaceRegion(parcel);
        }

        @Override
        public FaceRegion[] newArray(int i) {
            return new FaceRegion[i];
        }
    };

    //Bounding rectangle, normalized to 0-1
    RectF   bounds;
    //Control points, normalized to 0-1
    PointF  pointA;
    PointF  pointB;
    PointF  pointC;
    PointF  pointD;

    public FaceRegion() {
        initFields();

        // The default box covers the central 60% of the image, so each side spans 0.2 to 0.8.
        bounds.left = 0.2f;
        bounds.right = 0.8f;
        bounds.top = 0.2f;
        bounds.bottom = 0.8f;

        // Default points with a 0.6 box: A=(0.398,0.398), B=(0.602,0.398), C=(0.5,0.65),
        // D=(0.5,0.74).
        pointA.x = bounds.left + bounds.width() * 0.33f;
        pointA.y = bounds.top + bounds.height() * 0.33f;
        pointB.x = bounds.right - bounds.width() * 0.33f;
        pointB.y = pointA.y;
        pointC.x = bounds.left + bounds.width() * 0.5f;
        pointC.y = bounds.top + bounds.height() * 0.75f;
        pointD.x = pointC.x;
        pointD.y = bounds.top + bounds.height() * 0.9f;
    }
    /**
     * Reads floats in the same order writeToParcel writes them; changing one order without the
     * other scrambles the fields.
     */
    public FaceRegion(Parcel parcel) {
        initFields();

        bounds.left = parcel.readFloat();
        bounds.right = parcel.readFloat();
        bounds.top = parcel.readFloat();
        bounds.bottom = parcel.readFloat();

        pointA.x = parcel.readFloat();
        pointA.y = parcel.readFloat();
        pointB.x = parcel.readFloat();
        pointB.y = parcel.readFloat();
        pointC.x = parcel.readFloat();
        pointC.y = parcel.readFloat();
        pointD.x = parcel.readFloat();
        pointD.y = parcel.readFloat();
    }

    /**
     * Every constructor must call this first, because the fields are null until then.
     */
    private void initFields() {
        bounds = new RectF();
        pointA = new PointF();
        pointB = new PointF();
        pointC = new PointF();
        pointD = new PointF();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeFloat(bounds.left);
        parcel.writeFloat(bounds.right);
        parcel.writeFloat(bounds.top);
        parcel.writeFloat(bounds.bottom);
        parcel.writeFloat(pointA.x);
        parcel.writeFloat(pointA.y);
        parcel.writeFloat(pointB.x);
        parcel.writeFloat(pointB.y);
        parcel.writeFloat(pointC.x);
        parcel.writeFloat(pointC.y);
        parcel.writeFloat(pointD.x);
        parcel.writeFloat(pointD.y);
    }

    //Pixel coordinates for image size w x h
    public PointF scaledPointA(int w, int h) {
        return scale(pointA, w, h);
    }
    public PointF scaledPointB(int w, int h) {
        return scale(pointB, w, h);
    }
    public PointF scaledPointC(int w, int h) {
        return scale(pointC, w, h);
    }
    public PointF scaledPointD(int w, int h) {
        return scale(pointD, w, h);
    }

    //Pixel coordinates for image size w x h, containing an area subdivided into e x f cells with source image window scaled to fit within e x f cells
    public PointF relativePointA(int w, int h, int e, int f) {
        return toRelative(pointA, w, h, e, f);
    }
    public PointF relativePointB(int w, int h, int e, int f) {
        return toRelative(pointB, w, h, e, f);
    }
    public PointF relativePointC(int w, int h, int e, int f) {
        return toRelative(pointC, w, h, e, f);
    }
    public PointF relativePointD(int w, int h, int e, int f) {
        return toRelative(pointD, w, h, e, f);
    }

    //Scale a normalized point [0-1] to pixel coordinates for image size w x h
    static private PointF scale(PointF p, int w, int h) {
        return new PointF(p.x * w, p.y*h);
    }
    //Convert pixel coordinates for image size w x h, containing an area subdivided into e x f cells with source image window scaled to fit within e x f cells
    private PointF toRelative(PointF p, int w, int h, int e, int f) {
        RectF sRect = scaledBounds(w, h);
        // Relative to the box's top-left corner, in units of one cell. Example: w=1000, box 0.2 to
        // 0.8 (600 px), e=3 gives cells 200 px wide; x=0.5 maps to 300/200 = 1.5. A zero-width box
        // divides by zero.
        return new PointF((p.x-bounds.left)*w/(sRect.width()/e), (p.y-bounds.top)*h/(sRect.height()/f));
    }
    //(Try to) Convert relative pixel coordinates for image size w x h (containing an area subdivided into e x f cells with source image window scaled to fit within e x f cells)
    //to source image coordinates normalized [0-1]
    public PointF fromRelative(PointF p, int w, int h, int e, int f) {
        RectF sRect = scaledBounds(w, h);
        // The inverse of toRelative for the same w, h, e and f: 1.5 cells times 200 px / 1000 plus
        // 0.2 gives 0.5 again.
        return new PointF(p.x *(sRect.width()/e)/w + bounds.left, p.y *(sRect.height()/f)/h + bounds.top);
    }
    public RectF scaledBounds(int w, int h) {
        RectF sRect = new RectF();
        sRect.left = bounds.left * w;
        sRect.right = bounds.right * w;
        sRect.top = bounds.top * h;
        sRect.bottom = bounds.bottom * h;
        return sRect;
    }
    /**
     * Converts a pixel rectangle back to 0 to 1 fractions; w and h must be the image size used for
     * scaledBounds, or the box shifts.
     */
    public void setBounds(RectF rect, int w, int h) {
        bounds.left = rect.left / w;
        bounds.right = rect.right / w;
        bounds.top = rect.top / h;
        bounds.bottom = rect.bottom / h;
    }

}
