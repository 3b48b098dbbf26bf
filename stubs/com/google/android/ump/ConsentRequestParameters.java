// Stand-in for Google UMP (User Messaging Platform), which the registry doesn't serve: consent is not required, no form is shown.
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {}

    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
