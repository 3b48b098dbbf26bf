// Stand-in for Firebase Auth, which the registry doesn't serve: sign-in always fails.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

import java.util.Map;

public interface AdditionalUserInfo {
    /** The provider's profile claims, e.g. "sub". */
    @Nullable
    Map<String, Object> getProfile();
}
