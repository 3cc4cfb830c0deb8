// Stand-in for the LINE SDK's LineApiError (not served here): the HTTP status and message of a
// failed call (-1 and an empty message when nothing failed).
package com.linecorp.linesdk;

public final class LineApiError {
    public static final LineApiError DEFAULT = new LineApiError(-1, "");

    private final int httpResponseCode;
    private final String message;

    public LineApiError(int httpResponseCode, String message) {
        this.httpResponseCode = httpResponseCode;
        this.message = message;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    @Override
    public String toString() {
        return "LineApiError{httpResponseCode=" + httpResponseCode + ", message=" + message + "}";
    }
}
