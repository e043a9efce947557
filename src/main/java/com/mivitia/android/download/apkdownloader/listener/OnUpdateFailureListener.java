/*
 * Told when an app update fails.
 */
package com.mivitia.android.download.apkdownloader.listener;

import com.mivitia.android.model.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError updateError);
}
