/*
 * Shows a dialog of thumbnails built from two pictures and reports the chosen layout to the
 * hosting activity. The factory stores both bitmaps and a fixed caller value in the fragment
 * arguments and records the activity as the listener. onCreateDialog reads these back, fills six
 * thumbnail views and wires each one to a layout number from 0 to 3. Every tap sends that number
 * and the caller value to the listener.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obrimex.faceswap.R;

/** Simple dialog showing the possible output layouts */
public final class OutputLayoutDialog extends DialogFragment {

    public interface OutputLayoutListener {
        public void onLayoutChosen(int layout, int list);
    }

    /**
     * Shared across instances; it is set by newInstance and by onCreateDialog and cleared only by
     * clearListener.
     */
    static OutputLayoutListener listener = null;
    public static void clearListener() {
        listener = null;
    }

    public static OutputLayoutDialog newInstance(AppCompatActivity activity, Bitmap image1, Bitmap image2) {

        // The cast comes first, so an activity that does not implement OutputLayoutListener fails
        // with a ClassCastException before the dialog is made.
        try {
            listener = (OutputLayoutListener)activity;
            OutputLayoutDialog dialog = new OutputLayoutDialog();
            Bundle args = new Bundle();
            // A fixed value carried in the arguments and passed back unchanged as the second
            // argument of onLayoutChosen.
            args.putInt("callerid", 9157);
            args.putParcelable("image1", image1);
            args.putParcelable("image2", image2);
            dialog.setArguments(args);
            return dialog;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement Dialog_OutputLayout_Listener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is sized to its content; getDialog is already set because onCreateDialog runs
        // first, and super provides no view of its own.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        final int callerId = getArguments().getInt("callerid");
        // A dialog restored after its activity was recreated reports to the activity it now runs in.
        listener = (OutputLayoutListener) getActivity();
        final Bitmap pic1 = getArguments().getParcelable("image1");
        final Bitmap pic2 = getArguments().getParcelable("image2");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_outputlayout, null);
        builder.setView(view);

        ImageView thumb1 = view.findViewById(R.id.thumb1);
        ImageView thumb2 = view.findViewById(R.id.thumb2);
        ImageView thumb3a = view.findViewById(R.id.thumb3a);
        ImageView thumb3b = view.findViewById(R.id.thumb3b);
        ImageView thumb4a = view.findViewById(R.id.thumb4a);
        ImageView thumb4b = view.findViewById(R.id.thumb4b);

        // Layout 0 shows only the first picture, and layout 1 only the second.
        thumb1.setImageBitmap(pic1);
        thumb1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after this call; only the cancel button dismisses it.
                listener.onLayoutChosen(0, callerId);
            }
        });
        thumb2.setImageBitmap(pic2);
        thumb2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLayoutChosen(1, callerId);
            }
        });
        // Layouts 2 and 3 each use two thumbnails, and either thumbnail of a pair sends the same
        // number. For layout 2, thumb3a shows the first picture and thumb3b the second; layout 3
        // swaps them.
        thumb3a.setImageBitmap(pic1);
        thumb3a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLayoutChosen(2, callerId);
            }
        });
        thumb3b.setImageBitmap(pic2);
        thumb3b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLayoutChosen(2, callerId);
            }
        });
        thumb4a.setImageBitmap(pic2);
        thumb4a.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLayoutChosen(3, callerId);
            }
        });
        thumb4b.setImageBitmap(pic1);
        thumb4b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onLayoutChosen(3, callerId);
            }
        });

        // Cancel has an empty handler, so closing the dialog this way sends no layout to the
        // listener.
        builder.setTitle(R.string.dialog_outputlayout_title)
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
