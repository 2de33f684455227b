/*
 * Overrides the Clock-based digest of EnterpriseAuthenticate. It keeps the account, password and
 * time fields but writes 7 zero octets between account and password instead of 9. A failure prints
 * its message and returns null.
 */
package com.zalrelia.security;

import com.zalrelia.Clock;
import com.zalrelia.packet.BasePacket;

public class SmgpAuthenticate extends EnterpriseAuthenticate {
    public byte[] authenticate(Clock request) {
        try {
            BasePacket bp = new BasePacket();
            if (getAccount() != null)
                bp.writeString(getAccount());
            for (int i = 0; i < 7; i++)
                bp.writeByte((byte)0);
            if (getPassword() != null)
                bp.writeString(getPassword());
            // A null request throws here, and the catch turns that into a null result.
            bp.appendLeftPadded(10, String.valueOf(request.toCompact()));
            byte[] pdu = new byte[bp.getLength()];            
            System.arraycopy(bp.getBuffer(), 0, pdu, 0, bp.getLength());
            Digest digest = new Md5Digest();
            digest.update(pdu);
            return digest.digest();
        } catch (Exception e) {
            System.out.println("SMGPAuthenticate.getAuthenticate : " + e.getMessage());
        }
        System.out.println("SMGPAuthenticate.getAuthenticate : unexpected exit !");
        return null;
    }
}
