package com.google.android.ump;

/**
 * Stand-in for the consent request parameters of the User Messaging Platform (see
 * UserMessagingPlatform); the stand-in asks nothing of them.
 */
public class ConsentRequestParameters {

    public static class Builder {

        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
