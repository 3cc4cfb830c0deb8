// Stand-in for Play services' GoogleSignInApi (not served here): reads the outcome of the sign-in
// screen from the result the host activity received.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public interface GoogleSignInApi {
    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
