/*
 * Adds enterprise and service codes to Account and builds 16-byte digests of login fields. Each
 * authenticate overload writes the account, a filler run, then the password and a time field, or a
 * reserved field, into a BasePacket. It copies just the written bytes and hashes them with a fresh
 * Md5Digest. Any exception is printed and the result is null, so callers must check for null.
 * fillProperties adds the two codes after the Account entries.
 */
package com.zalrelia.security;

import com.zalrelia.Clock;
import com.zalrelia.packet.BasePacket;
import java.util.Properties;

public class EnterpriseAuthenticate extends Account {
    private String enterpriseCode;
    private String serviceCode;

    public void finalize() {
        super.finalize();
        enterpriseCode = null;
        serviceCode = null;
    }

    public String getEnterpriseCode() {
        return enterpriseCode;
    }

    public String getServiceCode() {
        return serviceCode;
    }

    public void setEnterpriseCode(String code) {
        enterpriseCode = code;
    }

    public void setServiceCode(String code) {
        serviceCode = code;
    }

    /**
     * padByte fills the 9 octets between account and password; a null account or password just
     * drops that field, so the hashed bytes get shorter instead of failing.
     */
    public byte[] authenticate(byte padByte, Clock request) {
        try {
            BasePacket bp = new BasePacket();
            if (getAccount() != null)
                bp.writeString(getAccount());
            for (int i = 0; i < 9; i++)
                bp.writeByte(padByte);
            if (getPassword() != null)
                bp.writeString(getPassword());
            // The Clock's compact form goes through appendLeftPadded with width argument 10; a
            // null request throws NullPointerException here, which the catch turns into a null
            // result.
            bp.appendLeftPadded(10, String.valueOf(request.toCompact()));
            // Only the first getLength() bytes of the packet buffer are copied, so the digest
            // covers exactly the written fields.
            byte[] pdu = new byte[bp.getLength()];            
            System.arraycopy(bp.getBuffer(), 0, pdu, 0, bp.getLength());
            // A new Md5Digest on each call keeps byte counts from earlier calls out of the result.
            Digest digest = new Md5Digest();
            digest.update(pdu);
            return digest.digest();
        } catch (Exception e) {
            System.out.println("EnterpriseAuthenticate.getAuthenticate : " + e.getMessage());
        }
        System.out.println("EnterpriseAuthenticate.getAuthenticate : unexpected exit !");
        return null;
    }

    /**
     * Form with no clock: the filler comes from appendRightPadded with width argument 9, and the
     * time field is the literal ten-character string of zero digits.
     */
    public byte[] authenticate() {
        try {
            BasePacket bp = new BasePacket();
            if (getAccount() != null)
                bp.writeString(getAccount());
            bp.appendRightPadded("", 9);
            if (getPassword() != null)
                bp.writeString(getPassword());
            bp.writeString("0000000000");
            byte[] pdu = new byte[bp.getLength()];            
            System.arraycopy(bp.getBuffer(), 0, pdu, 0, bp.getLength());
            Digest digest = new Md5Digest();
            digest.update(pdu);
            return digest.digest();
        } catch (Exception e) {
            System.out.println("EnterpriseAuthenticate.getAuthenticate : " + e.getMessage());
        }
        System.out.println("EnterpriseAuthenticate.getAuthenticate : unexpected exit !");
        return null;
    }

    /**
     * Same layout as the padByte overload, with zero filler octets; SmgpAuthenticate overrides
     * this overload with a shorter filler.
     */
    public byte[] authenticate(Clock request) {
        try {
            BasePacket bp = new BasePacket();
            if (getAccount() != null)
                bp.writeString(getAccount());
            for (int i = 0; i < 9; i++)
                bp.writeByte((byte)0);
            if (getPassword() != null)
                bp.writeString(getPassword());
            bp.appendLeftPadded(10, String.valueOf(request.toCompact()));
            byte[] pdu = new byte[bp.getLength()];            
            System.arraycopy(bp.getBuffer(), 0, pdu, 0, bp.getLength());
            Digest digest = new Md5Digest();
            digest.update(pdu);
            return digest.digest();
        } catch (Exception e) {
            System.out.println("EnterpriseAuthenticate.getAuthenticate : " + e.getMessage());
        }
        System.out.println("EnterpriseAuthenticate.getAuthenticate : unexpected exit !");
        return null;
    }

    /**
     * Layout for a reserved value: account, 42 zero octets, then reserved when it is not null; no
     * password is included.
     */
    public byte[] authenticate(String reserved) {
        try {
            BasePacket bp = new BasePacket();
            if (getAccount() != null)
                bp.writeString(getAccount());
            for (int i = 0; i < 42; i++)
                bp.writeByte((byte)0);
            if (reserved != null)
                bp.writeString(reserved);
            byte[] pdu = new byte[bp.getLength()];            
            System.arraycopy(bp.getBuffer(), 0, pdu, 0, bp.getLength());
            Digest digest = new Md5Digest();
            digest.update(pdu);
            return digest.digest();
        } catch (Exception e) {
            System.out.println("EnterpriseAuthenticate.getAuthenticate : " + e.getMessage());
        }
        System.out.println("EnterpriseAuthenticate.getAuthenticate : unexpected exit !");
        return null;
    }

    /**
     * Codes that are null or empty are left out, so a missing key means the code was not set.
     */
    public void fillProperties(Properties properties) {
        super.fillProperties(properties);
        if (enterpriseCode != null && enterpriseCode.length() > 0)
            properties.put("enterprise code", enterpriseCode);
        if (serviceCode != null && serviceCode.length() > 0)
            properties.put("service code", serviceCode);
    }
}
