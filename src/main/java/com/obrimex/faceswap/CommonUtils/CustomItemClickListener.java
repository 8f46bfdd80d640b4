package com.obrimex.faceswap.CommonUtils;

import android.view.View;

/**
 * Taps and long presses on a row of RecycleAdapter, with the row's position.
 */
public interface CustomItemClickListener {

    void onItemClick(View view, int position);

    void onLongClick(View view, int position);
}
