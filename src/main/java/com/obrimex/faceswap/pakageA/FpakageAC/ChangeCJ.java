package com.obrimex.faceswap.pakageA.FpakageAC;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatImageView;

import com.obrimex.faceswap.common.helpers.AppUtils;

/**
 * Image view that draws an extra overlay bitmap in its bottom-right corner.
 */
public final class ChangeCJ extends AppCompatImageView {
    Bitmap bitmapfa= null;
    private Paint paintfb= new Paint();

    public final void setOverlay(Bitmap bitmap) {
        this.bitmapfa = bitmap;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.bitmapfa != null) {
            int width = this.bitmapfa.getWidth();
            // Margin of 5 units converted by AppUtils; the overlay sits this far from the right
            // and bottom edges.
            int height = (int) AppUtils.dpToPixels(5.0f, getResources());
            int width2 = (canvas.getWidth() - width) - height;
            int height2 = (canvas.getHeight() - this.bitmapfa.getHeight()) - height;
            // Clamped so an overlay larger than the canvas starts at the top-left instead of
            // off-screen.
            if (width2 < 0) {
                width2 = 0;
            }
            if (height2 < 0) {
                height2 = 0;
            }
            canvas.drawBitmap(this.bitmapfa, (float) width2, (float) height2, this.paintfb);
        }
    }

    public ChangeCJ(Context context) {
        super(context);
    }
}
