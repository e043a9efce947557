/*
 * An empty subclass, so every behavior comes unchanged from FileProvider.
 */
package com.mivitia.android.download.apkdownloader.utils;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
