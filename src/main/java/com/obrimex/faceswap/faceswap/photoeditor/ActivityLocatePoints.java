/*
 * Steps through the faces of a FaceImage one at a time, showing a decoded crop of the current face
 * on the canvas view, and ends with RESULT_OK once the last face is confirmed. The FaceImage comes
 * from the launching intent, and onCreate stretches each face box downward before any loading.
 * Every onResume and every confirm in CheckMark starts a LocateTask, which decodes the current
 * face's region off the UI thread and passes the same FaceImage back through setFaceImage. The
 * activity and the task share that FaceImage object, plus the static activityRef and
 * progressDialog. After the last face, each face's pointA and pointB are ordered by x and written
 * out before finishing.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obrimex.faceswap.CommonUtils.CustomFontTextView;
import com.obrimex.faceswap.R;
import com.obrimex.faceswap.ads.BaseAdsClass;
import com.obrimex.faceswap.ads.onADClosedInterface;
import com.obrimex.faceswap.pakageA.FpakageAC.BitmapLoader;
import com.obrimex.faceswap.pakageA.FpakageAC.DecodeResult;
import com.obrimex.faceswap.common.helpers.AppUtils;

import java.lang.ref.WeakReference;

public class ActivityLocatePoints extends BaseAdsClass {
    LinearLayout toolbar;
    ImageView back, imageQues, checkFabPoint;
    /**
     * Shared with the running LocateTask, which replaces its imageBitmap and bitmap size; released
     * and cleared in onDestroy.
     */
    private FaceImage faceImage = null;
    /**
     * Index of the face being shown; CheckMark only advances it while a later face exists, so it
     * stays within 0..faceCount-1.
     */
    private int pointIndex = 0;
    private Menu menu = null;
    private ImageViewLocatePoints canvas = null;
    /**
     * The load in flight, or null once setFaceImage has taken its result or onPause has cancelled
     * it.
     */
    private LocateTask locateTask = null;
    private DialogFragment dialogFragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView adds content, so this order
        // cannot change.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_locate_points);
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        canvas = findViewById(R.id.canvas);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs 600 ms later, inside the 700 ms animation, so the bounce is seen
                // before the screen changes or a dialog opens.
                Animation(Techniques.RubberBand,back,700);
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        onBackPressed();
                    }
                };
                handler.postDelayed(r, 600);

            }
        });

        imageQues= findViewById(R.id.imageQues);
        imageQues.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand,imageQues,700);
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run()
                    {
                        DialogTipLocateFacePoint();
                    }
                };
                handler.postDelayed(r, 600);

            }
        });


       checkFabPoint= findViewById(R.id.checkFabPoint);
        checkFabPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand,checkFabPoint,700);
                Handler handler = new Handler();
                Runnable r = new Runnable() {
                    public void run() {
                        CheckMark();
                    }
                };
                handler.postDelayed(r, 600);




            }
        });

        Intent iin= this.getIntent();
        // faceImage is dereferenced on the next line, so the caller must put the FaceImage under
        // this key.
        this.faceImage = iin.getParcelableExtra("iin_faceimage");
        int count = faceImage.faceCount;
        for(int ix = 0; ix<count; ix++) {
            FaceRegion pf= faceImage.getFace(ix);
            // Bounds are fractions of the image: top 0.2 and bottom 0.6 give height 0.4, so bottom
            // becomes 0.2 + 0.5 = 0.7; top 0.7 and height 0.3 would give 1.075, which the check
            // caps at 1.0.
            float y = pf.bounds.height()*1.25f;
            pf.bounds.bottom = pf.bounds.top+y;
            if(pf.bounds.bottom>1.0f) {
                pf.bounds.bottom = 1.0f;
            }
        }
        setBusy(false);
        // Work starts at the first face; the first load is left to onResume, which runs after
        // onCreate.
        this.pointIndex = 0;
    }
    @Override
    public void onBackPressed() {
       // The activity finishes only from the ad-closed callback and never calls setResult here, so
       // the caller does not get RESULT_OK.
       ShowFullScreen(new onADClosedInterface() {
           @Override
           public void onFullscreenAdClosed() {
               finish();
           }
       }, false, true);

    }

    @Override
    public void onResume() {
        super.onResume();
        // This also reloads the current face after every return from pause, because onPause
        // cancels and drops the task.
        this.startLocateTask();
    }

    @Override
    public void onDestroy() {
        if(this.canvas!=null) {
            // The bitmap is detached from the view before it is recycled, so the view is not left
            // holding a recycled bitmap.
            BitmapDrawable bmpDrawble = (BitmapDrawable)canvas.getDrawable();
            if(bmpDrawble!=null) {
                Bitmap bmp = bmpDrawble.getBitmap();
                this.canvas.setImageDrawable(null);
                this.canvas.setImageBitmap(null);
                if(bmp!=null) {
                    bmp.recycle();
                }
            }
        }
        if(this.faceImage!=null) {
            this.faceImage.releaseBitmaps();
            this.faceImage=null;
        }
        super.onDestroy();
    }
    public void CheckMark() {
        // Moves to the next face while one exists; on the last face, finalises all faces instead
        // of loading.
        if(this.pointIndex<(this.faceImage.faceCount-1)) {
            this.pointIndex++;
            this.setBusy(true);
            this.startLocateTask();
        } else {
            for(int i = 0; i<this.faceImage.faceCount; i++) {
                FaceRegion face = this.faceImage.faces[i];
                // The point with the smaller x always ends up as pointA: A at x 0.6 and B at x 0.3
                // are swapped, and equal x values are left as they are.
                if((face.pointA.x>face.pointB.x)) {
                    float x = face.pointA.x;
                    float y = face.pointA.y;
                    face.pointA.x = face.pointB.x;
                    face.pointA.y = face.pointB.y;
                    face.pointB.x = x;
                    face.pointB.y = y;

                }
            }
            // Written only after every face has been ordered, so the stored points follow the
            // pointA-left rule.
            this.faceImage.writePoints();

            // finish and return with ok code
            Intent receivedIntent=new Intent();
            this.setResult(Activity.RESULT_OK, receivedIntent);
            this.finish();
        }
    }

    private void startLocateTask() {
        // A task that is still running is cancelled, so that after a quick confirm only the load
        // of the current face reaches the screen; a new task for that face is always started.
        if(this.locateTask!=null) {
            if(this.locateTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                this.locateTask.cancel(true);
            }
        }
        Point px = AppUtils.getScreenSize(this);

        // Each new task overwrites the static activityRef with this activity.
        locateTask = new LocateTask(this);
        locateTask.faceImage= faceImage;
        locateTask.index = this.pointIndex;
        locateTask.x = px.x;
        locateTask.y = px.y;

        // show the progress dialog only if loading takes longer than two seconds
        locateTask.countDownTimer = new CountDownTimer(
                2000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public final void onFinish() {
                // The dialog is skipped when the activity is gone or already finishing.
                ActivityLocatePoints ac = LocateTask.activityRef.get();
                if(ac!=null && !ac.isFinishing()) {
                    showProgressDialog(ac);
                }
            }
        };

        this.locateTask.execute();
    }
    /**
     * Called from onPostExecute with the FaceImage the task filled in. Every branch clears
     * locateTask, and the canvas gets the page for pointIndex only when both the image and the
     * view exist.
     */
    public final void setFaceImage(FaceImage faceImage1) {

        this.faceImage = faceImage1;
        if(this.faceImage==null) {
            this.locateTask = null;
        } else if(this.canvas==null) {
            this.locateTask = null;
        } else {
            this.canvas.setPage(this.faceImage, this.pointIndex);
            this.locateTask = null;
        }
    }
    private void setBusy(boolean busy) {

    }
    public void dismissProgressDialog() {
        // Errors from dismissing are swallowed, and the finally block always nulls the static
        // reference so the next show builds a fresh dialog.
        try {
            if(progressDialog!=null)
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
        } catch(Exception ignored) {
        } finally {
            progressDialog = null;
        }
    }
    @Override
    public void onPause() {
        // A running load is cancelled so its result cannot reach a paused screen; onResume starts
        // a new one.
        if(this.locateTask!=null)
            if(this.locateTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                this.locateTask.cancel(true);
            }
        this.locateTask = null;
        if(this.dialogFragment!=null) {
            this.dialogFragment.dismissAllowingStateLoss();
        }
        this.dismissProgressDialog();
        super.onPause();
    }
    /**
     * Static, so it is shared by every instance and task; it is created only by
     * showProgressDialog.
     */
    static ProgressDialog progressDialog;
    static void showProgressDialog(ActivityLocatePoints ac) {
        boolean showpr = true;
        // A dialog that is already showing is kept rather than stacked with a second one.
        if(progressDialog!=null)
            if((progressDialog.isShowing())) {
                showpr = false;
            }
        if(showpr) {
            progressDialog = new ProgressDialog(ac);
            progressDialog.setTitle(ac.getString(R.string.dialog_progress_title_downloadimage));
            progressDialog.setMessage(ac.getString(R.string.dialog_progress_msg_loadimage));
            progressDialog.setIndeterminate(true);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(true);
            progressDialog.setIndeterminate(true);
            progressDialog.show();
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity. It reaches the
     * activity only through activityRef, which is null-checked before use.
     */
    private static class LocateTask extends AsyncTask<Void, Void, Void> {

        public LocateTask(ActivityLocatePoints ac) {
            super();
            // weak reference so the task does not keep the activity alive
            activityRef = new WeakReference<ActivityLocatePoints>(ac);
        }


        /**
         * Static, so it points at whichever activity built the most recent task; the timer reads
         * it too.
         */
        public static WeakReference<ActivityLocatePoints> activityRef;


        CountDownTimer countDownTimer;
        int x, y, index;
        FaceImage faceImage = null;

        @Override
        protected void onCancelled(Void result) {
            this.countDownTimer.cancel();
            ActivityLocatePoints ac = activityRef.get();
            if(ac!=null) {
                ac.dismissProgressDialog();
            }
        }

        @Override
        public final void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the two-second countdown covers the
            // whole decode.
            this.countDownTimer.start();
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {

            if(!this.isCancelled()) {

                // RGB_565 stores 2 bytes per pixel against 4 for ARGB_8888, halving the crop's
                // memory.
                Bitmap.Config rgbConfig = Bitmap.Config.RGB_565;
                int trainMode = MaxPixels.maxPixelCount();
                if(!isCancelled()) {
                    if(this.faceImage==null)
                        this.finishWithoutImage();
                    else {
                        int index = this.index;

                        FaceImage faceImage = this.faceImage;
                        // The image's pixel size is read first so the fractional face bounds can
                        // be scaled to pixels.
                        Point px= BitmapLoader.readImageSize(faceImage.imagePath);

                        // The previous face's bitmap is recycled before decoding, so only one crop
                        // is held at a time.
                        if(faceImage.imageBitmap!=null) {
                            faceImage.imageBitmap.recycle();
                            faceImage.imageBitmap = null;
                        }

                        // Sizes stay 0 when the decode below is not accepted, so no stale size
                        // survives.
                        faceImage.bitmapWidth = 0;
                        faceImage.bitmapHeight = 0;
                        RectF face;
                        {
                            FaceRegion pf = faceImage.faces[index];
                            face = pf.scaledBounds(px.x, px.y);
                        }
                        Rect faceRect = new Rect();
                        // Casting truncates toward zero, so a bound of 12.7 px becomes 12.
                        faceRect.left = (int)face.left;
                        faceRect.right = (int)face.right;
                        faceRect.top = (int)face.top;
                        faceRect.bottom = (int)face.bottom;
                        DecodeResult result = BitmapLoader.decodeBitmap(faceImage.imagePath, faceRect,
                                1048576, trainMode, null, false, rgbConfig);
                        // if we have a new preview, replace the old one
                        if(result.status==1000) {
                            faceImage.imageBitmap = result.bitmap;
                            faceImage.bitmapWidth = faceImage.imageBitmap.getWidth();
                            faceImage.bitmapHeight = faceImage.imageBitmap.getHeight();
                        }
                        // Only status 1000 with a non-null bitmap counts as a usable decode; any
                        // other outcome leaves imageBitmap null.
                        if((result.status!=1000) || (this.faceImage.imageBitmap==null)) {
                            this.finishWithoutImage();
                        }
                    }
                }

            }

            return null;
        }

        private void finishWithoutImage() {
            this.finishWithoutImageTask();
        }
        private void finishWithoutImageTask() {
            if(!isCancelled()) {
                activityRef.get();
            }
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            this.countDownTimer.cancel();
            // A task cancelled after its work has finished delivers nothing, so a superseded load
            // never reaches the canvas.
            if(!isCancelled()) {
                ActivityLocatePoints ac = activityRef.get();
                if (ac != null) {
                    ac.dismissProgressDialog();

                    if (faceImage == null) {
                        finishWithoutImageTask();
                    }

                    // The same FaceImage object the activity already holds is handed back, now
                    // carrying the decoded crop.
                    ac.setFaceImage(faceImage);
                } else {
                    finishWithoutImageTask();
                }
            }
        }
    }
    /**
     * Shows a cancelable, transparent-backed tip dialog whose single button only dismisses it.
     */
    public void DialogTipLocateFacePoint() {
        final Dialog dialogtiplf = new Dialog(this,R.style.WideDialog);
        dialogtiplf.setCancelable(true);
        dialogtiplf.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogtiplf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogtiplf.setContentView(R.layout.dialog_tip_of);
        CustomFontTextView tipText = dialogtiplf.findViewById(R.id.tipText);
        ImageView tipsImage = dialogtiplf.findViewById(R.id.tipsImage);
        CustomFontTextView buttonDialog = dialogtiplf.findViewById(R.id.next_button);
        buttonDialog.setText(getString(R.string.dialog_btn_ok));
        tipText.setText(R.string.tip_ptsloc);
        tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.eye_mouth));

        buttonDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogtiplf.dismiss();
            }
        });
        dialogtiplf.show();

    }
    public void Animation(Techniques techniques,View view,long duration)
    {
        // Plays the given YoYo animation technique on the view for the given number of
        // milliseconds.
        YoYo.with(techniques).duration(duration).playOn(view);
    }

}
