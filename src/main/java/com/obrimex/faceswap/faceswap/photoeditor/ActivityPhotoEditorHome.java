/*
 * Runs the two-slot face-picking home screen: each slot is an image file plus a face points file
 * in the app's "working" storage folder, and a slot counts as filled only when both files exist
 * and are non-empty. Tapping an empty slot offers camera, gallery, bundled samples or the cosplay
 * screen. Gallery and cosplay picks are copied by UriCopyTask into the static staging image and
 * then go through onCopyDone. Camera shots are written straight to the staging image. Both then go
 * to ActivityLocateFaces, whose points are copied into the slot on success, while samples copy an
 * asset image and its .pts file directly. Request codes are a per-source base plus the slot index,
 * which is how every result finds its slot again. The swap button sends the filled slots' file
 * paths to ActivityPhotoEditor once they hold at least two faces in total.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obrimex.faceswap.CommonUtils.CustomFontTextView;
import com.obrimex.faceswap.CommonUtils.ImageModel;
import com.obrimex.faceswap.R;
import com.obrimex.faceswap.RateUsDialog;
import com.obrimex.faceswap.ads.BaseAdsClass;
import com.obrimex.faceswap.ads.MyApplication;
import com.obrimex.faceswap.pakageA.FpakageAC.FileCopy;
import com.obrimex.faceswap.pakageA.FpakageAC.UriCopyTask;
import com.obrimex.faceswap.pakageA.FpakageAC.StorageFolders;
import com.obrimex.faceswap.pakageA.FpakageAC.DecodeResult;
import com.obrimex.faceswap.pakageA.FpakageAC.BitmapLoader;
import com.obrimex.faceswap.common.helpers.ImagePickerDialog;
import com.obrimex.faceswap.common.helpers.AppUtils;
import com.google.android.material.navigation.NavigationView;
import com.pixplicity.easyprefs.library.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Besides its ad base class, receives sample picks through onImagePicked and finished copies
 * through onCopyDone, the two listener interfaces it implements.
 */
public class ActivityPhotoEditorHome extends BaseAdsClass
        implements ImagePickerDialog.ImagePickerListener, UriCopyTask.Listener{

  /**
   * Static, so one progress dialog is shared by any instance. It is built in onActivityResult only
   * when none is showing, and nulled by dismissProcessDialog, which onPause and onCopyDone call.
   */
  static ProgressDialog processDialog;
  /**
   * Shared hand-off image: the camera writes it, UriCopyTask copies into it, and
   * ActivityLocateFaces reads it. It is static so the static openCamera can reach it, and it stays
   * null when onCreate finds no working folder.
   */
  public static File stagingImageFile;
  /**
   * Receives the points written by ActivityLocateFaces. It is deleted before each launch and
   * copied into the slot only on RESULT_OK.
   */
  public static File stagingPointsFile;
  ImageView swapImage;
  TextView buttonSwap;
  ImageModel imageModel;
  RelativeLayout imagetile1, imagetile2;
  /**
   * Request-code bases; the actual code is base plus slot index, so with two slots the ranges are
   * 2000-2001, 3000-3001, 4000-4001, 5000-5001 and 500-501, and none overlap. For example, a
   * gallery pick for slot 1 uses 2001 and is decoded back by subtracting 2000.
   */
  private final static int i_request_pickGallery = 2000;
  private static final int i_request_pickCamera = 3000;
  private static final int i_request_pickSample = 4000;
  private static final int i_request_pickLocateFace = 5000;
  /**
   * Base used for the cosplay screen; its result carries a file path in the "image" extra.
   */
  private static final int i_request_pickImageItem = 500;
  ImageView imageView2;

  /**
   * Per-slot file arrays indexed by slot, filled in onCreate from the name arrays below. Both stay
   * null without a working folder.
   */
  private File[] sampleImageFiles = null;
  private File[] samplePointFiles = null;
  /**
   * Slot count, taken from sampleImageNames.length, which is 2.
   */
  private int sampleCount;


  /**
   * The sample picker currently shown, if any. It is kept so onPause and onImagePicked can dismiss
   * it.
   */
  private ImagePickerDialog samplePicker = null;

  Typeface typeface;
  ImageView centerArrow;

  Thread ListnerThred;

  /**
   * Holds the flag saying the face-location tips have been shown; until it is set, a tile tap
   * shows the tips instead of acting on the slot.
   */
  SharedPrefranceChecker sharedPrefranceChecker;
  DrawerLayout drawerLayout;
  private ActionBarDrawerToggle actionBarDrawerToggle;
  // navigation view for navigation menu click events
  NavigationView navigationView;
  ImageView HamButton;



  /**
   * Slot 0 and slot 1 file names inside the working folder; the two arrays must stay the same
   * length because only the image array sets sampleCount.
   */
  private final String[] sampleImageNames = new String[]{"s1.jpg", "s2.jpg"};
  private final String[] samplePointNames = new String[]{"s1.pts", "s2.pts"};


  /**
   * Per-slot marker: -1 initially, 0 after a sample fills the slot, 1 after a slot is filled
   * through ActivityLocateFaces.
   */
  private final int[] slotResults = new int[]{-1, -1};



  @Override
  public void onCreate(Bundle savedInstanceState) {
    try {
      // The window feature and fullscreen flag are requested before setContentView, because
      // Android rejects requestWindowFeature once content has been added.
      requestWindowFeature(Window.FEATURE_NO_TITLE);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      setContentView(R.layout.activity_photoeditorhome);

      // Any exception anywhere in this setup is caught and logged at the end, leaving the screen
      // partly wired rather than crashing.
      super.onCreate(savedInstanceState);

      sharedPrefranceChecker = new SharedPrefranceChecker(getApplicationContext());

      imagetile1 = findViewById(R.id.imagetile1);
      imagetile2 = findViewById(R.id.imagetile2);


      swapImage = findViewById(R.id.swapimage);
      buttonSwap = findViewById(R.id.tv_swap);
      drawerLayout = findViewById(R.id.root);
      centerArrow = findViewById(R.id.swapimage);

      // Attaches the open/close toggle to the drawer; syncState then matches its indicator to the
      // drawer's current state.
      actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
              R.string.nav_open,
              R.string.nav_close);

      drawerLayout.addDrawerListener(actionBarDrawerToggle);
      actionBarDrawerToggle.syncState();

      typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.sf_pro);

      sampleCount = sampleImageNames.length;

      // Without a working folder, onCreate stops here, so the drawer menu, hamburger button, tile
      // listeners and staging files are never set up.
      File wdFile = StorageFolders.storageFolder("working", ActivityPhotoEditorHome.this);
      if (wdFile == null) {
        return;
      }

      HamButton = findViewById(R.id.menu);
      setupDrawer();
      stagingImageFile = new File(wdFile, "tmpim.jpg");
      stagingPointsFile = new File(wdFile, "tmppts.pts");

      // Builds each slot's image and points File objects in the working folder; the files
      // themselves are created only when something is copied into them.
      sampleImageFiles = new File[sampleCount];
      samplePointFiles = new File[sampleCount];
      for (int i = 0; i < sampleCount; i++) {
        sampleImageFiles[i] = new File(wdFile, sampleImageNames[i]);
        samplePointFiles[i] = new File(wdFile, samplePointNames[i]);
      }

      imagetile1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // DialogTipLocateFace saves the tips flag as it opens, so only the first tile tap shows
          // the tips and later taps reach onSlotClicked.
          if (!sharedPrefranceChecker.loadTipsChecke()) {
            DialogTipLocateFace();
          } else {
            onSlotClicked(0);
          }
        }
      });

      imagetile2.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (!sharedPrefranceChecker.loadTipsChecke()) {
            DialogTipLocateFace();
          } else {
            onSlotClicked(1);
          }
        }
      });

      // The hamburger button opens the drawer from the left edge.
      HamButton.setOnClickListener(view -> drawerLayout.openDrawer(Gravity.LEFT));

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  @Override
  public void onPause() {

    // Drops any open sample picker when the screen pauses; dismissAllowingStateLoss avoids the
    // error a normal dismiss raises after state is saved.
    if (samplePicker != null) {
      samplePicker.dismissAllowingStateLoss();
      ImagePickerDialog.clearListener();
      samplePicker = null;
    }

    // The progress dialog is removed on pause as well, and onCopyDone later calls the same
    // dismissal, which is harmless on a null dialog.
    dismissProcessDialog();
    super.onPause();
  }

  @Override
  public void onResume() {

    // Redraws both tiles on every resume so slot files written while another activity was in front
    // are shown.
    refreshSlots();
    super.onResume();
  }

  @Override
  public void onDestroy() {

    super.onDestroy();
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  /**
   * Deletes both files of slot i. Negative indexes are ignored, and callers must pass an index
   * below sampleCount and call it only after onCreate has built the arrays.
   */
  public void clearSlot(int i) {

    if (i >= 0) {
      if ((sampleImageFiles[i] != null) && (sampleImageFiles[i].exists())) {
        sampleImageFiles[i].delete();
      }

      if ((samplePointFiles[i] != null) && (samplePointFiles[i].exists())) {
        samplePointFiles[i].delete();
      }
    }
  }

  /**
   * Parses the remote app version from MyApplication.appIdModel and, when it is above 9, shows the
   * update banner linking to the store listing; a parse failure or missing view is caught and
   * logged.
   */
  private void checkVersion() {
    try {
      int versionCode = Integer.parseInt(MyApplication.appIdModel.getAppVersion());

      if (9 < versionCode) {
        final View ll_update = findViewById(R.id.ll_update);
        ll_update.setVisibility(View.VISIBLE);

        ll_update.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as its own task.
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
              startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
              // Falls back to the web store page when no app handles the market: scheme.
              startActivity(new Intent(Intent.ACTION_VIEW,
                      Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the face count read from the slot's points file, or 0 when the slot is empty or
   * FaceImage.readPoints returns anything other than 0. Because it goes through hasSlotImage, it
   * can delete half-written slot files.
   */
  private int countFaces(int i) {
    if (hasSlotImage(i)) {
      FaceImage result = new FaceImage(samplePointFiles[i].getAbsolutePath());
      if (result.readPoints() == 0) {
        return result.faceCount;
      }
    }
    return 0;
  }

  /**
   * A slot is valid only when both files exist and both have a length above zero. Any other state
   * wipes the slot: for example, a 50 KB image with a 0-byte points file returns false and both
   * files are deleted.
   */
  private boolean hasSlotImage(int i) {
    boolean has = false;

    // Without a working folder the slot arrays stay null and every slot counts as empty.
    if (sampleImageFiles == null) {
      return false;
    }
    if (sampleImageFiles[i].exists()) {
      if (samplePointFiles[i].exists()) {
        long lengthI = sampleImageFiles[i].length();
        long lengthP = samplePointFiles[i].length();
        has = ((lengthP > 0) && (lengthI > 0));
      } else {
        // An image without its points file is unusable, so it is deleted here and not kept for
        // later.
        sampleImageFiles[i].delete();
      }
    }

    if (!has) {
      clearSlot(i);
    }

    return has;
  }

  public void refreshSlots() {
    for (int i = 0; i < sampleCount; i++) {
      refreshSlot(i);
    }
  }

  /**
   * Maps slot 0 to image1 and slot 1 to image2, storing the view in the imageView2 field; any
   * other index draws nothing.
   */
  private void refreshSlot(int i) {
    switch (i) {
      case 0:
        imageView2 = findViewById(R.id.image1);
        break;
      case 1:
        imageView2 = findViewById(R.id.image2);
        break;
      default:
        return;
    }

    if (imageView2 == null) {
      return;
    }

    if (!hasSlotImage(i)) {
      // Empty slot: shows the placeholder icon with 24 units of padding, converted by AppUtils.
      int padding = (int) AppUtils.dpToPixels(24, getResources());
      imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
      imageView2.setPadding(padding, padding, padding, padding);
      imageView2.setImageResource(R.drawable.ic_faceid);

    } else {
      String path = sampleImageFiles[i].getAbsolutePath();

      // Views not yet laid out report 0 for width and height, so each side falls back to 256. A
      // 0x0 tile before first layout therefore decodes to fit 256x256.
      int w = 0;
      int h = 0;
      if (imageView2 != null) {
        w = imageView2.getWidth();
        h = imageView2.getHeight();
      }
      w = (w > 0) ? w : 256;
      h = (h > 0) ? h : 256;

      // Decodes the slot image as RGB_565 to fit the tile size. The bitmap is set whatever the
      // status, so a null bitmap leaves the tile blank.
      DecodeResult result = BitmapLoader.decodeBitmap(path, null, -1, -1, new Point(w, h), false, Bitmap.Config.RGB_565);

      if ((result.status == 1000) && (result.bitmap != null)) {

      } else {
        // error
      }
      Log.e("path", result.bitmap + ".." + path);

      imageView2.setImageBitmap(result.bitmap);
      // CENTER_CROP with no padding lets the photo fill the tile, undoing the placeholder's
      // padding and FIT_CENTER.
      imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
      imageView2.setPadding(0, 0, 0, 0);

      if (countFaces(i) == 1) {
        getString(R.string.face);
      } else {
        getString(R.string.faces);
      }
    }
  }

  /**
   * A filled slot opens the remove dialog; an empty one opens the source chooser.
   */
  private void onSlotClicked(int i) {
    if (hasSlotImage(i)) {
      DialogRemoveItem(i);
    } else {
      showSelectionDialog(i);
    }
  }

  private void showSelectionDialog(final int i) {
    DialogSelection(i);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    // An empty grantResults, from a cancelled request, counts as not granted.
    boolean granted = grantResults != null && grantResults.length > 0;

    if (grantResults != null) {
      for (int i : grantResults) {
        if (i != PackageManager.PERMISSION_GRANTED) {
          granted = false;
        }
      }
    }

    if (granted) {
      AlertDialog.Builder alertDialogB = new AlertDialog.Builder(ActivityPhotoEditorHome.this);
      // Shows the photo-source list, where list positions 0, 1 and 2 open samples, gallery and
      // camera, passing the chosen position as the index argument.
      alertDialogB
              .setTitle(R.string.dialog_imagesource_title)
              .setItems(R.array.photo_source, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int item) {
                  if (item == 0) {
                    ActivityPhotoEditorHome.openSamplePicker(ActivityPhotoEditorHome.this, item);
                  }
                  if (item == 1) {
                    ActivityPhotoEditorHome.openGallery(ActivityPhotoEditorHome.this, item);
                  }
                  if (item == 2) {
                    ActivityPhotoEditorHome.openCamera(ActivityPhotoEditorHome.this, item);
                  }
                }
              })
              .setNegativeButton(R.string.dialog_btn_cancel, new DialogInterface.OnClickListener() {
                public final void onClick(DialogInterface dialog, int id) {
                }
              });

      AlertDialog alert = alertDialogB.create();
      alert.show();
    }
  }

  /**
   * i2 is the request code the picker was opened with and i is the chosen index into the
   * sampleimages .jpg asset list. For example, code 4001 with i = 0 copies the first listed sample
   * into slot 1.
   */
  @Override
  public final void onImagePicked(int i2, int i) {

    if ((i2 >= i_request_pickSample) && (i2 < i_request_pickSample + sampleCount)) {

      int slot = i2 - i_request_pickSample;
      String[] samples = FileCopy.listAssets("sampleimages", ".jpg", ActivityPhotoEditorHome.this);

      // The slot is cleared before copying so a failed copy cannot leave the old image paired with
      // new points.
      clearSlot(slot);
      String srcFile = samples[i];
      // The points asset is found by swapping ".jpg" for ".pts" in the asset path; String.replace
      // swaps every occurrence, not only the extension.
      String ptsFile = srcFile.replace(".jpg", ".pts");
      String dstFileI = sampleImageFiles[slot].getAbsolutePath();
      String dstFileP = samplePointFiles[slot].getAbsolutePath();
      FileCopy.copyAsset(srcFile, dstFileI, ActivityPhotoEditorHome.this);
      FileCopy.copyAsset(ptsFile, dstFileP, ActivityPhotoEditorHome.this);
      slotResults[slot] = 0;
      refreshSlot(slot);
    }

    // The picker is dismissed even when the request code falls outside the sample range.
    if (samplePicker != null) {
      samplePicker.dismissAllowingStateLoss();
    }
  }

  @Override
  public void onActivityResult(int i, int i2, Intent intent) {
    super.onActivityResult(i, i2, intent);
    Log.d("onActivityResult", " i :" + i);
    Log.d("onActivityResult", " i2 :" + i2 + "," + sampleCount);
    if (i == 8451) {
      return;
    }

    int slot;
    if ((i >= i_request_pickGallery) && (i < i_request_pickGallery + sampleCount)) {
      slot = i - i_request_pickGallery;
      // The gallery result needs RESULT_OK and a returned intent; its content URI is then copied
      // into the staging image by UriCopyTask, and processing continues in onCopyDone.
      if ((i2 == Activity.RESULT_OK) && (intent != null)) {
        Uri uri = intent.getData();

        // The progress dialog is created only while the activity is not finishing and none is
        // already showing, so a second result cannot stack dialogs.
        if (!isFinishing()) {
          if ((processDialog == null) || (!processDialog.isShowing())) {
            processDialog = new ProgressDialog(this);
            processDialog.setTitle(getString(R.string.dialog_progress_title_downloadimage));
            processDialog.setMessage(getString(R.string.dialog_progress_msg_downloadimage));
            processDialog.setIndeterminate(true);
            processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            processDialog.setCancelable(true);
            processDialog.setIndeterminate(true);
            processDialog.show();
          }
        }
        Log.e("path", stagingImageFile.getAbsolutePath() + "..." + stagingPointsFile.getAbsolutePath());
        // The tag 6000 + slot travels with the download and is decoded in onCopyDone. For
        // example, 6001 maps back to slot 1.
        UriCopyTask download = new UriCopyTask(this, uri, stagingImageFile.getAbsolutePath(), this, 6000 + slot);
        download.execute();
      }
    }


    if ((i >= i_request_pickImageItem) && (i < i_request_pickImageItem + sampleCount)) {
      slot = i - i_request_pickImageItem;
      if ((i2 == Activity.RESULT_OK) && (intent != null)) {
        // The cosplay screen returns a plain file path, which is wrapped with Uri.fromFile so it
        // can go through the same UriCopyTask and onCopyDone path as a gallery pick.
        String uri = intent.getStringExtra("image");

        if (!isFinishing()) {
          if ((processDialog == null) || (!processDialog.isShowing())) {
            processDialog = new ProgressDialog(this);
            processDialog.setTitle(getString(R.string.dialog_progress_title_downloadimage));
            processDialog.setMessage(getString(R.string.dialog_progress_msg_downloadimage));
            processDialog.setIndeterminate(true);
            processDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            processDialog.setCancelable(true);
            processDialog.setIndeterminate(true);
            processDialog.show();
          }
        }
        Log.e("path", stagingImageFile.getAbsolutePath() + "..." + stagingPointsFile.getAbsolutePath());
        UriCopyTask download = new UriCopyTask(this, Uri.fromFile(new File(uri)), stagingImageFile.getAbsolutePath(), this, 6000 + slot);
        download.execute();
      }
    }


    if ((i >= i_request_pickCamera) && (i < i_request_pickCamera + sampleCount)) {
      slot = i - i_request_pickCamera;
      // Camera output goes straight to face location, but only when the staged file passes the
      // BitmapLoader check with a result of 1000.
      if ((i2 == Activity.RESULT_OK) && (BitmapLoader.checkImageFile(stagingImageFile.getAbsolutePath()) == 1000)) {
        openLocateFaces(slot);
      }
    }

    // ActivityLocateFaces succeeded, so the staged image and points are copied into the slot's own
    // files. The copy results are only logged, and hasSlotImage later rejects a slot whose files
    // did not land.
    if (i >= i_request_pickLocateFace && i < i_request_pickLocateFace + sampleCount) {
      if (i2 == Activity.RESULT_OK) {
        slot = i - i_request_pickLocateFace;

        String str = slot + "," + FileCopy.copyFile(stagingImageFile, sampleImageFiles[slot]) + "," + FileCopy.copyFile(stagingPointsFile, samplePointFiles[slot]);
        Log.e("str", str);

        slotResults[slot] = 1;
        refreshSlot(slot);
      }
    }
  }


  /**
   * Clears the slot first, so cancelling face location leaves the slot empty. Stale staging points
   * are also deleted so an old points file can never be copied in with a new image.
   */
  private void openLocateFaces(int i) {
    clearSlot(i);
    String imagePath = stagingImageFile.getAbsolutePath();
    String pointsPath = stagingPointsFile.getAbsolutePath();
    if (stagingPointsFile.exists()) {
      stagingPointsFile.delete();
    }
    Intent showLocFacesI = new Intent(ActivityPhotoEditorHome.this, ActivityLocateFaces.class);
    showLocFacesI.putExtra("iin_imfile", imagePath);
    showLocFacesI.putExtra("iin_ptsfile", pointsPath);
    Log.e("i", i + "..");
    // The result code 5000 + slot brings the result back to the locate-face branch of
    // onActivityResult.
    startActivityForResult(showLocFacesI, i + i_request_pickLocateFace);
  }



  @Override
  public final void onCopyDone(int i, int i2, Uri uri, String msg) {
    // The progress dialog is closed before anything else, whether the copy succeeded or failed.
    dismissProcessDialog();
    Log.d("onCopyDone", ": " + i);
    Log.d("onCopyDone", ": " + i2);
    // A status of 0 is a completed copy, and the slot is recovered from the 6000-based tag. Any
    // other status shows the download error.
    if (i == 0) {
      openLocateFaces(i2 - 6000);
    } else {
      AppUtils.showToast(getString(R.string.err_image_download), 1, ActivityPhotoEditorHome.this);
    }
  }

  /**
   * Any exception from dismiss is swallowed, and the finally block always nulls the field so the
   * next result builds a fresh dialog.
   */
  private void dismissProcessDialog() {
    try {
      if (processDialog != null && processDialog.isShowing()) processDialog.dismiss();
    } catch (Exception e) {
      // nothing
    } finally {
      processDialog = null;
    }
  }

  /**
   * Plays the button animations, then after 600 ms counts faces across both slots. The editor
   * opens only when the total is at least 2: one face in each slot passes, and a single slot
   * holding a two-face image also passes.
   */
  public void buttonSwapOnClick(View view) {

    Animation(Techniques.RubberBand, buttonSwap, 700);
    Animation(Techniques.RotateIn, swapImage, 700);

    (new Handler()).postDelayed(new Runnable() {

      public void run() {

        int totalFaces = 0;
        for (int i = 0; i < sampleCount; i++) {
          totalFaces += countFaces(i);
        }

        if (totalFaces < 2) {
          return;

        }

        ImageView imageView1 = findViewById(R.id.image1);
        ImageView imageView2 = findViewById(R.id.image2);
        // Builds imageModel from the two tile drawables before the launch.
        imageModel = new ImageModel(imageView1.getDrawable(), imageView2.getDrawable());

        boolean has0 = hasSlotImage(0);
        boolean has1 = hasSlotImage(1);


        if ((has0 && has1)) {
          Intent intent = new Intent(ActivityPhotoEditorHome.this, ActivityPhotoEditor.class);
          intent.putExtra("srcfile1", sampleImageFiles[0].getAbsolutePath());
          intent.putExtra("srcfile2", sampleImageFiles[1].getAbsolutePath());
          intent.putExtra("ptsfile1", samplePointFiles[0].getAbsolutePath());
          intent.putExtra("ptsfile2", samplePointFiles[1].getAbsolutePath());
          startActivity(intent);
        } else {
          // With only one filled slot, that slot's files are sent as srcfile1 and ptsfile1
          // whichever slot they came from.
          if (has0 && !has1) {
            Intent intent = new Intent(ActivityPhotoEditorHome.this, ActivityPhotoEditor.class);
            intent.putExtra("srcfile1", sampleImageFiles[0].getAbsolutePath());
            intent.putExtra("ptsfile1", samplePointFiles[0].getAbsolutePath());
            startActivity(intent);
          } else if (!has0 && has1) {
            Intent intent = new Intent(ActivityPhotoEditorHome.this, ActivityPhotoEditor.class);
            intent.putExtra("srcfile1", sampleImageFiles[1].getAbsolutePath());
            intent.putExtra("ptsfile1", samplePointFiles[1].getAbsolutePath());
            startActivity(intent);
          }
        }

      }
    }, 600);

  }

  /**
   * The request code 4000 + i is handed to the picker, which reports it back in onImagePicked. The
   * picker is kept on the activity so it can be dismissed later, and commitAllowingStateLoss lets
   * it be added even after state has been saved.
   */
  static void openSamplePicker(ActivityPhotoEditorHome activity, int i) {

    i += i_request_pickSample;

    String[] samples = FileCopy.listAssets("sampleimages", ".jpg", activity);


    activity.samplePicker = ImagePickerDialog.newInstance(activity, samples, activity.getString(R.string.dialog_title_samples), i);
    FragmentTransaction ft = activity.getFragmentManager().beginTransaction();
    ft.add(activity.samplePicker, "fragment_sampleimpick");
    ft.commitAllowingStateLoss();
  }

  static void openGallery(ActivityPhotoEditorHome activity, int i) {
    i += i_request_pickGallery;


    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);

    intent.setType("image/*");

    // Returns early when AppUtils.isIntentResolvable rejects the intent. The catch covers the case
    // where no picker exists.
    if (!AppUtils.isIntentResolvable(intent, activity)) {
      return;
    }
    try {
      activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.dialog_title_choosegallery)), i);
    } catch (ActivityNotFoundException e) {
      // no activity available to pick an image
    }
  }

  /**
   * The camera writes its full-size photo into the staging image and returns under 3000 + i, so
   * onActivityResult checks the staged file instead of reading the returned intent.
   */
  static void openCamera(ActivityPhotoEditorHome activity, int i) {
    i += i_request_pickCamera;
    Uri imagePathUri;
    if (Build.VERSION.SDK_INT >= 24) {
      imagePathUri = FileProvider.getUriForFile(activity, "com.obrimex.faceswap", stagingImageFile);
    } else {
      imagePathUri = Uri.fromFile(stagingImageFile);
    }

    final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

    intent.putExtra(MediaStore.EXTRA_OUTPUT, imagePathUri);

    if (!AppUtils.isIntentResolvable(intent, activity)) {
      return;
    }
    activity.startActivityForResult(intent, i);
  }

  /**
   * Shown by onBackPressed. Rate sets isRate, which stops this dialog and hides the drawer's rate
   * item, and then opens the store; ok resets the back counter and shares the app; cancel only
   * resets the counter. None of the buttons finish the activity.
   */
  public void DialogExit() {
    final Dialog dialogexit = new Dialog(ActivityPhotoEditorHome.this, R.style.WideDialog);
    dialogexit.setCancelable(true);
    dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogexit.setContentView(R.layout.dialog_exit);

    Button ok = dialogexit.findViewById(R.id.dialog_ok);
    Button cancel = dialogexit.findViewById(R.id.dialog_cancel);
    Button rate = dialogexit.findViewById(R.id.dialog_rate);

    CustomFontTextView allAppName = dialogexit.findViewById(R.id.allAppName);
    CustomFontTextView allDatatxt = dialogexit.findViewById(R.id.allDatatxt);
    ok.setTypeface(typeface);
    cancel.setTypeface(typeface);
    rate.setTypeface(typeface);

    allAppName.setTypeface(typeface);
    allDatatxt.setTypeface(typeface);
    rate.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Prefs.putBoolean("isRate", true);

        RateUsMethod();
        dialogexit.dismiss();
      }
    });
    ok.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Prefs.putInt("rateCount", 0);
        ShareAPP();
        dialogexit.dismiss();
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        Prefs.putInt("rateCount", 0);
        dialogexit.dismiss();
      }
    });

    dialogexit.show();
  }

  /**
   * Non-cancelable and previewing the tile's current drawable. Here dialog_cancel clears slot j
   * and redraws both tiles, while dialog_ok only dismisses.
   */
  public void DialogRemoveItem(final int j) {
    final Dialog dialogexit = new Dialog(ActivityPhotoEditorHome.this, R.style.fadeanimationDialog);
    dialogexit.setCancelable(false);
    dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogexit.setContentView(R.layout.dialog_removeimage);

    Button ok = dialogexit.findViewById(R.id.dialog_ok);
    Button cancel = dialogexit.findViewById(R.id.dialog_cancel);
    CustomFontTextView removeImageText = dialogexit.findViewById(R.id.removeimageText);


    ImageView removeImage = dialogexit.findViewById(R.id.removeImage);

    if (j == 0) {
      removeImage.setImageDrawable(((ImageView) findViewById(R.id.image1)).getDrawable());
    } else if (j == 1) {
      removeImage.setImageDrawable(((ImageView) findViewById(R.id.image2)).getDrawable());
    }

    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        dialogexit.dismiss();
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        clearSlot(j);
        refreshSlots();
        dialogexit.dismiss();
      }
    });

    dialogexit.show();
  }

  /**
   * Each option starts its source for slot j and then closes the dialog. The cosplay option passes
   * j as extra "i" and uses request code 500 + j.
   */
  public void DialogSelection(final int j) {
    final Dialog dialogexit = new Dialog(ActivityPhotoEditorHome.this, R.style.fadeanimationDialog);
    dialogexit.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogexit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogexit.setContentView(R.layout.dialog_selection);

    LinearLayout cameraText = dialogexit.findViewById(R.id.cameraText);
    LinearLayout galleryText = dialogexit.findViewById(R.id.galleryText);
    LinearLayout cosPlay = dialogexit.findViewById(R.id.cosPlay);
    LinearLayout sampleText = dialogexit.findViewById(R.id.sampleText);

    cosPlay.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(getApplicationContext(), CosplayActivity.class);
        intent.putExtra("i", j);
        startActivityForResult(intent, j + i_request_pickImageItem);
        dialogexit.dismiss();
      }
    });

    cameraText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Log.w("On Camera", ".....Clicked");
        openCamera(ActivityPhotoEditorHome.this, j);
        dialogexit.dismiss();
      }
    });
    galleryText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openGallery(ActivityPhotoEditorHome.this, j);
        dialogexit.dismiss();
      }
    });
    sampleText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        openSamplePicker(ActivityPhotoEditorHome.this, j);
        dialogexit.dismiss();
      }
    });

    dialogexit.show();
  }



  /**
   * rateCount is stored in Prefs, so it keeps counting across launches. Starting from 0, the fifth
   * back press brings it to 5, which is above 4, and shows the exit dialog instead of exiting,
   * unless the user has already rated.
   */
  @Override
  public void onBackPressed() {
    int counts = Prefs.getInt("rateCount", 0);
    counts++;
    Prefs.putInt("rateCount", counts);
    if (Prefs.getInt("rateCount", 0) > 4 && !Prefs.getBoolean("isRate", false)) {
      DialogExit();
    } else {
      // finishAffinity closes this task's other activities, and System.exit then ends the process.
      finish();
      finishAffinity();
      System.exit(0);
    }
  }

  /**
   * The rate item is hidden once isRate has been saved. Any menu id not handled below throws
   * IllegalStateException.
   */
  public void setupDrawer() {
    navigationView = findViewById(R.id.navigation);

    boolean isRated = Prefs.getBoolean("isRate", false);
    MenuItem targetItem = navigationView.getMenu().findItem(R.id.rate);
    if (isRated) targetItem.setVisible(false);
    else targetItem.setVisible(true);

    navigationView.setNavigationItemSelectedListener(
            new NavigationView.OnNavigationItemSelectedListener() {

              @Override
              public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                  case R.id.share:
                    ShareAPP();
                    break;
                  case R.id.rate:
                    new RateUsDialog().showDialog(ActivityPhotoEditorHome.this);
                    break;

                  case R.id.policy:
                    final String url = MyApplication.appIdModel.getPrivacyUrl();
                    // The privacy page opens only when the configured URL is non-empty.
                    if (!url.isEmpty()) {
                      MyApplication.openCustomTab(ActivityPhotoEditorHome.this, Uri.parse(url));
                    }
                    break;

                  case R.id.edit:
                    Intent mainIntent = new Intent(ActivityPhotoEditorHome.this, CollectionActivity.class);
                    ActivityPhotoEditorHome.this.startActivity(mainIntent);
                    break;
                  case R.id.more_apps:
                    try {
                      Intent intent = new Intent(Intent.ACTION_VIEW);
                      intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                      startActivity(intent);
                    } catch (Exception e) {
                      e.printStackTrace();
                    }
                    break;
                  case R.id.feedback:
                    try {
                      String subject = getApplicationContext().getResources().getString(R.string.app_name) + " Feedback";

                      // ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps;
                      // the subject is the app name followed by " Feedback".
                      Intent intent = new Intent(Intent.ACTION_SENDTO);
                      intent.setData(Uri.parse("mailto:"));
                      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
                      intent.putExtra(Intent.EXTRA_SUBJECT, subject);

                      try {
                        startActivity(Intent.createChooser(intent, "Email via..."));
                      } catch (ActivityNotFoundException ex) {
                        Toast.makeText(getApplicationContext(), "No email clients installed.", Toast.LENGTH_SHORT).show();
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                    }

                    break;
                  default:
                    throw new IllegalStateException("Unexpected value: " + item.getItemId());
                }
                return true;
              }
            });


  }

  /**
   * Tries the market: URI first, then falls back to the playstoreid string resource followed by
   * the package name.
   */
  public void RateUsMethod() {
    Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    try {
      startActivity(myAppLinkToMarket);
    } catch (ActivityNotFoundException e) {
      startActivity(new Intent(Intent.ACTION_VIEW,
              Uri.parse(getString(R.string.playstoreid) + getApplicationContext().getPackageName())));
    }
  }

  /**
   * Writes the banner drawable to banner.png in the app's files folder, shares it through a
   * FileProvider whose authority is the package name, and adds the store link as text. PNG is
   * lossless, so the quality value of 10 has no effect.
   */
  public void ShareAPP() {


    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.banner1);

    try {
      File file = new File(getFilesDir() + File.separator + "banner.png");
      FileOutputStream fOut = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.PNG, 10, fOut);
      fOut.close();
      Uri imageUri = FileProvider.getUriForFile(ActivityPhotoEditorHome.this,
              getPackageName(),
              file);

      Intent share = new Intent(Intent.ACTION_SEND);
      share.setType("image/*");
      share.putExtra(Intent.EXTRA_TEXT, getString(R.string.playstoreid) + getPackageName());

      share.putExtra(Intent.EXTRA_STREAM, imageUri);
      startActivity(Intent.createChooser(share, "Share Image using"));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * First of three chained, non-cancelable tips: each Next button opens the following dialog and
   * dismisses the current one, ending with the points tip.
   */
  public void DialogTipLocateFace() {
    final Dialog dialogtiplf = new Dialog(ActivityPhotoEditorHome.this, R.style.WideDialog);
    dialogtiplf.setCancelable(false);
    dialogtiplf.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogtiplf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogtiplf.setContentView(R.layout.dialog_tip_of);

    CustomFontTextView tipText = dialogtiplf.findViewById(R.id.tipText);
    ImageView tipsImage = dialogtiplf.findViewById(R.id.tipsImage);
    CustomFontTextView next_button = dialogtiplf.findViewById(R.id.next_button);

    tipText.setText(getString(R.string.tip_faceloc));
    tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.tipslocateface));
    next_button.setText(getString(R.string.dialog_btn_next));
    next_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogTipLocateFaceNext();
        dialogtiplf.dismiss();
      }
    });
    // The flag is saved as soon as the tips open, so they show only once even if the app closes
    // midway through.
    sharedPrefranceChecker.setTipsChecker(true);
    dialogtiplf.show();
  }

  public void DialogTipLocateFaceNext() {
    final Dialog DialogTipLocateFaceNext = new Dialog(this, R.style.WideDialog);
    DialogTipLocateFaceNext.setCancelable(false);
    DialogTipLocateFaceNext.requestWindowFeature(Window.FEATURE_NO_TITLE);
    DialogTipLocateFaceNext.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    DialogTipLocateFaceNext.setContentView(R.layout.dialog_tip_of);

    CustomFontTextView tipText = DialogTipLocateFaceNext.findViewById(R.id.tipText);
    ImageView tipsImage = DialogTipLocateFaceNext.findViewById(R.id.tipsImage);
    CustomFontTextView next_button = DialogTipLocateFaceNext.findViewById(R.id.next_button);

    tipText.setText(R.string.tip_faceloc2);
    tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.mother_son));
    next_button.setText(getString(R.string.dialog_btn_next));
    next_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        DialogTipLocateFacePoint();
        DialogTipLocateFaceNext.dismiss();
      }
    });
    DialogTipLocateFaceNext.show();
  }

  /**
   * Last tip in the chain; its button reads OK and only dismisses.
   */
  public void DialogTipLocateFacePoint() {
    final Dialog dialogtiplf = new Dialog(this, R.style.WideDialog);
    dialogtiplf.setCancelable(false);
    dialogtiplf.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialogtiplf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialogtiplf.setContentView(R.layout.dialog_tip_of);

    CustomFontTextView tipText = dialogtiplf.findViewById(R.id.tipText);
    ImageView tipsImage = dialogtiplf.findViewById(R.id.tipsImage);
    CustomFontTextView next_button = dialogtiplf.findViewById(R.id.next_button);
    next_button.setText(getString(R.string.dialog_btn_ok));



    tipText.setText(R.string.tip_ptsloc);
    tipsImage.setImageDrawable(getResources().getDrawable(R.drawable.eye_mouth));
    next_button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialogtiplf.dismiss();
      }
    });

    dialogtiplf.show();
  }

  /**
   * The thread sleeps one second per loop and posts a runnable to the UI thread until it is
   * interrupted; an interrupt during sleep ends it through the catch.
   */
  public void threadmethod() {
    ListnerThred = new Thread() {
      public void run() {
        try {
          while (!ListnerThred.isInterrupted()) {
            Thread.sleep(1000);
            runOnUiThread(new Runnable() {
              @Override
              public void run() {

              }
            });
          }
        } catch (InterruptedException e) {
        }
      }
    };
    ListnerThred.start();
  }

  public void startupanimation() {
  }

  /**
   * Plays the given YoYo technique on the view for duratione milliseconds; the swap button uses
   * 700 ms.
   */
  public void Animation(Techniques techniques, View view, long duratione) {
    YoYo.with(techniques).duration(duratione).playOn(view);
  }
}
