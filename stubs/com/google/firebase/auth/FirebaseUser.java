// Stand-in for Firebase Auth, which the registry doesn't serve: sign-in always fails.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface FirebaseUser {
    @Nullable
    String getEmail();

    @Nullable
    String getDisplayName();
}
