/*
 * Checks two FileUtils helpers under Robolectric. formatFileSize shows a size in the largest unit
 * of 1024 it reaches, and saveCompressedBitmap writes a bitmap to a file whose name is 17 digits.
 */
package com.mivitia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileUtilsTest {

    @Test
    public void cacheSizeIsShownInWholeUnitsUpToGigabytes() {
        assertEquals("0B", FileUtils.formatFileSize(0));
        assertEquals("1023B", FileUtils.formatFileSize(1023));
        assertEquals("1K", FileUtils.formatFileSize(1024));
        // 1536 bytes is 1.5K but shows as 2K, while 1.5G keeps its fraction, so the rounding
        // differs by unit.
        assertEquals("2K", FileUtils.formatFileSize(1536));
        // 5 MB plus 100 bytes shows as 5M, with the remainder dropped.
        assertEquals("5M", FileUtils.formatFileSize(5L * 1024 * 1024 + 100));
        assertEquals("1.5G", FileUtils.formatFileSize(1536L * 1024 * 1024));
    }

    @Test
    public void aPictureWhoseNameHasNoExtensionIsSavedWithoutOne() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.RGB_565);
        // The given path has no extension, and the saved name must consist of 17 digits and
        // nothing else.
        File saved = FileUtils.saveCompressedBitmap(bitmap, "/sdcard/DCIM/photo");
        assertTrue(saved.getName(), saved.getName().matches("\\d{17}") && saved.length() > 0);
    }
}
