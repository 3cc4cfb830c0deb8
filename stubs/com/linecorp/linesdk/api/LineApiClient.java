// Stand-in for the LINE SDK's LineApiClient (not served here): answers from the token that the
// stand-in login stored for the client's channel; with none (never logged in, or logged out) the
// calls fail. The profile needs the login to have asked for Scope.PROFILE.
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

import java.util.HashMap;
import java.util.Map;

public final class LineApiClient {
    private static final class Session {
        final LineAccessToken token;
        final LineProfile profile;
        final boolean profileScope;

        Session(LineAccessToken token, LineProfile profile, boolean profileScope) {
            this.token = token;
            this.profile = profile;
            this.profileScope = profileScope;
        }
    }

    private static final Map<String, Session> sessions = new HashMap<>();

    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    /** Used by the stand-in LineLoginApi when a login goes through (the SDK keeps it on the device). */
    public static void storeSession(String channelId, LineAccessToken token, LineProfile profile, boolean profileScope) {
        synchronized (sessions) {
            sessions.put(channelId, new Session(token, profile, profileScope));
        }
    }

    private Session session() {
        synchronized (sessions) {
            return sessions.get(channelId);
        }
    }

    private static <T> LineApiResponse<T> notLoggedIn() {
        return LineApiResponse.createAsError(LineApiResponseCode.SERVER_ERROR);
    }

    public LineApiResponse<LineAccessToken> verifyToken() {
        Session s = session();
        return s == null ? notLoggedIn() : LineApiResponse.createAsSuccess(s.token);
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        Session s = session();
        return s == null ? notLoggedIn() : LineApiResponse.createAsSuccess(s.token);
    }

    public LineApiResponse<LineProfile> getProfile() {
        Session s = session();
        if (s == null) return notLoggedIn();
        if (!s.profileScope) return LineApiResponse.createAsError(LineApiResponseCode.SERVER_ERROR);
        return LineApiResponse.createAsSuccess(s.profile);
    }

    public LineApiResponse<?> logout() {
        synchronized (sessions) {
            return sessions.remove(channelId) == null ? notLoggedIn() : LineApiResponse.createAsSuccess(null);
        }
    }
}
