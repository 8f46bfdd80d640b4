/*
 * Supplies square ImageViews, size dp on each side, for an array of bitmaps, optionally mirrored
 * left to right. getItem returns null and getItemId returns 0, so only the position identifies an
 * item.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obrimex.faceswap.common.helpers.AppUtils;

public final class ThumbnailAdapter extends BaseAdapter {

    private Context context;

    /**
     * A null array gives a count of zero.
     */
    private Bitmap[] bitmaps;
    private int size;

	/**
	 * When true, getView flips each thumbnail horizontally.
	 */
	boolean mirrored = false;

    public ThumbnailAdapter(Context c, Bitmap[] b, int size) {

        this.context = c;

        this.bitmaps = b;

        this.size = size;

    }

    @Override
    public final int getCount() {

        if (bitmaps == null) {

            return 0;

        }

        return bitmaps.length;

    }

    @Override
    public final Object getItem(int position) {

        return null;

    }

    @Override
    public final long getItemId(int position) {

        return 0;

    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        ImageView imageView = null;

        // Converts the size from dp to pixels; the cell is square.
        int pixels = (int) AppUtils.dpToPixels(this.size, this.context
                .getResources());

        // Recycled views are reused, so every setting that varies between items must be set on
        // each call below.
        if (convertView == null) {

            imageView = new ImageView(this.context);

            imageView.setLayoutParams(new AbsListView.LayoutParams(pixels,
                    pixels));
            
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            
            imageView.setPadding(0, 0, 0, 0);
            

        } else {

            imageView = (ImageView) convertView;

        }

        // In the mirrored branch the bitmap must not be null, because its size is read.
        Bitmap b = bitmaps[position];
		
		if(mirrored) {
			Matrix matrix = new Matrix();
			
			imageView.setScaleType(ImageView.ScaleType.MATRIX); //required
	
			// Scaling by -1 and then shifting by the width maps x to width - x, flipping the
			// bitmap onto its own area.
			matrix.setScale(-1, 1);
			matrix.postTranslate(b.getWidth(), 0);
			
			float scaleX = pixels / (float)b.getWidth();
			float scaleY = pixels / (float)b.getHeight();
			// The smaller ratio makes the whole bitmap fit. Example: a 200x100 bitmap in a 100 px
			// cell is scaled by 0.5 and drawn at 100x50 from the top-left corner, not centred as
			// FIT_CENTER would draw it.
			float scale = (scaleX < scaleY) ? scaleX : scaleY; 
			matrix.postScale(scale, scale);
			
			imageView.setImageMatrix(matrix);
		}else {
            // Resets the scale type, since a recycled view may still be in MATRIX mode from a
            // mirrored item.
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		
		imageView.setImageBitmap(b);

        return imageView;

    }

}
