// Stand-in for the LINE SDK's Scope (not served here): a permission a login asks for.
package com.linecorp.linesdk;

public final class Scope {
    public static final Scope PROFILE = new Scope();

    private Scope() {
    }
}
