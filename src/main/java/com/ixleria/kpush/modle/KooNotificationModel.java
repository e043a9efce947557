/* The JSON that a vendor channel hands PushHandleActivity (intent data or "JMessageExtra"); n_extras holds the app's PushModel. */
package com.ixleria.kpush.modle;

public class KooNotificationModel {

    private PushModel n_extras;

    public PushModel getN_extras() {
        return n_extras;
    }
}
