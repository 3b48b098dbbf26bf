// Stand-in for Firebase Auth, which the registry doesn't serve: sign-in always fails.
package com.google.firebase.auth

import com.google.firebase.Firebase

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
