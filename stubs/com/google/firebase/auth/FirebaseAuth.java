// Stand-in for Firebase Auth, which the registry doesn't serve: sign-in always fails.
package com.google.firebase.auth;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseAuth() {}

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** No sign-in is ever started, so none is pending. */
    @Nullable
    public Task<AuthResult> getPendingAuthResult() {
        return null;
    }

    /** Fails at once; failure listeners run on the main thread. */
    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return Tasks.forException(new UnsupportedOperationException(
                "Sign-in with " + provider.getProviderId() + " is not available in this build"));
    }
}
