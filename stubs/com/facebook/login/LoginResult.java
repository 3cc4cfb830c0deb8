// Stand-in for the Facebook SDK's LoginResult (not served here): a stand-in login that went
// through; its token is then AccessToken.getCurrentAccessToken().
package com.facebook.login;

public final class LoginResult {
}
