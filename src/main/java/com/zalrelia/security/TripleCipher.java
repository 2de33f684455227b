/*
 * Chains three CipherStage instances: encrypt runs the first stage's encrypt, the second's decrypt
 * and the third's encrypt. decrypt undoes this by running decrypt, encrypt and decrypt in reverse
 * stage order. The first pass reads source into target, and the next two work in place on target.
 * setKey gives each stage its own key.
 */
package com.zalrelia.security;

public class TripleCipher extends ByteTransform {
    private CipherStage[] stages = new CipherStage[3];

    public TripleCipher() {
        for (int i = 0; i < stages.length; i++)
            stages[i] = new CipherStage();
    }

    public void finalize() {
        super.finalize();
        for (int i = 0; i < stages.length; i++)
            stages[i] = null;
        stages = null;
    }

    /**
     * synchronized, so calls on one object pass through the shared stages one at a time.
     */
    public synchronized void encrypt(byte[] source, int srcOff, byte[] target, int destOff, int blockSize) {
        stages[0].encrypt(source, srcOff, target, destOff, blockSize);
        stages[1].decrypt(target, destOff, target, destOff, blockSize);
        stages[2].encrypt(target, destOff, target, destOff, blockSize);
    }

    public synchronized void decrypt(byte[] source, int srcOff, byte[] target, int destOff, int blockSize) {
        stages[2].decrypt(source, srcOff, target, destOff, blockSize);
        stages[1].encrypt(target, destOff, target, destOff, blockSize);
        stages[0].decrypt(target, destOff, target, destOff, blockSize);
    }

    // splits the key into three 8-byte parts, one per stage
    public void setKey(byte[] key) {
        // key needs at least 24 bytes, or the copies throw IndexOutOfBoundsException; stage 0
        // receives the whole array, stage 1 bytes 8 to 15 and stage 2 bytes 16 to 23.
        byte[] part = new byte[8];
        stages[0].setKey(key);

        System.arraycopy(key, 8, part, 0, 8);
        stages[1].setKey(part);
        System.arraycopy(key, 16, part, 0, 8);
        stages[2].setKey(part);
    }
}
