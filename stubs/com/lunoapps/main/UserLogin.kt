// Stand-in for the non-public LunoApps library (com.lunoapps.*), which no repository serves: nobody is logged in, sign-in fails.
package com.lunoapps.main

import android.content.Context
import android.os.Handler
import android.os.Looper

class UserLogin(
    context: Context,
    appId: String,
    email: String,
    password: String,
    language: String
) {
    /** Receives the service response: "STATUS|message", or a bare status text. */
    @JvmField
    var delegate: ((String) -> Unit)? = null

    /** The sign-in service is not reachable here; the delegate gets a failure status on the main thread. */
    fun execute() {
        Handler(Looper.getMainLooper()).post {
            delegate?.invoke("Sign-in is not available in this build.")
        }
    }
}
