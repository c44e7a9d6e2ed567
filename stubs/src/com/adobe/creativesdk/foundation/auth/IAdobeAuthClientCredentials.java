/*
 * Stand-in for the Adobe Creative SDK (not served): com.adobe.creativesdk.foundation.auth.IAdobeAuthClientCredentials,
 * the interface the Application implements to hand its client credentials to the SDK.
 */
package com.adobe.creativesdk.foundation.auth;

public interface IAdobeAuthClientCredentials {
    String getClientID();

    String getClientSecret();

    String getRedirectURI();

    String[] getAdditionalScopesList();
}
