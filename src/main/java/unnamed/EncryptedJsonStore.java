/*
 * The chat store (kind 0, the only one made): one JSON document kept whole in a private file,
 * encrypted with AES-GCM under a key that never leaves the Android keystore. The file holds the
 * 12-byte IV the cipher chose, then the ciphertext with its tag. read() gives an empty object while
 * no file exists; write() replaces the file with the new document.
 */
package unnamed;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import kotlin.io.FilesKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class EncryptedJsonStore {
    private static final String KEY_ALIAS = "resq_chat_store";
    public final File file;

    public EncryptedJsonStore(Context context, int kind) {
        file = new File(context.getFilesDir(), "resq_chat.enc");
    }

    public JSONObject read() throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchProviderException, InvalidAlgorithmParameterException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException, JSONException {
        if (!file.isFile()) {
            return new JSONObject();
        }
        byte[] stored = FilesKt.readBytes(file);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.DECRYPT_MODE, getKey(), new GCMParameterSpec(128, stored, 0, 12));
        return new JSONObject(new String(cipher.doFinal(stored, 12, stored.length - 12), StandardCharsets.UTF_8));
    }

    public void write(JSONObject all) throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchProviderException, InvalidAlgorithmParameterException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        // The keystore picks the IV itself for every encryption, so it is read back from the
        // cipher and stored in front of the ciphertext.
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, getKey());
        byte[] sealed = cipher.doFinal(all.toString().getBytes(StandardCharsets.UTF_8));
        try (FileOutputStream output = new FileOutputStream(file)) {
            output.write(cipher.getIV());
            output.write(sealed);
        }
    }

    /** The store's AES key from the Android keystore, made there on first use. */
    private static SecretKey getKey() throws IOException, KeyStoreException, CertificateException, NoSuchAlgorithmException, UnrecoverableKeyException, NoSuchProviderException, InvalidAlgorithmParameterException {
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        SecretKey key = (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        if (key != null) {
            return key;
        }
        KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                .setKeySize(256)
                .build());
        return generator.generateKey();
    }
}
