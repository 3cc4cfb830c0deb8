// Stand-in for the LINE SDK's LineApiClientBuilder (not served here): builds a client for a channel.
package com.linecorp.linesdk.api;

import android.content.Context;

public final class LineApiClientBuilder {
    private final String channelId;

    public LineApiClientBuilder(Context context, String channelId) {
        this.channelId = channelId;
    }

    public LineApiClient build() {
        return new LineApiClient(channelId);
    }
}
