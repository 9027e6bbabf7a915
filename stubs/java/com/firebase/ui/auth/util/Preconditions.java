// Stand-in for FirebaseUI Auth: argument checks.
package com.firebase.ui.auth.util;

public final class Preconditions {
    private Preconditions() {
    }

    public static <T> T checkNotNull(T val, String errorMessage) {
        if (val == null) throw new NullPointerException(errorMessage);
        return val;
    }
}
