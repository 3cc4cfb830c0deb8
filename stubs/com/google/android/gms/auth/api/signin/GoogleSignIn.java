// Stand-in for Play services' GoogleSignIn (not served here): the sign-in screen started from
// GoogleSignInClient.getSignInIntent answers "cancelled" (a failed GoogleSignInResult) unless a
// test's own call set the account the user picks (setSignedInAccount); the host reads the outcome
// with Auth.GoogleSignInApi.getSignInResultFromIntent from the result it receives.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class GoogleSignIn {
    private static volatile String accountId;
    private static volatile String accountEmail;
    static volatile GoogleSignInOptions pendingOptions;
    static volatile GoogleSignInAccount lastSignedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** Test hook: the Google account the user picks on the sign-in screen; a null id removes it. */
    public static void setSignedInAccount(String id, String email) {
        accountId = id;
        accountEmail = email;
    }

    /** The account of the last sign-in that went through, until signOut. */
    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return lastSignedIn;
    }

    /** Auth.GoogleSignInApi.getSignInResultFromIntent. */
    public static GoogleSignInResult resultOfSignIn(Intent data) {
        GoogleSignInOptions options = pendingOptions;
        String id = accountId;
        if (data == null || options == null || id == null) {
            Log.d("GoogleSignIn", "sign-in cancelled");
            return new GoogleSignInResult(null);
        }
        pendingOptions = null;
        lastSignedIn = new GoogleSignInAccount(options.requestId ? id : null, options.requestEmail ? accountEmail : null);
        return new GoogleSignInResult(lastSignedIn);
    }
}
