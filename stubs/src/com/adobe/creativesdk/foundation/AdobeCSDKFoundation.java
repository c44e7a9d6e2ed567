/*
 * Stand-in for the Adobe Creative SDK (not served): com.adobe.creativesdk.foundation.AdobeCSDKFoundation.
 * initializeCSDKFoundation keeps the application context and reads the client credentials from the
 * Application (which must implement IAdobeAuthClientCredentials, as the real SDK requires). Nothing is
 * sent anywhere: the stand-in image editor works offline.
 */
package com.adobe.creativesdk.foundation;

import android.content.Context;

import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;

public class AdobeCSDKFoundation {
    private static Context applicationContext;
    private static IAdobeAuthClientCredentials credentials;

    public static void initializeCSDKFoundation(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (!(applicationContext instanceof IAdobeAuthClientCredentials)) {
            throw new IllegalStateException("The Application must implement IAdobeAuthClientCredentials");
        }
        credentials = (IAdobeAuthClientCredentials) applicationContext;
    }

    public static boolean isInitialized() {
        return credentials != null;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
