/*
 * Image view that draws an optional bitmap on top of its normal image, pinned near the
 * bottom-right corner. setOverlay only stores the bitmap; it is painted during the next onDraw
 * after the view's own image, so setting it does not itself redraw the view.
 */
package com.obrimex.faceswap.pakageA.FpakageAC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

import com.obrimex.faceswap.common.helpers.AppUtils;

public final class OverlayImageView extends AppCompatImageView {
    Bitmap overlay= null;
    private Paint paint= new Paint();

    public final void setOverlay(Bitmap bitmap) {
        this.overlay = bitmap;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.overlay != null) {
            int width = this.overlay.getWidth();
            // Margin of 5 units converted by AppUtils; the overlay sits this far from the right
            // and bottom edges.
            int margin = (int) AppUtils.dpToPixels(5.0f, getResources());
            int left = (canvas.getWidth() - width) - margin;
            int top = (canvas.getHeight() - this.overlay.getHeight()) - margin;
            // When the overlay is larger than the canvas it is pinned to the left or top edge
            // instead, e.g. canvas width 100, overlay width 120 and a 10 px margin give left -30,
            // clamped to 0.
            if (left < 0) {
                left = 0;
            }
            if (top < 0) {
                top = 0;
            }
            canvas.drawBitmap(this.overlay, (float) left, (float) top, this.paint);
        }
    }

    public OverlayImageView(Context context) {
        super(context);
    }
}
