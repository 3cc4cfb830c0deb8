// Stand-in for the Facebook SDK's GraphRequest (not served here): the "me" request, answered from
// the account of the stand-in login (LoginManager.setSignedInAccount) with the fields asked in the
// "fields" parameter (default id,name). A token that is not the current one, or an unknown user,
// gets a null object. The callback runs before executeAsync returns.
package com.facebook;

import android.os.Bundle;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        JSONObject me = null;
        JSONObject profile = accessToken == null ? null : LoginManager.accountProfile(accessToken.getUserId());
        if (accessToken != null && current != null && accessToken.getToken().equals(current.getToken()) && profile != null) {
            String fields = parameters.getString("fields", "id,name");
            me = new JSONObject();
            try {
                me.put("id", profile.get("id"));
                for (String field : fields.split(",")) {
                    String name = field.trim();
                    if (profile.has(name)) me.put(name, profile.get(name));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        if (callback != null) callback.onCompleted(me, new GraphResponse());
    }
}
