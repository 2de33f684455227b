/*
 * Holds one CMPP 3 submit message, made of the fields inherited from CmppSubmit plus the two
 * terminal-type flags, and moves it to and from the wire. isValid checks each field against its
 * range and width; encode does not call it itself. encode writes the fields in a fixed order and
 * decode reads them back in exactly that order, so the two must change together. Terminal ids
 * whose type flag is 1 are kept as Base64 text but travel as 32 raw bytes. dump prints each field,
 * with a readable label from the lookup classes for coded values.
 */
package com.zalrelia.packet.cmpp;

import com.zalrelia.Base64Codec;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;
import java.util.Arrays;

public class Cmpp3Submit extends CmppSubmit
{

    /**
     * Selects how feeTerminalId is carried: 0 writes the text into a 32-byte field, and 1
     * Base64-decodes it into 32 raw bytes; isValid rejects any other value.
     */
    public byte feeTerminalType;
    /**
     * Same choice as feeTerminalType, applied to every entry of destTerminalIds.
     */
    public byte destTerminalType;

    public Cmpp3Submit(int seq)
    {
	super(seq);
    }

    public Cmpp3Submit(CmppResponse rsp)
    {
	super(rsp);
    }

    public void finalize()
    {
	super.finalize();
	// Clears linkId after the parent's finalize has run.
	linkId = null;
    }

    /**
     * Runs the checks in order and stops at the first failure, logging which field was wrong and
     * returning false; true means every check passed.
     */
    public boolean isValid()
    {
	// Part numbers are 1-based: pkNumber must lie in 1..pkTotal, which also rejects a pkTotal of
	// 0.
	if(pkNumber <= 0 || pkNumber > pkTotal){
	    SimpleLogger.log("CMPPSubmit3.isValid : invalid pk_total or "+
		"pk_number !", 2473901162496L);
	    return false;
	}

	if(registeredDelivery < 0 || registeredDelivery > 2){
	    SimpleLogger.log("CMPPSubmit3.isValid : invalid registered_"+
		"delivery !", 2473901162496L);
	    return false;
	}

	if(msgLevel < 0 || msgLevel > 9){
	    SimpleLogger.log("CMPPSubmit3.isValid : invalid msg_level !",
		2473901162496L);
	    return false;
	}

	if(serviceId != null && serviceId.length() > 0xa){
	    SimpleLogger.log("CMPP3Submit.isValid : service_id length exceed"+
		" !", 2473901162496L);
	    return false;
	}

	if(feeUserType < 0 || feeUserType > 3){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid fee_user_type"+
		" !", 2473901162496L);
	    return false;
	}

	// source or SP pays: no fee terminal id may be given
	if(feeUserType == 0x1 || feeUserType == 0x2){
	    if(feeTerminalId != null && feeTerminalId.length() > 0){
		SimpleLogger.log("CMPP3Submit.isValid : fee_terminal"+
		    "_id is not null !", 2473901162496L);
		return false;
	    }
        }else if(feeUserType == 0x3){
	    if(feeTerminalId == null || feeTerminalId.length() == 0){
		SimpleLogger.log("CMPP3Submit.isValid : null fee_terminal"+
		    "_id !", 2473901162496L);
		return false;
	    }
  	}

	// A type 1 id may have up to 44 characters, the Base64 length of the 32 raw bytes encode
	// writes, while a plain id must fit the 32-byte field. This runs before the type itself is
	// checked, so an out-of-range type is measured against 32.
	if(feeTerminalId != null && feeTerminalId.length() > (feeTerminalType == 1 ? 44 : 32)){
	    SimpleLogger.log("CMPP3Submit.isValid : fee_terminal_id length"+
		" exceed !", 2473901162496L);
	    return false;
	}

	if(feeTerminalType != 0 && feeTerminalType != 1){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid fee_terminal_"+
		"type !", 2473901162496L);
	    return false;
	}

	// Only formats 0, 3, 4, 8 and 15 pass, the same set MsgFormat names.
	if(msgFmt != 0 && msgFmt != 3 && msgFmt != 4 && msgFmt != 8 &&
	   msgFmt != 0xf){
	    SimpleLogger.log("CMPP3Submit.isValid : msg_fmt not defined"+
		" in CMPP !", 2473901162496L);
	    return false;
	}

	if(msgSrc != null && msgSrc.length() > 6){
	    SimpleLogger.log("CMPP3Submit.isValid : msg_src length exceed !",
		2473901162496L);
	    return false;
	}

	if(feeType == null || feeType.length() != 2){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid fee_type !",
		2473901162496L);
	    return false;
	}

	if(feeCode != null && feeCode.length() > 6){
	    SimpleLogger.log("CMPP3Submit.isValid : fee_code exceed !",
		2473901162496L);
	    return false;
	}

	// Null or empty times pass; otherwise exactly 16 characters are required, one fewer than the
	// 17-byte field encode writes.
	if(validTime != null && validTime.length() != 16
	   && validTime.length() != 0){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid valid_time !",
		2473901162496L);
	    return false;
	}

	if(atTime != null && atTime.length() != 16 && atTime.length() != 0){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid at_time !",
		2473901162496L);
	    return false;
	}

	if(srcTerminalId != null && srcTerminalId.length() > 21){
	    SimpleLogger.log("CMPP3Submit.isValid : src_terminal_id length exceed !",
		2473901162496L);
	    return false;
	}

	// The recipient count must be 1..99, and the id array below must hold exactly that many
	// entries.
	if(destUsrTl <= 0 || destUsrTl >= 100){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid dest_usr_tl or "+
		"too much dest_usr_tl !", 2473901162496L);
	    return false;
	}

	if(destTerminalIds == null || destTerminalIds.length != destUsrTl){
	    SimpleLogger.log("CMPP3Submit.isValid : null dest_"+
		"terminal_id or not according to dest_usr_tl !",
		2473901162496L);
	    return false;
	}

	if(destTerminalType != 0 && destTerminalType != 1){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid dest_"+
		"terminal_type !", 2473901162496L);
	    return false;
	}

	for(int i = 0; i < destUsrTl; i++){
	    // Same 44 or 32 character limit as the fee terminal id, chosen here by destTerminalType.
	    if(destTerminalIds[i] != null && destTerminalIds[i].length() > (destTerminalType == 1 ? 44 : 0x20)){
		SimpleLogger.log("CMPP3Submit.isValid : dest_terminal_"+
		    "id length exceed !", 2473901162496L);
		return false;
	    }
	}

	// The limit depends on format: 160 for format 0, 140 for formats 8 and 15, and formats 3 and 4
	// need only a positive length. Example: msgFmt 8 with msgLength 150 fails, while msgFmt 4 with
	// 150 passes.
	if(msgLength <= 0 || (msgFmt == 0 && msgLength > 160) ||
	   ((msgFmt == 8 || msgFmt == 15) && msgLength > 140)){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid msg_length !",
		2473901162496L);
	    return false;
	}

	// The content must match msgLength exactly, because encode writes the length byte and the
	// array separately.
	if(msgContent == null || msgContent.length != msgLength){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid msg_content !",
		2473901162496L);
	    return false;
	}

	if(linkId != null && linkId.length() > 0x14){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid link_id !",
		2473901162496L);
	    return false;
	}

	return true;
    }

    /**
     * Writes the fields in CMPP 3 submit order; any exception is rethrown as PacketFormatException
     * carrying only the original message.
     */
    public void encode() throws PacketFormatException
    {
	try{
	    appendLong(msgId);

	    writeByte(pkTotal);
	    writeByte(pkNumber);
	    writeByte(registeredDelivery);
	    writeByte(msgLevel);

	    writeString(serviceId, 0xa);

	    writeByte(feeUserType);

	    // terminal ids of type 1 are carried in encoded form
	    if(feeTerminalType == 1)
		writeBytes(Arrays.copyOf(Base64Codec.decode(feeTerminalId.getBytes()), 0x20));
	    else
		writeString(feeTerminalId, 0x20);

	    // The flag is written after the id it describes, and decode relies on this order.
	    writeByte(feeTerminalType);
	    writeByte(tpPid);
	    writeByte(tpUdhi);
	    writeByte(msgFmt);

	    writeString(msgSrc, 6);

	    // Fee type and code are padded on the left to widths 2 and 6, the same widths decode reads
	    // back.
	    appendLeftPadded(2, feeType);
	    appendLeftPadded(6, feeCode);

	    // The two times take 17-byte fields and the source id takes 21, matching the readString
	    // widths in decode.
	    writeString(validTime, 17);
	    writeString(atTime, 17);
	    writeString(srcTerminalId, 21);

	    writeByte(destUsrTl);
	    // The loop runs 1..destUsrTl and indexes i - 1, so entry 0 is written first. Type 1 ids
	    // are Base64-decoded, then cut or zero-padded to 32 bytes by Arrays.copyOf; other ids are
	    // written as text in a 32-byte field.
	    for(int i = 1; i <= destUsrTl; i++){
		if(destTerminalType == 1){
		    byte bytes[] = Arrays.copyOf(Base64Codec.decode(destTerminalIds[i - 1].getBytes()), 32);
		    System.out.println("bytes("+bytes.length+") = 0x"+HexUtil.toHex(bytes));
		    writeBytes(bytes);
		}else{
		    writeString(destTerminalIds[i - 1], 32);
		}
	    }

	    writeByte(destTerminalType);
	    // Only the low 8 bits of msgLength are written: 200, for example, becomes the byte 0xC8,
	    // which decode turns back into 200 by masking.
	    writeByte((byte)(0xff & msgLength));
	    writeBytes(msgContent);

	    writeString(linkId, 0x14);

	}catch(Exception e){
	    throw new PacketFormatException(e.getMessage());
	}
    }

    /**
     * Reads the fields in the order encode writes them and wraps any exception in
     * PacketFormatException.
     */
    public void decode() throws PacketFormatException
    {
	int pos, len;

	try{
	    msgId = readLong();

	    pkTotal = readByte();
	    pkNumber = readByte();
	    registeredDelivery = readByte();
	    msgLevel = readByte();

	    serviceId = readString(0xa);
	    feeUserType = readByte();

	    // The fee terminal id comes before its type flag, so its 32 bytes are held until
	    // feeTerminalType is known.
	    byte[] tmp = readBytes(32);

	    feeTerminalType = readByte();
	    // Type 1 turns all 32 bytes, trailing zeros included, into a 44-character Base64 string.
	    if(feeTerminalType == 1){
		byte[] out = Base64Codec.encode(tmp);
		feeTerminalId = new String(out);
	    }else{
		// Otherwise the id ends at the first zero byte; if the first byte is zero, feeTerminalId
		// is left as it was rather than set to an empty string.
		for(pos=0,len=tmp.length; pos < len; pos++)
		    if (tmp[pos] == 0){
			break;
		    }
		if (pos > 0){
		    feeTerminalId = new String(tmp,0,pos);
		}
	    }

	    tpPid = readByte();
	    tpUdhi = readByte();
	    msgFmt = readByte();

	    msgSrc = readString(6);

	    feeType = readString(2);
	    feeCode = readString(6);
 
	    validTime = readString(17);
	    atTime = readString(17);

	    srcTerminalId = readString(21);

	    destUsrTl = readByte();
            // All recipient ids are read raw first, because destTerminalType follows them on the
            // wire.
            byte dest_terminate_id_b[][] = new byte[destUsrTl][];
	    for(int i = 0; i < destUsrTl; i++)
		dest_terminate_id_b[i] = readBytes(32);

	    destTerminalType = readByte();

	    destTerminalIds = new String[destUsrTl];
	    for(int i = 0; i < destUsrTl; i++){
		// Each entry is handled like the fee terminal id; an entry whose first byte is zero stays
		// null in the new array.
		if(destTerminalType == 1){
		    dest_terminate_id_b[i] = Base64Codec.encode(dest_terminate_id_b[i]);
		    destTerminalIds[i] = new String(dest_terminate_id_b[i]);
		}else{
		 for(pos=0,len=dest_terminate_id_b[i].length; pos < len; pos++)
		    if(dest_terminate_id_b[i][pos] == 0) break;
		    if (pos > 0)
		    destTerminalIds[i] = new String(dest_terminate_id_b[i],0,pos);
		}
	    }

	    // The length byte is masked to 0..255 before it sizes the content read.
	    msgLength = 0x00ff & readByte();
	    msgContent = readBytes(msgLength);

	    linkId = readString(0x14);

	}catch(Exception e){
	    throw new PacketFormatException(e.getMessage());
	}
    }

    /**
     * Prints one line per field, with a label added for coded values; destination ids are printed
     * for indexes 0 through destUsrTl - 1.
     */
    public void dump(PrintWriter fp)
    {
	fp.println("CMPP3Submit.dump : show parameters !");
	fp.println("\tmsg_id = 0x"+HexUtil.toHex(msgId));
	fp.println("\tpk_total = "+pkTotal);
	fp.println("\tpk_number = "+pkNumber);
	fp.println("\tregistered_delivery = "+registeredDelivery+" ("
	    +MessageTypes.getMessageTypeText(registeredDelivery)+")");
	fp.println("\tmsg_level = "+msgLevel);
	fp.println("\tservice_id = \""+serviceId+"\"");
 	fp.println("\tfee_user_type = 0x"+HexUtil.toHex(feeUserType)+" ("
	    +FeeUserTypeMessages.feeUserTypeText(feeUserType)+")");
	fp.println("\tfee_terminal_id = \""+feeTerminalId+"\"");
	fp.println("\tfee_terminal_type = "+feeTerminalType+" ("
	    +FakeFlags.getFakeFlagText(feeTerminalType)+")");
	fp.println("\ttp_pid = 0x"+HexUtil.toHex(tpPid));
	fp.println("\ttp_udhi = 0x"+HexUtil.toHex(tpUdhi));
	fp.println("\tmsg_fmt = "+msgFmt+" ("
	    +MsgFormat.describeFormat(msgFmt)+")");
	fp.println("\tmsg_src = \""+msgSrc+"\"");

	fp.println("\tfee_type = \""+feeType+"\""+" ("
	    +BillingType.describeBilling(feeType)+")");

	fp.println("\tfee_code = \""+feeCode+"\"");
	fp.println("\tvalid_time = \""+validTime+"\"");
	fp.println("\tat_time = \""+atTime+"\"");

	fp.println("\tsrc_terminal_id = \""+srcTerminalId+"\"");
	fp.println("\tdest_usr_tl = "+destUsrTl);
	for(int i = 0; i < destUsrTl; i++)
	    fp.println("\tdest_terminal_id["+i+"] = \""
		+destTerminalIds[i]+"\"");
	fp.println("\tdest_terminal_type = "+destTerminalType+" ("
	    +FakeFlags.getFakeFlagText(destTerminalType)+")");

	fp.println("\tmsg_length = "+msgLength);
	fp.println("\tmsg_content = 0x"+HexUtil.toHex(msgContent));

	fp.println("\tlink_id = \""+linkId+"\"");
    }

};
