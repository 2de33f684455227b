/*
 * Holds one DES key as a pair of JCE ciphers in ECB mode without padding, one per direction, and
 * runs a single doFinal on blockSize bytes per call. Failures are printed to standard output and
 * never thrown, so callers get no error signal.
 */
package com.zalrelia.security;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** one DES stage of TripleCipher : encrypts or decrypts whole 8-byte blocks with an 8-byte key */
public class CipherStage extends ByteTransform {
    private Cipher encryptor;
    private Cipher decryptor;

    public void finalize() {
        super.finalize();
        encryptor = null;
        decryptor = null;
    }

    // uses the first 8 bytes of the key
    public void setKey(byte[] key) {
        try {
            // A key shorter than 8 bytes makes this throw; the catch below then leaves both
            // ciphers as they were.
            SecretKeySpec spec = new SecretKeySpec(key, 0, 8, "DES");
            encryptor = Cipher.getInstance("DES/ECB/NoPadding");
            encryptor.init(Cipher.ENCRYPT_MODE, spec);
            decryptor = Cipher.getInstance("DES/ECB/NoPadding");
            decryptor.init(Cipher.DECRYPT_MODE, spec);
        } catch (Exception e) {
            System.out.println("CipherStage.setKey : " + e.getMessage());
        }
    }

    /**
     * With NoPadding, blockSize must be a multiple of 8. Before setKey has run, the null cipher
     * throws and the error is only printed.
     */
    public void encrypt(byte[] source, int srcOff, byte[] target, int destOff, int blockSize) {
        try {
            encryptor.doFinal(source, srcOff, blockSize, target, destOff);
        } catch (Exception e) {
            System.out.println("CipherStage.encrypt : " + e.getMessage());
        }
    }

    public void decrypt(byte[] source, int srcOff, byte[] target, int destOff, int blockSize) {
        try {
            decryptor.doFinal(source, srcOff, blockSize, target, destOff);
        } catch (Exception e) {
            System.out.println("CipherStage.decrypt : " + e.getMessage());
        }
    }
}
