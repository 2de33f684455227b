/*
 * Computes a 16-byte MD5-style digest. update gathers input into 64-byte blocks and hands each
 * full block to transformBlock, which mixes it into four state words. digestInto appends 0x80
 * padding and a bit-length tail through update itself, then writes the state words out low byte
 * first. State is not reset afterwards, so each message needs a new instance, which is how the
 * authenticate methods use it.
 */
package com.zalrelia.security;

public class Md5Digest extends Digest {
    /**
     * Starting values of the four chaining words; each block adds its mixed result onto them.
     */
    private int[] state = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    /**
     * Holds a partial block between update calls; bufferOffset counts how many of its bytes are
     * filled.
     */
    private byte[] buffer = new byte[64];
    /**
     * Scratch space for the 16 words of the block being mixed, reused by each transformBlock call.
     */
    private int[] words = new int[16];

    public void finalize() {
        state = null;
        buffer = null;
        words = null;
    }

    public int getDigestLength() {
        return 16;
    }

    public void update(byte[] source, int offlen, int count) {
        // Example: with 50 bytes buffered and count 100, 14 bytes complete the buffer and it is
        // mixed, one 64-byte block is mixed straight from source, and the last 22 bytes are
        // buffered, leaving bufferOffset at 22.
        int bytesNeeded = 64 - bufferOffset;
        // byteCount counts bytes here; digestInto turns it into bits.
        byteCount += count;
        // Only a partly filled buffer is topped up first; with bufferOffset at 0, whole blocks go
        // straight from source without a copy.
        if (bufferOffset > 0 && count >= bytesNeeded) {
            System.arraycopy(source, offlen, buffer, bufferOffset, bytesNeeded);
            transformBlock(buffer, 0);
            offlen += bytesNeeded;
            count -= bytesNeeded;
            bufferOffset = 0;
        }
        while (count > 63) {
            transformBlock(source, offlen);
            offlen += 64;
            count -= 64;
        }
        // The remainder is under 64 bytes and fits after bufferOffset, because a buffer that would
        // overflow was emptied above.
        if (count > 0) {
            System.arraycopy(source, offlen, buffer, bufferOffset, count);
            bufferOffset += count;
        }
    }

    public int digestInto(byte[] destination, int offset) {
        int padBytes = -1;
        // Padding brings the length to 56 mod 64 so the 8-byte tail ends a block: bufferOffset 20
        // needs 36 pad bytes, and bufferOffset 60 needs 60 and crosses into one more block; the
        // largest is 64 at bufferOffset 56, the full size of padding.
        if (bufferOffset < 56) {
            padBytes = 56 - bufferOffset;
        } else {
            padBytes = 56 + 64 - bufferOffset;
        }
        // The bit count is taken before the padding updates run, because those updates keep adding
        // to byteCount.
        byteCount <<= 3;
        byte[] tail = {(byte)byteCount,
                       (byte)(byteCount >>> 8),
                       (byte)(byteCount >>> 16),
                       (byte)(byteCount >>> 24),
                       (byte)(byteCount >>> 32),
                       (byte)(byteCount >>> 40),
                       (byte)(byteCount >>> 58),
                       (byte)(byteCount >>> 56)
                      };

        // Padding and tail go through update, so the last block or two are mixed by the normal
        // path and bufferOffset ends at 0.
        update(padding, 0, padBytes);
        update(tail, 0, 8);
        // Each state word is written low byte first, so destination needs 16 bytes of room from
        // offset.
        for (int i = 0; i < 4; i++) {
            destination[offset++] = (byte)(state[i] & 0xff);
            destination[offset++] = (byte)(state[i] >>> 8 & 0xff);
            destination[offset++] = (byte)(state[i] >>> 16 & 0xff);
            destination[offset++] = (byte)(state[i] >>> 24 & 0xff);
        }
        return 16;
    }

    /**
     * Rotates the 32 bits left with the high bits wrapping around: rotateLeft(0x80000000, 1) gives
     * 1; the rounds use shifts from 4 to 23.
     */
    private static int rotateLeft(int number, int shift) {
        return number << shift | number >>> 32 - shift;
    }

    /**
     * For each bit, B picks C where B is 1 and D where B is 0; that value plus the word and
     * constant is rotated, and B is added.
     */
    private static int roundF(int A, int B, int C, int D, int word, int shift, int add) {
        return rotateLeft(A + (D ^ B & (C ^ D)) + word + add, shift) + B;
    }

    /**
     * For each bit, D picks B where D is 1 and C where D is 0.
     */
    private static int roundG(int A, int B, int C, int D, int word, int shift, int add) {
        return rotateLeft(A + (C ^ D & (B ^ C)) + word + add, shift) + B;
    }

    /**
     * Bitwise parity of B, C and D.
     */
    private static int roundH(int A, int B, int C, int D, int word, int shift, int add) {
        return rotateLeft(A + (D ^ (B ^ C)) + word + add, shift) + B;
    }

    /**
     * Mixes C with B or the inverse of D.
     */
    private static int roundI(int A, int B, int C, int D, int word, int shift, int add) {
        return rotateLeft(A + (C ^ (B | ~D)) + word + add, shift) + B;
    }

    /**
     * Reads 16 words low byte first, so bytes 01 02 03 04 form 0x04030201. It then runs four
     * groups of 16 steps, each step updating one of A, D, C, B in turn.
     */
    private void transformBlock(byte[] block, int offset) {
        int A = state[0];
        int B = state[1];
        int C = state[2];
        int D = state[3];

        for (int i = 0; i < 16; i++) {
            int n = block[offset++] & 0xff;
            n |= (block[offset++] & 0xff) << 8;
            n |= (block[offset++] & 0xff) << 16;
            n |= (block[offset++] & 0xff) << 24;
            words[i] = n;
        }
        // Group F takes the words in order 0 to 15.
        A = roundF(A, B, C, D, words[0], 7, 0xd76aa478);
        D = roundF(D, A, B, C, words[1], 12, 0xe8c7b756);
        C = roundF(C, D, A, B, words[2], 17, 0x242070db);
        B = roundF(B, C, D, A, words[3], 22, 0xc1bdceee);
        A = roundF(A, B, C, D, words[4], 7, 0xf57c0faf);
        D = roundF(D, A, B, C, words[5], 12, 0x4787c62a);
        C = roundF(C, D, A, B, words[6], 17, 0xa8304613);
        B = roundF(B, C, D, A, words[7], 22, 0xfd469501);
        A = roundF(A, B, C, D, words[8], 7, 0x698098d8);
        D = roundF(D, A, B, C, words[9], 12, 0x8b44f7af);
        C = roundF(C, D, A, B, words[10], 17, 0xffff5bb1);
        B = roundF(B, C, D, A, words[11], 22, 0x895cd7be);
        A = roundF(A, B, C, D, words[12], 7, 0x6b901122);
        D = roundF(D, A, B, C, words[13], 12, 0xfd987193);
        C = roundF(C, D, A, B, words[14], 17, 0xa679438e);
        B = roundF(B, C, D, A, words[15], 22, 0x49b40821);
        // Group G takes words from 1 upward in steps of 5 mod 16.
        A = roundG(A, B, C, D, words[1], 5, 0xf61e2562);
        D = roundG(D, A, B, C, words[6], 9, 0xc040b340);
        C = roundG(C, D, A, B, words[11], 14, 0x265e5a51);
        B = roundG(B, C, D, A, words[0], 20, 0xe9b6c7aa);
        A = roundG(A, B, C, D, words[5], 5, 0xd62f105d);
        D = roundG(D, A, B, C, words[10], 9, 0x02441453);
        C = roundG(C, D, A, B, words[15], 14, 0xd8a1e681);
        B = roundG(B, C, D, A, words[4], 20, 0xe7d3fbc8);
        A = roundG(A, B, C, D, words[9], 5, 0x21e1cde6);
        D = roundG(D, A, B, C, words[14], 9, 0xc33707d6);
        C = roundG(C, D, A, B, words[3], 14, 0xf4d50d87);
        B = roundG(B, C, D, A, words[8], 20, 0x455a14ed);
        A = roundG(A, B, C, D, words[13], 5, 0xa9e3e905);
        D = roundG(D, A, B, C, words[2], 9, 0xfcefa3f8);
        C = roundG(C, D, A, B, words[7], 14, 0x676f02d9);
        B = roundG(B, C, D, A, words[12], 20, 0x8d2a4c8a);
        // Group H takes words from 5 upward in steps of 3 mod 16.
        A = roundH(A, B, C, D, words[5], 4, 0xfffa3942);
        D = roundH(D, A, B, C, words[8], 11, 0x8771f681);
        C = roundH(C, D, A, B, words[11], 16, 0x6d9d6122);
        B = roundH(B, C, D, A, words[14], 23, 0xfde5380c);
        A = roundH(A, B, C, D, words[1], 4, 0xa4beea44);
        D = roundH(D, A, B, C, words[4], 11, 0x4bdecfa9);
        C = roundH(C, D, A, B, words[7], 16, 0xf6bb4b60);
        B = roundH(B, C, D, A, words[10], 23, 0xbebfbc70);
        A = roundH(A, B, C, D, words[13], 4, 0x289b7ec6);
        D = roundH(D, A, B, C, words[0], 11, 0xeaa127fa);
        C = roundH(C, D, A, B, words[3], 16, 0xd4ef3085);
        B = roundH(B, C, D, A, words[6], 23, 0x04881d05);
        A = roundH(A, B, C, D, words[9], 4, 0xd9d4d039);
        D = roundH(D, A, B, C, words[12], 11, 0xe6db99e5);
        C = roundH(C, D, A, B, words[15], 16, 0x1fa27cf8);
        B = roundH(B, C, D, A, words[2], 23, 0xc4ac5665);
        A = roundI(A, B, C, D, words[0], 6, 0xf4292244);
        D = roundI(D, A, B, C, words[7], 10, 0x432aff97);
        C = roundI(C, D, A, B, words[14], 15, 0xab9423a7);
        B = roundI(B, C, D, A, words[5], 21, 0xfc93a039);
        A = roundI(A, B, C, D, words[12], 6, 0x655b59c3);
        D = roundI(D, A, B, C, words[3], 10, 0x8f0ccc92);
        C = roundI(C, D, A, B, words[10], 15, 0xffeff47d);
        B = roundI(B, C, D, A, words[1], 21, 0x85845dd1);
        A = roundI(A, B, C, D, words[8], 6, 0x6fa87e4f);
        D = roundI(D, A, B, C, words[15], 10, 0xfe2ce6e0);
        C = roundI(C, D, A, B, words[6], 15, 0xa3014314);
        B = roundI(B, C, D, A, words[13], 21, 0x4e0811a1);
        A = roundI(A, B, C, D, words[4], 6, 0xf7537e82);
        D = roundI(D, A, B, C, words[11], 10, 0xbd3af235);
        C = roundI(C, D, A, B, words[2], 15, 0x2ad7d2bb);
        B = roundI(B, C, D, A, words[9], 21, 0xeb86d391);

        // The mixed values are added onto the chaining state with int wraparound, so the next
        // block starts from this result.
        state[0] += A;
        state[1] += B;
        state[2] += C;
        state[3] += D;
    }
}
