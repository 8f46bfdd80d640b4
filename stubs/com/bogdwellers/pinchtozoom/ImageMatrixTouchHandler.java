package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Stand-in for the pinch-to-zoom library, which no registry here serves: a touch listener for an
 * ImageView that zooms with two fingers and pans with one, through the view's image matrix.
 */
public class ImageMatrixTouchHandler implements View.OnTouchListener {

    private final Matrix matrix = new Matrix();
    private float lastX, lastY, lastSpan;

    public ImageMatrixTouchHandler(Context context) {
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        ImageView imageView = (ImageView) view;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Go on from what the view shows now.
                matrix.set(imageView.getImageMatrix());
                imageView.setScaleType(ImageView.ScaleType.MATRIX);
                track(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                track(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Go on panning with the finger that stays.
                int staying = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(staying);
                lastY = event.getY(staying);
                lastSpan = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = centreX(event);
                float y = centreY(event);
                matrix.postTranslate(x - lastX, y - lastY);
                if (event.getPointerCount() > 1 && lastSpan > 0) {
                    float factor = span(event) / lastSpan;
                    matrix.postScale(factor, factor, x, y);
                }
                imageView.setImageMatrix(matrix);
                track(event);
                break;
            default:
                break;
        }
        return true;
    }

    private void track(MotionEvent event) {
        lastX = centreX(event);
        lastY = centreY(event);
        lastSpan = event.getPointerCount() > 1 ? span(event) : 0;
    }

    private static float centreX(MotionEvent event) {
        return event.getPointerCount() > 1 ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
    }

    private static float centreY(MotionEvent event) {
        return event.getPointerCount() > 1 ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
