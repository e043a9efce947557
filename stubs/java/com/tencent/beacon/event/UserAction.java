/* Stand-in for Tencent Beacon's UserAction: not served by any registry; initialisation does nothing. */
package com.tencent.beacon.event;

import android.content.Context;

public class UserAction {

    private UserAction() {
    }

    public static void initUserAction(Context context) {
    }
}
