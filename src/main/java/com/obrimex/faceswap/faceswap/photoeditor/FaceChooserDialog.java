/*
 * Shows a dialog with a grid of face thumbnails and reports the tapped one to the hosting
 * activity. A static factory stores the pictures, title, ids and grid settings in the fragment
 * arguments and records the activity as the listener. onCreateDialog later rebuilds everything
 * from those arguments, so a recreated dialog does not need the factory again. A flip button
 * toggles a mirrored flag on the adapter, and each tap forwards the grid position, the two
 * creation ids and that flag to the listener.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obrimex.faceswap.R;

public final class FaceChooserDialog extends DialogFragment {

    public interface FaceChooserListener {
        public void onFaceChosen(int image, int face, int selected, boolean flipped);
    }

    /**
     * Shared by every instance of this dialog; it is set in create and again in onCreateDialog,
     * and it keeps pointing at the last activity until clearListener is called.
     */
    static FaceChooserListener listener = null;
    public static void clearListener() {
        listener = null;
    }

    public static FaceChooserDialog newInstance(AppCompatActivity activity, Bitmap[] images, String title,
                                                int image, int selected) {
        return create(activity,  images, title, image, selected);
    }

    /**
     * The cast to the listener type comes first, so an activity that does not implement it fails
     * here with a ClassCastException before any dialog is built. The grid shape is fixed at 3
     * columns and 100 dp cells.
     */
    private static FaceChooserDialog create(AppCompatActivity activity, Bitmap[] images, String title,
                                          int image, int selected) {
        try {
            listener = (FaceChooserListener)activity;
            FaceChooserDialog dialog = new FaceChooserDialog();
            Bundle args = new Bundle();
            args.putInt("imageid", image);
            args.putInt("faceid", selected);
            args.putString("dialogtitle", title);
            args.putParcelableArray("images", images);
            args.putInt("nCols", 3);
            args.putInt("gridSizeDP", 100);
            dialog.setArguments(args);
            return dialog;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement DialogListenerImagePicker");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog is already set here because a DialogFragment builds its dialog in
        // onCreateDialog before this runs. The window is sized to its content, and super supplies
        // no view, so the content comes only from the AlertDialog.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String dialogTitle = getArguments().getString("dialogtitle");
        // A dialog restored after its activity was recreated reports to the activity it now runs in.
        listener = (FaceChooserListener) getActivity();
        int image = getArguments().getInt("imageid", 0);
        int selected = getArguments().getInt("faceid", 0);
        int nCols = getArguments().getInt("nCols", 3);

        // The 150 fallback only applies to arguments not built by create, which always stores 100.
        final int gridSizeDP = getArguments().getInt("gridSizeDP", 150);
        final Bitmap[] images = (Bitmap[]) getArguments().getParcelableArray("images");

        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_facechooser, null);
        builder.setView(view);

        final ThumbnailAdapter adapter = new ThumbnailAdapter(getActivity(), images, gridSizeDP);
        GridView gridview = view.findViewById(R.id.grid_view_faces);
        Button flipit = view.findViewById(R.id.buttonFlip);
        flipit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the mirrored state and redraws the grid; later picks go on flipped.
                adapter.mirrored = !adapter.mirrored;
                adapter.notifyDataSetChanged();
            }
        });

        // The column count comes from the arguments and is 3 when the dialog is built by create.
        gridview.setNumColumns(nCols);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int m, long l) {
                // The flip state is read at tap time, so any change to adapter.mirrored before the
                // tap is passed on.
                boolean flipped = adapter.mirrored;
                // The handler only calls the listener and does not close the dialog; the cancel
                // button is what dismisses it.
                if (listener!=null) {
                    // The tapped grid position is the face, "image" and "selected" are the picture
                    // and face id given at creation.
                    listener.onFaceChosen(m, image, selected, flipped);
                }
            }
        });

        // The cancel handler is empty, so pressing it just closes the dialog and sends nothing to
        // the listener.
        builder.setTitle(dialogTitle)
                .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User cancelled the dialog
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
