/*
 * Renders a face-swapped image from one or two source pictures, and lets the user re-map faces,
 * switch between single and side-by-side layouts, save the result under the public Pictures folder
 * or share it. onCreate reads the picture and point-file paths from the launching intent, builds
 * the static FaceImage objects and restores the layout and face map from saved state. onResume
 * then calls startProcessing, which starts a RenderTask that loads each picture once in the
 * background, passes it to the native ncsetsrc and ncproc calls, and returns the blended bitmap
 * through applyResultBitmap. Taps on the image go through onImageTap to the face chooser, whose
 * choice updates the FaceMap and starts a new render; layout choices arrive at onLayoutChosen.
 * onPause cancels a running render and dismisses the picker and progress dialogs.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obrimex.faceswap.R;
import com.obrimex.faceswap.ads.BaseAdsClass;
import com.obrimex.faceswap.ads.onADClosedInterface;
import com.obrimex.faceswap.faceswap.photoeditor.imagezoom.ImageView_ZoomPan_WithSingleClick;
import com.obrimex.faceswap.faceswap.photoeditor.imagezoom.ImageZoom;
import com.obrimex.faceswap.faceswap.photoeditor.imagezoom.pakageFIB.ZoomBitmapDrawable;
import com.obrimex.faceswap.common.helpers.TipDialogFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityPhotoEditor extends BaseAdsClass implements FaceChooserDialog.FaceChooserListener, OutputLayoutDialog.OutputLayoutListener, ImageView_ZoomPan_WithSingleClick.TapListener {

    /**
     * Set to this activity in onCreate; the thumbnail click handlers route their layout choices
     * through it with the origin code 9157, the only code that onLayoutChosen acts on.
     */
    static OutputLayoutDialog.OutputLayoutListener editorCallback;

    /**
     * 0 renders the first picture alone, 1 the second alone, 2 both side by side with the first on
     * the left, and 3 both side by side with the second on the left; startProcessing clamps the
     * value to 0..3 before rendering.
     */
    private int outputLayout = 0;
    private ImageView_ZoomPan_WithSingleClick zoomImageView;

    private FaceChooserDialog facePickerFragment = null;
    private OutputLayoutDialog layoutPickerFragment = null;
    private TipDialogFragment tipFragment = null;
    LinearLayout toolbar;
    /**
     * Static so that RenderTask.onPostExecute can read their thumbnails; onDestroy releases their
     * bitmaps and sets them back to null.
     */
    public static FaceImage firstImage;
    public static FaceImage secondImage;
    /**
     * Thumbnails 1, 3 and 6 show the first picture and 2, 4 and 5 the second, filled in after each
     * render; their click handlers pick layouts 0, 1, 2, 2, 3 and 3 in that order.
     */
    public static ImageView firstimage, firstimage2, firstimage3, firstimage4, firstimage5, firstimage6;
    ImageView LayoutImage, save_Image, shareImage, back;
    /**
     * Set only at the end of onCreate; onResume starts a render only once it is true.
     */
    protected boolean editorReady = false;
    /**
     * 1 when the intent carries no second source path, otherwise 2.
     */
    private int imageCount;
    /**
     * Null until the first render creates a default map or saved state restores one; after that it
     * is the map each render uses and each face choice edits.
     */
    FaceMap faceMap = null;

    /**
     * Sampling limits passed to FaceImage.loadBitmap: 2048 * 512 = 1,048,576 and 2048 * 1024 =
     * 2,097,152. onCreate replaces the height with MaxPixels.maxPixelCount().
     */
    private int processWidth = 2048 * 512;
    private int processHeight = 2048 * 1024;
    /**
     * The current render, or null when none is in flight; applyResultBitmap and onPause clear it
     * so that startProcessing can create a new one.
     */
    private RenderTask imageTask = null;
    LinearLayout linearimagepairfirst, linearimagepairsecond;
    /**
     * Static because the static showProgressDialog, called from the render timer, creates it,
     * while the instance method dismissProgressDialog closes it.
     */
    private static ProgressDialog processDialog;
    /**
     * The last rendered result, used by save and share; it stays null until the first render has
     * been applied.
     */
    Bitmap TempBitmap = null;
    private File myDir;
    private String fname;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or the platform throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_photoeditor);
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        LayoutImage = findViewById(R.id.LayoutImage);
        save_Image = findViewById(R.id.save_Image);
        shareImage = findViewById(R.id.shareImage);
        back = findViewById(R.id.back);
        editorCallback = this;
        firstimage = findViewById(R.id.firstimage);
        firstimage2 = findViewById(R.id.firstimage2);
        firstimage3 = findViewById(R.id.firstimage3);
        firstimage4 = findViewById(R.id.firstimage4);
        firstimage5 = findViewById(R.id.firstimage5);
        firstimage6 = findViewById(R.id.firstimage6);
        linearimagepairfirst = findViewById(R.id.linearimagepairfirst);
        linearimagepairsecond = findViewById(R.id.linearimagepairsecond);


        // Each thumbnail click plays a 700 ms rubber-band animation and applies the layout 600 ms
        // later, so most of the animation is visible before the image is re-rendered.
        firstimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    Animation(Techniques.RubberBand, firstimage, 700);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            editorCallback.onLayoutChosen(0, 9157);
                        }
                    }, 600);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        firstimage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Animation(Techniques.RubberBand, firstimage2, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editorCallback.onLayoutChosen(1, 9157);
                    }
                }, 600);
            }
        });
        firstimage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Thumbnails 3 and 4 form one pair, so either one animates the whole pair
                // container and both choose layout 2.
                Animation(Techniques.RubberBand, linearimagepairfirst, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editorCallback.onLayoutChosen(2, 9157);
                    }
                }, 600);
            }
        });
        firstimage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Animation(Techniques.RubberBand, linearimagepairfirst, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editorCallback.onLayoutChosen(2, 9157);
                    }
                }, 600);
            }
        });
        firstimage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Thumbnails 5 and 6 form the second pair; either one chooses layout 3.
                Animation(Techniques.RubberBand, linearimagepairsecond, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editorCallback.onLayoutChosen(3, 9157);
                    }
                }, 600);
            }
        });
        firstimage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Animation(Techniques.RubberBand, linearimagepairsecond, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editorCallback.onLayoutChosen(3, 9157);
                    }
                }, 600);
            }
        });


        // Opens the layout picker dialog after the animation delay; LayoutChanger does nothing
        // while a render runs or when there is only one picture.
        LayoutImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Animation(Techniques.RubberBand, LayoutImage, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ActivityPhotoEditor.this.LayoutChanger();
                    }
                }, 600);
            }
        });
        save_Image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand, save_Image, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A null path means nothing was written, for example before the first
                        // render, so no confirmation dialog is shown.
                        String path = saveImageToExternalStorage(TempBitmap);
                        if (path != null) {
                            DialogSave(path);
                        }
                    }
                }, 600);
            }
        });
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand, shareImage, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // startShare returns at once while no result has been rendered yet.
                        startShare(TempBitmap);
                    }
                }, 600);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        zoomImageView = (ImageView_ZoomPan_WithSingleClick) findViewById(R.id.editor_image);

        zoomImageView.setDisplayType(ImageZoom.DisplayType.FIT_TO_SCREEN);

        // The tap listener is registered on the view class statically, so onDestroy must clear it
        // to drop the reference to this activity.
        ImageView_ZoomPan_WithSingleClick.setTapListener(this);

        Intent launchingIntent = getIntent();
        String srcpath1 = launchingIntent.getStringExtra("srcfile1");
        String srcpath2 = launchingIntent.getStringExtra("srcfile2");
        String ptspath1 = launchingIntent.getStringExtra("ptsfile1");
        String ptspath2 = launchingIntent.getStringExtra("ptsfile2");


        if (srcpath1 == null || srcpath1.isEmpty()) {

        }


        // Only the presence of a second source path decides between one and two pictures; the
        // point paths do not.
        if (srcpath2 == null || srcpath2.isEmpty()) {
            imageCount = 1;
        } else {
            imageCount = 2;
        }
        if (ptspath1 == null || ptspath1.isEmpty()) {

        }
        if (imageCount == 2) {
            if (ptspath2 == null || ptspath2.isEmpty()) {

            }
        }

        // Determine processing size

        try {
            processWidth = 2048 * 512;
            // If maxPixelCount throws, the exception is swallowed and processHeight keeps its
            // default of 2,097,152.
            processHeight = MaxPixels.maxPixelCount();
        } catch (Exception e) {
        }

        // Create image data from intent
        firstImage = new FaceImage(srcpath1, ptspath1);

        // secondImage is left as it is when there is a single picture, so code that needs it also
        // checks imageCount.
        if (imageCount == 2) {
            secondImage = new FaceImage(srcpath2, ptspath2);
        }

        // Set faces layout default
        if (imageCount == 1) {
            // Two pictures default to layout 2, side by side with the first on the left.
            outputLayout = 0;
        } else {
            outputLayout = 2;
        }

        // Check if we are recreating or if there is saved data
        if (savedInstanceState != null) {
            // Saved state overrides the default layout chosen above.
            int l = savedInstanceState.getInt("optoutputlayout");
            outputLayout = l;
            // The face map is restored from a flat int array of 5 ints per entry, with the fifth
            // used as a boolean (> 0). This must match the layout written by FaceMap.toArray
            // in onSaveInstanceState.
            int[] l2 = savedInstanceState.getIntArray("optfacemaparray");
            if (l2 != null) {
                faceMap = new FaceMap();
                // Integer division drops any partial entry; a 10-element array restores 2 entries,
                // and a 12-element array restores 2 as well.
                int num_entries = l2.length / 5;
                faceMap.entries.clear();
                for (int i = 0; i < num_entries; i++) {
                    int jcount = i * 5;
                    faceMap.entries.add(new FaceMap.MapEntry(l2[jcount], l2[jcount + 1], l2[jcount + 2], l2[jcount + 3], l2[jcount + 4] > 0));
                }
            } else {
                // This flag marks a face map that existed when saved but whose toArray returned
                // null; restoring it as an empty FaceMap rather than null means the next render
                // does not reset it to the default mapping.
                boolean l3 = savedInstanceState.getBoolean("optemptyarray", false);
                if (l3) {
                    faceMap = new FaceMap();
                }
            }
        }
        // onResume, which follows onCreate, sees this flag and starts the first render.
        editorReady = true;

    }




    @Override
    public void onBackPressed() {
       // finish is called only from the ad-closed callback, so the screen stays open until
       // ShowFullScreen reports that its full-screen ad has closed.
       ShowFullScreen(new onADClosedInterface() {
           @Override
           public void onFullscreenAdClosed() {
               finish();
           }
       }, false,true);
    }




    @Override
    public void onResume() {
        super.onResume();

        // Because onPause cancels and drops the render task, each resume starts a fresh render of
        // the current layout and face map.
        if (editorReady) {
            startProcessing();
        }
    }

    @Override
    public void onPause() {
        // The dialog listeners are cleared before dismissing, so a dialog closing after the pause
        // does not call back into a paused activity.
        if (facePickerFragment != null) {
            FaceChooserDialog.clearListener();
            facePickerFragment.dismissAllowingStateLoss();
        }

        if (layoutPickerFragment != null) {
            OutputLayoutDialog.clearListener();
            layoutPickerFragment.dismissAllowingStateLoss();
        }
        if (tipFragment != null) {
            tipFragment.dismissAllowingStateLoss();
        }
        dismissProgressDialog();
        // cancel(true) may interrupt the worker thread; onCancelled then runs in place of
        // onPostExecute, so the result is not applied.
        if (imageTask != null && imageTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            this.imageTask.cancel(true);
        }
        imageTask = null;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The FaceImage objects are static, so releasing and nulling them here keeps their bitmaps
        // from outliving the activity.
        if (firstImage != null) {
            firstImage.releaseBitmaps();
            firstImage = null;
        }
        if (secondImage != null) {
            secondImage.releaseBitmaps();
            secondImage = null;
        }
        if (zoomImageView != null) {
            ImageView_ZoomPan_WithSingleClick.clearTapListener();
        }
        this.recycleEditorBitmap();

        super.onDestroy();
    }

    /* Private methods */
    private void recycleEditorBitmap() {

        // The displayed drawable is cast to ZoomBitmapDrawable to reach its source bitmap, which
        // is recycled before the view is cleared; applyResultBitmap calls this so the previous
        // result's memory is released before the new one is shown.
        if (zoomImageView != null) {
            ZoomBitmapDrawable dr = (ZoomBitmapDrawable) zoomImageView.getDrawable();
            if (dr != null) {
                Bitmap bmp = dr.sourceBitmap();
                if (bmp != null) {
                    bmp.recycle();
                }
                zoomImageView.setImageDrawable(null);
                zoomImageView.setImageBitmap(null);
                if (bmp != null) {
                    bmp.recycle();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Restored in onCreate under the same key.
        outState.putInt("optoutputlayout", outputLayout);

        // Nothing is written for a null map, so a recreated activity builds a default map on its
        // first render.
        if (this.faceMap != null) {
            int[] l = faceMap.toArray();
            if (l != null) {
                outState.putIntArray("optfacemaparray", l);

            } else {
                // Read back in onCreate as the signal to create an empty FaceMap instead of
                // leaving it null.
                outState.putBoolean("optemptyarray", true);

            }
        }
    }

    @Override
    public final void onLayoutChosen(int whichFacesLayout, int fromWhat) {
        // Calls with any other origin code are ignored.
        if (fromWhat == 9157) {
            if (layoutPickerFragment != null) {
                layoutPickerFragment.dismissAllowingStateLoss();
            }
            // Choosing the layout already shown neither re-renders nor reloads anything.
            if (whichFacesLayout == outputLayout) {
                return;
            }
            // Crossing between single-image (0, 1) and side-by-side (2, 3) layouts releases the
            // cached image data via releaseBitmaps, so the worker reloads it at the new sampling
            // size.
            // Side-by-side layouts process at 0.66 scale.
            if (whichFacesLayout <= 1 && outputLayout >= 2
                    || whichFacesLayout >= 2 && outputLayout <= 1) {
                if (firstImage != null) {
                    firstImage.releaseBitmaps();
                }
                if (imageCount > 1) {
                    if (secondImage != null) {
                        secondImage.releaseBitmaps();
                    }
                }
            }
            // The new layout takes effect in the render started next.
            outputLayout = whichFacesLayout;
            startProcessing();
        }
    }

    /**
     * Edges count as inside; a tap at x = 0.4 on a rect with left 0.4 and right 0.6 is a hit.
     */
    private static boolean isPointInRect(RectF r, float x, float y) {
        if (x < r.left) {
            return false;
        }
        if (x > r.right) {
            return false;
        }
        if (y < r.top) {
            return false;
        }
        if (y > r.bottom) {
            return false;
        }
        return true;
    }

    /**
     * Euclidean distance from the tap to the rect centre; for rect (0, 0, 0.4, 0.2) the centre is
     * (0.2, 0.1), so a tap at (0.2, 0.4) is 0.3 away.
     */
    private static float distanceToRectCenter(RectF r, float x, float y) {
        float centerx = r.left + (r.width() / 2);
        float centery = r.top + (r.height() / 2);
        float diffx = centerx - x;
        float diffy = centery - y;
        float dist = (float) Math.sqrt((diffx * diffx) + (diffy * diffy));
        return dist;
    }

    /**
     * Finds the face under a tap and opens the face chooser for it. Taps are compared directly
     * with FaceImage.faceRect values; in side-by-side layouts only the x values are rescaled, as
     * traced below.
     */
    @Override
    public final void onImageTap(float zoomx, float zoomy) {
        // Taps are ignored while a render runs, because the face data may still be loading.
        if (imageTask != null && imageTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            return;
        }

        if (firstImage == null) {
            return;
        }

        // A picture that has neither a bitmap nor a known width has not been loaded yet, so no
        // face rects are available.
        if (firstImage.imageBitmap == null && firstImage.bitmapWidth <= 0) {
            return;
        }

        if (imageCount > 1) {
            if (secondImage == null) {
                return;
            }
            if (secondImage.imageBitmap == null && secondImage.bitmapWidth <= 0) {
                return;
            }
        }

        // With one picture, any layout other than 0 is reset to 0 and the tap is dropped without
        // opening the chooser; no render starts here.
        if (imageCount < 2) {
            if (outputLayout > 0) {
                outputLayout = 0;

                return;
            }
        }

        // When several face rects contain the tap, the face whose centre is nearest wins.
        boolean swiped_face = false;
        int picked_which_file = 0;
        int picked_which_face = 0;
        float distance_from_picked = Float.MAX_VALUE;


        if (outputLayout == 0 || outputLayout == 1) {

            FaceImage fl;
            int s;

            if (outputLayout == 0) {
                fl = firstImage;
                s = 0;
            } else {
                fl = secondImage;
                s = 1;
            }

            // In single layouts the face rects are used unchanged, with the file index 0 for the
            // first picture and 1 for the second.
            for (int f = 0; f < fl.faceCount; f++) {
                RectF fr = fl.faceRect(f);
                if (isPointInRect(fr, zoomx, zoomy)) {
                    swiped_face = true;
                    float dist = distanceToRectCenter(fr, zoomx, zoomy);
                    if (dist < distance_from_picked) {
                        distance_from_picked = dist;
                        picked_which_file = s;
                        picked_which_face = f;
                    }
                }
            }
        }


        if (outputLayout == 2 || outputLayout == 3) {

            // Example: first 1000x800 and second 600x400 gives nh2 = 800 / 400 * 600 = 1200, d =
            // 2200, wzf1 ≈ 0.4545 and wzf2 ≈ 0.5455. In layout 2 the second picture's rects shift
            // right by 0.4545; in layout 3 the first picture's shift right by 0.5455. The y values
            // stay as they are because both pictures share the same displayed height.
            int w1 = firstImage.bitmapWidth;
            int h1 = firstImage.bitmapHeight;

            int w2 = secondImage.bitmapWidth;
            int h2 = secondImage.bitmapHeight;

            // Width of the second image once scaled to the first image's height
            int nh2 = (int) (((float) h1 / (float) h2) * w2);
            w2 = nh2;

            float d = (float) (w1 + w2);

            float wzf1 = (float) w1 / d;
            float wzf2 = (float) w2 / d;
            float wzfo1 = 0;
            float wzfo2 = 0;
            if (outputLayout == 3) {
                wzfo1 = wzf2;
            } else {
                wzfo2 = wzf1;
            }

            for (int f = 0; f < firstImage.faceCount; f++) {
                RectF dr = firstImage.faceRect(f);

                dr.left *= wzf1;
                dr.left += wzfo1;

                dr.right *= wzf1;
                dr.right += wzfo1;

                if (isPointInRect(dr, zoomx, zoomy)) {
                    swiped_face = true;
                    float dist = distanceToRectCenter(dr, zoomx, zoomy);
                    if (dist < distance_from_picked) {
                        distance_from_picked = dist;
                        picked_which_file = 0;
                        picked_which_face = f;
                    }
                }
            }

            for (int f = 0; f < secondImage.faceCount; f++) {
                RectF dr = secondImage.faceRect(f);

                dr.left *= wzf2;
                dr.left += wzfo2;

                dr.right *= wzf2;
                dr.right += wzfo2;

                if (isPointInRect(dr, zoomx, zoomy)) {
                    swiped_face = true;
                    float dist = distanceToRectCenter(dr, zoomx, zoomy);
                    if (dist < distance_from_picked) {
                        distance_from_picked = dist;
                        picked_which_file = 1;
                        picked_which_face = f;
                    }
                }
            }
        }

        // A tap outside every face does nothing.
        if (swiped_face) {
            this.showFacePicker(picked_which_file, picked_which_face);
        }

    }

    /**
     * Builds the thumbnail array for the chooser dialog; from_file and from_face name the tapped
     * face. Example: with 2 faces in the first picture and 3 in the second, the array has 5
     * entries, and entry 3 is the second picture's face 1.
     */
    private void showFacePicker(int from_file, int from_face) {

        if (firstImage == null || imageCount == 2 && secondImage == null) {
            return;
        }

        int boxcount = firstImage.faceCount;
        if (imageCount == 2) {
            boxcount += secondImage.faceCount;
        }
        // Thumbnails are concatenated in the same order that onFaceChosen decodes: all of the
        // first image's faces, then all of the second image's.
        Bitmap[] b = new Bitmap[boxcount];
        int i = 0;
        for (int ib = 0; ib < firstImage.faceCount; ib++) {
            b[i] = firstImage.faceBitmaps[ib];
            i++;
        }
        if (imageCount == 2) {
            for (int ib = 0; ib < secondImage.faceCount; ib++) {
                b[i] = secondImage.faceBitmaps[ib];
                i++;
            }
        }

        // The dialog reports back to this activity through onFaceChosen.
        facePickerFragment = FaceChooserDialog.newInstance(this, b, getString(R.string.dialog_title_facethumb),
                from_file, from_face);

        // Show the dialog
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(facePickerFragment, "fragment_facepick");
        // commitAllowingStateLoss lets the dialog be added even after the state has been saved,
        // instead of throwing.
        ft.commitAllowingStateLoss();
    }

    @Override
    public final void onFaceChosen(int source_face, int source_file, int destination_face, boolean zoom_up) {

        if (facePickerFragment != null) {
            facePickerFragment.dismissAllowingStateLoss();
        }
        if (firstImage == null) {
            return;
        }

        // Only file indexes 0 and 1 exist.
        if (source_file < 0 || source_file > 1) {
            return;
        }

        int src_file;
        src_file = 0;
        if (imageCount == 2) {
            if (source_face >= firstImage.faceCount) {
                source_face -= firstImage.faceCount;
                src_file = 1;
            }
        }
        // The mapping changes only once a render has created or restored the face map, and only
        // when both the source and target indexes fall within their picture's face count;
        // otherwise the choice is dropped.
        if (faceMap != null) {
            if (src_file != 0 || source_face < firstImage.faceCount) {
                if (src_file == 1) {
                    if (secondImage == null || source_face >= secondImage.faceCount) {
                        return;
                    }
                }
                if (source_file != 0 || destination_face < firstImage.faceCount) {
                    if (source_file == 1) {
                        if (secondImage == null || destination_face >= secondImage.faceCount) {
                            return;
                        }
                    }
                    // The edited map is the same object the next RenderTask receives, so
                    // startProcessing renders the new mapping at once.
                    faceMap.setMapping(src_file, source_face, source_file, destination_face, zoom_up);

                    startProcessing();
                }
            }
        }
    }



    /**
     * Called on the UI thread from RenderTask.onPostExecute. It adopts the task's face map, which
     * may be the default the task just created, frees the previously shown bitmap, then displays
     * and keeps the new result.
     */
    public final void applyResultBitmap(Bitmap result, FaceMap new_map) {

        // imageTask is cleared on every return path, or startProcessing could never start another
        // render.
        if (zoomImageView == null) {
            imageTask = null;
            return;
        }

        if (result == null) {
            imageTask = null;
            return;
        }

        this.faceMap = new_map;

        this.recycleEditorBitmap();

        TempBitmap = result;

        zoomImageView.setImageBitmap(result);

        imageTask = null;
    }

    /**
     * Starts a render unless one is already running; a task that has finished or not yet started
     * is replaced by a new one.
     */
    private void startProcessing() {


        boolean start_processing;

        if (imageTask != null) {
            start_processing = true;
            if (imageTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                start_processing = false;
            }
            if (imageTask.getStatus().equals(AsyncTask.Status.PENDING)) {

            }
        } else {
            start_processing = true;
        }

        if (start_processing) {
            // Constructing the task also repoints the static editorRef to this activity.
            imageTask = new RenderTask(this);
            if (firstImage == null) {
                return;
            }
            // A single picture can only be rendered in layout 0.
            if (imageCount == 1 && outputLayout != 0) {
                outputLayout = 0;
            }
            imageTask.firstData = firstImage;
            imageTask.secondData = secondImage;
            imageTask.imageCount = imageCount;

            imageTask.faceMap = faceMap;
            imageTask.sampleWidth = this.processWidth;
            imageTask.sampleHeight = this.processHeight;
            imageTask.blendMode = this.outputLayout;
            // The clamp keeps blendMode within the four cases that doInBackground handles.
            if (imageTask.blendMode < 0) {
                imageTask.blendMode = 0;
            }
            if (imageTask.blendMode > 3) {
                imageTask.blendMode = 3;
            }
            // The progress dialog appears only if the render is still going after 2 seconds;
            // onPostExecute and onCancelled cancel the timer, so fast renders never show it.
            imageTask.countDownTimer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    ActivityPhotoEditor ref = RenderTask.editorRef.get();
                    if (ref != null && !ref.isFinishing()) {
                        showProgressDialog(ref);
                    }
                }
            };
            // Runs on the platform's AsyncTask executor; onPreExecute starts the timer on the UI
            // thread first.
            imageTask.execute();
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity; it reaches the editor only
     * through the weak editorRef. startProcessing fills the package-level fields before execute.
     */
    public static class RenderTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Static and shared by every task, and overwritten by each constructor, so it always
         * points to the editor that started the most recent task.
         */
        public static WeakReference<ActivityPhotoEditor> editorRef;

        /**
         * Set in doInBackground from the blend mode and the loaded bitmap sizes; they size the
         * output bitmap.
         */
        private int outputWidth, outputHeight;

        int imageCount;
        FaceImage firstData, secondData;
        CountDownTimer countDownTimer;
        FaceMap faceMap;
        int sampleWidth;
        int sampleHeight;
        int blendMode;

        public RenderTask(ActivityPhotoEditor editor) {
            editorRef = new WeakReference<ActivityPhotoEditor>(editor);
        }


        /**
         * Runs on the UI thread after the render: it stops the timer, refreshes the layout
         * thumbnails from the static images, and hands the result to the editor if the task was
         * not cancelled.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            try {
                countDownTimer.cancel();
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // The second picture's thumbnails are set only when there is a second picture.
                firstimage.setImageBitmap(firstImage.thumbnail);
                firstimage3.setImageBitmap(firstImage.thumbnail);
                firstimage6.setImageBitmap(firstImage.thumbnail);
                if (secondImage != null) {
                    firstimage2.setImageBitmap(secondImage.thumbnail);
                    firstimage4.setImageBitmap(secondImage.thumbnail);
                    firstimage5.setImageBitmap(secondImage.thumbnail);
                }


                // A cancelled task's result is not applied.
                if (!isCancelled()) {
                    ActivityPhotoEditor ref = editorRef.get();
                    if (ref != null) {
                        ref.dismissProgressDialog();
                        ref.applyResultBitmap(result, faceMap);
                    } else {
                        reportError(Integer.valueOf(0));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * Starting the timer here, on the UI thread, begins the 2-second wait before the progress
         * dialog appears.
         */
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            countDownTimer.start();
        }

        /**
         * Loads and analyses any picture not yet loaded, works out the output size for the blend
         * mode, then has ncproc draw into a new bitmap. It checks for cancellation between steps
         * so an abandoned render stops early.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {

            int result;
            if (firstData == null) {
                reportFailure();
                return null;
            }

            int procwidth = sampleWidth;
            int procheight = sampleHeight;

            // Side-by-side modes sample both pictures smaller; for example, a width limit of
            // 1,048,576 becomes 692,060.
            if (this.blendMode > 1) {
                procwidth = (int) (0.66f * procwidth);
                procheight = (int) (0.66f * procheight);
            }


            // Source data is loaded, analysed and cut into face thumbnails only once;
            // bitmapsLoaded reports whether this has already been done. loadBitmap signals success
            // with 1000, while the later steps signal success with 0.
            if (firstData.bitmapsLoaded() == false) {
                result = firstData.loadBitmap(procwidth, procheight, Bitmap.Config.RGB_565, true);
                if (result != 1000) {
                    reportError(Integer.toString(result), Integer.valueOf(result));
                } else {
                    if (isCancelled()) {
                        return null;
                    }
                    result = firstData.readPoints();
                    if (result != 0) {
                        reportError(Integer.toString(result), Integer.valueOf(result));
                    } else {
                        if (isCancelled()) {
                            return null;
                        }


                        result = firstData.extractFaceBitmaps();
                        if (result != 0) {
                            reportError(Integer.toString(result), Integer.valueOf(result));
                        }
                    }
                }
                if (isCancelled()) {
                    return null;
                }
                // Without a decoded bitmap there is nothing to render, so the task returns null
                // and applyResultBitmap leaves the current image in place.
                if (firstData.imageBitmap == null) {
                    return null;
                }

                // Passes picture index 0 to the native ncsetsrc with its bitmap, face count and
                // face points; this runs only when the picture was loaded in this pass.
                result = com.brirato.faceswap.photoeditor.ActivityPhotoEditor.ncsetsrc(0, firstData.imageBitmap, firstData.faceCount, firstData.facePoints());
                if (result != 0) {
                    reportResult(result);
                }
            }

            if (isCancelled()) {
                return null;
            }

            // The second picture goes through the same load, points and thumbnail steps, and is
            // registered under index 1.
            if (imageCount == 2) {
                if (secondData.bitmapsLoaded() == false) {
                    result = secondData.loadBitmap(procwidth, procheight, Bitmap.Config.RGB_565, true);
                    if (result != 1000) {
                        reportError(Integer.toString(result), Integer.valueOf(result));
                    } else {
                        if (isCancelled()) {
                            return null;
                        }
                        result = secondData.readPoints();
                        if (result != 0) {
                            reportError(Integer.toString(result), Integer.valueOf(result));
                        } else {
                            if (isCancelled()) {
                                return null;
                            }
                            result = secondData.extractFaceBitmaps();
                            if (result != 0) {
                                reportError(Integer.toString(result), Integer.valueOf(result));
                            }
                        }
                    }

                    if (isCancelled()) {
                        return null;
                    }
                    if (secondData.imageBitmap == null) {
                        return null;
                    }
                    com.brirato.faceswap.photoeditor.ActivityPhotoEditor.ncsetsrc(1, secondData.imageBitmap, secondData.faceCount, secondData.facePoints());
                    reportResult(0);
                }
            }

            if (isCancelled()) {
                return null;
            }

            if (!isCancelled()) {
                // Example with a first picture of 1000x800 and a second of 600x400: mode 2 gives
                // 1000 + 800 / 400 * 600 = 2200 by 800, and mode 3 gives 600 + 400 / 800 * 1000 =
                // 1100 by 400, the second picture's height setting the output height.
                switch (blendMode) {
                    case 0:
                        outputWidth = firstData.imageBitmap.getWidth();
                        outputHeight = firstData.imageBitmap.getHeight();
                        break;
                    case 1:
                        outputWidth = secondData.imageBitmap.getWidth();
                        outputHeight = secondData.imageBitmap.getHeight();
                        break;
                    case 2: {
                        int w1 = firstData.imageBitmap.getWidth();
                        int h1 = firstData.imageBitmap.getHeight();
                        outputWidth = w1 + (int) ((float) h1 / secondData.imageBitmap.getHeight() * secondData.imageBitmap.getWidth());
                        outputHeight = h1;
                        break;
                    }
                    case 3: {
                        int w1 = firstData.imageBitmap.getWidth();
                        int h1 = firstData.imageBitmap.getHeight();
                        int w2 = secondData.imageBitmap.getWidth();
                        int h2 = secondData.imageBitmap.getHeight();
                        outputWidth = w2 + (int) ((float) h2 / h1 * w1);
                        outputHeight = h2;
                        break;
                    }
                }
            }


            // RGB_565 matches the config the source bitmaps are loaded with.
            Bitmap result_bitmap = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.RGB_565);

            // With no map yet, a default one is built from the picture count and the first
            // picture's face count; applyResultBitmap later adopts it as the activity's map.
            if (faceMap == null) {
                faceMap = new FaceMap();
                faceMap.reset(imageCount,
                        firstData.faceCount);
            }

            int facemap_size = faceMap.entries.size();
            // The face map is flattened to the same five-ints-per-entry array that
            // onSaveInstanceState stores, and the entry count is passed alongside it.
            result = com.brirato.faceswap.photoeditor.ActivityPhotoEditor.ncproc(firstData.imageBitmap,
                    (imageCount == 2) ? secondData.imageBitmap : null, imageCount,
                    result_bitmap, blendMode,
                    faceMap.toArray(), faceMap.entries.size());

            reportResult(result);

            // Native codes from -7058 to -7000 inclusive are treated as a processing failure.
            if ((result >= -7058) &&
                    (result <= -7000)) {
                String debug_info = new StringBuilder()
                        .append(faceMap.dump())
                        .append(imageCount)
                        .append(";")
                        .append(firstData.faceCount)
                        .append(";")
                        .toString();

                reportFailure();
            }
            // The bitmap is returned even after a failure code, so whatever ncproc left in it is
            // displayed.
            return result_bitmap;
        }


        private void reportFailure() {
            reportError(Integer.valueOf(0));
        }

        private void reportError(String err_str, int err_code) {
            if (!isCancelled()) {
                ActivityPhotoEditor ref = editorRef.get();
            }
        }

        private void reportError(int err_code) {
            if (!isCancelled()) {
                ActivityPhotoEditor ref = editorRef.get();
            }
        }

        private void reportResult(int result_code) {
            if (!isCancelled() && result_code != 0) {
                ActivityPhotoEditor ref = editorRef.get();
            }
        }

        /**
         * After cancel, AsyncTask calls this instead of onPostExecute, so the timer is stopped
         * here to keep the progress dialog from appearing, and any dialog already shown is
         * dismissed.
         */
        @Override
        protected void onCancelled(Bitmap result) {
            countDownTimer.cancel();
            ActivityPhotoEditor ref = editorRef.get();
            if (ref != null) {
                ref.dismissProgressDialog();
            }
        }

    }

    /**
     * The finally block always nulls the static dialog, so the next showProgressDialog creates a
     * fresh one even if dismiss threw.
     */
    public void dismissProgressDialog() {
        try {
            if (processDialog != null && processDialog.isShowing()) {
                processDialog.dismiss();
            }

        } catch (Exception e) {
            // Nothing to do
        } finally {
            processDialog = null;
        }
    }

    /**
     * Static so the timer callback can call it with the editor taken from RenderTask.editorRef; it
     * creates a new dialog only when none is showing.
     */
    static void showProgressDialog(ActivityPhotoEditor context) {
        if (processDialog == null || !processDialog.isShowing()) {
            processDialog = new ProgressDialog(context);
            processDialog.setTitle((context.getString(R.string.dialog_progress_title_downloadimage)));
            processDialog.setMessage((context.getString(R.string.dialog_progress_msg_editimage)));
            processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            processDialog.setCancelable(true);
            processDialog.setIndeterminate(true);
            processDialog.show();
        }
    }

    /**
     * Writes the image as a timestamped JPEG under Pictures plus the configured subfolder, then
     * has the media scanner index it so it shows up in galleries. Returns null, leaving no file,
     * when there is no image yet or the write fails.
     */
    public String saveImageToExternalStorage(Bitmap image) {
        // The folder path is formed by concatenating this string resource directly onto the
        // Pictures path, so the resource supplies its own leading separator.
        String dir_access = getApplicationContext().getString(R.string.directory);
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        myDir = new File(root + dir_access);
        if (!myDir.isDirectory()) {
            myDir.mkdirs();
        }

        // The name is unique to the millisecond; an existing file with the same name is deleted
        // first.
        fname = "Image-" + System.currentTimeMillis() + ".jpg";

        File file = new File(myDir, fname);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();

        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return null;
        }


        // Tell the media scanner about the new file so that it is
        // immediately available to the user.
        MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {

                    }
                });

        return file.getAbsolutePath();
    }

    /**
     * Compresses the image to JPEG in memory, writes it to a timestamped file in Pictures and
     * opens the share chooser with a FileProvider URI for that file. An I/O failure is only
     * logged, and the chooser still opens.
     */
    public void startShare(Bitmap image) {
        // Nothing to share before the first render has finished.
        if (image == null) {
            return;
        }

        Intent share = new Intent(Intent.ACTION_SEND);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

        // The timestamp has one-second resolution, so two shares within the same second write to
        // the same file.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String format = simpleDateFormat.format(new Date());

        File saveFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "FaceSwap" + format + ".jpg");
        // The URI is built before the file exists; FileProvider needs this authority and the
        // Pictures path to be declared in the app's provider configuration, or it throws.
        Uri uri = FileProvider.getUriForFile(ActivityPhotoEditor.this, "com.obrimex.faceswap", saveFile);

        share.setType("image/jpeg");
        try {
            saveFile.createNewFile();

            try (FileOutputStream fos = new FileOutputStream(saveFile)) {
                fos.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share Image"));
    }

    /**
     * Opens the output layout dialog with both pictures' thumbnails; the choice comes back through
     * onLayoutChosen.
     */
    public void LayoutChanger() {
        if (imageTask != null && imageTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            return;
        }
        // Don't show it if we have only one face image
        if (firstImage == null || secondImage == null || imageCount == 1) {
            return;
        }

        layoutPickerFragment = OutputLayoutDialog.newInstance(this, firstImage.thumbnail, secondImage.thumbnail);

        // Show the dialog
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(layoutPickerFragment, "fragment_layoutpick");
        ft.commitAllowingStateLoss();
    }

    /**
     * Shows the saved file's path in a dialog that cannot be cancelled by the user but closes
     * itself after 2 seconds.
     */
    public void DialogSave(String done) {
        final Dialog dialog = new Dialog(ActivityPhotoEditor.this, R.style.WideDialog);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialogsave);
        TextView allAppName = dialog.findViewById(R.id.allAppName);
        TextView textpath = dialog.findViewById(R.id.textpath);
        allAppName.setText(getApplicationContext().getString(R.string.SaveImage));
        textpath.setText(done);

        final Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 2000);
        dialog.show();
    }

    /**
     * Plays the given AndroidViewAnimations effect on the view for the given number of
     * milliseconds; the click handlers above call it before their delayed actions.
     */
    public void Animation(Techniques effect, View main, long duration) {

        YoYo.with(effect).duration(duration).playOn(main);
    }

}
