package com.google.android.ump;

/**
 * Stand-in for an error of the User Messaging Platform (see UserMessagingPlatform).
 */
public class FormError {

    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
