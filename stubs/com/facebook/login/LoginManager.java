// Stand-in for the Facebook SDK's LoginManager (not served here): logInWithReadPermissions starts
// the login screen with startActivityForResult (LOGIN_REQUEST_CODE); the result the host forwards
// through CallbackManager.onActivityResult succeeds only when it is RESULT_OK and a test's own call
// set an account (setSignedInAccount); otherwise the callback hears onCancel.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 0xFB01;
    public static final String LOGIN_ACTION = "com.facebook.stub.LOGIN";

    private static final LoginManager instance = new LoginManager();
    private static volatile JSONObject account;

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Test hook: the Facebook account the user signs in with; first and last name are the name
     * split at its first space. A null userId removes it (logins are cancelled again).
     */
    public static void setSignedInAccount(String userId, String name, String email) {
        if (userId == null) {
            account = null;
            return;
        }
        try {
            int space = name.indexOf(' ');
            account = new JSONObject().put("id", userId).put("name", name).put("email", email)
                    .put("first_name", space < 0 ? name : name.substring(0, space))
                    .put("last_name", space < 0 ? "" : name.substring(space + 1));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The profile of the account set by setSignedInAccount when it has this id, else null. */
    public static JSONObject accountProfile(String userId) {
        JSONObject current = account;
        return current != null && current.optString("id").equals(userId) ? current : null;
    }

    /** The id of the account set by setSignedInAccount, or null. */
    public static String signedInAccountId() {
        JSONObject current = account;
        return current == null ? null : current.optString("id");
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(LOGIN_ACTION).putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(LOGIN_REQUEST_CODE, (resultCode, data) -> {
            JSONObject user = account;
            if (resultCode != Activity.RESULT_OK || user == null) {
                Log.d("LoginManager", "login cancelled");
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken(UUID.randomUUID().toString(), user.optString("id"));
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult());
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
