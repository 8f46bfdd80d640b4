/*
 * Shows eight costume categories in a two-column grid. When one is tapped, it opens
 * CosplayEditActivity with the category's index, then passes that screen's result back to its own
 * caller. The category list is also published to MyApplication.cosplayList. Its order must match
 * the index chain in CosplayEditActivity.setList.
 */
package com.obrimex.faceswap.faceswap.photoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obrimex.faceswap.CosplayAdapter;
import com.obrimex.faceswap.R;
import com.obrimex.faceswap.ads.BaseAdsClass;
import com.obrimex.faceswap.ads.MyApplication;
import com.obrimex.faceswap.ads.onADClosedInterface;

import java.util.ArrayList;

public class CosplayActivity extends BaseAdsClass {
    public RecyclerView.LayoutManager layoutManager;
    ArrayList<Pair<String, Integer>> cosplayList = new ArrayList<>();
    CosplayAdapter cosplayAdapter;
    RecyclerView rv_cosplay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_cosplay);
        super.onCreate(savedInstanceState);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        rv_cosplay = findViewById(R.id.rv_cosplay);
        layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        rv_cosplay.setLayoutManager(layoutManager);

        // setCosplayList replaces the list field, so it must run before the adapter is built; the
        // adapter then receives the new instance.
        setCosplayList();

        cosplayAdapter = new CosplayAdapter(this, this::onClickItem, cosplayList);
        cosplayAdapter.notifyDataSetChanged();
        rv_cosplay.setAdapter(cosplayAdapter);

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

    /**
     * Forwards the tapped index as "List" and relays this activity's own "i" extra, which defaults
     * to 1 when the caller sent none. Request code 1000 ties the reply to onActivityResult below.
     */
    private void onClickItem(int position) {
        int i = getIntent().getIntExtra("i", 1);
        Intent intent = new Intent(getApplicationContext(), CosplayEditActivity.class);
        intent.putExtra("List", position);
        intent.putExtra("i", i);
        Log.e("Test", position + "." + i);
        startActivityForResult(intent, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not inspected. Whatever comes back, this screen reports RESULT_OK
        // with the same data and then closes; the data is null when the editor closed without
        // setting a result.
        if (requestCode == 1000) {
            setResult(RESULT_OK, data);
            finish();
        }
    }


    public void setCosplayList() {

        // Index order is the contract: position 0 is "#force" through position 7, "#pilot",
        // matching CosplayEditActivity's mapping from index to frame array.
        cosplayList = new ArrayList<>();
        cosplayList.add(new Pair<String, Integer>("#force", R.drawable.force1));
        cosplayList.add(new Pair<String, Integer>("#hero", R.drawable.hero2));
        cosplayList.add(new Pair<String, Integer>("#horror", R.drawable.horror1));
        cosplayList.add(new Pair<String, Integer>("#joker", R.drawable.joker1));
        cosplayList.add(new Pair<String, Integer>("#king", R.drawable.king1));
        cosplayList.add(new Pair<String, Integer>("#magician", R.drawable.magician1));
        cosplayList.add(new Pair<String, Integer>("#movie", R.drawable.movie1));
        cosplayList.add(new Pair<String, Integer>("#pilot", R.drawable.pilot1));
        MyApplication.cosplayList = cosplayList;
    }
}
