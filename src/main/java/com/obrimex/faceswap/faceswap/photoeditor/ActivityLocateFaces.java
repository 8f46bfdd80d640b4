/*
 * Lets the user confirm how many faces a photo holds before placing points on them. The image and
 * points file paths arrive in the launching intent and become a FaceImage. Each resume starts
 * LocateTask, which loads the bitmap off the main thread, runs the platform face detector and
 * fills in face regions. It then hands the model back through onFacesLocated to the drawing view.
 * A 2-second timer raises a shared static progress dialog if loading runs long, and pause cancels
 * the task and hides the dialog. The plus and minus buttons edit the face count, while the check
 * button derives four points per face and opens the point editor, whose OK result also closes this
 * screen.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obrimex.faceswap.CommonUtils.CustomFontTextView;
import com.obrimex.faceswap.R;
import com.obrimex.faceswap.ads.BaseAdsClass;
import com.obrimex.faceswap.ads.onADClosedInterface;
import com.obrimex.faceswap.common.helpers.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class ActivityLocateFaces extends BaseAdsClass
{

    /**
     * Static so that the timer callback and hideProgressDialog reach the same dialog; every
     * instance of this screen shares it, and it is reset to null whenever it is hidden.
     */
    static ProgressDialog progressDialog;
    ImageView back, minus_image, helpImage, PlusImage, checkFab;
    /**
     * Null when the intent lacks either path, and replaced by the task result in onFacesLocated;
     * the button handlers dereference it without a check.
     */
    private FaceImage faceModel = null;
    private ImageViewLocateFaces imageViewlocateFaces = null;
    /**
     * Non-null only while a locate run is pending or running; onFacesLocated and onPause clear it
     * so that onResume knows to start a new run.
     */
    private LocateTask locateTask = null;
    private DialogFragment dialogFragment = null;
    LinearLayout toolbar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the no-title request comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locate_faces);

        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        imageViewlocateFaces = findViewById(R.id.canvas);

        PlusImage = findViewById(R.id.PlusImage);
        minus_image = findViewById(R.id.minus_Image);
        checkFab = findViewById(R.id.checkFab);
        back = findViewById(R.id.back);
        helpImage = findViewById(R.id.helpImage);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 600 ms delay lets most of the 700 ms bounce play before the action runs;
                // every toolbar button uses the same pattern.
                Animation(Techniques.RubberBand, back, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onBackPressed();
                    }
                }, 600);
            }
        });

        PlusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand, PlusImage, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FaceAdder();
                    }
                }, 600);
            }
        });

        minus_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand, minus_image, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FaceRemover();
                    }
                }, 600);
            }
        });

        checkFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand, checkFab, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CheckMark();
                    }
                }, 600);

            }
        });

        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand, helpImage, 700);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogTipLocateFace();
                    }
                }, 600);

            }
        });

        // The two extras are read once; if either is missing, faceModel stays null and the task
        // later runs with no model.
        final Intent intent = getIntent();
        final String filepath_image = intent.getStringExtra("iin_imfile");
        final String filepath_pts = intent.getStringExtra("iin_ptsfile");

        if (filepath_image != null && filepath_pts != null) {
            Log.e("path", filepath_image+"...."+filepath_pts);
            new File(filepath_image).exists();
            this.faceModel = new FaceImage(filepath_image, filepath_pts);
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through the full-screen ad helper and finishes only when the helper's close
        // callback fires.
        ShowFullScreen(new onADClosedInterface() {
            @Override
            public void onFullscreenAdClosed() {
                finish();
            }
        },false,true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // result stays true when no task exists, so the first resume starts one; only a task still
        // RUNNING blocks a second start, and since onPause clears the field, every resume after a
        // pause starts a new run.
        boolean result = true;

        if (this.locateTask != null) {
            result = !this.locateTask.getStatus().equals(AsyncTask.Status.RUNNING);
            locateTask.getStatus().equals(AsyncTask.Status.PENDING);
        }
        if (result) {
            final Point point = AppUtils.getScreenSize(this);
            this.locateTask = new LocateTask(this);
            // The task works on the same FaceImage reference the activity holds, so detected
            // regions land in this activity's model.
            this.locateTask.faceModel = this.faceModel;
            this.locateTask.screenWidth = point.x;
            this.locateTask.screenHeight = point.y;
            // onFinish fires once after 2000 ms and the 1000 ms ticks do nothing; if the task
            // finishes or is cancelled first, the timer is cancelled and no spinner appears.
            this.locateTask.countDownTimer = new CountDownTimer(2000, 1000) {

                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    // Reads the static weak reference instead of capturing this activity, and
                    // skips an activity that is finishing or already collected, so no dialog is
                    // opened on a window that is going away.
                    final ActivityLocateFaces activity = LocateTask.activityRef.get();
                    if (activity != null && !activity.isFinishing()) {
                        activityLocateFaces(activity);
                    }
                }
            };

            this.locateTask.execute();
        }
    }

    @Override
    public void onDestroy() {

        // Detaches the bitmap from the view before recycling it, so the view never draws a
        // recycled bitmap; the cast assumes the view's drawable is a BitmapDrawable.
        if (null != this.imageViewlocateFaces) {
            final BitmapDrawable drawable = (BitmapDrawable) this.imageViewlocateFaces.getDrawable();

            if (null != drawable) {

                final Bitmap bm = drawable.getBitmap();

                this.imageViewlocateFaces.setImageDrawable(null);
                this.imageViewlocateFaces.setImageBitmap(null);

                if (null != bm) {
                    bm.recycle();

                }
            }
        }

        // Bitmaps held by the model are freed through the model, then the reference is dropped.
        if (null != this.faceModel) {
            this.faceModel.releaseBitmaps();
            this.faceModel = null;
        }

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9090 is the request code CheckMark uses; only an OK result from the point editor is
        // passed on, with an empty intent, to this activity's caller, while a cancel leaves the
        // user here to adjust faces.
        if (requestCode == 9090) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            }
        }

    }

    public void CheckMark() {
        // Assumes faceModel is set and holds a FaceRegion for every index below the face count;
        // faceModel is null when the intent carried no file paths.
        for (int i = 0; i < this.faceModel.faceCount; i++) {
            final FaceRegion pf = this.faceModel.getFace(i);
            final float width = pf.bounds.right - pf.bounds.left;
            final float height = pf.bounds.bottom - pf.bounds.top;

            // Points are fixed fractions of the bounds and overwrite any earlier ones. For bounds
            // left 100, top 50, right 300, bottom 350 (width 200, height 300), A is (160,110), B
            // is (240,110), C is (200,260) and D is (200,320). A and B sit 30% in from each side
            // and 20% down; C and D lie on the centre line, 30% and 10% above the bottom.
            pf.pointA.x = pf.bounds.left + width * 0.30f;
            pf.pointA.y = pf.bounds.top + height * 0.20f;
            pf.pointB.x = pf.bounds.right - width * 0.30f;
            pf.pointB.y = pf.bounds.top + height * 0.20f;
            pf.pointC.x = pf.bounds.left + width * 0.50f;
            pf.pointC.y = pf.bounds.bottom - height * 0.30f;
            pf.pointD.x = pf.bounds.left + width * 0.50f;
            pf.pointD.y = pf.bounds.bottom - height * 0.10f;
        }

        final Intent intent = new Intent(ActivityLocateFaces.this, ActivityLocatePoints.class);
        // The whole model travels as an intent extra, so FaceImage must be one of the
        // extra-capable types such as Serializable or Parcelable.
        intent.putExtra("iin_faceimage", this.faceModel);
        startActivityForResult(intent, 9090);

    }

    public void FaceAdder() {

        // The count is capped at 6, matching maxNumberFaces in the task, and FaceRemover keeps it
        // at 1 or more. Each change redraws the view; both methods assume faceModel is non-null.
        if (this.faceModel.faceCount < 6) {
            this.faceModel.faceCount += 1;
        }

        if (null != this.imageViewlocateFaces) {
            this.imageViewlocateFaces.invalidate();
        }
    }

    public void FaceRemover() {
        if (this.faceModel.faceCount > 1) {
            this.faceModel.faceCount -= 1;
        }

        if (null != this.imageViewlocateFaces) {
            this.imageViewlocateFaces.invalidate();
        }
    }

    /**
     * Runs on the main thread from onPostExecute. Every branch clears locateTask so the next
     * onResume can start a fresh run, and the view receives the model only when both the model and
     * the view are non-null.
     */
    public final void onFacesLocated(final FaceImage result) {

        this.faceModel = result;
        if (this.faceModel == null) {
            this.locateTask = null;
        } else {
            if (this.imageViewlocateFaces == null) {
                this.locateTask = null;
            } else {
                this.imageViewlocateFaces.setFaceImage(this.faceModel);
                this.locateTask = null;
            }
        }
    }

    /**
     * Can be called when no dialog exists; any exception from dismiss is swallowed, and the
     * finally block always resets the static field so the next timer builds a new dialog.
     */
    public void hideProgressDialog() {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Do nothing.
        } finally {
            progressDialog = null;
        }

    }

    /**
     * A static nested class holds no implicit reference to the activity; the task reaches the
     * activity only through activityRef.
     */
    private static class LocateTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Static, so each new task overwrites the reference for all earlier ones, and the
         * CountDownTimer in onResume reads it too.
         */
        public static WeakReference<ActivityLocateFaces> activityRef;

        CountDownTimer countDownTimer;
        FaceImage faceModel = null;
        int screenWidth;
        int screenHeight;

        public LocateTask(final ActivityLocateFaces activity) {
            LocateTask.activityRef = new WeakReference<ActivityLocateFaces>(activity);
        }

        @Override
        protected Void doInBackground(final Void... nothing) {
            // The platform FaceDetector only accepts RGB_565 bitmaps, so the image is loaded in
            // that format.
            final Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
            // Cancel checks between steps let onPause's cancel(true) stop the work before the load
            // and before detection.
            if (this.isCancelled() == false)
            {
                final int minsize = MaxPixels.maxPixelCount();
                if (this.isCancelled() == false)
                {
                    if (null != this.faceModel)
                    {
                        // Only a return of 1000 with a bitmap present counts as success below; any
                        // other result skips detection and leaves the model's face data as it was.
                        final int result = this.faceModel.loadBitmap(1048576, minsize, bitmapConfig, false);

                        if (result == 1000 && null != this.faceModel.imageBitmap)
                        {
                            if (this.isCancelled() == false)
                            {
                                if (null != this.faceModel)
                                {
                                    final Bitmap bitmap = this.faceModel.imageBitmap;
                                    final int descWidth = bitmap.getWidth();
                                    final int descHeight = bitmap.getHeight();

                                    int countdetectedFaces = 0;

                                    // The face detector only runs on bitmaps of even width.
                                    if (descWidth % 2 == 0) {
                                        final int maxNumberFaces = 6;
                                        // The detector is built for this exact width and height;
                                        // findFaces fills at most maxNumberFaces slots and returns
                                        // how many it found.
                                        final FaceDetector detector = new FaceDetector(descWidth, descHeight, maxNumberFaces);
                                        final FaceDetector.Face[] detectedFaces = new FaceDetector.Face[maxNumberFaces];

                                        countdetectedFaces = detector.findFaces(bitmap, detectedFaces);

                                        if (countdetectedFaces > maxNumberFaces) {
                                            countdetectedFaces = maxNumberFaces;
                                        }

                                        // A zero count leaves faceCount untouched here, and the
                                        // default-face branch below handles it.
                                        if (0 < countdetectedFaces) {
                                            this.faceModel.faceCount = countdetectedFaces;
                                        }

                                        for (int i = 0; i < countdetectedFaces; i++) {
                                            // Example: a midpoint of (200,150) and an eye distance
                                            // of 60 give left 120.2, right 279.8, top 90 and
                                            // bottom 285. That is a box extending 1.33 eye
                                            // distances to each side, one eye distance above the
                                            // midpoint and 2.25 below it.
                                            final PointF centerpoint = new PointF();
                                            detectedFaces[i].getMidPoint(centerpoint);
                                            final float distanceEyes = detectedFaces[i].eyesDistance();
                                            final FaceRegion pf = new FaceRegion();
                                            final RectF faceRect = new RectF();
                                            faceRect.left = centerpoint.x - distanceEyes * 1.33f;
                                            faceRect.right = centerpoint.x + distanceEyes * 1.33f;
                                            faceRect.top = centerpoint.y - distanceEyes * 1.00f;
                                            faceRect.bottom = centerpoint.y + distanceEyes * 2.25f;
                                            // Each edge is clamped into 1..size-2, so the box
                                            // stays at least one pixel inside the bitmap; with
                                            // width 400, a left edge of -5 becomes 1 and a right
                                            // edge of 420 becomes 398.
                                            if (faceRect.left < 1) {
                                                faceRect.left = 1;
                                            }
                                            if (faceRect.left >= descWidth - 1) {
                                                faceRect.left = descWidth - 2;
                                            }
                                            if (faceRect.right < 1) {
                                                faceRect.right = 1;
                                            }
                                            if (faceRect.right >= descWidth - 1) {
                                                faceRect.right = descWidth - 2;
                                            }
                                            if (faceRect.top < 1) {
                                                faceRect.top = 1;
                                            }
                                            if (faceRect.top >= descHeight - 1) {
                                                faceRect.top = descHeight - 2;
                                            }
                                            if (faceRect.bottom < 1) {
                                                faceRect.bottom = 1;
                                            }
                                            if (faceRect.bottom >= descHeight - 1) {
                                                faceRect.bottom = descHeight - 2;
                                            }
                                            pf.setBounds(faceRect, descWidth, descHeight);
                                            this.faceModel.setFace(pf, i);
                                        }
                                    }

                                    // This branch also covers odd-width bitmaps, where detection
                                    // is skipped and the count stays 0.
                                    if (countdetectedFaces == 0) {
                                        /*
										  * 一个人脸也没有找到时，使用一个默认的人脸。
										  */
                                        this.faceModel.faceCount = 1;
                                        this.faceModel.setFace(new FaceRegion(), 0);
                                    }
                                }
                            }
                        } else {
                            Integer.valueOf(result);
                            this.touchActivity();
                        }
                    }

                    this.onTaskDone();
                }
            }
            return null;
        }

        @Override
        protected void onCancelled(final Void result) {
            super.onCancelled(result);

            // Stopping the timer first keeps a late onFinish from opening the spinner after the
            // task is cancelled.
            this.countDownTimer.cancel();

            final ActivityLocateFaces activity = activityRef.get();
            if(null != activity)
            {
                activity.hideProgressDialog();
            };
        }

        @Override
        public final void onPreExecute() {
            // The timer starts on the main thread just before doInBackground, so its 2-second
            // window covers the whole load and detection.
            this.countDownTimer.start();
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            // Cancelling the timer here means loads shorter than 2 seconds never show the spinner.
            this.countDownTimer.cancel();

            if (this.isCancelled() == false) {
                final ActivityLocateFaces activity = activityRef.get();
                if (activity != null) {
                    activity.hideProgressDialog();

                    // onTaskDone has no effect beyond the cancel check; onFacesLocated still runs
                    // with a null model and clears the task.
                    if (null == this.faceModel) {
                        this.onTaskDone();
                    }
                    activity.onFacesLocated(this.faceModel);
                } else {
                    this.onTaskDone();
                }
            }
        }

        private void onTaskDone() {
            Integer.valueOf(0);
            this.touchActivity();
        }

        private void touchActivity() {
            if (this.isCancelled() == false) {
                final ActivityLocateFaces activity = activityRef.get();
            }
        }
    }


    // Shows the image loading progress dialog unless one is already showing.
    static void activityLocateFaces(final ActivityLocateFaces activity) {
        final boolean result = null == ActivityLocateFaces.progressDialog || (null != ActivityLocateFaces.progressDialog && ActivityLocateFaces.progressDialog.isShowing() == false);
        if (result) {
            ActivityLocateFaces.progressDialog = new ProgressDialog(activity);

            ActivityLocateFaces.progressDialog.setTitle(activity.getString(R.string.dialog_progress_title_downloadimage));
            ActivityLocateFaces.progressDialog.setMessage(activity.getString(R.string.dialog_progress_msg_loadimage));
            ActivityLocateFaces.progressDialog.setIndeterminate(true);
            ActivityLocateFaces.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Being cancelable lets the user close the spinner with Back; that does not cancel the
            // task, which still delivers its result, and the field stays set but reports not
            // showing.
            ActivityLocateFaces.progressDialog.setCancelable(true);
            ActivityLocateFaces.progressDialog.setIndeterminate(true);
            ActivityLocateFaces.progressDialog.show();
        }
    }

    @Override
    public void onPause() {

        // Only a RUNNING task is cancelled, and passing true interrupts its worker thread. The
        // field is cleared either way, so the next onResume repeats the whole load and detection.
        if (this.locateTask != null && this.locateTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            this.locateTask.cancel(true);
        }
        this.locateTask = null;

        if (this.dialogFragment != null) {
            this.dialogFragment.dismissAllowingStateLoss();
        }

        // Hides any spinner the timer raised; the timer itself is stopped later in the task's
        // onCancelled.
        this.hideProgressDialog();

        super.onPause();
    }

    /**
     * A two-step tip in which the first dialog's button opens the second dialog and then dismisses
     * itself; both steps reuse the same layout with different text and image.
     */
    public void DialogTipLocateFace() {

        final Dialog dialogtiplf = new Dialog(this, R.style.WideDialog);
        dialogtiplf.setCancelable(true);
        dialogtiplf.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogtiplf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogtiplf.setContentView(R.layout.dialog_tip_of);

        final CustomFontTextView tipText = dialogtiplf.findViewById(R.id.tipText);
        ImageView tipsImage = dialogtiplf.findViewById(R.id.tipsImage);
        CustomFontTextView next_button = dialogtiplf.findViewById(R.id.next_button);
        tipText.setText(getString(R.string.tip_faceloc));
        tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.tipslocateface));

        next_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogTipLocateFaceNext();
                dialogtiplf.dismiss();

            }
        });

        dialogtiplf.show();
    }

    public void DialogTipLocateFaceNext() {
        final Dialog DialogTipLocateFaceNext = new Dialog(this, R.style.WideDialog);
        DialogTipLocateFaceNext.setCancelable(true);
        DialogTipLocateFaceNext.requestWindowFeature(Window.FEATURE_NO_TITLE);
        DialogTipLocateFaceNext.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogTipLocateFaceNext.setContentView(R.layout.dialog_tip_of);

        final TextView tipText = DialogTipLocateFaceNext.findViewById(R.id.tipText);
        ImageView tipsImage = DialogTipLocateFaceNext.findViewById(R.id.tipsImage);
        final CustomFontTextView btok = DialogTipLocateFaceNext.findViewById(R.id.next_button);
        tipText.setText(R.string.tip_faceloc2);
        tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.mother_son));
        // The second step relabels the shared button as OK, and the button only closes this
        // dialog.
        btok.setText(getString(R.string.dialog_btn_ok));
        btok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogTipLocateFaceNext.dismiss();
            }
        });

        DialogTipLocateFaceNext.show();
    }

    /**
     * Plays the library animation once on the view for the given milliseconds without blocking,
     * which is why the callers delay their actions with a Handler.
     */
    public void Animation(Techniques technique, View view, long duration) {
        YoYo.with(technique)
                .duration(duration)
                .playOn(view);
    }
}
