// Stand-in for Play services' GoogleSignInAccount (not served here): the id and email of a signed-in
// Google account (each null unless the sign-in options asked for it).
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
    private final String id;
    private final String email;

    GoogleSignInAccount(String id, String email) {
        this.id = id;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }
}
