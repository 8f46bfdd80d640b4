/*
 * Lets the user move and resize face boxes over a photo that is shown with FIT_CENTER scaling. A
 * FaceImage supplies the bitmap, its size and its list of FaceRegion boxes, so setFaceImage has to
 * be called first; until then touches are consumed but change nothing, and nothing is drawn. On a
 * press, the touch is mapped into bitmap pixels, and either the nearest corner handle in reach or
 * a box that contains the point is grabbed. Each move then shifts the whole box or the grabbed
 * corner, clamps it to the bitmap, and writes it back through FaceRegion.setBounds and
 * FaceImage.setFace. onDraw maps every box back into view coordinates with the image matrix and
 * draws its outline and four round handles.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.obrimex.faceswap.R;
import com.obrimex.faceswap.common.helpers.AppUtils;

/*
    人脸定位编辑
 */
public class ImageViewLocateFaces extends AppCompatImageView implements View.OnTouchListener{

    private FaceImage faceImage = null; // 要添加到视图的图片
    /**
     * Bitmap taken from the current FaceImage; while it is null or recycled, onDraw draws nothing,
     * not even the photo.
     */
    Bitmap      bitmap      = null;
    /**
     * Image matrix last read by toImagePoint or onDraw; it maps between view and bitmap
     * coordinates.
     */
    private Matrix          imageMatrix = null;
    /**
     * Index of the face being edited. It is reset to 0 whenever the drag state is cleared, so it
     * only matters while a drag flag is set.
     */
    private int             selectedIndex = 0;
    private boolean         dragging = false;
    /**
     * After a press, at most one of the four corner flags and dragging is set, because hitPoint
     * clears all flags before each new nearest hit.
     */
    private boolean         dragLeftTop = false;
    private boolean         dragRightTop = false;
    private boolean         dragLeftBottom = false;
    private boolean         dragRightBottom = false;
    /**
     * Last touch position in bitmap pixels; each move is applied as the difference from it.
     */
    private float           lastX, lastY;
    /**
     * Distance to the closest corner handle found so far during one press; hitPoint only accepts a
     * corner that is strictly closer.
     */
    private double          minDistance = Double.MAX_VALUE;
    private Paint fillPaint = null;
    private Paint outlinePaint = null;
    private Paint cornerPaint = null;
    private Paint rectPaint = null;

    public ImageViewLocateFaces(Context context){
        super(context);
        init();
    }

    public ImageViewLocateFaces(Context context, AttributeSet attrs){
        super(context,attrs);
        init();
    }

    private void init(){
        faceImage = null;
        // FIT_CENTER is the scaling that the scale calculation in scaledSize assumes.
        super.setScaleType(ScaleType.FIT_CENTER); // 设置缩放
    }

    /**
     * Returns false when the page has no bitmap. faceImage is still replaced in that case, and the
     * previously shown image stays.
     */
    public final boolean setFaceImage(FaceImage faceImage){
        this.faceImage = faceImage;
        bitmap = faceImage.imageBitmap;
        if(bitmap == null){
            return false;
        }
        super.setImageBitmap(bitmap);

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a FaceImage every touch is consumed but does nothing.
        if (null == faceImage) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PointF imgpt = toImagePoint(x, y);
                lastX   = imgpt.x;
                lastY   = imgpt.y;
                float downX = imgpt.x;
                float downY = imgpt.y;
                // Clears the previous gesture; selectedIndex falls back to 0.
                resetDrag();
                int     numFaces = faceImage.faceCount;
                int     imgW = faceImage.bitmapWidth;
                int     imgH = faceImage.bitmapHeight;
                // Half-width of the square around each corner that counts as a hit, converted to
                // bitmap pixels so the reach stays the same on screen at any zoom.
                float   sz = scaledSize(32, imgW, imgH);
                minDistance = Double.MAX_VALUE;
                for (int i = 0; i < numFaces; i ++) {
                    FaceRegion ptrc = faceImage.getFace(i);
                    // Face bounds in bitmap pixels, the same space as lastX and lastY.
                    RectF bx = ptrc.scaledBounds(imgW, imgH);
                    // Corners of all faces compete, and hitPoint keeps only the nearest one, so
                    // the final selectedIndex and flag belong to the closest corner in reach.
                    if (hitPoint(lastX, lastY, bx.left, bx.top, sz)) {
                        selectedIndex = i;
                        dragLeftTop = true;
                    }
                    if (hitPoint(lastX, lastY, bx.right, bx.top, sz)) {
                        selectedIndex = i;
                        dragRightTop = true;
                    }
                    if (hitPoint(lastX, lastY, bx.left, bx.bottom, sz)) {
                        selectedIndex = i;
                        dragLeftBottom = true;
                    }
                    if (hitPoint(lastX, lastY, bx.right, bx.bottom, sz)) {
                        selectedIndex = i;
                        dragRightBottom = true;
                    }
                    // A box body is grabbed only when no corner is held yet. Among boxes that
                    // contain the point the last one in the list wins, and a corner hit on a later
                    // face still clears dragging through hitPoint.
                    if (dragLeftTop || dragRightTop || dragLeftBottom || dragRightBottom) {
                        ;
                    }
                    else if ((lastX > bx.left) && (lastX < bx.right) &&
                            (lastY > bx.top) && (lastY < bx.bottom)) {
                        selectedIndex = i;
                        dragging = true;
                    }
                }
                this.invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move with nothing grabbed changes no face but still redraws.
                if (dragLeftTop || dragRightTop || dragLeftBottom || dragRightBottom || dragging) {
                    PointF imgpt2 = toImagePoint(x, y);
                    float deltaX = imgpt2.x - lastX;
                    float deltaY = imgpt2.y - lastY;
                    lastX = imgpt2.x;
                    lastY = imgpt2.y;
                    imgW  = faceImage.bitmapWidth;
                    imgH = faceImage.bitmapHeight;
                    // Minimum box width and height kept while resizing from a corner.
                    sz = scaledSize(26, imgW, imgH);
                    FaceRegion poc = faceImage.getFace(selectedIndex);
                    RectF bx = poc.scaledBounds(imgW, imgH);
                    if (dragging) {
                        // A whole-box move is shortened so the box stays between 0 and imgW - 2
                        // (and imgH - 2). Example: right at 995 in a 1000-wide image with deltaX
                        // 10 gives 1005 >= 999, so deltaX becomes 998 - 995 = 3 and right ends at
                        // 998.
                        if (bx.left + deltaX < 0) {
                            deltaX = -bx.left;
                        }
                        if (bx.right + deltaX >= imgW - 1) {
                            deltaX = imgW - 2 - bx.right;
                        }
                        if (bx.top + deltaY < 0) {
                            deltaY = -bx.top;
                        }
                        if (bx.bottom + deltaY >= imgH - 1) {
                            deltaY = imgH - 2 - bx.bottom;
                        }
                        bx.left += deltaX;
                        bx.top += deltaY;
                        bx.right += deltaX;
                        bx.bottom += deltaY;
                    } else {
                        // Only the two edges that meet at the grabbed corner move; the opposite
                        // edges stay fixed, and the moved edges stop sz short of them.
                        if (dragLeftTop) {
                            bx.left += deltaX;
                            bx.top += deltaY;
                            if (bx.left > bx.right - sz) {
                                bx.left = bx.right - sz;
                            }
                            if (bx.top > bx.bottom - sz) {
                                bx.top = bx.bottom - sz;
                            }
                        } else if (dragRightTop) {
                            bx.right += deltaX;
                            bx.top += deltaY;
                            if (bx.right < bx.left + sz) {
                                bx.right = bx.left + sz;
                            }
                            if (bx.top > bx.bottom - sz) {
                                bx.top = bx.bottom - sz;
                            }
                        } else if (dragLeftBottom) {
                            bx.left += deltaX;
                            bx.bottom += deltaY;
                            if (bx.left > bx.right - sz) {
                                bx.left = bx.right - sz;
                            }
                            if (bx.bottom < bx.top + sz) {
                                bx.bottom = bx.top + sz;
                            }
                        } else if (dragRightBottom) {
                            bx.right += deltaX;
                            bx.bottom += deltaY;
                            if (bx.right < bx.left + sz) {
                                bx.right = bx.left + sz;
                            }
                            if (bx.bottom < bx.top + sz) {
                                bx.bottom = bx.top + sz;
                            }
                        }
                    }
                    // Final clamp of every edge into 1 .. size - 2, applied after both the move
                    // and the resize cases.
                    if (bx.left < 1) {
                        bx.left = 1;
                    }
                    if (bx.right >= imgW - 1) {
                        bx.right = imgW - 2;
                    }
                    if (bx.top < 1) {
                        bx.top = 1;
                    }
                    if (bx.bottom >= imgH - 1) {
                        bx.bottom = imgH - 2;
                    }
                    // The edited rectangle is written back to the face, and the face is stored
                    // again at selectedIndex so faceImage holds the change.
                    poc.setBounds(bx, imgW, imgH);
                    faceImage.setFace(poc, selectedIndex);
                }
                this.invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Ending the gesture clears the grab, so the next press starts a fresh selection.
                resetDrag();
                this.invalidate();
                break;
        }
        // Every event is consumed so that this view keeps receiving the move and up events of a
        // gesture.
        return true;
    }

    /**
     * Clears every grab flag and the selected index; hitPoint also calls it each time it finds a
     * closer corner.
     */
    private void resetDrag() {
        selectedIndex = 0;
        dragging = false;
        dragLeftTop = false;
        dragRightTop = false;
        dragLeftBottom = false;
        dragRightBottom = false;
    }

    /**
     * Converts a base size into image pixels. The result of AppUtils.dpToPixels is divided by the
     * FIT_CENTER scale, which is the smaller of vw/imgW and vh/imgH. Example: a 1000x500 view and
     * a 2000x2000 image give 1000/500*2000 = 4000, which is not below 2000, so the scale is
     * 500/2000 = 0.25 and the size grows by 4x. Zero image or view sizes skip the division.
     */
    private float scaledSize(int sz, int imgW, int imgH) {
        float result = AppUtils.dpToPixels(sz, getResources());
        if ((imgW > 0) && (imgH > 0)) {
            float vw = this.getWidth();
            float vh = this.getHeight();
            if ((vw > 0) && (vh > 0)) {
                if (vw / vh * imgH < imgW) {
                    result /= (vw / imgW);
                } else {
                    result /= (vh / imgH);
                }
            }
        }
        return result;
    }

    /**
     * Tells whether (x, y) lies within sz of the corner on both axes and is closer than any corner
     * accepted earlier in this press. Example: with sz 40, a point 10 px right of and 10 px below
     * the corner passes the box test at a distance of about 14.1 and is taken only if minDistance
     * is larger. On success the drag state is reset, so the caller sets just its own flag.
     */
    private boolean hitPoint(float x, float y, float objX, float objY, float sz) {
        PointF imgpt = new PointF(objX, objY);

        if ((x <= imgpt.x-sz) || (x >= imgpt.x+sz) ||
                (y <= imgpt.y-sz) || (y >= imgpt.y+sz)) {
            return false;
        }

        float dx = x - imgpt.x;
        float dy = y - imgpt.y;
        double distance = Math.sqrt(dx * dx + dy * dy);
        if (distance < minDistance) {
            minDistance = distance;
            resetDrag();
            return true;
        }

        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        return ret;
    }

    /**
     * Maps view coordinates to bitmap coordinates. The matrix is fetched and inverted on every
     * touch, so a new page or a resized view maps right.
     */
    private PointF toImagePoint(float x, float y) {
        // The matrix is also kept in imageMatrix, which onDraw reuses. If it cannot be inverted,
        // Matrix.invert leaves inverseMatrix as the identity, so view coordinates pass through
        // unchanged.
        imageMatrix = this.getImageMatrix();
        Matrix inverseMatrix = new Matrix();
        imageMatrix.invert(inverseMatrix);
        float[] mvals = new float[2];
        mvals[0] = x;
        mvals[1] = y;
        inverseMatrix.mapPoints(mvals);
        PointF result = new PointF(mvals[0], mvals[1]);
        return result;
    }

    /**
     * Stroke width of one dp, but never below 2 pixels.
     */
    private float minStrokeWidth() {
        float pix = AppUtils.dpToPixels(1.0f, this.getResources());
        return pix < 2.0f ? 2.0f : pix;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Because this returns before super.onDraw, not even the photo is drawn here.
        if ((bitmap == null) || bitmap.isRecycled()) {
            return;
        }
        super.onDraw(canvas);
        // 绘制人脸矩形
        if (fillPaint == null) {
            fillPaint = new Paint();
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setColor(getResources().getColor(R.color.colorPrimary));
        }
        if (outlinePaint == null) {
            outlinePaint = new Paint();
            outlinePaint.setStrokeWidth(minStrokeWidth());
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setColor(getResources().getColor(R.color.colorPrimary));
        }
        if (cornerPaint == null) {
            cornerPaint = new Paint();
            cornerPaint.setStyle(Paint.Style.FILL);
            cornerPaint.setColor(getResources().getColor(R.color.colorPrimary));
        }
        if (rectPaint == null) {
            rectPaint = new Paint();
            rectPaint.setStrokeWidth(minStrokeWidth());
            rectPaint.setStyle(Paint.Style.STROKE);
            rectPaint.setColor(getResources().getColor(R.color.colorPrimary));
        }
        // 绘制标识
        if (faceImage != null) {
            int         imgW = faceImage.bitmapWidth;
            int         imgH = faceImage.bitmapHeight;
            int numFaces = faceImage.faceCount;
            for (int index = 0; index < numFaces; index ++) {
                FaceRegion poc = faceImage.getFace(index);
                RectF rect = poc.scaledBounds(imgW, imgH);
                // The matrix is read here only if no touch has stored one yet.
                if (imageMatrix == null) {
                    imageMatrix = this.getImageMatrix();
                }
                // Converts the bitmap-space rectangle into view coordinates before drawing.
                imageMatrix.mapRect(rect);
                int lw = (int)minStrokeWidth();
                canvas.drawRect(rect, rectPaint);
                // A second rectangle, lw pixels larger on each side, thickens the outline outward.
                canvas.drawRect(rect.left - lw, rect.top - lw,
                        rect.right + lw, rect.bottom + lw,
                        outlinePaint);
                // Handle radius is 6 dp and at least 1 pixel. The filled circles use r + lw and
                // the corner circles drawn over them use r; for example, r 18 and lw 3 give 21 and
                // 18.
                float r = AppUtils.dpToPixels(6.0f, this.getResources());
                r = r < 1.0f ? 1.0f : r;
                r += lw;
                canvas.drawCircle(rect.left, rect.top, r, fillPaint);
                canvas.drawCircle(rect.right, rect.top, r, fillPaint);
                canvas.drawCircle(rect.right, rect.bottom, r, fillPaint);
                canvas.drawCircle(rect.left, rect.bottom, r, fillPaint);
                r -= lw;
                canvas.drawCircle(rect.left, rect.top, r, cornerPaint);
                canvas.drawCircle(rect.right, rect.top, r, cornerPaint);
                canvas.drawCircle(rect.right, rect.bottom, r, cornerPaint);
                canvas.drawCircle(rect.left, rect.bottom, r, cornerPaint);
            }
        }
    }

}
