// Stand-in for Amazon Device Messaging, which no public repository serves: registration always fails.
package com.amazon.device.messaging;

import android.content.Context;

public final class ADM {
    public ADM(Context context) {}

    /** Throws: ADM is not part of this build, so the device cannot register for messages. */
    public void startRegister() {
        throw new IllegalStateException("Amazon Device Messaging is not available in this build");
    }
}
