package com.zalrelia.packet.idmp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * bind packet
 *
 *
 *
 */
public class IdmpBind extends IdmpPacket
{
    /**
     * login type
     */
    public byte loginType;
    /**
     * login account
     */
    public String account;
    /**
     * login password
     */
    public String password;
    /**
     * reserved
     */
    public String reserve = "19751204";


    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public IdmpBind(int sequenceId)
    {
        // Command id 0x00000001.
        super(0x00000001, sequenceId);
    }

    /**
     * constructs a new packet instance
     *
     * @param request    a source packet
     */
    public IdmpBind(IdmpPacket request)
    {
        super(request);
    }

    /**
     * Clears the string references after the base finalize. The fields are null afterwards.
     */
    public void finalize()
    {
        super.finalize();

        account = null;
        password = null;
        reserve = null;
    }

    /**
     * encode all parameters
     *
     */
    public void encode() throws PacketFormatException
    {
        try
        {
            // The body is 1 + 16 + 16 + 8 = 41 bytes in this order. decode must read the same
            // order and widths.
            writeByte(loginType);
            writeString(account, 16);
            writeString(password, 16);
            writeString(reserve, 8);
        }
        catch (Exception ex)
        {
            // Any exception becomes PacketFormatException with only its message. The cause is not
            // attached.
            throw new PacketFormatException(ex.getMessage());
        }
    }

    /**
     * decode all parameters
     *
     */
    public void decode() throws PacketFormatException
    {
        try
        {
            // Reading replaces the default reserve with whatever the peer sent.
            loginType = readByte();
            account = readString(16);
            password = readString(16);
            reserve = readString(8);
        }
        catch (Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    /**
     * dump all parameters
     *
     * @param ps    a print stream
     *
     */
    public void dump(PrintWriter ps)
    {
        ps.println("IDMPBind.dump : show parameters !");
        ps.println("\tlogin_type = " + loginType + " (" + SpType.typeName(loginType) + ")");
        ps.println("\tlogin_name = \"" + account + "\"");
        ps.println("\tlogin_password = \"" + password + "\"");
        ps.println("\treserve = \"" + reserve + "\"");
    }
}
