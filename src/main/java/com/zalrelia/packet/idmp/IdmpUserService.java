/*
 * Holds the IDMP user-service request body, command 0x00000007, as fixed-width fields. Compared
 * with the service request, it adds a one-byte maskFlag after spNumber and a 32-character
 * userMaskNumber after userNumber. The full order is spNumber (4), maskFlag, userNumber (22),
 * userMaskNumber (32), serviceNumber (22), serviceCode (11), serviceCode1 (11), the int timestamp
 * and reserve (8). encode and decode share that order, isValid bounds the strings, and dump prints
 * all nine fields.
 */
package com.zalrelia.packet.idmp;

import com.zalrelia.Clock;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * user service request packet
 *
 *
 *
 */
public class IdmpUserService extends IdmpPacket
{
    /**
     * sp number
     */
    public String spNumber;
    /**
     * mask flag
     */
    public byte maskFlag;
    /**
     * user number
     */
    public String userNumber;
    /**
     * user mask number
     */
    public String userMaskNumber;
    /**
     * service number
     */
    public String serviceNumber;
    /**
     * service code
     */
    public String serviceCode;
    /**
     * service code 1
     */
    public String serviceCode1;
    /**
     * timestamp
     */
    public int timestamp;
    /**
     * reserved
     */
    public String reserve = "19751204";


    /**
     * Constructs a new packet instance
     *
     * @param sequenceId    sequence id
     */
    public IdmpUserService(int sequenceId)
    {
        // IdmpPacketUtil names 0x00000007 user_service; its response code is 0x80000007.
        super(0x00000007, sequenceId);
    }

    /**
     * constructs a new packet instance
     *
     * @param request    a source packet
     */
    public IdmpUserService(IdmpPacket request)
    {
        // The body fields remain at their initial values until decode runs.
        super(request);
    }

    /**
     * Clears all seven string references after the parent cleanup; maskFlag and timestamp are
     * primitives.
     */
    public void finalize()
    {
        super.finalize();

        userNumber = null;
        userMaskNumber = null;
        spNumber = null;
        serviceNumber = null;
        serviceCode = null;
        serviceCode1 = null;
        reserve = null;
    }

    /**
     * check all parameters
     *
     * @return true if all parameters are valid
     *
     */
    public boolean isValid()
    {
        // Each bound matches the encode width. Null values pass, and the method stops at the first
        // failure after logging it.
        if (spNumber != null && spNumber.length() > 4)
        {
            SimpleLogger.log("IDMPUserService.isValid : invalid sp_number !", 1374389534720L);
            return false;
        }

        // A user number starting with "86" is refused whatever its length, for example "861".
        if (userNumber != null && (userNumber.length() > 22 || userNumber.startsWith("86")))
        {
            SimpleLogger.log("IDMPUserService.isValid : invalid user_number !", 1374389534720L);
            return false;
        }

        // The mask number may be up to 32 characters, which is its encoded width.
        if (userMaskNumber != null && userMaskNumber.length() > 32)
        {
            SimpleLogger.log("IDMPUserService.isValid : invalid user_mask_number !", 1374389534720L);
            return false;
        }

        if (serviceNumber != null && serviceNumber.length() > 22)
        {
            SimpleLogger.log("IDMPUserService.isValid : invalid service_number !", 1374389534720L);
            return false;
        }

        if (serviceCode != null && serviceCode.length() > 11)
        {
            SimpleLogger.log("IDMPUserService.isValid : invalid service_code !", 1374389534720L);
            return false;
        }

        if (serviceCode1 != null && serviceCode1.length() > 11)
        {
            SimpleLogger.log("IDMPUserService.isValid : invalid service_code1 !", 1374389534720L);
            return false;
        }

        // maskFlag, timestamp and reserve are not checked.
        return true;
    }

    /**
     * encode all parameters
     *
     */
    public void encode() throws PacketFormatException
    {
        try
        {
            writeString(spNumber, 4);
            // maskFlag sits between spNumber and userNumber, so every later field is offset by its
            // byte.
            writeByte(maskFlag);
            writeString(userNumber, 22);
            writeString(userMaskNumber, 32);
            writeString(serviceNumber, 22);
            writeString(serviceCode, 11);
            writeString(serviceCode1, 11);
            writeInt(timestamp);
            writeString(reserve, 8);
        }
        catch (Exception ex)
        {
            // Any write failure becomes a PacketFormatException carrying only the original
            // message.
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
            spNumber = readString(4);
            // Reads maskFlag right after spNumber, mirroring encode; the two methods must change
            // together.
            maskFlag = readByte();
            userNumber = readString(22);
            userMaskNumber = readString(32);
            serviceNumber = readString(22);
            serviceCode = readString(11);
            serviceCode1 = readString(11);
            timestamp = readInt();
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
        ps.println("IDMPUserService.dump : show parameters !");
        ps.println("\tsp_number = \"" + spNumber + "\"");
        // maskFlag is printed as a signed decimal, so a byte of 0xFF shows as -1.
        ps.println("\tmask_flag = " + maskFlag);
        ps.println("\tuser_number = \"" + userNumber + "\"");
        ps.println("\tuser_mask_number = \"" + userMaskNumber + "\"");
        ps.println("\tservice_number = \"" + serviceNumber + "\"");
        ps.println("\tservice_code = \"" + serviceCode + "\"");
        ps.println("\tservice_code1 = \"" + serviceCode1 + "\"");
        // timestamp is shown raw in hex and via Clock.formatCompact.
        ps.println("\ttimestamp = 0x" + HexUtil.toHex(timestamp) +
            " (" + Clock.formatCompact(timestamp) + ")");
        ps.println("\treserve = \"" + reserve + "\"");
    }
}
