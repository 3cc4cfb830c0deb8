// Stand-in for the Facebook SDK's GameRequestDialog (not served here): show() records the content
// in lastShownContent and reports to the registered callback: onCancel when no Facebook account was
// set by a test (LoginManager.setSignedInAccount), onError for an empty message, else onSuccess.
package com.facebook.gamingservices;

import android.app.Activity;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final class Result {
    }

    public static volatile GameRequestContent lastShownContent;

    private final Activity activity;
    private FacebookCallback<Result> callback;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        this.callback = callback;
    }

    public void show(GameRequestContent content) {
        lastShownContent = content;
        Log.d("GameRequestDialog", "request \"" + content.getMessage() + "\" from " + activity.getLocalClassName());
        if (callback == null) return;
        String message = content.getMessage();
        if (LoginManager.signedInAccountId() == null) {
            callback.onCancel();
        } else if (message == null || message.isEmpty()) {
            callback.onError(new FacebookException("A game request needs a message."));
        } else {
            callback.onSuccess(new Result());
        }
    }
}
