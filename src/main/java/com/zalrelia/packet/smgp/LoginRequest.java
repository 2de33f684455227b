/*
 * Represents the login request, command id 1, and maps its 30-octet body. The body holds an
 * 8-octet client id, a 16-octet client authenticator, a mode byte, a 4-octet timestamp and a
 * version byte. afterRead and beforeWrite walk these fields in the same order, isValid checks them
 * before sending, and dump prints them with LoginMode labels and hex values.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class LoginRequest extends Packet{
    public String clientId              = null;                 //8 Octets
    public byte[] authenticatorClient   = null;                 //16 Octets
    public byte loginMode               = 0;                    //1 Octet
    public int timestamp                = 0;                    //4 Octets
    /**
     * Defaults to 19 and is overwritten by afterRead with the received byte.
     */
    public byte version5                = 19;                   //1 Octet

    public LoginRequest(int seq)
    {
        super(1, seq);
    }

    public LoginRequest(Packet packet)
    {
        super(packet);
    }

    /**
     * Clears the two reference fields after the base finalizer runs; the primitive fields need no
     * clearing.
     */
    public void finalize()
    {
        super.finalize();
        clientId            = null;
        authenticatorClient = null;
    }

    /**
     * A null clientId is allowed, but one longer than 8 characters fails. The authenticator must
     * be exactly 16 bytes, and the mode must be 0, 1 or 2.
     */
    public boolean isValid()
    {
        if(clientId != null && clientId.length() > 8)
        {
            SimpleLogger.log("SMGPLogin.isValid : invalid client_id length !", 141012366262272L);
            return false;
        }//end if

        if(authenticatorClient == null || authenticatorClient.length != 16)
        {
            SimpleLogger.log("SMGPLogin.isValid : invalid authenticator_client length !", 141012366262272L);
            return false;
        }//end if

        if(loginMode < 0 || loginMode > 2)
        {
            SimpleLogger.log("SMGPLogin.isValid : invalid login_mode !", 141012366262272L);
            return false;
        }//end if
        return true;
    }

    public void beforeWrite()
        throws PacketFormatException
    {
        try
        {
            writeString(clientId, 8);
            // Written with writeBytes rather than a fixed-width write, so only isValid's check
            // holds this to exactly 16 octets.
            writeBytes(authenticatorClient);
            writeByte(loginMode);
            writeInt(timestamp);
            writeByte(version5);
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    public void afterRead()
        throws PacketFormatException
    {
        try
        {
            // The read order must match the write order above, octet for octet.
            clientId            = readFixedString(8);
            authenticatorClient = readBytes(16);
            loginMode           = readByte();
            timestamp           = readInt();
            version5            = readByte();
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    public void dump(PrintWriter pw)
    {
        pw.println("SMGPLogin.dump : show parameters !");
        pw.println("\tclient_id = \"" + clientId + "\"");
        pw.println("\tauthenticator_client = 0x" + HexUtil.toHex(authenticatorClient));
        pw.println("\tlogin_mode = " + loginMode + " (" + LoginMode.describeLoginMode(loginMode) + ")");
        pw.println("\ttimestamp = 0x" + HexUtil.toHex(timestamp));
        pw.println("\tversion = 0x" + HexUtil.toHex(version5));
    }
}
