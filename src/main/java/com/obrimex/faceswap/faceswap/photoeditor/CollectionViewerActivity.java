/*
 * Full-screen viewer that pages through the image paths held in CollectionActivity.staticlist,
 * starting at the index passed in the launching intent, with pinch-zoom on each page. The share
 * buttons and the delete button act on whichever page the pager shows when their delayed runnable
 * fires. They turn that path into a FileProvider content URI for sharing, or into a MediaStore
 * delete. The adapter and every action read the list live, so it must stay in step with the pager
 * while this screen is open. A confirmed delete finishes the activity and leaves the static
 * CheckDelete flag recording whether the file existed.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obrimex.faceswap.CommonUtils.ParallaxEffectTransformer;
import com.obrimex.faceswap.R;
import com.obrimex.faceswap.ads.BaseAdsClass;
import com.obrimex.faceswap.ads.onADClosedInterface;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.IOException;

public class CollectionViewerActivity extends BaseAdsClass {

    ImageView deletethis,selectedImage;
    FloatingActionButton whatsupfab, instafab, facebookfab, twitterfab, morefab;
    TextView deletetxt, sharetxt,previewtxt;
    Typeface typeface;
    LinearLayout deleteLinear, shareLinear;
    CircularPagerAdapter mAdapter;
    ViewPager viewpager;
     /**
      * Set by the adapter to the position of the page it built last. The pager also builds
      * neighbouring pages, so this is not the page on screen; the actions read that from
      * getCurrentItem instead.
      */
     int tempPosition = 0;

    /**
     * Static flag that Init resets to false. deleteFileFromMediaStore sets it to whether the file
     * existed on disk at the moment deletion began, before any MediaStore rows are removed.
     */
    public static boolean CheckDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so both window calls come
        // before setContentView. Init then finds the views that Click and ViewPagerSetup use, so
        // those three calls must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collection_viewer);
        super.onCreate(savedInstanceState);
        Init();
        Click();
        ViewPagerSetup();
    }

    @Override
    public void onBackPressed() {
        // Back finishes only inside the ad-closed callback, so the activity stays open until
        // ShowFullScreen reports that the full-screen ad has closed.
        ShowFullScreen(new onADClosedInterface() {
            @Override
            public void onFullscreenAdClosed() {
                finish();
            }
        },false,true);

    }

    public void Init() {
        // Sets the static flags on entry; CheckDelete stays false unless a delete is confirmed on
        // this screen.
        CollectionActivity.creationcheck = true;
        CollectionViewerActivity.CheckDelete = false;
        deleteLinear = findViewById(R.id.deleteLinear);
        shareLinear = findViewById(R.id.shareLinear);
        deletetxt = findViewById(R.id.deletetxt);
        sharetxt = findViewById(R.id.sharetxt);
        previewtxt = findViewById(R.id.previewtxt);
        deletethis = findViewById(R.id.deletethis);
        selectedImage = findViewById(R.id.selectedImage);
        viewpager = findViewById(R.id.viewpager);
        instafab = findViewById(R.id.instafab);
        whatsupfab = findViewById(R.id.whatsupfab);
        morefab = findViewById(R.id.morefab);
        facebookfab = findViewById(R.id.facebookfab);
        twitterfab = findViewById(R.id.twitterfab);
        typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.sf_pro);
        deletetxt.setTypeface(typeface);
        sharetxt.setTypeface(typeface);
        previewtxt.setTypeface(typeface);
        // All entry animations last 1200 ms and start together; they play on views found above, so
        // these lines must follow the lookups.
        YoYo.with(Techniques.ZoomInLeft).duration(1200).playOn(previewtxt);
        YoYo.with(Techniques.ZoomInDown).duration(1200).playOn(deletethis);
        YoYo.with(Techniques.ZoomInLeft).duration(1200).playOn(instafab);
        YoYo.with(Techniques.ZoomInLeft).duration(1200).playOn(whatsupfab);
        YoYo.with(Techniques.ZoomInLeft).duration(1200).playOn(morefab);
        YoYo.with(Techniques.ZoomInLeft).duration(1200).playOn(facebookfab);
        YoYo.with(Techniques.ZoomInLeft).duration(1200).playOn(twitterfab);

    }

    public void Click() {
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                onBackPressed();
            }
        });
        instafab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share runs 500 ms after the tap while the 700 ms bounce starts at once. The
                // page index is read when the runnable runs, so a swipe inside that delay changes
                // which image is shared.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int pagerPosition = viewpager.getCurrentItem();
                        Uri uri;
                        try {
                            // getUriForFile needs the fixed authority to match a FileProvider
                            // declared for this app, and the file must lie under one of its
                            // configured paths; otherwise it throws. The catch below turns that,
                            // or any failure starting the activity, into a short toast.
                            uri = FileProvider.getUriForFile(getApplicationContext(), "com.obrimex.faceswap", new File(CollectionActivity.staticlist.get(pagerPosition)));

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Restricting the target intent to one package means the chooser can
                            // offer only activities from that package.
                            share.setPackage("com.instagram.android");
                            startActivity(Intent.createChooser(share, "Share.."));

                        } catch (Exception e) {
                            Toast.makeText(CollectionViewerActivity.this, "No Instagram App", Toast.LENGTH_SHORT).show();
                        }

                    }
                }, 500);
                YoYo.with(Techniques.RubberBand).duration(700).playOn(instafab);
            }
        });
        whatsupfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int pagerPosition = viewpager.getCurrentItem();
                        Uri uri;
                        try {
                            uri = FileProvider.getUriForFile(getApplicationContext(), "com.obrimex.faceswap", new File(CollectionActivity.staticlist.get(pagerPosition)));

                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("image/*");
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            share.setPackage("com.whatsapp");
                            startActivity(Intent.createChooser(share, "Share.."));

                        } catch (Exception e) {
                            Toast.makeText(CollectionViewerActivity.this, "No Whasup app", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 500);
                YoYo.with(Techniques.RubberBand).duration(700).playOn(whatsupfab);
            }
        });
        facebookfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int pagerPosition = viewpager.getCurrentItem();
                        // Unlike the two handlers above, no try block surrounds these lines, so an
                        // exception from getUriForFile or startActivity is not caught here.
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.obrimex.faceswap", new File(CollectionActivity.staticlist.get(pagerPosition)));
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.setPackage("com.facebook.katana");
                        startActivity(Intent.createChooser(share, "Share.."));
                    }
                }, 500);
                YoYo.with(Techniques.RubberBand).duration(700).playOn(facebookfab);
            }
        });
        twitterfab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int pagerPosition = viewpager.getCurrentItem();
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.obrimex.faceswap", new File(CollectionActivity.staticlist.get(pagerPosition)));
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("image/*");
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        share.setPackage("com.twitter.android");
                        startActivity(Intent.createChooser(share, "Share.."));
                    }
                }, 500);
                YoYo.with(Techniques.RubberBand).duration(700).playOn(twitterfab);
            }
        });
        morefab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int pagerPosition = viewpager.getCurrentItem();
                        // Hands off to shareimage, which builds a chooser that is not restricted
                        // to one package.
                        shareimage(CollectionActivity.staticlist.get(pagerPosition));
                    }
                }, 500);
                YoYo.with(Techniques.RubberBand).duration(700).playOn(morefab);
            }
        });
        deletethis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the same 500 ms delay and live page lookup as the share buttons;
                        // the path is logged and passed to the confirmation dialog, which deletes
                        // only after the user confirms.
                        int pagerPosition = viewpager.getCurrentItem();
                        Log.d("staticlistgetpos", ": " + CollectionActivity.staticlist.get(pagerPosition));
                        DialogDelete(CollectionActivity.staticlist.get(pagerPosition));
                    }
                }, 500);
                YoYo.with(Techniques.RubberBand).duration(700).playOn(deletethis);
            }
        });
        shareLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        viewpager.getCurrentItem();
                    }
                }, 500);
                YoYo.with(Techniques.RubberBand).duration(700).playOn(shareLinear);
            }
        });


    }

    public void ViewPagerSetup() {
        Intent intent = getIntent();
        // Both extras are read as strings; Integer.valueOf parses the position and throws
        // NumberFormatException if it is absent or not a decimal integer.
        String img = intent.getStringExtra("pathofimage");
        String imgPossition = intent.getStringExtra("postionSelected");
        selectedImage.setImageURI(Uri.parse(img));
        int pos = Integer.valueOf(imgPossition);
        int currentposition = 0;
        // Clamps an out-of-range index to the first page: with five images, a passed position of 7
        // or -1 opens page 0, while 3 opens page 3. An empty list sends every value to 0.
        if (pos < 0 || pos >= CollectionActivity.staticlist.size()) {
            currentposition = 0;
        } else {
            currentposition = pos;
        }

        // The adapter serves one page per list entry. The transformer is given the id of the image
        // view inside each page layout, the same id that instantiateItem looks up.
        mAdapter = new CircularPagerAdapter(this, R.layout.layout_wallpaper_item);
        viewpager.setPageTransformer(false, new ParallaxEffectTransformer(R.id.image));
        viewpager.setAdapter(mAdapter);
        // The current item must be set after setAdapter: ViewPager ignores setCurrentItem while it
        // has no adapter or zero pages.
        viewpager.setCurrentItem(currentposition);
    }

    public void DialogDelete(final String imagepath) {
        final Dialog dialog = new Dialog(this, R.style.WideDialog);
        // The dialog is not cancelable, so back presses and outside taps do not dismiss it; only
        // the two buttons close it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default window background with a transparent one, so only the inflated
        // layout draws.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_delete);
        TextView txt = dialog.findViewById(R.id.allDatatxt);
        txt.setText(getApplicationContext().getString(R.string.delteone));
        Button yes = dialog.findViewById(R.id.dialog_ok);
        Button cancel = dialog.findViewById(R.id.dialog_cancel);
        txt.setTypeface(typeface);
        cancel.setTypeface(typeface);
        yes.setTypeface(typeface);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // deleteFileFromMediaStore ends by calling finish, so the dialog is dismissed
                // after the activity has already been asked to close.
                deleteFileFromMediaStore(getContentResolver(), imagepath);
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final String filePath) {
        // Removes the MediaStore entry whose _data column equals the file's path, trying the
        // canonical form first and then the absolute form, and then closes the viewer.
        File file = new File(filePath);
        String absolutePath = "";
        // Existence is checked before the delete, so CheckDelete reflects whether the file was
        // present, not whether deletion succeeded.
        if (file.exists()) {
            CheckDelete = true;
        } else {
            CheckDelete = false;
        }
        try {
            // The canonical form resolves symbolic links and "." or ".." segments; if that
            // resolution throws, the absolute path is used for the first query.
            absolutePath = file.getCanonicalPath();
        } catch (IOException e) {
            absolutePath = file.getAbsolutePath();
        }

        final String where = "_data=?";
        final String[] filePathArray = new String[]{absolutePath};
        // The "external" files collection holds entries of every media type, so one delete query
        // reaches the row whatever kind of file the path names.
        final Uri filesUri = MediaStore.Files.getContentUri("external");
        int rowsAffected = contentResolver.delete(filesUri, where, filePathArray);

        // retry with the absolute path when the canonical one matched nothing
        if (rowsAffected == 0) {
            String absoluteFileName = file.getAbsolutePath();
            // The second query is skipped when both forms are equal, since it would repeat the
            // first; its row count is not checked.
            if (!absoluteFileName.equals(absolutePath)) {
                contentResolver.delete(filesUri, where, new String[]{absoluteFileName});
            }
        }
        // Runs whether or not any row was deleted.
        finish();
    }

    //share option in share this button
    public void shareimage(String path) {
        // Builds a plain ACTION_SEND for a single image and lets the system chooser list every app
        // that accepts it. getUriForFile throws here if the path lies outside the FileProvider's
        // configured directories, and nothing here catches it.
        Intent share = new Intent(Intent.ACTION_SEND);

        Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.obrimex.faceswap",
                new File(path));
        share.setType("image/*");

        share.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(share, "Share image"));
    }

    // pager adapter
    public class CircularPagerAdapter extends PagerAdapter {
        /**
         * Pages map one to one onto staticlist entries with no wrap-around; the activity and
         * layout id are kept only for inflating and loading each page.
         */
        private CollectionViewerActivity activity;
        private int Layout;
        private LayoutInflater inflater;

        public CircularPagerAdapter(CollectionViewerActivity activity, int layout) {
            this.activity = activity;
            Layout = layout;
            inflater = activity.getLayoutInflater();
        }

        @Override
        public int getCount() {
            // Read live from the shared static list; ViewPager throws IllegalStateException if
            // this count changes without a call to notifyDataSetChanged.
            return CollectionActivity.staticlist.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough.
            return view == (View) object;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // The adapter saves and restores nothing; after recreation, ViewPagerSetup chooses the
            // page from the intent again.
            return null;
        }


        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Inflated unattached because the page is added to the container explicitly below.
            View view = inflater.inflate(Layout, container, false);
            ImageView imageView = view.findViewById(R.id.image);
            // Glide loads the path string asynchronously into the image view; dontAnimate skips
            // the transition, so the image appears as soon as it is loaded.
            Glide.with(this.activity).load(CollectionActivity.staticlist.get(position)).dontAnimate().into(imageView);

            container.addView(view, 1, 1);
            // Each page gets its own pinch-zoom touch handler acting on that image's matrix.
            imageView.setOnTouchListener(new ImageMatrixTouchHandler(CollectionViewerActivity.this));
            tempPosition = position;
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this position.
            container.removeView((View) object);
        }
    }

}
