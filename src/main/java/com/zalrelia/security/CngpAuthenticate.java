/*
 * Builds an authentication digest from the inherited account and password plus a clock value,
 * returning the bytes from Md5Digest, or null if building fails.
 */
package com.zalrelia.security;

import com.zalrelia.Clock;
import com.zalrelia.packet.BasePacket;

public class CngpAuthenticate extends EnterpriseAuthenticate {
    public byte[] buildAuthenticate(Clock clock) {
        try {
            BasePacket bb = new BasePacket();
            if (getAccount() != null) {
                bb.append(getAccount());
            }
            // Seven zero bytes always separate account and password, even when either is null and
            // left out.
            for (int index = 0; index < 7; ++index) {
                bb.appendByte((byte)0);
            }
            if (getPassword() != null) {
                bb.append(getPassword());
            }
            // The clock's compact form is left-padded to width ten, so the time part always has a
            // fixed size.
            bb.appendLeftPadded(10, String.valueOf(clock.toCompact()));
            byte sources[] = new byte[bb.getLength()];
            System.arraycopy(bb.getBuffer(), 0, sources, 0, bb.getLength());
            Digest digest = new Md5Digest();
            digest.update(sources);
            return (digest.digest());
        }
        catch (Exception e) {
            System.out.println("CNGPAuthenticate.getAuthenticate : " + e.getMessage());
            System.out.println("CNGPAuthenticate.getAuthenticate : unexpected exit !");
        }
        return (null);
    }
}
