// Stand-in for the Facebook SDK's ShareDialog (not served here): show() records the content in
// lastShownContent and reports to the registered callback: onCancel when no Facebook account was
// set by a test (LoginManager.setSignedInAccount), onError for a link that is not http(s), else
// onSuccess.
package com.facebook.share.widget;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static volatile ShareLinkContent lastShownContent;

    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareLinkContent content) {
        lastShownContent = content;
        Uri url = content.getContentUrl();
        Log.d("ShareDialog", "share " + url + " from " + activity.getLocalClassName());
        if (callback == null) return;
        String scheme = url == null ? null : url.getScheme();
        if (LoginManager.signedInAccountId() == null) {
            callback.onCancel();
        } else if (!"http".equals(scheme) && !"https".equals(scheme)) {
            callback.onError(new FacebookException("Cannot share the link " + url));
        } else {
            callback.onSuccess(new Sharer.Result());
        }
    }
}
