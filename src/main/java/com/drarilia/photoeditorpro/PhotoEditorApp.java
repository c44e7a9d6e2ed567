/*
 * Application subclass that sets up app-wide services at process start: it initializes the Adobe
 * Creative SDK foundation, stores an integer preference and initializes the gallery ad module, in
 * that order. It also answers the SDK's credential callbacks by returning fixed string constants.
 */
package com.drarilia.photoeditorpro;

import android.preference.PreferenceManager;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials;

import com.drarilia.selfiecamera.app.MyApplication;

import picture.image.photo.gallery.folder.ADInit;

public class PhotoEditorApp extends MyApplication implements IAdobeAuthClientCredentials {
    private static final String CREATIVE_SDK_CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CREATIVE_SDK_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    private static final String CREATIVE_SDK_REDIRECT_URI = "YOUR_REDIRECT_URI";
    /**
     * Returned directly by getAdditionalScopesList, so every caller receives this same array
     * instance.
     */
    private static final String[] CREATIVE_SDK_SCOPES = new String[]{"email", "profile", "address"};


    @Override
    public void onCreate() {
        super.onCreate();
        AdobeCSDKFoundation.initializeCSDKFoundation(getApplicationContext());
        // commit() writes synchronously, so the value is stored before ADInit.init runs; it is
        // rewritten on every launch.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("intent_detailIndex", 5).commit();
        ADInit.init(this);
    }

    @Override
    public String getClientID() {
        return CREATIVE_SDK_CLIENT_ID;
    }

    @Override
    public String getClientSecret() {
        return CREATIVE_SDK_CLIENT_SECRET;
    }

    @Override
    public String getRedirectURI() {
        return CREATIVE_SDK_REDIRECT_URI;
    }

    @Override
    public String[] getAdditionalScopesList() {
        return CREATIVE_SDK_SCOPES;
    }


}
