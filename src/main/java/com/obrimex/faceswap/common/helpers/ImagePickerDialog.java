package com.obrimex.faceswap.common.helpers;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.obrimex.faceswap.pakageA.FpakageAC.ResourceIds;
import com.obrimex.faceswap.pakageA.FpakageAC.ThumbnailGridAdapter;

@SuppressWarnings("SameParameterValue")
public final class ImagePickerDialog extends DialogFragment {
    /**
     * Set by createInstance and again when the dialog is built, from the hosting activity, and
     * shared by every picker instance;
     * clearListener drops the reference so a finished activity is no longer reachable from it.
     */
    static ImagePickerListener listener;

    public static void clearListener() {
        listener = null;
    }

    /**
     * Implemented by the activity that opens the picker; index is the grid position tapped,
     * starting at 0.
     */
    public interface ImagePickerListener {
        void onImagePicked(int callerId, int index);
    }

    /**
     * Always builds a two-column grid of 150 dp cells whose images are center-cropped.
     */
    public static ImagePickerDialog newInstance(AppCompatActivity activity, String[] files, String title, int callerId) {
        return createInstance(activity, files, title, callerId, ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * The activity must implement ImagePickerListener, otherwise the cast throws and is rethrown
     * with a message naming the activity.
     */
    private static ImagePickerDialog createInstance(AppCompatActivity activity, String[] files, String title, int callerId, ImageView.ScaleType scaleType) {
        try {
            listener = (ImagePickerListener) activity;
            ImagePickerDialog dialog = new ImagePickerDialog();
            Bundle args = new Bundle();
            args.putInt("callerid", callerId);
            args.putString("dialogtitle", title);
            args.putStringArray("filelist", files);
            args.putInt("nCols", 2);
            args.putInt("gridWidthDP", 150);
            args.putInt("gridHeightDP", 150);
            // Stored as an ordinal, so onCreateDialog must index the same ScaleType.values() order
            // to get it back.
            args.putInt("scaletype", scaleType.ordinal());

            dialog.setArguments(args);

            return dialog;
        } catch (ClassCastException castException) {
            throw new ClassCastException(activity.toString() + " must implement DialogListenerImagePicker");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks the window to size itself to its content rather than to the default dialog width.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] files = getArguments().getStringArray("filelist");
        String title = getArguments().getString("dialogtitle");
        final int callerId = getArguments().getInt("callerid", 0);
        // A dialog restored after its activity was recreated reports to the activity it now runs in.
        listener = (ImagePickerListener) getActivity();
        // The defaults here apply only when a key is absent; createInstance always writes every
        // key.
        int nColumns = getArguments().getInt("nCols", 3);
        int gridWidth = getArguments().getInt("gridWidthDP", 150);
        int gridHeight = getArguments().getInt("gridHeightDP", 150);
        int scaleTypeIndex = getArguments().getInt("scaletype");
        final ImageView.ScaleType scaleType;
        // An ordinal outside ScaleType.values() throws ArrayIndexOutOfBoundsException.
        scaleType = ImageView.ScaleType.values()[scaleTypeIndex];

        View view = getActivity().getLayoutInflater().inflate(ResourceIds.LayoutIds.dialog_imagegrid, null);
        builder.setView(view);

        // grid view of the picker layout
        GridView gridView = view.findViewById(ResourceIds.ViewIds.grid_view_images);
        gridView.setNumColumns(nColumns);
        gridView.setColumnWidth(gridWidth);
        gridView.setAdapter(new ThumbnailGridAdapter(getActivity(), files,gridWidth,  gridHeight,  scaleType));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The listener may have been cleared while the dialog is still shown, so a tap
                // then does nothing.
                if(listener != null) {
                    listener.onImagePicked(callerId, position);
                }
            }
        });

        // The negative button has an empty handler; the AlertDialog closes itself when that button
        // is pressed.
        builder.setTitle(title)
                .setNegativeButton(ResourceIds.StringIds.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        return builder.create();
    }

}
