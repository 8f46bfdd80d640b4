/*
 * Lists the image files in the app's folder under the public Pictures directory in a RecyclerView,
 * ordered by the number at the end of each file name, largest first, and opens
 * CollectionViewerActivity for the tapped item. onCreate runs Init to bind the views, then click
 * to wire the buttons, then ReloadList. ReloadList reads the folder through getFromSdcard, sorts
 * the entries and builds a new adapter. The delete button opens a confirmation dialog; its OK
 * button runs ListOfFilePath, which removes each file's MediaStore rows and reloads. Static fields
 * hold the ordered paths and the tapped index for other classes to read, and onResume reloads when
 * the viewer's CheckDelete flag is set.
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
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.obrimex.faceswap.CommonUtils.CustomFontTextView;
import com.obrimex.faceswap.CommonUtils.CustomItemClickListener;
import com.obrimex.faceswap.CommonUtils.ListModel;
import com.obrimex.faceswap.CommonUtils.RecycleAdapter;
import com.obrimex.faceswap.R;
import com.obrimex.faceswap.ads.BaseAdsClass;
import com.obrimex.faceswap.ads.onADClosedInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class CollectionActivity extends BaseAdsClass {
    RecyclerView collectionRecycle;
    TextView CreationText;
    RecycleAdapter recycleAdapter;
    ArrayList<String> ImagepathList ;
    String IMAGE_DIRECTORY;
    /**
     * Shared buffer that getFromSdcard and ListOfFilePath clear and refill. After the first
     * reload, ImagepathList points to this same list, so clearing either one empties both.
     */
    ArrayList<String> filePaths =  new ArrayList<String>();
    ArrayList<ListModel> listModels;
    TextView noimagetxt;
    ImageView backArrow;
    ImageView deleteallCollection;
    RelativeLayout ifnoiMage;
    ImageView tempicon;
    Typeface typeface;
    /**
     * Replays the header animations in onResume when true. Init resets it to false on every
     * creation.
     */
    public static boolean creationcheck=false;
    /**
     * Index in the sorted list of the item last tapped, stored just before the viewer starts.
     */
    public static  int intposition;
    /**
     * Paths in the same sorted order as the adapter, so an index into this list matches a tapped
     * position.
     */
    public static ArrayList<String> staticlist= new ArrayList<>();
    /**
     * Each entry is the number parsed from a file name. LongListold keeps the folder order and
     * supplies the numbers for the models.
     */
    ArrayList<Long> LongList = new ArrayList<>();
    ArrayList<Long> LongListold = new ArrayList<>();
    /**
     * Holds the array from the most recent folder listing, which is null when listFiles fails.
     */
    File[] listFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature request has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collection);

        super.onCreate(savedInstanceState);
        // Init must run first because click and ReloadList use the views it looks up.
        Init();
        click();
        ReloadList();
    }

    public void click() {

        deleteallCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand,deleteallCollection,700);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog returns as soon as it is shown, so this reload runs before
                        // the user answers. A confirmed delete triggers its own reload inside
                        // ListOfFilePath.
                        DialogDelete(IMAGE_DIRECTORY);
                        ReloadList();
                    }
                }, 600);



            }
        });
        backArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation(Techniques.RubberBand,backArrow,700);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Delayed by 600 ms so the 700 ms rubber-band animation is mostly visible
                        // before the ad or exit flow starts.
                        onBackPressed();
                    }
                }, 600);


            }
        });

    }

    public void Init() {
        // This string is appended to the Pictures path with no separator between them.
        IMAGE_DIRECTORY = getApplicationContext().getString(R.string.directory);


        typeface = ResourcesCompat.getFont(getApplicationContext(), R.font.sf_pro);

        collectionRecycle = findViewById(R.id.collectionRecycle);

        ImagepathList = new ArrayList<>();
        listModels = new ArrayList<>();
        ifnoiMage = findViewById(R.id.ifnoiMage);
        deleteallCollection = findViewById(R.id.deleteallCollection);
        deleteallCollection.setVisibility(View.GONE);
        tempicon =  findViewById(R.id.tempicon);
        tempicon.setVisibility(View.GONE);
        noimagetxt = findViewById(R.id.noimagetxt);
        CreationText = findViewById(R.id.CreationText);
        backArrow = findViewById(R.id.backArrow);
        noimagetxt.setTypeface(typeface);
        CreationText.setTypeface(typeface);
        YoYo.with(Techniques.ZoomInLeft).duration(1200).playOn(CreationText);
        YoYo.with(Techniques.ZoomInDown).duration(1200).playOn(deleteallCollection);
// Runs on each creation, so the onResume animations are skipped until something else sets the
// flag.
creationcheck=false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate, because onResume always follows it.
        if(CollectionViewerActivity.CheckDelete)
         ReloadList();
        if(creationcheck)
        {
            YoYo.with(Techniques.ZoomInRight).duration(1200).playOn(CreationText);
            YoYo.with(Techniques.ZoomInDown).duration(1200).playOn(deleteallCollection);


        }
    }

    public ArrayList<String> getFromSdcard() {

        filePaths.clear();

        // Nothing is returned when the path is not a directory, for example when nothing has been
        // saved yet. The caller then gets an empty list and shows the empty state.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + IMAGE_DIRECTORY);
        if (file.isDirectory()) {
             listFile = file.listFiles();

            // The null check covers listFiles failing on an I/O error. Entries come in whatever
            // order the file system returns them, which ReloadList later replaces.
            for (int i = 0; listFile != null && i < listFile.length; i++) {
                filePaths.add(listFile[i].getAbsolutePath());
                Log.d("listFile", ":" + listFile[i].getAbsolutePath());


            }

        }
        return filePaths;
    }

    public ArrayList<String> ListOfFilePath() {

        filePaths.clear();

        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + IMAGE_DIRECTORY);

        if (file.isDirectory()) {
            listFile = file.listFiles();

            for (int i = 0; listFile != null && i < listFile.length; i++) {
                filePaths.add(listFile[i].getAbsolutePath());
                // Only MediaStore rows are removed here, one content-resolver delete per entry.
                deleteFileFromMediaStore(getContentResolver(), listFile[i].getAbsolutePath());


            }
           // ReloadList calls getFromSdcard, which clears and refills filePaths. So the list
           // returned below holds the folder contents after the reload, not the list built in this
           // loop.
           ReloadList();

        }
        return filePaths;
    }
    // Removes the file's MediaStore entry, retrying with the absolute path if the canonical one matched nothing
    public  void deleteFileFromMediaStore(final ContentResolver contentResolver, final String file) {
        String canonicalPath;
        try {
            // The canonical form resolves symlinks and ".." segments. It usually matches the path
            // MediaStore recorded, and the absolute path is the fallback if resolution fails.
            canonicalPath = new File(file).getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = new File(file).getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // delete returns the number of rows removed, so 0 means the canonical path matched no row.
        if (result == 0) {
            final String absolutePath = new File(file).getAbsolutePath();
            // A second query is sent only when the two strings differ, because the same path would
            // match nothing again.
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
    }

      public void ReloadList() {
        // Clearing ImagepathList also clears filePaths when the two are the same list.
        // getFromSdcard refills it on the next line anyway.
        ImagepathList.clear();
        listModels.clear();
          staticlist.clear();
          LongList.clear();
          LongListold.clear();
          ImagepathList =  getFromSdcard();
          // An empty folder shows the placeholder and icon and hides the delete-all button;
          // otherwise the reverse.
          if(ImagepathList.size()==0)
          {
              ifnoiMage.setVisibility(View.VISIBLE);
              deleteallCollection.setVisibility(View.GONE);
              tempicon.setVisibility(View.VISIBLE);
          }
          else
          {
              ifnoiMage.setVisibility(View.GONE);
              deleteallCollection.setVisibility(View.VISIBLE);
              tempicon.setVisibility(View.GONE);
          }
          // Reverses the folder listing in place. The sort below decides the final order, and this
          // only affects how equal numbers end up.
          Collections.reverse(ImagepathList);
          for(int x=0;x<ImagepathList.size();x++)
          {

              String d1 = ImagepathList.get(x);

              // Each saved file name ends in "-<digits>.<extension>". For "photo-42.png" the text
              // after the last '-' is "42.png", dropping ".png" leaves "42", and Long.valueOf
              // gives 42. A name without digits there is ordered by the file's own time instead.
              String d2 = d1.substring(d1.lastIndexOf("-") + 1);
              d2 = d2.replaceAll("\\.\\w+","");
              if (!d2.matches("\\d+")) {
                  // lastModified gives milliseconds since the epoch, or 0 if the file cannot be
                  // read, so Long.valueOf always gets digits.
                  d2 = String.valueOf(new File(d1).lastModified());
              }

              LongList.add(Long.valueOf(d2));

              LongListold.add(Long.valueOf(d2));


          }
          Comparator comp = Collections.reverseOrder();

          Collections.sort(LongList, comp);


          for(int i=0;i<ImagepathList.size();i++){


              // The second argument is the entry's index after the reverse, as text.
              ListModel listModel = new ListModel(String.valueOf(ImagepathList.get(i)), String.valueOf(i),LongListold.get(i));
              listModels.add(listModel);


          }
          // Move models with a larger title number towards the front
          for (int i = 0; i < listModels.size(); i++) {
              for (int j = i + 1; j < listModels.size(); j++) {
                  // When the item at j has a larger number, it is moved to slot i. Adding it at i
                  // shifts the old entries right, and removing j+1 deletes its old copy. For
                  // numbers [1,3,2]: i=0, j=1 gives [3,1,3,2], then [3,1,2]. Later, i=1, j=2 gives
                  // [3,2,1]. The list ends up in descending order.
                  if (listModels.get(i).getTitleNo() < listModels.get(j).getTitleNo() ) {

                      listModels.add(i, listModels.get(j));
                      try{
                          listModels.remove(j+1);
                      }catch (Exception e){

                      }
                  }
              }

          }

        for(int z=0;z<ImagepathList.size();z++)
               staticlist.add(listModels.get(z).getUriPath());
          recycleAdapter = new RecycleAdapter(CollectionActivity.this, listModels, new CustomItemClickListener() {
              @Override
              public void onItemClick(View view, final int position) {
                  YoYo.with(Techniques.ZoomOutRight).duration(700).playOn(CreationText);
                  YoYo.with(Techniques.ZoomOutUp).duration(500).playOn(deleteallCollection);

                  // The 400 ms delay lets the exit animations play before the viewer opens. The
                  // model is read when the runnable runs, so it reflects the list at that moment.
                  new Handler().postDelayed(new Runnable() {
                      @Override
                      public void run() {

                          Intent intent = new Intent(CollectionActivity.this, CollectionViewerActivity.class);
                          intent.putExtra("pathofimage", listModels.get(position).getUriPath());
                          // The position is sent as a String under this exact key, so whatever
                          // reads it must use the same spelling and type.
                          intent.putExtra("postionSelected", String.valueOf(position));
                          intposition=position;
                          startActivity(intent);


                      }
                  }, 400);

              }

              @Override
              public void onLongClick(View view, int position) {


              }
          });

          // A new adapter and layout manager are attached on every reload, which resets the scroll
          // position to the top.
          collectionRecycle.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
          collectionRecycle.setAdapter(recycleAdapter);


      }

             public void DialogDelete(String directory) {
        final Dialog dialog = new Dialog(this, R.style.WideDialog);
        // The dialog cannot be dismissed with back or an outside tap, so it only closes through
        // one of its two buttons.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_delete);

        CustomFontTextView allDatatxt =  dialog.findViewById(R.id.allDatatxt);
        allDatatxt.setText(getApplicationContext().getString(R.string.delteall));
        Button dialog_ok =  dialog.findViewById(R.id.dialog_ok);
        Button dialog_cancel =  dialog.findViewById(R.id.dialog_cancel);
        allDatatxt.setTypeface(typeface);
        dialog_cancel.setTypeface(typeface);
        dialog_ok.setTypeface(typeface);

        dialog_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The reload inside ListOfFilePath runs before the dialog is dismissed.
                ListOfFilePath();
                dialog.dismiss();


            }
        });
        dialog_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    public void Animation(Techniques tech, View view, long dur) {
        YoYo.with(tech).duration(dur).playOn(view);
    }

    @Override
    public void onBackPressed() {
        // finish runs only in the callback when the full-screen ad closes, so the activity stays
        // open until then.
        ShowFullScreen(new onADClosedInterface() {
            @Override
            public void onFullscreenAdClosed() {
                finish();
            }
        },false,true);


    }

}
