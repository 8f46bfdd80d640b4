/*
 * Adapter that decodes every thumbnail in its constructor and then serves fixed-size
 * OverlayImageView cells for a grid. Items are addressed by position only: getItem returns null
 * and getItemId returns 0. Each cell gets the bitmap at its position and, when the overlay array
 * reaches that position, the overlay bitmap drawn in its corner.
 */
package com.obrimex.faceswap.pakageA.FpakageAC;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrimex.faceswap.common.helpers.AppUtils;

/**
 * Grid adapter that shows preloaded thumbnails, optionally with overlays drawn by OverlayImageView.
 */
public final class ThumbnailGridAdapter extends BaseAdapter {
    private Context context;
    private Bitmap[] bitmaps;
    private Bitmap[] overlays;
    ImageView.ScaleType scaleType;
    int cellHeight;
    int cellWidth;
    int decodeHeight;
    int decodeWidth;

    /**
     * Sizes are converted by AppUtils into pixel cell sizes; decoding is capped at 200 px per
     * side, e.g. a 300 by 150 cell decodes at 200 by 150 and the scale type fits it to the full
     * cell. RGB_565 uses two bytes per pixel instead of four.
     */
    public ThumbnailGridAdapter(Context context, String[] images, int width, int height, ImageView.ScaleType st) {
        this.context = context;
        this.scaleType = st;
        // Cell sizes are passed through AppUtils, as in the other views of this package.
        this.cellWidth = (int) AppUtils.dpToPixels((float) width, context.getResources());
        this.cellHeight = (int) AppUtils.dpToPixels((float) height, context.getResources());
        this.decodeWidth = this.cellWidth;
        this.decodeHeight = this.cellHeight;
        if (this.decodeWidth > 200) {
            this.decodeWidth = 200;
        }
        if (this.decodeHeight > 200) {
            this.decodeHeight = 200;
        }
        // A null or empty list leaves bitmaps null, so getCount reports 0 and getView is never
        // asked for a cell.
        if (images != null && images.length > 0) {
            this.bitmaps = new Bitmap[images.length];
            for (int i = 0; i < images.length; i++) {
                this.bitmaps[i] = BitmapLoader.loadAssetBitmap(this.context, images[i], this.decodeWidth, this.decodeHeight, Bitmap.Config.RGB_565);
            }
        }
    }

    @Override
    public final int getCount() {
        return this.bitmaps == null ? 0 : this.bitmaps.length;
    }

    @Override
    public final Object getItem(int i) {
        return null;
    }

    @Override
    public final long getItemId(int i) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        OverlayImageView imageView;
        // New cells get the fixed size, scale type and a small padding; recycled ones are reused
        // as they are, and the cast relies on the grid only handing back views this adapter
        // created.
        if (view == null) {
            imageView = new OverlayImageView(this.context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(this.cellWidth, this.cellHeight));
            imageView.setScaleType(this.scaleType);
            int padding = (int) AppUtils.dpToPixels(2.0f, this.context.getResources());
            imageView.setPadding(padding, padding, padding, padding);
        } else {
            imageView = (OverlayImageView) view;
        }
        imageView.setImageBitmap(this.bitmaps[position]);
        // Only positions the overlay array covers get setOverlay; a recycled cell outside it keeps
        // whatever overlay it had.
        if (this.overlays != null && position < this.overlays.length) {
            imageView.setOverlay(this.overlays[position]);
        }
        return imageView;
    }
}
