/*
 * Builds and parses the SMIAS connect request. beforeWrite appends account, digest, bind type,
 * timestamp and protocol version in a fixed order, and afterRead reads them back in the same
 * order. isValid checks the digest size and bind type before deferring to the superclass check.
 * dump prints each field, with hex for the binary ones.
 */
package com.zalrelia.packet.smias;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

// 连接请求
public class SmiasBindPacket extends SmiasPacket
{
    public SmiasBindPacket(int seq)
    {
        // Command id 1 is the connect request in SmiasPacketTypes.
        super(1,seq);
    }

    public SmiasBindPacket(SmiasPacket packet)
    {
        super(packet);
    }

    public void finalize()
    {
        // Runs the superclass cleanup first, then drops the two reference fields.
        super.finalize();

        account = null;
        digest = null;
    }

    public boolean isValid()
    {
        // The digest must be exactly 16 bytes. afterRead always reads 16, and beforeWrite writes
        // the array as it is, so a different length would put a body on the wire that the reader
        // misparses.
        if( digest==null || digest.length!=16 )
        {
            SimpleLogger.log("SMIASConnect.isValid : invalid digest length !",
                        141012366262272L);
            return false;
        }

        // Accepts only 0, 1 and 2. For example, bindType 3 or any negative byte fails here before
        // the superclass is asked.
        if( bindType<0 || bindType>2 )
        {
            SimpleLogger.log("SMIASConnect.isValid : invalid bind_type !",
                        141012366262272L);
            return false;
        }

        return super.isValid();
    }

    public void beforeWrite() throws PacketFormatException
    {
        try
        {
            writeString(account);
            writeBytes(digest);
            writeByte(bindType);
            appendInt(timestamp);
            writeByte(protocolVersion);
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
            account = readString();
            // Fixed length, with no length prefix on the wire. This matches the 16-byte rule in
            // isValid.
            digest = readByteArray(16);
            // readByte keeps the sign, so an out-of-range byte such as 0xFF arrives as -1 and is
            // then rejected by isValid.
            bindType = readByte();
            timestamp = readInt();
            protocolVersion = readByte();
        }
        catch(Exception ex)
        {
            throw new PacketFormatException(ex.getMessage());
        }
    }

    public void dump(java.io.PrintWriter tty)
    {
        tty.println("SMIASConnect.dump : show parameters !");
        tty.println("\taccount = \"" + account + "\"");
        tty.println("\tdigest = 0x" + HexUtil.toHex(digest));
        tty.println("\tbind_type = " + bindType + " (" +
                    BindModeText.describe(bindType) + ")");
        tty.println("\ttimestamp = 0x" + HexUtil.toHex(timestamp));
        tty.println("\tprotocol_version = 0x" + HexUtil.toHex(protocolVersion));
    }

   // =Packet Body ===========
    // 登录帐号（企业代码）
    public String account = null;
    // 认证码，MD5(account + 9个0 + password + timestamp)
    public byte[] digest = null;
    // 连接方式：0发送、1接收、2收发
    public byte bindType = 0;
    // 时间戳
    public int timestamp = 0;
    // 协议版本
    public byte protocolVersion = 0x12;
}
