package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for Google's User Messaging Platform (consent), which no registry here serves and which
 * is not rebuilt. It answers at once that no consent form is needed, so startup goes on; only a
 * test's own call to {@link #setConsentRequired} makes a form available and consent required.
 */
public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }

    private static final ConsentInformation consentInformation = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        if (consentInformation.isConsentFormAvailable()) {
            onSuccess.onConsentFormLoadSuccess(new ConsentForm(consentInformation));
        } else {
            onFailure.onConsentFormLoadFailure(new FormError("No consent form available"));
        }
    }

    /**
     * For tests only: with true, a consent form is available and consent is required until the
     * form is shown; with false, back to no form needed.
     */
    public static void setConsentRequired(boolean required) {
        consentInformation.formAvailable = required;
        consentInformation.status = required ? ConsentInformation.ConsentStatus.REQUIRED
                : ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }
}
