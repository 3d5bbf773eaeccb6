/*
 * Returns an AES/CBC/PKCS7 cipher ready to encrypt, keyed by the single key store entry
 * app_lock_fingerprint. The key is created on first use, and only when the caller allows it.
 * Because the key requires user authentication, the Android key store lets the cipher be used only
 * after the user authenticates.
 */
package com.solvivan.rocketclean;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Builds the cipher that backs a fingerprint request, with an AES key in the Android key store
 * that needs the user's fingerprint.
 */
@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintCipherFactory {
    private static final String KEY_STORE = "AndroidKeyStore";
    private static final String KEY_NAME = "app_lock_fingerprint";

    /**
     * @param createKeyIfMissing makes a new key when the store has none
     */
    public Cipher createCipher(boolean createKeyIfMissing) throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
        // load(null) opens the Android key store, which has no file or password to pass.
        keyStore.load(null);
        if (!keyStore.containsAlias(KEY_NAME)) {
            if (!createKeyIfMissing) {
                // With createKeyIfMissing false, a missing key is an error, not a silently created
                // new key.
                throw new IllegalStateException("no fingerprint key");
            }
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
            generator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                    .build());
            generator.generateKey();
        }
        // Android key store entries take no key password, hence null.
        SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
        Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
        // Encrypt mode needs no IV from the caller; the cipher generates one.
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher;
    }
}
