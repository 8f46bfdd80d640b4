package com.obrimex.faceswap.ads;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.util.Pair;

import androidx.browser.customtabs.CustomTabsIntent;

import com.obrimex.faceswap.R;
import com.obrimex.faceswap.ads.API.AppIdModel;
import com.pixplicity.easyprefs.library.Prefs;

import java.util.ArrayList;

import io.paperdb.Paper;

/**
 * The application: sets up Paper and Prefs, reads back the ad settings that SplashActivity keeps
 * with Paper, and holds the cosplay categories with their variant pictures.
 */
public class MyApplication extends Application {

    public static AppIdModel appIdModel;
    public static boolean isShow;
    public static ArrayList<Pair<String, Integer>> cosplayList;

    public static int[] force = {R.drawable.force1, R.drawable.force2, R.drawable.force3, R.drawable.force4, R.drawable.force5};
    public static int[] hero = {R.drawable.hero2, R.drawable.hero4, R.drawable.hero6, R.drawable.hero7, R.drawable.hero8};
    public static int[] horror = {R.drawable.horror1, R.drawable.horror2, R.drawable.horror3, R.drawable.horror5,
            R.drawable.horror6, R.drawable.horror7, R.drawable.horror8, R.drawable.horror9, R.drawable.horror10,
            R.drawable.horror11};
    public static int[] joker = {R.drawable.joker1, R.drawable.joker2, R.drawable.joker3, R.drawable.joker4,
            R.drawable.joker5, R.drawable.joker6, R.drawable.joker7};
    public static int[] king = {R.drawable.king1, R.drawable.king2, R.drawable.king3, R.drawable.king4,
            R.drawable.king5, R.drawable.king6, R.drawable.king7};
    public static int[] magician = {R.drawable.magician1, R.drawable.magician2, R.drawable.magician3,
            R.drawable.magician4, R.drawable.magician5};
    public static int[] movie = {R.drawable.movie1, R.drawable.movie2, R.drawable.movie3, R.drawable.movie4, R.drawable.movie5};
    public static int[] pilot = {R.drawable.pilot1, R.drawable.pilot2, R.drawable.pilot3, R.drawable.pilot4,
            R.drawable.pilot5, R.drawable.pilot6, R.drawable.pilot7, R.drawable.pilot8};

    @Override
    public void onCreate() {
        super.onCreate();
        Paper.init(this);
        Prefs.initPrefs(this);
        // The settings fetched on an earlier start; until the first fetch, none, with an empty
        // privacy URL.
        AppIdModel none = new AppIdModel();
        none.setPrivacyUrl("");
        appIdModel = Paper.book().read("appIdModel", none);
    }

    public static void openCustomTab(Activity activity, Uri uri) {
        new CustomTabsIntent.Builder().build().launchUrl(activity, uri);
    }
}
