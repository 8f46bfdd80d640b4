package com.obrimex.faceswap.faceswap.photoeditor.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import com.obrimex.faceswap.faceswap.photoeditor.imagezoom.pakageFIB.ZoomBitmapDrawable;

/**
 * Image view that zooms (two fingers) and pans (one finger) its picture, and reports a single tap
 * to the registered listener as the tapped point of the picture, in fractions of its width and
 * height.
 */
public class ImageView_ZoomPan_WithSingleClick extends AppCompatImageView {

    public interface TapListener {
        void onImageTap(float x, float y);
    }

    private static final float MAX_ZOOM = 8f;

    private static TapListener tapListener;

    private ImageZoom.DisplayType displayType = ImageZoom.DisplayType.FIT_TO_SCREEN;
    private Matrix fitMatrix;
    private Matrix zoomMatrix;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public ImageView_ZoomPan_WithSingleClick(Context context) {
        super(context);
        init(context);
    }

    public ImageView_ZoomPan_WithSingleClick(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public static void setTapListener(TapListener listener) {
        tapListener = listener;
    }

    public static void clearTapListener() {
        tapListener = null;
    }

    private void init(Context context) {
        fitMatrix = new Matrix();
        zoomMatrix = new Matrix();
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                zoomMatrix.getValues(values);
                float zoom = values[Matrix.MSCALE_X];
                float factor = Math.max(1f / zoom, Math.min(detector.getScaleFactor(), MAX_ZOOM / zoom));
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                reportTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setDisplayType(ImageZoom.DisplayType type) {
        displayType = type;
        fitToView();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        setImageDrawable(bm == null ? null : new ZoomBitmapDrawable(getResources(), bm));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (zoomMatrix != null) {
            zoomMatrix.reset();
            fitToView();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitToView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    /**
     * The picture placed by the display type, with no zoom.
     */
    private void fitToView() {
        Drawable drawable = getDrawable();
        fitMatrix.reset();
        if (drawable != null && getWidth() > 0 && getHeight() > 0
                && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            float dw = drawable.getIntrinsicWidth();
            float dh = drawable.getIntrinsicHeight();
            if (displayType == ImageZoom.DisplayType.FIT_TO_SCREEN) {
                float scale = Math.min(getWidth() / dw, getHeight() / dh);
                fitMatrix.postScale(scale, scale);
                fitMatrix.postTranslate((getWidth() - dw * scale) / 2f, (getHeight() - dh * scale) / 2f);
            }
        }
        applyMatrix();
    }

    private void applyMatrix() {
        Matrix matrix = new Matrix(fitMatrix);
        matrix.postConcat(zoomMatrix);
        setImageMatrix(matrix);
    }

    private void reportTap(float x, float y) {
        Drawable drawable = getDrawable();
        Matrix inverse = new Matrix();
        if (tapListener == null || drawable == null || !getImageMatrix().invert(inverse)) {
            return;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        float fx = point[0] / drawable.getIntrinsicWidth();
        float fy = point[1] / drawable.getIntrinsicHeight();
        if (fx >= 0 && fx <= 1 && fy >= 0 && fy <= 1) {
            tapListener.onImageTap(fx, fy);
        }
    }
}
