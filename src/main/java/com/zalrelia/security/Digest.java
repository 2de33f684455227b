/*
 * Base for digests: callers feed bytes through update, then call digest, which sizes the result by
 * getDigestLength and fills it with digestInto. The base versions do nothing and report length 0;
 * byteCount, bufferOffset and padding serve subclasses.
 */
package com.zalrelia.security;

public class Digest extends ByteTransform {
    protected long byteCount = 0;
    protected int bufferOffset = 0;
    protected static byte[] padding;

    static {
        // Padding block: one 0x80 octet followed by zero octets, from which subclasses take as
        // many as they need.
        byte[] b = new byte[64];
        b[0] = (byte)0x80;
        padding = b;
    }

    public int getDigestLength() {
        return 0;
    }

    public void update(byte[] source, int offlen, int count) {
    }

    public byte[] digest() {
        byte[] digest = new byte[getDigestLength()];
        digestInto(digest, 0);
        return digest;
    }

    public void update(byte[] source) {
        update(source, 0, source.length);
    }

    public int digestInto(byte[] destination, int offset) {
        return 0;
    }
}
