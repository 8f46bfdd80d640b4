/*
 * Runs the launch sequence: it gathers ad consent, fetches ad settings from a remote API, asks for
 * storage and camera permissions, and then opens the photo editor home screen. onCreate requests a
 * consent-info update. App_Data is reached either directly or after loadForm shows and dismisses a
 * consent form, and consent failures also fall through to App_Data. App_Data stores the fetched
 * settings in MyApplication.appIdModel and in Paper, creates the shared AppOpenManager, and calls
 * Next. Next either requests permissions or goes straight home, and each branch of the result for
 * request 1008 ends in goToHome.
 */
package com.obrimex.faceswap;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.obrimex.faceswap.ads.API.APIClient;
import com.obrimex.faceswap.ads.API.APIInterface;
import com.obrimex.faceswap.ads.API.AppIdModel;
import com.obrimex.faceswap.ads.AppOpenManager;
import com.obrimex.faceswap.ads.MyApplication;
import com.obrimex.faceswap.faceswap.photoeditor.ActivityPhotoEditorHome;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

import io.paperdb.Paper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends AppCompatActivity {

    private static final String TAG = "TAG";

    /**
     * Public and static, so other classes can reach it. It stays null until App_Data gets a
     * successful, non-empty response.
     */
    public static AppOpenManager appOpenManager;
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set on the window before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        super.onCreate(savedInstanceState);

        try {
            // These parameters do not mark the user as under the age of consent. They are passed
            // to the consent-info update below.
            ConsentRequestParameters params = new ConsentRequestParameters
                    .Builder()
                    .setTagForUnderAgeOfConsent(false)
                    .build();
            consentInformation = UserMessagingPlatform.getConsentInformation(this);
            // The update completes asynchronously, and whichever listener fires decides what
            // happens next. A failed update skips the form and goes straight to the settings
            // fetch.
            consentInformation.requestConsentInfoUpdate(
                    this,
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            Log.w("Concent form..:1", String.valueOf(consentInformation.isConsentFormAvailable()));
                            // A form is loaded only when the consent service reports one as
                            // available. Otherwise startup continues without showing anything.
                            if (consentInformation.isConsentFormAvailable()) {
                                loadForm();
                            } else {
                                App_Data();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                            Log.w("Concent form..:1", String.valueOf(formError.getMessage()));
                            App_Data();
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the consent form and shows it only while the status is REQUIRED; otherwise it goes on
     * to App_Data. The dismiss callback calls it again, so it can run several times until the
     * status leaves REQUIRED.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        SplashActivity.this.consentForm = consentForm;

                        Log.w("Concent form..:2", String.valueOf(consentInformation.getConsentStatus()));

                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    SplashActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            Log.w("Concent form..:3", ".....");
                                            // OBTAINED, UNKNOWN and NOT_REQUIRED all let startup
                                            // continue. Any other status goes to the else branch.
                                            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED
                                                    || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN
                                                    || consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED) {

                                                App_Data();
                                            } else {
                                                // Still REQUIRED: the form is loaded again.
                                                loadForm();
                                            }

                                        }
                                    });
                        } else {
                            App_Data();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        Log.w("Concent form..:2f", String.valueOf(formError.getMessage()));
                        // A failed form load does not stop startup; the settings fetch goes ahead.
                        App_Data();
                    }
                });
    }

    /**
     * Fetches the ad settings with Retrofit. enqueue returns at once and delivers a callback
     * later. Every outcome ends in Next: success, an unsuccessful or empty response, or a network
     * failure. Only the success path waits one second first.
     */
    private void App_Data() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.getadsdetail().enqueue(new Callback<AppIdModel>() {
            @Override
            public void onResponse(Call<AppIdModel> call, Response<AppIdModel> response) {
                // A success status with a null body is handled like an error response: nothing is
                // stored and Next runs at once.
                if (response.isSuccessful() && response.body() != null) {
                    Log.e(TAG, "onResponse " + response.body());
                    MyApplication.appIdModel = response.body();
                    Log.e(TAG, "onResponse " + MyApplication.appIdModel.getAppVersion());
                    // Saved under the key "appIdModel" with Paper so the settings can be read back
                    // from storage later.
                    Paper.book().write("appIdModel", MyApplication.appIdModel);
                    // The Paper write above happens first, so the saved copy keeps the server's
                    // value. Only the in-memory object has ad display switched off when isShow is
                    // false.
                    if (!MyApplication.isShow) {
                        MyApplication.appIdModel.setIsAdShow(false);
                    }
                    appOpenManager = new AppOpenManager();
                    // The Handler binds to the looper of the thread delivering this callback. Next
                    // runs 1000 ms later on that thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Next();

                        }
                    }, 1000);

                } else {
                    Next();
                }
            }

            @Override
            public void onFailure(Call<AppIdModel> call, Throwable t) {
                Log.e(TAG, "Error " + t.getMessage());
                call.cancel();
                Next();
            }
        });
    }

    private void checkVersion() {
        try {
            int appVer = 9;
            int apiAppVer = Integer.parseInt(MyApplication.appIdModel.getAppVersion());

            if (appVer < apiAppVer) {
                View viewUpdate = findViewById(R.id.ll_update);
                viewUpdate.setVisibility(View.VISIBLE);
                viewUpdate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW, uri);
                        marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        try {
                            startActivity(marketIntent);
                        } catch (ActivityNotFoundException e) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests permissions when storage writing is not granted and goes home otherwise. If the
     * check or the request throws, the app still goes home.
     */
    private void Next() {
        try {
            if (!checkPermissions()) {
                requestPermissions();
            } else {
                goToHome();
            }
        } catch (Exception e) {
            goToHome();
            e.printStackTrace();
        }
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked. The camera permission requested alongside it does
     * not affect this result.
     */
    private boolean checkPermissions() {
        int WriteExternalPermissionState = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return WriteExternalPermissionState == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for storage and camera together under request code 1008, the code that
     * onRequestPermissionsResult matches.
     */
    private void requestPermissions() {
        // This is true when the user has denied the permission before without choosing not to be
        // asked again.
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // When a rationale should be shown, the user is told why before the request is made again.
        if (shouldProvideRationale) {
            Toast.makeText(getApplicationContext(), "Please grant the Permission", Toast.LENGTH_SHORT).show();
        }
        Log.i("TAG", "Requesting permission");
        // Request permission. It's possible this can be auto answered if device policy
        // sets the permission in a given state or the user denied the permission
        // previously and checked "Never ask again".
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA}, 1008);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results with other request codes are ignored. grantResults[0] belongs to
        // WRITE_EXTERNAL_STORAGE, the first requested entry, so the camera result is never read.
        if (requestCode == 1008) {
            // An empty result is logged and, like a denial, still goes home.
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
                Log.i("TAG", "User interaction was cancelled.");
                goToHome();
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                goToHome();
            } else {
                // On denial a toast asks for the permission, but home opens anyway and the app
                // continues without it.
                Toast.makeText(getApplicationContext(), "Please grant the Permission", Toast.LENGTH_SHORT).show();
                goToHome();

            }
        }

    }


    /**
     * Finishing removes the splash from the back stack, so pressing Back on the home screen does
     * not return here.
     */
    private void goToHome() {
        startActivity(new Intent(SplashActivity.this, ActivityPhotoEditorHome.class));
        finish();
    }
}
