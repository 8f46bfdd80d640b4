package com.obrimex.faceswap.common.helpers;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.obrimex.faceswap.pakageA.FpakageAC.ResourceIds;
import com.obrimex.faceswap.pakageA.FpakageAC.BitmapLoader;

/**
 * Shows the tips one at a time, reading the "images", "text" and "type" arrays from the arguments;
 * "text" sets how many tips there are.
 */
public final class TipDialogFragment extends DialogFragment {

    private int[] imageIds = null;
    private String[] texts = null;
    private int[] types = null;
    public int count = 0;
    public int currentIndex;
    private TextView textView;
    private ImageView imageView;
    private ImageView typeImageView;

    public TipDialogFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        imageIds = getArguments().getIntArray("images");
        texts = getArguments().getStringArray("text");
        types = getArguments().getIntArray("type");
        // texts must not be null; count drives the title, the button label and paging.
        count = texts.length;

        View view = getActivity().getLayoutInflater().inflate(ResourceIds.LayoutIds.dialog_tips, null);
        builder.setView(view);

        textView = view.findViewById(ResourceIds.ViewIds.text);
        imageView = view.findViewById(ResourceIds.ViewIds.image);
        typeImageView = view.findViewById(ResourceIds.ViewIds.imageoverlay);

        // string resources for the "next" and "close" button labels
        int positiveText = ResourceIds.StringIds.dialog_btn_next;
        String title = "Tip";
        // One tip gives the plain title "Tip", more give a counter such as "Tip: 1 of 3".
        if(count > 1) {
            title = "Tip: " + (currentIndex+1) + " of " + count;
        }
        // With a single tip the first button already carries the closing label.
        if(count < 2){
            positiveText = ResourceIds.StringIds.dialog_btn_done;
        }
        builder.setTitle(title)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        final AlertDialog alertDialog = builder.create();
        // The dialog has to be shown before getButton returns the button, so the click listener is
        // replaced only after show().
        alertDialog.show();
        // Replacing the listener keeps the dialog open on click, so the button pages through the
        // tips and dismisses only after the last one.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentIndex++;
                if(currentIndex < count) {
                    // On the last tip the label switches to the closing text, so the next click
                    // dismisses.
                    if (currentIndex == count - 1)
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(ResourceIds.StringIds.dialog_btn_done);
                    else
                        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText(ResourceIds.StringIds.dialog_btn_next);
                    TipDialogFragment.this.showTip();
                } else if(alertDialog != null && alertDialog.isShowing())
                    alertDialog.dismiss();
            }
        });
        // Reset here so the first tip shown is index 0 each time the dialog is built.
        currentIndex = 0;
        showTip();

        return alertDialog;
    }

    /**
     * texts[currentIndex] must exist; imageIds may be shorter than texts, in which case later tips
     * show text only.
     */
    public void showTip() {
        Dialog dialog = getDialog();
        if(dialog != null) {
            if(count > 1)
                dialog.setTitle("Tip: " + (currentIndex+1) + " of " + count);
            else
                dialog.setTitle("Tip");
        }
        textView.setText(texts[currentIndex]);
        if(currentIndex < imageIds.length) {
            // Images are decoded at 256 dp, for example 512 px at 320 dpi, in RGB_565 to halve
            // memory against ARGB_8888.
            int bitmapSize = (int) AppUtils.dpToPixels(256, getResources());
            imageView.setImageBitmap(BitmapLoader.loadResourceBitmap(getResources(), imageIds[currentIndex],
                        bitmapSize, bitmapSize, Bitmap.Config.RGB_565));
            imageView.setVisibility(View.VISIBLE);
            // types must be at least as long as imageIds; 0 or less leaves the small type icon as
            // it was.
            if(types[currentIndex] > 0) {
                int imageSize = (int) AppUtils.dpToPixels(50, getResources());
                Bitmap bitmap = null;
                switch (types[currentIndex]) {
                    case 1:
                        bitmap = BitmapLoader.loadResourceBitmap(getResources(), ResourceIds.DrawableIds.ic_tick,
                                imageSize, imageSize, Bitmap.Config.RGB_565);
                        break;
                    case 2:
                        bitmap = BitmapLoader.loadResourceBitmap(getResources(), ResourceIds.DrawableIds.ic_cross,
                                imageSize, imageSize, Bitmap.Config.RGB_565);
                        break;
                    // Other type values set a null bitmap, which clears the type icon but still
                    // marks it visible.
                    default:

                        break;
                }
                typeImageView.setImageBitmap(bitmap);
                typeImageView.setVisibility(View.VISIBLE);
            }
        } else {
            imageView.setImageBitmap(null);
            imageView.setVisibility(View.GONE);
            typeImageView.setImageBitmap(null);
            typeImageView.setVisibility(View.GONE);
        }
    }
}
