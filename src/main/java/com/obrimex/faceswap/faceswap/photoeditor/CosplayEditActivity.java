/*
 * Lets the user pick one frame from the category chosen on the previous screen and previews it
 * full size. On Done, it writes the frame to a file and returns the file's absolute path under the
 * "image" extra. The bm field holds the bitmap of the frame being previewed: setList seeds it with
 * the first frame, and onClickImage replaces it on each tap. Back closes after the full-screen ad
 * without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrimex.faceswap.CosplayEditAdapter;
import com.obrimex.faceswap.R;
import com.obrimex.faceswap.ads.BaseAdsClass;
import com.obrimex.faceswap.ads.MyApplication;
import com.obrimex.faceswap.ads.onADClosedInterface;
import com.obrimex.faceswap.pakageA.FpakageAC.StorageFolders;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CosplayEditActivity extends BaseAdsClass {
    public RecyclerView.LayoutManager layoutManager;
    RecyclerView rv_item;
    public int[] list;
    CosplayEditAdapter editAdapter;
    LinearLayout ll_done;

    ImageView iv_image;

    Bitmap bm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_cosplay_edit);
        super.onCreate(savedInstanceState);

        rv_item = findViewById(R.id.rv_item);
        iv_image = findViewById(R.id.iv_image);
        ll_done = findViewById(R.id.done_main);

        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rv_item.setLayoutManager(layoutManager);

        // setList must run before the adapter is built, because it assigns the array the adapter
        // is given, and before Done can be tapped, because it seeds bm.
        setList();

        editAdapter = new CosplayEditAdapter(this,this::onClickImage,list);
        editAdapter.notifyDataSetChanged();
        rv_item.setAdapter(editAdapter);


        // The target directory is resolved once here and reused by every Done tap.
        final File file = StorageFolders.storageFolder("working", this);
        ll_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The bitmap is PNG-encoded under the fixed name cosplay.jpg, so each save
                // overwrites the previous one; Bitmap.compress ignores the quality value for PNG.
                // The path is returned even if the write failed, because saveBitmapToFile returns
                // the File either way.
                final File dest = saveBitmapToFile(file, "cosplay.jpg", bm, Bitmap.CompressFormat.PNG, 100);
                Intent intent =new Intent();
                intent.putExtra("image",dest.getAbsolutePath());
                setResult(RESULT_OK,intent);
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        ShowFullScreen(new onADClosedInterface() {
            @Override
            public void onFullscreenAdClosed() {
                finish();
            }
        },false,true);

    }

    private void onClickImage(int position){
        // The argument is a drawable resource id, not a list index. It is shown directly and also
        // decoded into bm, so the saved file matches the preview.
        iv_image.setImageResource(position);
        bm = BitmapFactory.decodeResource(getApplicationContext().getResources(),position);
    }

    public void setList() {

        // Defaults to 1 when no "List" extra is given, and values 0 to 7 follow the category order
        // built in CosplayActivity. Any other value leaves list unassigned and list[0] below
        // throws, so callers must stay within that range.
        int i=getIntent().getIntExtra("List",1);

        if (i==0){
            list=MyApplication.force;
        }else if (i==1){
            list=MyApplication.hero;
        }else if (i==2){
            list=MyApplication.horror;
        }else if (i==3){
            list=MyApplication.joker;
        }else if (i==4){
            list=MyApplication.king;
        }else if (i==5){
            list=MyApplication.magician;
        }else if (i==6){
            list=MyApplication.movie;
        }else if (i==7){
            list=MyApplication.pilot;
        }

        iv_image.setImageResource(list[0]);

        bm = BitmapFactory.decodeResource(getApplicationContext().getResources(),list[0]);
    }
    File saveBitmapToFile(File dir, String fileName, Bitmap bm,
                          Bitmap.CompressFormat format, int quality) {

        // On success the stream is closed inside the try. On IOException the error is logged and
        // the stream is closed if it was opened. The same File is returned in both cases, so
        // callers cannot tell from the result whether the write succeeded.
        File imageFile = new File(dir,fileName);
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(imageFile);
            bm.compress(format, quality, fos);

            fos.close();
        }catch (final IOException e) {
            Log.e("app",e.getMessage());
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return imageFile;

    }
}
