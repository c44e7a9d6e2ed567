/*
 * Process-wide store that reads sign-in data from the SharedPreferences file
 * com.google.android.gms.signin. bn lazily creates the single instance under a static lock, using
 * the application context. Zk reads the default account id, then looks up the JSON stored under
 * googleSignInAccount:<id> and parses it into a GoogleSignInAccount. Each preference read in dU
 * holds an instance lock.
 */
package com.google.android.gms.auth.api.signin.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.z;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;

public class a_2 {
    /**
     * Static lock guarding creation of the singleton bPg, so concurrent bn calls cannot build two
     * instances.
     */
    private static final Lock bPf = new ReentrantLock();
    private static a_2 bPg;
    private final Lock bPh = new ReentrantLock();
    private final SharedPreferences bPi;

    private a_2(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        this.bPi = context.getSharedPreferences("com.google.android.gms.signin", 0);
    }

    /**
     * Joins two strings with a colon; for example, ("googleSignInAccount", "abc") gives
     * "googleSignInAccount:abc". The capacity counts a null input as the four characters "null",
     * matching what append writes.
     */
    private static String R(String str, String str2) {
        int length = (String.valueOf(str).length() + 1) + String.valueOf(str2).length();
        StringBuilder stringBuilder = new StringBuilder(length);
        stringBuilder.append(str);
        stringBuilder.append(":");
        stringBuilder.append(str2);
        return stringBuilder.toString();
    }

    public static a_2 bn(Context context) {
        z.ae(context);
        bPf.lock();
        try {
            if (bPg == null) {
                // Stores the application context rather than the caller's, so the long-lived
                // singleton does not hold on to an Activity.
                bPg = new a_2(context.getApplicationContext());
            }
            a_2 store = bPg;
            return store;
        } finally {
            bPf.unlock();
        }
    }

    private final GoogleSignInAccount dT(String str) {
        // A null or empty id skips the lookup. A missing entry and malformed JSON both lead to a
        // null result.
        str = !TextUtils.isEmpty(str) ? dU(R("googleSignInAccount", str)) : null;
        if (str != null) {
            try {
                return GoogleSignInAccount.dR(str);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    public GoogleSignInAccount Zk() {
        // Two reads: first the id under defaultGoogleSignInAccount, then the account JSON keyed by
        // that id; if no default is stored, dT returns null.
        return dT(dU("defaultGoogleSignInAccount"));
    }

    protected String dU(String str) {
        this.bPh.lock();
        try {
            // Returns null when the key is absent, because null is passed as the default.
            str = this.bPi.getString(str, null);
            return str;
        } finally {
            this.bPh.unlock();
        }
    }
}
