// Stand-in for FirebaseUI Auth: error codes of a sign-in result.
package com.firebase.ui.auth;

public final class ErrorCodes {
    public static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5;

    private ErrorCodes() {
    }
}
