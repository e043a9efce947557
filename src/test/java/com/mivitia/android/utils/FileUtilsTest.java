package com.mivitia.android.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileUtilsTest {

    @Test
    public void cacheSizeIsShownInWholeUnitsUpToGigabytes() {
        assertEquals("0B", FileUtils.formatFileSize(0));
        assertEquals("1023B", FileUtils.formatFileSize(1023));
        assertEquals("1K", FileUtils.formatFileSize(1024));
        assertEquals("2K", FileUtils.formatFileSize(1536));
        assertEquals("5M", FileUtils.formatFileSize(5L * 1024 * 1024 + 100));
        assertEquals("1.5G", FileUtils.formatFileSize(1536L * 1024 * 1024));
    }
}
