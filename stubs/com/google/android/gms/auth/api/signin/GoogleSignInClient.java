// Stand-in for Play services' GoogleSignInClient (not served here): the sign-in intent the caller
// starts for a result, and sign-out.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignInClient {
    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.stub.SIGN_IN";

    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** Starting it (for a result) opens the stand-in sign-in screen for these options. */
    public Intent getSignInIntent() {
        GoogleSignIn.pendingOptions = options;
        return new Intent(SIGN_IN_ACTION)
                .putExtra("requestId", options.requestId)
                .putExtra("requestEmail", options.requestEmail);
    }

    public Task<Void> signOut() {
        GoogleSignIn.lastSignedIn = null;
        return Task.forResult(null);
    }
}
