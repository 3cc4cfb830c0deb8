// Stand-in for the LINE SDK's LineApiResponseCode (not served here): the outcome of a stand-in LINE
// call or login.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS,
    CANCEL,
    SERVER_ERROR,
    INTERNAL_ERROR
}
