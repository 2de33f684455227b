/*
 * Adds a digest keyed by an int sequence number: account, the filler from appendRightPadded with
 * width argument 9, password, then seq written by writeInt, all hashed with a fresh Md5Digest. It
 * overloads authenticate rather than overriding it, so the inherited forms stay available; any
 * exception gives null.
 */
package com.zalrelia.security;

import com.zalrelia.packet.BasePacket;

public class SmiasAuthenticate extends EnterpriseAuthenticate {
    public byte[] authenticate(int seq) {
        try {
            BasePacket bp = new BasePacket();
            if (getAccount() != null)
                bp.writeString(getAccount());
            bp.appendRightPadded("", 9);
            if (getPassword() != null)
                bp.writeString(getPassword());
            bp.writeInt(seq);
            byte[] pdu = new byte[bp.getLength()];            
            System.arraycopy(bp.getBuffer(), 0, pdu, 0, bp.getLength());
            Digest digest = new Md5Digest();
            digest.update(pdu);
            return digest.digest();
        } catch (Exception e) {
            System.out.println("SMIASAuthenticate.getAuthenticate : " + e.getMessage());
        }
        System.out.println("SMIASAuthenticate.getAuthenticate : fail to get authenticate !");
        return null;
    }
}
