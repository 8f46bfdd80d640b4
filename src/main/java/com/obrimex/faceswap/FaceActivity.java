/*
 * Lists the images saved in the app's folder under the public Pictures directory, ordered by the
 * number in each file name with the largest first, and lets the user open one in
 * CollectionViewerActivity or clear the set. onCreate runs Init, then click, then ReloadList,
 * because the listeners and the reload both use the views that Init looks up. ReloadList is the
 * single path that rebuilds the screen: it rescans the folder, refills the shared staticlist and
 * attaches a new RecycleAdapter. Both scans clear and refill the filePaths field and return it,
 * and ReloadList keeps that same object as ImagepathList, so each scan replaces what is shown.
 */
package com.obrimex.faceswap;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obrimex.faceswap.CommonUtils.CustomFontTextView;
import com.obrimex.faceswap.CommonUtils.CustomItemClickListener;
import com.obrimex.faceswap.CommonUtils.ListModel;
import com.obrimex.faceswap.CommonUtils.RecycleAdapter;
import com.obrimex.faceswap.faceswap.photoeditor.CollectionActivity;
import com.obrimex.faceswap.faceswap.photoeditor.CollectionViewerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FaceActivity extends AppCompatActivity {

    RelativeLayout ifnoiMage;
    ImageView tempicon;
    TextView noimagetxt, CreationText;
    File[] listFile;
    /**
     * Both scans return this same object, so a list held by a caller is cleared and refilled by
     * the next scan.
     */
    ArrayList<String> filePaths = new ArrayList<String>();
    ArrayList<Long> LongList = new ArrayList<Long>();
    ArrayList<Long> LongListold = new ArrayList<Long>();
    String IMAGE_DIRECTORY;
    Typeface typeface;
    ImageView backArrow, deleteallCollection;
    RecyclerView collectionRecycle;
    ArrayList<String> ImagepathList;
    ArrayList<ListModel> listModels;
    /**
     * Read in onResume to decide whether to replay the entry animations; Init resets it to false
     * and nothing in this class sets it true.
     */
    public static boolean creationcheck = false;
    /**
     * Position of the last tapped row, stored statically just before the viewer starts.
     */
    public static int intposition;
    RecycleAdapter recycleAdapter;

    // The viewer pages through CollectionActivity.staticlist, so this screen fills that same list.
    public static ArrayList<String> staticlist = CollectionActivity.staticlist;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these two lines stay ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_face);
        super.onCreate(savedInstanceState);
        Init();
        click();
        ReloadList();
    }

    public void click() {

        deleteallCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation(Techniques.RubberBand, deleteallCollection, 700);
                // The action starts 600 ms into the 700 ms bounce, so most of the animation plays
                // before the dialog appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Dialog.show does not wait for a choice, so this ReloadList runs at once;
                        // a confirmed delete reloads again through ListOfFilePath.
                        DialogDelete(IMAGE_DIRECTORY);
                        ReloadList();
                    }
                }, 600);

            }
        });

        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Animation(Techniques.RubberBand, backArrow, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 600);

            }
        });

    }

    public void Init() {
        IMAGE_DIRECTORY = getApplicationContext().getString(R.string.directory);
        typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.sf_pro);

        collectionRecycle = findViewById(R.id.collectionRecycle);

        ImagepathList = new ArrayList<>();
        listModels = new ArrayList<>();

        ifnoiMage = findViewById(R.id.ifnoiMage);
        deleteallCollection = findViewById(R.id.deleteallCollection);
        // Kept hidden until ReloadList finds at least one file.
        deleteallCollection.setVisibility(View.GONE);

        tempicon = findViewById(R.id.tempicon);
        tempicon.setVisibility(View.GONE);

        noimagetxt = findViewById(R.id.noimagetxt);
        CreationText = findViewById(R.id.CreationText);
        backArrow = findViewById(R.id.backArrow);
        noimagetxt.setTypeface(typeface);
        CreationText.setTypeface(typeface);

        YoYo.with(Techniques.ZoomInLeft)
                .duration(1200)
                .playOn(CreationText);

        YoYo.with(Techniques.ZoomInDown)
                .duration(1200)
                .playOn(deleteallCollection);

        creationcheck = false;

    }


    @Override
    protected void onResume() {
        super.onResume();

        // Rescans only when the viewer's static CheckDelete flag is set; otherwise returning to
        // this screen keeps the current list.
        if (CollectionViewerActivity.CheckDelete) {
            ReloadList();
        }

        if (creationcheck) {
            YoYo.with(Techniques.ZoomInRight)
                    .duration(1200)
                    .playOn(CreationText);

            YoYo.with(Techniques.ZoomInDown)
                    .duration(1200)
                    .playOn(deleteallCollection);
        }

    }

    public ArrayList<String> getFromSdcard() {
        filePaths.clear();

        // The folder path is built by plain string concatenation, so the directory resource must
        // begin with its own separator to name a subfolder.
        File file = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + IMAGE_DIRECTORY);

        // listFiles can still return null on an I/O error even when isDirectory is true; the list
        // then stays empty.
        if (file.isDirectory()) {
            listFile = file.listFiles();


            for (int i = 0; listFile != null && i < listFile.length; i++) {
                filePaths.add(listFile[i].getAbsolutePath());

                android.util.Log.d("listFile", ":" + listFile[i].getAbsolutePath());

            }
        }
        return filePaths;
    }

    /**
     * Removes the MediaStore row of each file in the folder, then rebuilds the screen; because
     * ReloadList rescans into filePaths, the returned list is the fresh scan, not the one just
     * walked.
     */
    public ArrayList<String> ListOfFilePath() {
        filePaths.clear();

        File file = new File(Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                + IMAGE_DIRECTORY);

        if (file.isDirectory()) {
            listFile = file.listFiles();


            for (int i = 0; listFile != null && i < listFile.length; i++) {
                filePaths.add(listFile[i].getAbsolutePath());
                //Delete Broking thing from mediaStore.
                deleteFileFromMediaStore(getContentResolver(), listFile[i].getAbsolutePath());
            }
            ReloadList();
        }
        return filePaths;
    }


    /**
     * Deletes MediaStore rows whose DATA column equals the file's canonical path and, if none
     * matched, retries with the absolute path; the two differ for a path through a symbolic link,
     * so either stored form is caught. If the canonical path cannot be resolved, the absolute path
     * is used for both.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final String filePath) {
        final File file = new File(filePath);

        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (final IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});

        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }

    }

    /**
     * Every list is cleared first so repeated calls never duplicate rows; ImagepathList then
     * becomes the shared filePaths object.
     */
    public void ReloadList() {

        ImagepathList.clear();
        listModels.clear();
        staticlist.clear();
        LongList.clear();
        LongListold.clear();
        ImagepathList = getFromSdcard();

        // An empty folder shows the placeholder and hides the delete button.
        if (ImagepathList.size() == 0) {
            ifnoiMage.setVisibility(View.VISIBLE);
            deleteallCollection.setVisibility(View.GONE);
            tempicon.setVisibility(View.VISIBLE);
        } else {
            ifnoiMage.setVisibility(View.GONE);
            deleteallCollection.setVisibility(View.VISIBLE);
            tempicon.setVisibility(View.GONE);
        }
        // listFiles gives no set order, so this only flips the scan order; the indexes used below
        // still line up between ImagepathList and LongListold.
        Collections.reverse(ImagepathList);


        for (int i = 0; i < ImagepathList.size(); i++) {

            String path = ImagepathList.get(i);

            // Each saved file name ends in "-<digits>.<ext>". For "img-1712345.jpg" this gives
            // 1712345. Any other name is ordered by the file's own time instead.
            String lastbit = path.substring(path.lastIndexOf("-") + 1);
            // Removes every dot-plus-word run, so "123.jpg" becomes "123". A path with no hyphen
            // keeps the whole path, fails the digit test and falls back to lastModified. A digit
            // run too long for a long makes Long.valueOf throw.
            String tempstring = lastbit.replaceAll("\\.\\w+", "");
            if (!tempstring.matches("\\d+")) {
                tempstring = String.valueOf(new File(path).lastModified());
            }

            LongList.add(Long.valueOf(tempstring));
            LongListold.add(Long.valueOf(tempstring));

        }

        Comparator comparator = Collections.reverseOrder();
        Collections.sort(LongList, comparator);

        for (int i = 0; i < ImagepathList.size(); i++) {
            // Each model gets the path, its index after the reversal, and the number parsed for
            // that same path.
            listModels.add(new ListModel(String.valueOf(ImagepathList.get(i)), String.valueOf(i), LongListold.get(i)));
        }

        // Whenever a later entry has a larger getTitleNo than position i, it is inserted at i and
        // its old copy, now one place further on, is removed, so position i ends with the largest
        // remaining value. Example: 3,7,5 becomes 7,3,5, then 7,5,3.
        for (int i = 0; i < listModels.size(); i++) {
            for (int j = i + 1; j < listModels.size(); j++) {

                if (listModels.get(i).getTitleNo() < listModels.get(j).getTitleNo()) {
                    listModels.add(i, listModels.get(j));
                    try {
                        listModels.remove(j + 1);
                    } catch (Exception E) {
                    }
                }
            }
        }

        // staticlist follows the sorted order, so a row's position here is also its position in
        // the viewer's list.
        for (int i = 0; i < ImagepathList.size(); i++) {
            staticlist.add(listModels.get(i).getUriPath());
        }


        recycleAdapter = new RecycleAdapter(FaceActivity.this, listModels, new CustomItemClickListener() {
            @Override
            public void onItemClick(final View v, final int position) {

                YoYo.with(Techniques.ZoomOutRight)
                        .duration(700)
                        .playOn(CreationText);

                YoYo.with(Techniques.ZoomOutUp)
                        .duration(500)
                        .playOn(deleteallCollection);

                // Waits 400 ms so the zoom-out animations can play before the viewer opens; the
                // position is passed as a string extra and also stored in intposition.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(FaceActivity.this, CollectionViewerActivity.class);
                        intent.putExtra("pathofimage", listModels.get(position).getUriPath());
                        intent.putExtra("postionSelected", String.valueOf(position));
                        intposition = position;
                        startActivity(intent);
                    }
                }, 400);

            }

            @Override
            public void onLongClick(View v, int position) {
            }
        });


        collectionRecycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        collectionRecycle.setAdapter(recycleAdapter);

    }

    public void DialogDelete(String pathvaline) {

        // The dialog is not cancelable, so only the two buttons close it.
        final Dialog dialog = new Dialog(FaceActivity.this, R.style.WideDialog);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete);
        final CustomFontTextView dialogtext = dialog.findViewById(R.id.allDatatxt);
        dialogtext.setText(getApplicationContext().getString(R.string.delteall));


        final Button ok = dialog.findViewById(R.id.dialog_ok);
        final Button cancel = dialog.findViewById(R.id.dialog_cancel);

        dialogtext.setTypeface(typeface);
        cancel.setTypeface(typeface);
        ok.setTypeface(typeface);


        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the index rows and reloads the list before the dialog is dismissed.
                ListOfFilePath();

                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    public void Animation(Techniques tec, View view, long time) {

        YoYo.with(tec)
                .duration(time)
                .playOn(view);
    }


}
