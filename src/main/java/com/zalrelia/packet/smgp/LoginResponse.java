/*
 * Represents the login response, command id 0x80000001, with a 21-octet body. The body is a
 * 4-octet status, a 16-octet server authenticator and a version byte, read and written in that
 * order. isValid only requires the authenticator to be exactly 16 bytes.
 */
package com.zalrelia.packet.smgp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class LoginResponse extends Packet{
    public int status                   = 0;        //4 Octets
    public byte[] authenticatorServer   = null;     //16 Octets
    /**
     * Defaults to 19 until afterRead replaces it with the received byte.
     */
    public byte version4                = 19;       //1 Octet

    public LoginResponse(int seq)
    {
        super(0x80000001, seq);
    }

    public LoginResponse(Packet packet)
    {
        super(packet);
    }

    /**
     * authenticatorServer is the only reference field, so it is the only one cleared after the
     * base finalizer.
     */
    public void finalize()
    {
        super.finalize();
        authenticatorServer = null;
    }

    public boolean isValid()
    {
        if(authenticatorServer == null || authenticatorServer.length != 16)
        {
            SimpleLogger.log("SMGPLoginResponse.isValid : invalid authenticator_server length!", 141012366262272L);
            return false;
        }//end if
        return true;
    }

    public void beforeWrite()
        throws PacketFormatException
    {
        try
        {
            writeInt(status);
            // writeBytes sends the array at its own length; only isValid holds it to the 16 octets
            // afterRead expects.
            writeBytes(authenticatorServer);
            writeByte(version4);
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
            status              = readInt();
            authenticatorServer = readBytes(16);
            version4            = readByte();
        }
        catch(Exception e)
        {
            throw new PacketFormatException(e.getMessage());
        }//end catch
    }

    public void dump(PrintWriter pw)
    {
        pw.println("SMGPLoginResponse.dump : show parameters !");
        pw.println("\tstatus = " + status + " (" + StatusCode.describeStatus(status) + ")");
        pw.println("\tauthenticator_server = 0x" + HexUtil.toHex(authenticatorServer));
        pw.println("\tversion = 0x" + HexUtil.toHex(version4));
    }
}
