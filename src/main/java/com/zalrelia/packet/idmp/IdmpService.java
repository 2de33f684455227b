/*
 * Holds the IDMP service request body, command 3, as fixed-width fields. Its layout matches the
 * cancel-service request: spNumber (4), userNumber (22), serviceNumber (22), serviceCode (11),
 * serviceCode1 (11), an int timestamp and reserve (8), in that order for both encode and decode.
 * isValid guards the string widths before sending, and dump prints each field.
 */
package com.zalrelia.packet.idmp;

import com.zalrelia.Clock;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * service request packet
 *
 *
 *
 */
public class IdmpService extends IdmpPacket
{
    /**
     * sp number
     */
    public String spNumber;
    /**
     * user number
     */
    public String userNumber;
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
    public IdmpService(int sequenceId)
    {
        // Command 3 is the code IdmpPacketUtil names service; the matching response uses
        // 0x80000003.
        super(3, sequenceId);
    }

    /**
     * constructs a new packet instance
     *
     * @param request    a source packet
     */
    public IdmpService(IdmpPacket request)
    {
        // Only the source packet is passed on, and the body fields stay at their initial values
        // until decode runs.
        super(request);
    }

    /**
     * Releases the string references after the parent's finalize; the int timestamp needs no
     * clearing.
     */
    public void finalize()
    {
        super.finalize();

        userNumber = null;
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
        // The limits mirror the encode widths. Null fields pass, and only the first failing check
        // is logged.
        if (spNumber != null && spNumber.length() > 4)
        {
            SimpleLogger.log("IDMPService.isValid : invalid sp_number !", 9070970929152L);
            return false;
        }

        // Besides the 22-character limit, any value starting with "86" is rejected, for example
        // "86123".
        if (userNumber != null && (userNumber.length() > 22 || userNumber.startsWith("86")))
        {
            SimpleLogger.log("IDMPService.isValid : invalid user_number !", 9070970929152L);
            return false;
        }

        if (serviceNumber != null && serviceNumber.length() > 22)
        {
            SimpleLogger.log("IDMPService.isValid : invalid service_number !", 9070970929152L);
            return false;
        }

        if (serviceCode != null && serviceCode.length() > 11)
        {
            SimpleLogger.log("IDMPService.isValid : invalid service_code !", 9070970929152L);
            return false;
        }

        if (serviceCode1 != null && serviceCode1.length() > 11)
        {
            SimpleLogger.log("IDMPService.isValid : invalid service_code1 !", 9070970929152L);
            return false;
        }

        // Reaching this point means no present string exceeded its width; timestamp and reserve
        // are never examined.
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
            // Writes in the same sequence decode reads, since fields are found only by their
            // position.
            writeString(spNumber, 4);
            writeString(userNumber, 22);
            writeString(serviceNumber, 22);
            writeString(serviceCode, 11);
            writeString(serviceCode1, 11);
            writeInt(timestamp);
            writeString(reserve, 8);
        }
        catch (Exception ex)
        {
            // Any write failure is wrapped as PacketFormatException, keeping just the message.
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
            // Must stay in step with encode: reading one field with the wrong width misaligns
            // every field that follows.
            spNumber = readString(4);
            userNumber = readString(22);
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
        ps.println("IDMPService.dump : show parameters !");
        ps.println("\tsp_number = \"" + spNumber + "\"");
        ps.println("\tuser_number = \"" + userNumber + "\"");
        ps.println("\tservice_number = \"" + serviceNumber + "\"");
        ps.println("\tservice_code = \"" + serviceCode + "\"");
        ps.println("\tservice_code1 = \"" + serviceCode1 + "\"");
        // Shows the timestamp as hex plus Clock.formatCompact's rendering.
        ps.println("\ttimestamp = 0x" + HexUtil.toHex(timestamp) +
            " (" + Clock.formatCompact(timestamp) + ")");
        ps.println("\treserve = \"" + reserve + "\"");
    }
}
