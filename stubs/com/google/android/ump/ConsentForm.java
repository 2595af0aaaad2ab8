// Stand-in for the UMP consent SDK's ConsentForm (com.google.android.ump:user-messaging-platform is not served by Maven Central).
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {
    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
