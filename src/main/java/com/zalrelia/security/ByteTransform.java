/*
 * Base byte transform whose encrypt and decrypt copy blockSize bytes unchanged. The whole-array
 * forms allocate a result the length of the source and call the offset form, which dispatches to a
 * subclass override such as TripleCipher's.
 */
package com.zalrelia.security;

public class ByteTransform {
    public void finalize() {
    }

    public void encrypt(byte[] source, int srcOff, byte[] target, int destOff, int blockSize) {
        System.arraycopy(source, srcOff, target, destOff, blockSize);
    }

    public byte[] encrypt(byte[] source) {
        byte[] res = new byte[source.length];
        encrypt(source, 0, res, 0, source.length);
        return res;
    }

    public void decrypt(byte[] source, int srcOff, byte[] target, int destOff, int blockSize) {
        System.arraycopy(source, srcOff, target, destOff, blockSize);
    }

    public byte[] decrypt(byte[] source) {
        byte[] res = new byte[source.length];
        decrypt(source, 0, res, 0, source.length);
        return res;
    }
}
