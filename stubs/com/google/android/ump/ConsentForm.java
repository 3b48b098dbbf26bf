// Stand-in for Google UMP (User Messaging Platform), which the registry doesn't serve: consent is not required, no form is shown.
package com.google.android.ump;

import androidx.annotation.Nullable;

public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        /** formError is null when no form was needed or it closed normally. */
        void onConsentFormDismissed(@Nullable FormError formError);
    }
}
