// Stand-in for the Facebook SDK's FacebookException (not served here): the error the stand-in
// login, share and game-request dialogs report.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
