/*
 * A message packet with two body layouts chosen by the low bit of messageMode: 1 carries a status
 * report (message id, status, submit and done times), 0 carries smLength raw message bytes. Both
 * layouts first share the addresses, the service type and four single-byte fields. isValid checks
 * lengths and codes before sending, beforeWrite and afterRead handle the same fields in the same
 * order, and any error in them is rethrown as PacketFormatException.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

// 短信上行
public class SmiasDeliverPacket extends SmiasPacket
{
    public SmiasDeliverPacket(int seq)
    {
        super(5,seq);
    }

    public SmiasDeliverPacket(SmiasPacket packet)
    {
        super(packet);
    }

    /**
     * Drops every reference field after the base finalize runs.
     */
    public void finalize()
    {
        super.finalize();

        sourceAddress = null;
        destinationAddress = null;
        serviceType = null;
        shortMessage = null;
        messageId = null;
        status = null;
        submitTime = null;
        doneTime = null;
    }

    /**
     * Logs and returns false at the first rule that fails; string limits count characters and
     * apply only when the field is non-null.
     */
    public boolean isValid()
    {
        if( destinationAddress!=null && destinationAddress.length()>=21 )
        {
            SimpleLogger.log("SMIASDeliver.isValid : invalid destination_address !",
                            4672924418048L);
            return false;
        }

        if( serviceType!=null && serviceType.length()>=11 )
        {
            SimpleLogger.log("SMIASDeliver.isValid : invalid service_type !",
                            4672924418048L);
            return false;
        }

        // Only the codes 0, 3, 4, 8 and 15 pass; any other byte, such as 1, is rejected.
        if( dataCoding==0 ||
            dataCoding==3 ||
            dataCoding==4 ||
            dataCoding==8 ||
            dataCoding==15 )
        {
        }
        else
        {
            SimpleLogger.log("SMIASDeliver.isValid : data_coding is not defined in CMPP !",
                            4672924418048L);
            return false;
        }

        if( sourceAddress!=null && sourceAddress.length()>=21 )
        {
            SimpleLogger.log("SMIASDeliver.isValid : invalid source_address !",
                            4672924418048L);
            return false;
        }

        // Only 0 or 1 pass, so for a valid packet the later low-bit tests reduce to messageMode ==
        // 1; a read value of 3 still selects the report layout but fails here.
        if( messageMode<0 || messageMode>1 )
        {
            SimpleLogger.log("SMIASDeliver.isValid : invalid message_mode !",
                            4672924418048L);
            return false;
        }

        if( (messageMode&0x01) == 0x01 )
        {
            if( messageId!=null && messageId.length()>64 )
            {
                SimpleLogger.log("SMIASDeliver.isValid : invalid message_id !",
                                4672924418048L);
                return false;
            }

            if( status!=null && status.length()>7 )
            {
                SimpleLogger.log("SMIASDeliver.isValid : invalid status !",
                                4672924418048L);
                return false;
            }

            if( submitTime!=null && submitTime.length()>12 )
            {
                SimpleLogger.log("SMIASDeliver.isValid : invalid submit_time !",
                                4672924418048L);
                return false;
            }

            if( doneTime!=null && doneTime.length()>12 )
            {
                SimpleLogger.log("SMIASDeliver.isValid : invalid done_time !",
                                4672924418048L);
                return false;
            }
        }
        else
        {
            // The limit depends on the coding: 0 allows up to 160, 8 and 15 up to 140, and 3 and 4
            // have no upper bound here; e.g. coding 8 with smLength 150 fails while coding 0 with
            // 150 passes.
            if( smLength<0 ||
                (dataCoding==0 && smLength>160) ||
                ((dataCoding==8 ||
                  dataCoding==15) && smLength>140) )
            {
                SimpleLogger.log("SMIASDeliver.isValid : invalid sm_length !",
                                4672924418048L);
                return false;
            }

            // A null body passes; a non-null one must be exactly smLength bytes long.
            if( shortMessage!=null && shortMessage.length!=smLength )
            {
                SimpleLogger.log("SMIASDeliver.isValid : invalid short_message !",
                                4672924418048L);
                return false;
            }
        }

        return true;
    }

    public void beforeWrite() throws PacketFormatException
    {
        try
        {
            writeString(sourceAddress);
            writeString(destinationAddress);
            writeString(serviceType);
            writeByte(protocolId);
            writeByte(messageMode);
            writeByte(priority);
            writeByte(dataCoding);
            // Only the low 8 bits go out, e.g. smLength 300 is written as 44, so isValid must hold
            // it in range first.
            writeByte((byte)(smLength&0xff));

            // The layout choice must match afterRead, which tests the same low bit.
            if( (messageMode&0x01) == 0x01 )
            {
				writeString(messageId);
                writeString(status);
				writeString(submitTime);
                writeString(doneTime);
            }
            else
            {
                // Writes the array as it is; only isValid ties its length to smLength.
                writeBytes(shortMessage);
            }
        }
        catch(Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    public void afterRead() throws PacketFormatException
    {
        try
        {
            sourceAddress = readString();
            destinationAddress = readString();
            serviceType = readString();
            protocolId = readByte();
            messageMode = readByte();
            priority = readByte();
            dataCoding = readByte();
            // Masked to 0..255, so a byte read as -56 gives 200 and sizes the read below
            // correctly.
            smLength = readByte() & 0xff;

            if( (messageMode&0x01) == 0x01 )
            {
                messageId = readString();
                status = readString();
                submitTime = readString();
                doneTime = readString();
            }
            else
            {
                // Reads exactly smLength bytes; the report branch leaves shortMessage as it was.
                shortMessage = readByteArray(smLength);
            }
        }
        catch(Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    public void dump(java.io.PrintWriter tty)
    {
        tty.println("SMIASDeliver.dump : show parameters !");
        tty.println("\tsource_address = \"" + sourceAddress +"\"");
        tty.println("\tdestination_address = \"" + destinationAddress +"\"");
        tty.println("\tservice_type = \"" + serviceType +"\"");
        tty.println("\tprotocol_id = 0x" + HexUtil.toHex(protocolId));
        tty.println("\tmessage_mode = 0x" + HexUtil.toHex(messageMode));
        tty.println("\tpriority = 0x" + HexUtil.toHex(priority));
        tty.println("\tdata_coding = " + dataCoding + " (" +
                    DataCodingText.describe(dataCoding) +")");
        tty.println("\tsm_length = " + smLength);
        // Prints only the fields of the layout that messageMode selects.
        if( (messageMode&0x01) == 0x01 )
        {
            tty.println("\tmessage_id = 0x" + messageId);
            tty.println("\tstatus = \"" + status + "\"");
            tty.println("\tsubmit_time = \"" + submitTime + "\"");
            tty.println("\tdone_time = \"" + doneTime + "\"");
        }
        else
            tty.println("\tshort_message = 0x" + HexUtil.toHex(shortMessage));
    }

    public String sourceAddress = null;
    public String destinationAddress = null;
    public String serviceType = null;
    public byte protocolId = 0;
    //值为1表示status report方式，值为0表示deliver方式
    public byte messageMode =0;
    public byte priority =0;
    public byte dataCoding =0;
    /**
     * Kept as an int so the unsigned byte read from the wire fits; its valid range depends on
     * dataCoding.
     */
    public int smLength = 0;
    public byte[] shortMessage = null;

    // STATUS_REPORT应带的负荷，区别于deliver方式
    public String messageId=null;
    public String status=null;
    public String submitTime=null;
    public String doneTime=null;
}
