// Stand-in for the LINE SDK's LineLoginApi (not served here): getLoginIntent gives the intent of the
// login screen, which the caller starts for a result; getLoginResultFromIntent reads its outcome
// from the result: CANCEL unless a test's own call set the LINE account the user logs in with
// (setSignedInAccount). A login that goes through stores a new token for the channel, which
// LineApiClient then answers with.
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.api.LineApiClient;

import java.util.UUID;

public final class LineLoginApi {
    public static final String LOGIN_ACTION = "com.linecorp.linesdk.stub.LOGIN";

    private static volatile LineProfile account;
    private static volatile String pendingChannelId;
    private static volatile LineAuthenticationParams pendingParams;

    private LineLoginApi() {
    }

    /**
     * Test hook: the LINE account the user logs in with; a null userId removes it. The display name
     * is not kept: no caller reads it.
     */
    public static void setSignedInAccount(String userId, String displayName) {
        account = userId == null ? null : new LineProfile(userId);
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        pendingChannelId = channelId;
        pendingParams = params;
        return new Intent(LOGIN_ACTION).putExtra("channelId", channelId);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String channelId = pendingChannelId;
        LineAuthenticationParams params = pendingParams;
        if (intent == null || channelId == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, new LineApiError(-1, "Callback intent is null"));
        }
        LineProfile user = account;
        if (user == null) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, new LineApiError(-1, "Login cancelled"));
        }
        pendingChannelId = null;
        pendingParams = null;
        LineApiClient.storeSession(channelId, new LineAccessToken(UUID.randomUUID().toString().replace("-", "")),
                user, params.getScopes().contains(Scope.PROFILE));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, LineApiError.DEFAULT);
    }
}
