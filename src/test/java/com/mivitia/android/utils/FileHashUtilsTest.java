/*
 * Checks FileHashUtils.computeSha256 on a file of known content against its expected lowercase hex
 * digest of 64 characters, and checks that a folder gives null.
 */
package com.mivitia.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileHashUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void sha256KeepsLeadingZerosAndSkipsFolders() throws Exception {
        File file = folder.newFile("a.txt");
        Files.write(file.toPath(), "file 4".getBytes(StandardCharsets.UTF_8));
        // This digest begins with a 0, so a hex conversion that dropped leading zeros would give a
        // shorter string and fail.
        assertEquals("03d46f2b62f47b7b03971079e623f4fa8e30cb0205e96b63ca03522c48a728c2",
                FileHashUtils.computeSha256(file));
        assertNull(FileHashUtils.computeSha256(folder.getRoot()));
    }
}
