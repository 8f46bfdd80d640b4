/*
 * Shows a five-star rating dialog over a given activity and, when its confirm button is pressed,
 * opens a web page chosen by the rating. showDialog builds the dialog, binds its views through
 * initView, and attaches one click listener to each star and one to the confirm button. The star
 * listeners share the givenStar field with the confirm listener: disSelectStar blanks the stars,
 * the field is set, and selectGivenStar fills stars one through that count. The confirm button
 * sends ratings of three or more to this app's Play Store page and records an isRate flag in
 * shared preferences.
 */
package com.obrimex.faceswap;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;

import androidx.cardview.widget.CardView;

import com.pixplicity.easyprefs.library.Prefs;

public class RateUsDialog {

    /**
     * Kept so the confirm listener can start activities from the activity passed to showDialog.
     */
    Activity activity;
    Dialog dialog;
    private CardView btnGreat;
    private ImageButton firstStarImg, secondStarImg, thirdStarImg, fourthStarImg, fifthStarImg;
    /**
     * The chosen rating: 0 until a star is tapped, then 1 to 5. showDialog does not reset it, so a
     * second call on the same object starts with the earlier rating.
     */
    private int givenStar = 0;

    /**
     * Each call builds a new Dialog and rebinds the view fields, so the listeners below act on the
     * views of the latest dialog.
     */
    public void showDialog(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.rate_us_dialog);
        // A transparent window background lets the layout draw its own edges instead of the
        // default dialog background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must run before the listeners are attached, because the star and button fields stay null
        // until initView assigns them.
        initView(dialog);
        firstStarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing before the new count is set lets a lower rating replace a higher one.
                // For example, going from 4 to 2 blanks all five stars, and then only the first
                // two are filled again.
                disSelectStar();
                givenStar = 1;
                selectGivenStar();
            }
        });
        secondStarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disSelectStar();
                givenStar = 2;
                selectGivenStar();
            }
        });
        thirdStarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disSelectStar();
                givenStar = 3;
                selectGivenStar();
            }
        });
        fourthStarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disSelectStar();
                givenStar = 4;
                selectGivenStar();
            }
        });
        fifthStarImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                disSelectStar();
                givenStar = 5;
                selectGivenStar();
            }
        });
        btnGreat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings of 3, 4 or 5 open the Play Store details page for this package. A rating
                // of 0 (confirm pressed with no star tapped), 1 or 2 opens the other address
                // instead.
                if (givenStar > 2) {
                    Intent ww = new Intent(Intent.ACTION_VIEW);
                    ww.setData(Uri.parse("https://play.google.com/store/apps/details?id="+activity.getPackageName()));
                    activity.startActivity(ww);
                    dialog.dismiss();
                } else {
                    Intent ww = new Intent(Intent.ACTION_VIEW);
                    ww.setData(Uri.parse("http://google.com/"));
                    activity.startActivity(ww);
                    dialog.dismiss();
                }
                // The flag is written after either branch, so any confirm counts as rated. If
                // startActivity throws, neither the dismiss nor this write runs.
                Prefs.putBoolean("isRate", true);
            }
        });
        dialog.show();
    }

    /**
     * Binds the fields from the dialog's content view, which showDialog set to
     * R.layout.rate_us_dialog.
     */
    private void initView(Dialog dialog) {
        btnGreat = dialog.findViewById(R.id.btnGreat);
        firstStarImg = dialog.findViewById(R.id.firstStarImg);
        secondStarImg = dialog.findViewById(R.id.secondStarImg);
        thirdStarImg = dialog.findViewById(R.id.thirdStarImg);
        fourthStarImg = dialog.findViewById(R.id.fourthStarImg);
        fifthStarImg = dialog.findViewById(R.id.fifthStarImg);
    }

    /**
     * Resets all five stars to blank. It is skipped while givenStar is 0, because no star has been
     * filled yet.
     */
    private void disSelectStar() {
        if (0 != givenStar) {
            firstStarImg.setImageResource(R.drawable.ic_blank_star);
            secondStarImg.setImageResource(R.drawable.ic_blank_star);
            thirdStarImg.setImageResource(R.drawable.ic_blank_star);
            fourthStarImg.setImageResource(R.drawable.ic_blank_star);
            fifthStarImg.setImageResource(R.drawable.ic_blank_star);
        }
    }

    /**
     * Fills stars one through givenStar with the selected image and leaves the rest as
     * disSelectStar left them. A value outside 1 to 5 changes nothing.
     */
    private void selectGivenStar() {
        switch (givenStar) {
            case 1:
                firstStarImg.setImageResource(R.drawable.ic_selected_star);
                break;
            case 2:
                firstStarImg.setImageResource(R.drawable.ic_selected_star);
                secondStarImg.setImageResource(R.drawable.ic_selected_star);
                break;
            case 3:
                firstStarImg.setImageResource(R.drawable.ic_selected_star);
                secondStarImg.setImageResource(R.drawable.ic_selected_star);
                thirdStarImg.setImageResource(R.drawable.ic_selected_star);
                break;
            case 4:
                firstStarImg.setImageResource(R.drawable.ic_selected_star);
                secondStarImg.setImageResource(R.drawable.ic_selected_star);
                thirdStarImg.setImageResource(R.drawable.ic_selected_star);
                fourthStarImg.setImageResource(R.drawable.ic_selected_star);
                break;
            case 5:
                firstStarImg.setImageResource(R.drawable.ic_selected_star);
                secondStarImg.setImageResource(R.drawable.ic_selected_star);
                thirdStarImg.setImageResource(R.drawable.ic_selected_star);
                fourthStarImg.setImageResource(R.drawable.ic_selected_star);
                fifthStarImg.setImageResource(R.drawable.ic_selected_star);
                break;
            default:
                break;
        }
    }

}
