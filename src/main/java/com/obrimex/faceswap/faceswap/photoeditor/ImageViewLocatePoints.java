/*
 * Shows a face bitmap fitted into the view and lets the user drag four landmark points of one face
 * region held by a FaceImage. Points A and B are drawn with the eye label, C with the mouth label
 * and D with the chin label. setPage supplies the page and face index; until then touches are
 * swallowed and only the plain view is drawn. A touch-down maps the finger into bitmap pixels
 * through the inverted image matrix and picks the nearest point within a hit radius. Each move
 * shifts that point by the finger's delta, clamps it inside the bitmap and stores it back with
 * page.setFace. onDraw maps the points back to view space, draws markers, a mouth oval and a chin
 * arc, and shows a magnified crop while a point is held.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.obrimex.faceswap.R;
import com.obrimex.faceswap.common.helpers.AppUtils;

public class ImageViewLocatePoints extends AppCompatImageView implements View.OnTouchListener {

    /**
     * Bitmap on display and the source of the magnified preview; onDraw draws nothing while it is
     * null or recycled.
     */
    Bitmap pageBitmap = null;

    /**
     * Maps bitmap pixels to view pixels. setPage clears it, imageToView fills it on first use, and
     * viewToImage refetches it on every call.
     */
    private Matrix imageMatrix = null;

    /**
     * Inverse of the image matrix, computed on the first touch after setPage and reused until
     * setPage clears it again.
     */
    private Matrix inverseMatrix = null;

    /**
     * Created on the first draw and kept for later draws.
     */
    private Paint outlinePaint, fillPaint, textPaint, innerStrokePaint, outerStrokePaint, cropBorderPaint;

    /**
     * Reused on each draw for the magnified preview: srcRect is the crop in bitmap pixels and
     * dstRect is where it lands in view pixels.
     */
    private Rect srcRect = new Rect();

    private RectF dstRect = new RectF();

    /**
     * Last touch position in bitmap pixels; ACTION_MOVE moves the held point by the change from
     * this value.
     */
    private float lastX, lastY;

    /**
     * View-space rectangle covered by the bitmap, computed on first draw and cleared by setPage.
     */
    private RectF imageBounds = null;

    private FaceImage page = null;
    /**
     * Index passed to page.getFace and page.setFace to pick the face region being edited.
     */
    private int pageIndex = 0;

    /**
     * After ACTION_DOWN at most one of these four flags is true, because isTouchingPoint clears
     * all of them before a point is claimed.
     */
    private boolean draggingPointA = false;
    private boolean draggingPointB = false;
    private boolean draggingPointC = false;
    private boolean draggingPointD = false;

    /**
     * Smallest touch-to-point distance found so far in the current ACTION_DOWN; a later point must
     * beat it to take over the drag.
     */
    private double minDistance = Double.MAX_VALUE;

    public ImageViewLocatePoints(Context context) {
        super(context);

        initView();
    }

    public ImageViewLocatePoints(Context context, AttributeSet attrs) {
        super(context,attrs);

        initView();
    }

    private void initView() {
        page = null;
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * p must be non-null because its bitmap is read directly. The cached matrices and bounds are
     * cleared so they are rebuilt for the new bitmap. Returns false when the page has no bitmap;
     * page and index are still stored, but onDraw then draws nothing.
     */
    public final boolean setPage(FaceImage p, int pageIndex) {
        this.imageBounds = null;
        this.imageMatrix = null;
        this.inverseMatrix = null;

        page = p;
        this.pageIndex = pageIndex;

        pageBitmap = page.imageBitmap;
        if (pageBitmap == null) {
            return false;
        }
        // With the FIT_CENTER scale type set in initView, this fixes the image matrix used by
        // every coordinate conversion.
        super.setImageBitmap(pageBitmap);
        return true;
    }

    /**
     * Always returns true, so the view keeps getting the move and up events of a gesture even when
     * no point was hit.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (page == null) {

            return true;

        } else {

            float touchx = event.getX();
            float touchy = event.getY();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {

                    // Moves the touch into bitmap pixel space, the same space the relativePoint
                    // methods return.
                    PointF t = viewToImage(touchx, touchy);

                    lastX = t.x;

                    lastY = t.y;

                    float x = t.x;

                    float y = t.y;

                    resetDragging();

                    // imageWidth/imageHeight and bitmapWidth/bitmapHeight are passed together so
                    // FaceRegion can convert between its stored form and bitmap pixels.
                    int imageWidth = page.imageWidth;
                    int imageHeight = page.imageHeight;
                    int iw = page.bitmapWidth;
                    int ih = page.bitmapHeight;

                    // hit radius around each point, converted to image pixels below
                    float cueRadius = AppUtils.dpToPixels(32.0f, getResources());

                    // The 32dp radius is in view pixels and is scaled by bitmap pixels per view
                    // pixel. FIT_CENTER is limited by width when dw, the bitmap width scaled to
                    // the view height, is below iw. Example: view 1000x2000 and bitmap 4000x3000
                    // give dw 1500 < 4000, so the radius is multiplied by 4000/1000 = 4.
                    if (iw > 0 && ih > 0) {
                        float vw = (float) this.getWidth();
                        float vh = (float) this.getHeight();

                        if (vw > 0 && vh > 0) {
                            float dw = vw / vh * (float) ih;
                            if (dw < (float) iw) {
                                cueRadius *= (float) iw / vw;
                            } else {
                                cueRadius *= (float) ih / vh;
                            }
                        }
                    }

                    // default no drag minimum
                    minDistance = Double.MAX_VALUE;

                    FaceRegion mp = page.getFace(this.pageIndex);

                    PointF ptA = mp.relativePointA(imageWidth, imageHeight, iw, ih);

                    PointF ptB = mp.relativePointB(imageWidth, imageHeight, iw, ih);

                    PointF ptC = mp.relativePointC(imageWidth, imageHeight, iw, ih);

                    PointF ptD = mp.relativePointD(imageWidth, imageHeight, iw, ih);

                    // Points are tested A to D. A later point takes over only when strictly
                    // closer, so on a tie the earlier point keeps the drag.
                    if (isTouchingPoint(lastX, lastY, ptA.x, ptA.y, cueRadius)) {
                        this.draggingPointA = true;
                    }

                    if (isTouchingPoint(lastX, lastY, ptB.x, ptB.y, cueRadius)) {
                        this.draggingPointB = true;
                    }

                    if (isTouchingPoint(lastX, lastY, ptC.x, ptC.y, cueRadius)) {
                        this.draggingPointC = true;
                    }

                    if (isTouchingPoint(lastX, lastY, ptD.x, ptD.y, cueRadius)) {
                        this.draggingPointD = true;
                    }

                    // Redraws so the magnified preview shows at once for the claimed point.
                    invalidate();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    // With no point held a move changes nothing, but the view is still invalidated
                    // below.
                    if (this.draggingPointA || this.draggingPointB || this.draggingPointC || this.draggingPointD) {

                        PointF t = viewToImage(touchx, touchy);
                        // The point moves by the finger's delta instead of jumping to the finger,
                        // so the offset between finger and point at touch-down is kept.
                        float dx = t.x - this.lastX;

                        float dy = t.y - this.lastY;

                        this.lastX = t.x;

                        this.lastY = t.y;

                        int imageWidth = page.imageWidth;
                        int imageHeight = page.imageHeight;
                        int bitmapWidth = page.bitmapWidth;
                        int bitmapHeight = page.bitmapHeight;

                        FaceRegion mp = page.getFace(this.pageIndex);

                        // Each held point is read in bitmap pixels, shifted, clamped, and
                        // converted back with fromRelative into the form FaceRegion stores.
                        if (draggingPointA) {

                            PointF newPoint = mp.relativePointA(imageWidth, imageHeight, bitmapWidth, bitmapHeight);

                            newPoint.x += dx;

                            newPoint.y += dy;

                            // Clamps the point into [1, bitmapWidth - 2] x [1, bitmapHeight - 2],
                            // keeping it one pixel inside the image on every side.
                            if (newPoint.x < 1) {

                                newPoint.x = 1;

                            }

                            // Example: with bitmapWidth 1000, a shifted x of 1003 becomes 998 and
                            // an x of -5 becomes 1.
                            if (newPoint.x >= bitmapWidth - 1) {

                                newPoint.x = bitmapWidth - 2;

                            }

                            if (newPoint.y < 1) {

                                newPoint.y = 1;

                            }

                            if (newPoint.y >= bitmapHeight - 1) {

                                newPoint.y = bitmapHeight - 2;

                            }

                            mp.pointA = mp.fromRelative(newPoint, imageWidth, imageHeight, bitmapWidth, bitmapHeight);

                        }

                        // Same shift, clamp and store as for point A.
                        if (draggingPointB) {

                            PointF newPoint = mp.relativePointB(imageWidth, imageHeight, bitmapWidth, bitmapHeight);

                            newPoint.x += dx;

                            newPoint.y += dy;

                            if (newPoint.x < 1) {

                                newPoint.x = 1;

                            }

                            if (newPoint.x >= bitmapWidth - 1) {

                                newPoint.x = bitmapWidth - 2;

                            }

                            if (newPoint.y < 1) {

                                newPoint.y = 1;

                            }

                            if (newPoint.y >= bitmapHeight - 1) {

                                newPoint.y = bitmapHeight - 2;

                            }

                            mp.pointB = mp.fromRelative(newPoint, imageWidth, imageHeight, bitmapWidth, bitmapHeight);

                        }

                        // Same shift, clamp and store as for point A.
                        if (this.draggingPointC) {

                            PointF newPoint = mp.relativePointC(imageWidth, imageHeight, bitmapWidth, bitmapHeight);

                            newPoint.x += dx;

                            newPoint.y += dy;

                            if (newPoint.x < 1) {

                                newPoint.x = 1;

                            }

                            if (newPoint.x >= bitmapWidth - 1) {

                                newPoint.x = bitmapWidth - 2;

                            }

                            if (newPoint.y < 1) {

                                newPoint.y = 1;

                            }

                            if (newPoint.y >= bitmapHeight - 1) {

                                newPoint.y = bitmapHeight - 2;

                            }

                            mp.pointC = mp.fromRelative(newPoint, imageWidth, imageHeight, bitmapWidth, bitmapHeight);

                        }

                        // Same shift, clamp and store as for point A.
                        if (this.draggingPointD) {

                            PointF newPoint = mp.relativePointD(imageWidth, imageHeight, bitmapWidth, bitmapHeight);

                            newPoint.x += dx;

                            newPoint.y += dy;

                            if (newPoint.x < 1) {

                                newPoint.x = 1;

                            }

                            if (newPoint.x >= bitmapWidth-1) {

                                newPoint.x = bitmapWidth - 2;

                            }

                            if (newPoint.y < 1) {

                                newPoint.y = 1;

                            }

                            if (newPoint.y >= bitmapHeight-1) {

                                newPoint.y = bitmapHeight - 2;

                            }

                            mp.pointD = mp.fromRelative(newPoint, imageWidth, imageHeight, bitmapWidth, bitmapHeight);

                        }

                        // Update the points even if we hit an edge
                        page.setFace(mp, this.pageIndex);

                    }

                    invalidate();
                    break;
                }
                // A cancelled gesture ends the drag like a lift does.
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {

                    // Clearing the flags also removes the magnified preview on the next draw.
                    resetDragging();

                    invalidate();

                    break;
                }
            }

            return true;

        }

    }

    /**
     * Called at the start of each gesture, on lift or cancel, and by isTouchingPoint before it
     * claims a point.
     */
    private void resetDragging() {

        draggingPointA = false;

        draggingPointB = false;

        draggingPointC = false;

        draggingPointD = false;

    }

    /**
     * A square of half-side absoluteRadius is checked first, and the distance is compared only
     * with minDistance, not with the radius. Corners therefore count: with radius 100, an offset
     * of (90, 90) hits at distance about 127. A hit updates minDistance and clears every drag
     * flag, so the caller sets only its own flag.
     */
    private boolean isTouchingPoint(float currx, float curry, float x, float y,
                                    float absoluteRadius) {

        PointF c = new PointF(x, y);

        if (currx > c.x - absoluteRadius && currx < c.x + absoluteRadius
                && curry > c.y - absoluteRadius && curry < c.y + absoluteRadius) {

            float dx = currx - c.x;
            float dy = curry - c.y;

            double d = Math.sqrt(dx * dx + dy * dy);

            if (d < minDistance) {

                minDistance = d;
                // If we are dragging a point, no others may drag too
                resetDragging();
                return true;
            }
        }
        return false;
    }

    /**
     * Passes the event to ImageView's own touch handling, not to the point-dragging override
     * above.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Converts bitmap pixels to view pixels for drawing.
     */
    private PointF imageToView(PointF c) {

        float[] pts = new float[2];

        pts[0] = c.x;

        pts[1] = c.y;

        if (this.imageMatrix == null) {

            this.imageMatrix = getImageMatrix();

        }

        imageMatrix.mapPoints(pts);

        return new PointF(pts[0], pts[1]);

    }

    /**
     * If the matrix cannot be inverted, Matrix.invert returns false and leaves the new identity
     * matrix, so touches then pass through unchanged.
     */
    private PointF viewToImage(float x, float y) {

        this.imageMatrix = getImageMatrix();

        if (this.inverseMatrix == null) {

            this.inverseMatrix = new Matrix();

            this.imageMatrix.invert(this.inverseMatrix);

        }

        float[] pts = new float[2];

        pts[0] = x;

        pts[1] = y;

        this.inverseMatrix.mapPoints(pts);

        return new PointF(pts[0], pts[1]);

    }

    /**
     * The parent draws the bitmap first, so markers, labels and the preview are painted on top of
     * it.
     */
    @Override
    public void onDraw(Canvas canvas) {

        if (pageBitmap == null || pageBitmap.isRecycled()) {

            return;

        } else {

            super.onDraw(canvas);

            if (outlinePaint == null) {

                outlinePaint = new Paint();

                outlinePaint.setStrokeWidth(AppUtils.dpToPixels(3, getResources()));

                outlinePaint.setStyle(Paint.Style.STROKE);

                outlinePaint.setColor(Color.parseColor("#414141"));

            }

            if (fillPaint == null) {

                fillPaint = new Paint();

                fillPaint.setStyle(Paint.Style.FILL);

                fillPaint.setARGB(255, 255, 255, 255);

            }

            if (cropBorderPaint == null) {

                cropBorderPaint = new Paint();

                cropBorderPaint.setStrokeWidth(AppUtils.dpToPixels(3, getResources()));

                cropBorderPaint.setStyle(Paint.Style.STROKE);

                cropBorderPaint.setARGB(255, 255, 255, 255);

            }

            // Drawn under outlinePaint with twice its width, so each ring and oval gets a darker
            // edge around the 3dp line.
            if (outerStrokePaint == null) {

                outerStrokePaint = new Paint();

                outerStrokePaint.setStrokeWidth(AppUtils.dpToPixels(6, getResources()));

                outerStrokePaint.setStyle(Paint.Style.STROKE);

                outerStrokePaint.setARGB(255, 50, 50, 50);

            }

            if (innerStrokePaint == null) {

                innerStrokePaint = new Paint();

                innerStrokePaint.setStrokeWidth(AppUtils.dpToPixels(2, getResources()));

                innerStrokePaint.setStyle(Paint.Style.STROKE);

                innerStrokePaint.setARGB(255, 50, 50, 50);

            }

            if (textPaint == null) {

                textPaint = new Paint();

                textPaint.setARGB(255, 255, 255, 255);

                textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.helpFontSize));

            }

            // Without a page only the bitmap is drawn.
            if (page != null) {

                int imageWidth = page.imageWidth;
                int imageHeight = page.imageHeight;
                int bitmapWidth = page.bitmapWidth;
                int bitmapHeight = page.bitmapHeight;

                FaceRegion mp = page.getFace(this.pageIndex);

                PointF ptA = mp.relativePointA(imageWidth, imageHeight, bitmapWidth, bitmapHeight);
                PointF ptB = mp.relativePointB(imageWidth, imageHeight, bitmapWidth, bitmapHeight);
                PointF ptC = mp.relativePointC(imageWidth, imageHeight, bitmapWidth, bitmapHeight);
                PointF ptD = mp.relativePointD(imageWidth, imageHeight, bitmapWidth, bitmapHeight);

                // From here on every point is in view pixels.
                ptA = imageToView(ptA);
                ptB = imageToView(ptB);
                ptC = imageToView(ptC);
                ptD = imageToView(ptD);

                final String eyeLabel = getResources().getString(R.string.label_eye);

                final float eyeLabelWidth = this.textPaint.measureText(eyeLabel, 0,
                        eyeLabel.length());

                // ascent is negative, so this difference is the full height of a text line.
                final float fontHeight = textPaint.descent() - textPaint.ascent();

                // Dots are 5dp; eye rings are drawn at four times that radius.
                float radius = AppUtils.dpToPixels(5.0f, getResources());

                int cueRadius = (int) radius;

                canvas.drawCircle(ptA.x, ptA.y, cueRadius, fillPaint);
                canvas.drawCircle(ptA.x, ptA.y, cueRadius, innerStrokePaint);
                canvas.drawCircle(ptA.x, ptA.y, cueRadius*4, outerStrokePaint);
                canvas.drawCircle(ptA.x, ptA.y, cueRadius*4, outlinePaint);
                // Centres the label over the dot, with the baseline one line height plus the dot
                // radius above its centre.
                canvas.drawText(eyeLabel, ptA.x - eyeLabelWidth / 2, ptA.y - cueRadius - fontHeight, textPaint);

                canvas.drawCircle(ptB.x, ptB.y, cueRadius, fillPaint);
                canvas.drawCircle(ptB.x, ptB.y, cueRadius, innerStrokePaint);
                canvas.drawCircle(ptB.x, ptB.y, cueRadius*4, outerStrokePaint);
                canvas.drawCircle(ptB.x, ptB.y, cueRadius*4, outlinePaint);
                canvas.drawText(eyeLabel, ptB.x - eyeLabelWidth / 2, ptB.y - cueRadius - fontHeight, textPaint);

                // Example: eyes 200 px apart give an oval 150 px wide; the half-height is 150/6 =
                // 25, so the oval is 150x50 and centred on point C.
                float mouthWidth = Math.abs(ptB.x - ptA.x) * 0.75f;
                float minWidth = (int) AppUtils.dpToPixels(30.0f, getResources());

                // Written as a negated comparison, so a NaN width also falls back to the 30dp
                // minimum.
                if (!(mouthWidth >= minWidth)) {
                    mouthWidth = minWidth;
                }

                float mouthHeight = mouthWidth / 6.0f;

                float mouthLeft = (ptC.x - mouthWidth / 2.0f);
                float mouthTop = ptC.y;
                canvas.drawCircle(ptC.x, ptC.y, cueRadius, fillPaint);
                canvas.drawCircle(ptC.x, ptC.y, cueRadius, innerStrokePaint);

                RectF mouthRect = new RectF(mouthLeft,
                        mouthTop - mouthHeight,
                        mouthLeft + mouthWidth,
                        mouthTop + mouthHeight);


                canvas.drawOval(mouthRect, outerStrokePaint);
                canvas.drawOval(mouthRect, outlinePaint);

                final String mouthLabel = getResources().getString(R.string.label_mouth);

                final float mouthLabelWidth = this.textPaint
                        .measureText(mouthLabel, 0, mouthLabel.length());

                canvas.drawText(mouthLabel, ptC.x - mouthLabelWidth / 2, ptC.y
                        - mouthHeight - fontHeight / 2, textPaint);

                // draw an arc around the chin
                float neckWidth = Math.abs(ptB.x - ptA.x) * 0.5f;
                float minneckWidth = (int) AppUtils.dpToPixels(30.0f, getResources());


                // Half the eye spacing, with at least 30dp, like the mouth width.
                if(!(neckWidth >= minneckWidth)) neckWidth = minneckWidth;

                // The rectangle's bottom edge lies at D's height. Android measures angles
                // clockwise from three o'clock, so the 10 to 170 degree sweep is the lower curve,
                // which dips down to D.
                float neckHeight =  neckWidth / 4.0f;

                float startX = ptD.x - neckWidth / 2.0f;

                RectF neckRect = new RectF(startX,
                        ptD.y -  neckHeight,
                        neckWidth + startX,
                        ptD.y );


                canvas.drawArc(neckRect, 10, 160, false, outerStrokePaint);

                canvas.drawArc(neckRect, 10, 160, false, outlinePaint);


                canvas.drawCircle(ptD.x, ptD.y, cueRadius, fillPaint);

                canvas.drawCircle(ptD.x, ptD.y, cueRadius, innerStrokePaint);

                final String chinLabel = getResources().getString(R.string.label_chin);

                final float chinLabelWidth = this.textPaint.measureText(chinLabel, 0,
                        chinLabel.length());

                // The chin label is centred on D and raised by half a line height.
                canvas.drawText(chinLabel, ptD.x - chinLabelWidth / 2, ptD.y
                        - fontHeight/2, textPaint);

                // draw a magnified preview around the dragged point
                if (this.imageBounds == null) {

                    // Corner pixels 0 and size-1 are mapped to get the on-screen bitmap rectangle.
                    if (page != null) {

                        PointF topLeft = imageToView(new PointF(0, 0));

                        this.imageBounds = new RectF(topLeft.x, topLeft.y,
                                imageToView(new PointF(page.bitmapWidth - 1, 0)).x,
                                imageToView(new PointF(0, page.bitmapHeight - 1)).y);

                    }

                }

                // Preview side is 30% of the displayed width and the crop is 20% of the bitmap
                // width, so the crop is shown at about 1.5 times its on-screen scale. Example:
                // 1000 px displayed and a 4000 px bitmap give a 300 px preview of an 800 px crop.
                float previewSize = imageBounds.width() * 0.3f;

                float cropArea = bitmapWidth * 0.2f;

                PointF drawPoint = null;

                // At most one flag is set, so at most one point is picked.
                if (this.draggingPointA) {

                    drawPoint = ptA;

                }

                if (this.draggingPointB) {

                    drawPoint = ptB;

                }

                if (this.draggingPointC) {

                    drawPoint = ptC;

                }

                if (this.draggingPointD) {

                    drawPoint = ptD;

                }

                if (drawPoint != null) {

                    // The preview is centred horizontally on the point, with its bottom edge half
                    // a preview above it, so the finger does not cover it. Only the left and top
                    // edges are clamped.
                    float left = drawPoint.x - previewSize * 0.5f;

                    float top = drawPoint.y - previewSize * 1.5f;

                    if (left < 0) {

                        left = 0;

                    }

                    if (top < 0) {

                        top = 0;

                    }

                    dstRect.set(left, top, left + previewSize, top + previewSize);

                    // View position is turned back into bitmap pixels by its share of imageBounds,
                    // so the crop is centred on the dragged point.
                    int px = (int) ((drawPoint.x - this.imageBounds.left) / this.imageBounds
                            .width() * bitmapWidth);

                    int py = (int) ((drawPoint.y - this.imageBounds.top) / this.imageBounds
                            .height() * bitmapHeight);

                    int cropHalf = (int) (cropArea / 2.0f);

                    srcRect.set(px - cropHalf, py - cropHalf,
                            px + cropHalf, py + cropHalf);

                    canvas.drawBitmap(pageBitmap, srcRect, dstRect, null);

                    canvas.drawRect(dstRect, cropBorderPaint);

                    float pxick;

                    pxick = (int) AppUtils.dpToPixels(10.0f, getResources());

                    // This reduces to the preview centre, where the white dot marks the dragged
                    // point inside the crop.
                    float centerX = left + (left + previewSize - left) / 2.0f;

                    float centerY = top + (top + previewSize - top) / 2.0f;

                    canvas.drawCircle(centerX, centerY, pxick, fillPaint);

                }

            }

        }

    }
}
