// Stand-in for the LINE SDK's LineApiResponse (not served here): a response code with the data of
// a call that succeeded.
package com.linecorp.linesdk;

public final class LineApiResponse<R> {
    private final LineApiResponseCode responseCode;
    private final R responseData;

    private LineApiResponse(LineApiResponseCode responseCode, R responseData) {
        this.responseCode = responseCode;
        this.responseData = responseData;
    }

    public static <T> LineApiResponse<T> createAsSuccess(T data) {
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, data);
    }

    public static <T> LineApiResponse<T> createAsError(LineApiResponseCode code) {
        return new LineApiResponse<>(code, null);
    }

    public LineApiResponseCode getResponseCode() {
        return responseCode;
    }

    public boolean isSuccess() {
        return responseCode == LineApiResponseCode.SUCCESS;
    }

    /** Null unless the call succeeded. */
    public R getResponseData() {
        return responseData;
    }
}
