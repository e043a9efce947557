/* Stand-in for the NetworkBench (Tingyun) agent's HarvestConfiguration: not served by any registry; encrypts content with AES under a key made at start, as Base64. */
package com.networkbench.agent.impl.harvest;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class HarvestConfiguration {

    private final byte[] key = new byte[16];

    HarvestConfiguration() {
        new SecureRandom().nextBytes(key);
    }

    public String encryptContentAES(String content) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return Base64.encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
