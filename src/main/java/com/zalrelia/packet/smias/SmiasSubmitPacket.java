/*
 * A message submission with one sender and, as isValid allows, 1 to 127 recipients. isValid checks
 * each field's range and the cross-rules (fee user against fee user type, recipient array against
 * count, message length against coding) before writing; beforeWrite emits the body as
 * zero-terminated strings, single bytes and one int, ending with a zero byte, and afterRead reads
 * the same sequence back, sizing the recipient array from the count it reads. Any exception in
 * either is rethrown as PacketFormatException. The field defaults fail isValid until recipients
 * and a message are set.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

// 提交短信
public class SmiasSubmitPacket extends SmiasPacket
{
    public SmiasSubmitPacket(int seq)
    {
        super(4,seq);
    }

    public SmiasSubmitPacket(SmiasPacket packet)
    {
        super(packet);
    }

    /**
     * Drops every reference field after the base finalize runs.
     */
    public void finalize()
    {
        super.finalize();

        spId = null;
        serviceType = null;
        validityPeriod = null;
        schedule = null;
        feeUser = null;
        sourceAddress = null;
        destinationAddresses = null;
        shortMessage = null;
    }

    /**
     * Logs and returns false at the first failed rule, in the order below; null strings skip their
     * length checks except for the fee user of type 3, the recipient array and the message body.
     */
    public boolean isValid()
    {
        if( priority>=0 && priority<=9 )
        {
        }
        else
        {
            SimpleLogger.log("SMIASSubmit.isValid : invalid priority !",
                        2473901162496L);
            return false;
        }

        if( serviceType!=null && serviceType.length()>10 )
        {
            SimpleLogger.log("SMIASSubmit.isValid : service_type length exceed !",
                         2473901162496L);
            return false;
        }

        // Type 0 puts no rule on feeUser, types 1 and 2 need it null, and type 3 needs it
        // non-empty; e.g. type 3 with feeUser "" fails.
        if( feeUserType>=0 && feeUserType<=3 )
        {
            if( feeUserType==1 || feeUserType==2 )
            {
                if( feeUser!=null )
                {
                    SimpleLogger.log("SMIASSubmit.isValid : fee_user is not null !",
                             2473901162496L);
                    return false;
                }
            }
            else if( feeUserType==3 )
            {
                if( feeUser==null || feeUser.length() == 0 )
                {
                    SimpleLogger.log("SMIASSubmit.isValid : null fee_user !",
                             2473901162496L);
                    return false;
                }
            }
        }
        else
        {
            SimpleLogger.log("SMIASSubmit.isValid : invalid fee_user_type !",
                         2473901162496L);
            return false;
        }

        // Applies whatever the type, so a type 0 or 3 number longer than 21 characters still
        // fails.
        if( feeUser!=null && feeUser.length()>21 )
        {
            SimpleLogger.log("SMIASSubmit.isValid : fee_user length exceed !",
                         2473901162496L);
            return false;
        }

        // The default spId has six characters, the longest allowed.
        if( spId!=null && spId.length()>6 )
        {
            SimpleLogger.log("SMIASSubmit.isValid : sp_id length exceed !",
                         2473901162496L);
            return false;
        }

        if( feeType>=0 && feeType<=5 )
        {
        }
        else
        {
            SimpleLogger.log("SMIASSubmit.isValid : invalid fee_type !",
                         2473901162496L);
            return false;
        }

        // Both bounds are inclusive: 999999 passes, 1000000 fails.
        if( infoFee<0 || infoFee>999999 )
        {
            SimpleLogger.log("SMIASSubmit.isValid : info_fee exceed !",
                         2473901162496L);
            return false;
        }

        // Null, empty or exactly 16 characters pass; any other length, such as 12, fails.
        if( validityPeriod!=null && validityPeriod.length()!=16 &&
												validityPeriod.length()!=0 )
												
        {
            SimpleLogger.log("SMIASSubmit.isValid : invalid validity_period !",
                         2473901162496L);
            return false;
        }

        if( schedule!=null && schedule.length()!=16 && 
						schedule.length()!=0)
        {
            SimpleLogger.log("SMIASSubmit.isValid : invalid schedule !",
                         2473901162496L);
            return false;
        }

        // Addresses allow 20 characters here, one fewer than feeUser.
        if( sourceAddress!=null && sourceAddress.length()>20 )
        {
            SimpleLogger.log("SMIASSubmit.isValid : source_address length exceed !",
                         2473901162496L);
            return false;
        }

        // As a signed byte the count holds -128..127, so only 1 to 127 pass; a count of 200 stored
        // through a cast reads as -56 and is rejected.
        if( countOfDestination<=0 || countOfDestination>=256 )
        {
            SimpleLogger.log("SMIASSubmit.isValid : invalid count_of_destination or too much count_of_destination !",
                        2473901162496L);
            return false;
        }

        // The array length must equal the count exactly, e.g. 3 addresses with a count of 2 fails;
        // null entries still pass the loop below.
        if( destinationAddresses==null ||
                destinationAddresses.length!=countOfDestination )
        {
            SimpleLogger.log("SMIASSubmit.isValid : null destination_address or not according to count_of_destination !",
                         2473901162496L);
            return false;
        }

        for(int i=0; i<countOfDestination; i++)
        {
            if( destinationAddresses[i]!=null &&
                    destinationAddresses[i].length()>20 )
            {
                SimpleLogger.log("SMIASSubmit.isValid : destination_address length exceed !",
                           2473901162496L);
                return false;
            }
        }

        // Same accepted codes as the deliver packet: 0, 3, 4, 8 and 15; e.g. 1 fails.
        if( dataCoding==0 ||
            dataCoding==3 ||
            dataCoding==4 ||
            dataCoding==8 ||
            dataCoding==15 )
        {
        }
        else
        {
            SimpleLogger.log("SMIASSubmit.isValid : data_coding not defined in SMIAS !",
                         2473901162496L);
            return false;
        }

        // Unlike the deliver check, a zero length fails here; coding 0 caps at 160, 8 and 15 at
        // 140, and 3 and 4 have no cap here.
        if( smLength<=0 ||
            (dataCoding==0 &&
             smLength>160) ||
            ((dataCoding==8 ||
              dataCoding==15) &&
             smLength>140) )
        {
            SimpleLogger.log("SMIASSubmit.isValid : invalid sm_length !",
                         2473901162496L);
            return false;
        }

        // The body must exist and match smLength, e.g. smLength 5 needs a 5-byte array.
        if( shortMessage==null || shortMessage.length!=smLength )
        {
            SimpleLogger.log("SMIASSubmit.isValid : invalid short_message !",
                         2473901162496L);
            return false;
        }

        return true;
    }

    public void beforeWrite() throws PacketFormatException
    {
        try
        {
            writeString(spId);
            writeString(serviceType);
            writeByte(feeType);
            // The only field written as an int rather than a byte or string; afterRead mirrors it
            // with readInt.
            appendInt(infoFee);
            writeByte(protocolId);
            writeByte(messageMode);
            writeByte(priority);
            writeString(validityPeriod);
            writeString(schedule);
            writeByte(feeUserType);
            writeString(feeUser);
            writeString(sourceAddress);
            // The count goes out before the addresses; if the array is shorter than the count the
            // loop throws, and the catch below rethrows that as PacketFormatException.
            writeByte(countOfDestination);

            // 接收方号码按顺序写出
            for(int i=0; i<countOfDestination; i++)
            {
                writeString(destinationAddresses[i]);
            }

            writeByte(dataCoding);
            // Low 8 bits only, matching the masked read in afterRead.
            writeByte((byte)(smLength&0xff));
            writeBytes(shortMessage);
            // 结尾填充一个零字节
            writeByte((byte)0);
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
            // Reads go strictly by position, so this order must be the exact order beforeWrite
            // writes; strings end at their zero byte.
            spId = readString();
            serviceType = readString();
            feeType = readByte();
            infoFee = readInt();
            protocolId = readByte();
            messageMode = readByte();
            priority = readByte();
            validityPeriod = readString();
            schedule = readString();
            feeUserType = readByte();
            feeUser = readString();
            sourceAddress = readString();
            // Read signed, so a byte above 127 gives a negative count, the array allocation
            // throws, and the failure surfaces as PacketFormatException.
            countOfDestination = readByte();
            destinationAddresses = new String[countOfDestination];

            for(int i=0; i<countOfDestination; i++)
            {
                destinationAddresses[i] = readString();
            }

            dataCoding = readByte();
            // Masked to 0..255 before it sizes the read of the message bytes.
            smLength = readByte() & 0xff;
            shortMessage = readByteArray(smLength);
            // 跳过结尾的零字节
            readByte();
        }
        catch(Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    public void dump(java.io.PrintWriter tty)
    {
        tty.println("SMIASSubmit.dump : show parameters !");
        tty.println("\tsp_id = \"" + spId +"\"");
        tty.println("\tservice_type = \"" + serviceType +"\"");

        tty.println("\tfee_type = " + feeType + " (" +
                    ChargeTypeText.describe(feeType) + ")" );
        tty.println("\tinfo_fee = " + infoFee);
        tty.println("\tprotocol_id = 0x" + HexUtil.toHex(protocolId));
        tty.println("\tmessage_mode = 0x" + HexUtil.toHex(messageMode));
        tty.println("\tpriority = " + priority);
        tty.println("\tvalidity_period = \"" + validityPeriod + "\"");
        tty.println("\tschedule = \"" + schedule + "\"");
        tty.println("\tfee_user_type = 0x" + HexUtil.toHex(feeUserType) +
                    " (" + ChargeTargetText.describe(feeUserType) + ")" );
        tty.println("\tfee_user = \"" + feeUser + "\"");
        tty.println("\tsource_address = \"" + sourceAddress +"\"");
        tty.println("\tcount_of_destination = " + countOfDestination);

        // Expects destinationAddresses to hold at least countOfDestination entries, as isValid
        // requires.
        for(int i=0; i<countOfDestination; i++)
        {
            tty.println("\tdestination_address[" + i + "] = \"" +
                        destinationAddresses[i] + "\"");
        }

        tty.println("\tdata_coding = " + dataCoding + " (" +
                    DataCodingText.describe(dataCoding) + ")");
        tty.println("\tsm_length = " + smLength);
        tty.println("\tshort_message = 0x" + HexUtil.toHex(shortMessage));
    }

   // =Packet Body ===========
    // SP的企业代码
    public String spId = "888888";
    // 业务标识，是数字、字母和符号的组合
    public String serviceType = null;
    // 计费类型，0～5
    public byte feeType = 1;
    // 信息费，0～999999
    public int infoFee = 0;
    // 协议类别
    public byte protocolId = 0;
    // 消息模式
    public byte messageMode = 0;
    // 优先级
    // 0为最低级、9为最高级
    public byte priority = 0;
    // 短消息的寿命
    // 格式为 16 位: YYMMddhhmmss000R
    public String validityPeriod = null;
    // 短消息定时发送的时间 
    // 格式为 16 位: YYMMddhhmmss000R
    public String schedule = null;
    // 计费用户类型字段，0～3
    // 为1或2时不允许给出fee_user，为3时必须给出fee_user
    public byte feeUserType = 1;
    // 计费用户号码
    public String feeUser = null;
    // 短消息发送方号码
    public String sourceAddress = null;
    // 短消息接收方号码
    public byte countOfDestination = 0;
    /**
     * Paired with countOfDestination; isValid requires its length to equal the count and each
     * entry to have at most 20 characters.
     */
    public String destinationAddresses[] = null;
    // 短消息编码格式定义：0、3、4、8、15
    public byte dataCoding = 0;
    // 短消息的长度
    public int smLength = 0;
    // 短消息的内容
    public byte[] shortMessage = null;

}
