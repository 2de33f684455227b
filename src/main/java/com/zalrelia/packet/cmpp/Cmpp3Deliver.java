package com.zalrelia.packet.cmpp;

import com.zalrelia.Base64Codec;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

public class Cmpp3Deliver extends CmppSubmit
{

    public byte fee_terminate_type;
    public byte dest_terminate_type;
    public String linkid;		// size = 0x14

    public Cmpp3Deliver(int seq)
    {
	super(seq);
    }

    public Cmpp3Deliver(CmppResponse rsp)
    {
	super(rsp);
    }

    public void finalize()
    {
	super.finalize();
	linkid = null;
    }

    public boolean isValid()
    {
	if(pk_number <= 0 || pk_number > pk_total){
	    SimpleLogger.log("CMPPSubmit3.isValid : invalid pk_total or "+
		"pk_number !", 2473901162496L);
	    return false;
	}

	if(registered_deliver < 0 || registered_deliver > 2){
	    SimpleLogger.log("CMPPSubmit3.isValid : invalid registered_"+
		"delivery !", 2473901162496L);
	    return false;
	}

	if(msg_level < 0 || msg_level > 9){
	    SimpleLogger.log("CMPPSubmit3.isValid : invalid msg_level !",
		2473901162496L);
	    return false;
	}

	if(service_id != null && service_id.length() > 0xa){
	    SimpleLogger.log("CMPP3Submit.isValid : service_id length exceed"+
		" !", 2473901162496L);
	    return false;
	}

	if(fee_user_type < 0 || fee_user_type > 3){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid fee_user_type"+
		" !", 2473901162496L);
	    return false;
	}

	// source or SP pays: no fee terminal id may be given
	if(fee_user_type == 0x1 || fee_user_type == 0x2){
	    if(fee_terminate_id != null && fee_terminate_id.length() > 0){
		SimpleLogger.log("CMPP3Submit.isValid : fee_terminal"+
		    "_id is not null !", 2473901162496L);
		return false;
	    }
        }else if(fee_user_type == 0x3){
	    if(fee_terminate_id == null || fee_terminate_id.length() == 0){
		SimpleLogger.log("CMPP3Submit.isValid : null fee_terminal"+
		    "_id !", 2473901162496L);
		return false;
	    }
  	}

	if(fee_terminate_id != null && fee_terminate_id.length() > 32){
	    SimpleLogger.log("CMPP3Submit.isValid : fee_terminal_id length"+
		" exceed !", 2473901162496L);
	    return false;
	}

	if(fee_terminate_type != 0 && fee_terminate_type != 1){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid fee_terminal_"+
		"type !", 2473901162496L);
	    return false;
	}

	if(msg_fmt != 0 && msg_fmt != 3 && msg_fmt != 4 && msg_fmt != 8 &&
	   msg_fmt != 0xf){
	    SimpleLogger.log("CMPP3Submit.isValid : msg_fmt not defined"+
		" in CMPP !", 2473901162496L);
	    return false;
	}

	if(msg_src != null && msg_src.length() > 6){
	    SimpleLogger.log("CMPP3Submit.isValid : msg_src length exceed !",
		2473901162496L);
	    return false;
	}

	if(fee_type == null || fee_type.length() != 2){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid fee_type !",
		2473901162496L);
	    return false;
	}

	if(fee_code != null && fee_code.length() > 6){
	    SimpleLogger.log("CMPP3Submit.isValid : fee_code exceed !",
		2473901162496L);
	    return false;
	}

	if(valid_time != null && valid_time.length() != 16
	   && valid_time.length() != 0){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid valid_time !",
		2473901162496L);
	    return false;
	}

	if(at_time != null && at_time.length() != 16 && at_time.length() != 0){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid at_time !",
		2473901162496L);
	    return false;
	}

	if(src_id != null && src_id.length() > 21){
	    SimpleLogger.log("CMPP3Submit.isValid : src_terminal_id length exceed !",
		2473901162496L);
	    return false;
	}

	if(dest_usr_tl <= 0 || dest_usr_tl >= 100){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid dest_usr_tl or "+
		"too much dest_usr_tl !", 2473901162496L);
	    return false;
	}

	if(dest_terminate_id == null || dest_terminate_id.length != dest_usr_tl){
	    SimpleLogger.log("CMPP3Submit.isValid : null dest_"+
		"terminal_id or not according to dest_usr_tl !",
		2473901162496L);
	    return false;
	}

	if(dest_terminate_type != 0 && dest_terminate_type != 1){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid dest_"+
		"terminal_type !", 2473901162496L);
	    return false;
	}

	for(int i = 0; i < dest_usr_tl; i++){
	    if(dest_terminate_id[i] != null && dest_terminate_id[i].length() > 0x20){
		SimpleLogger.log("CMPP3Submit.isValid : dest_terminal_"+
		    "id length exceed !", 2473901162496L);
		return false;
	    }
	}

	if(msg_length <= 0 || (msg_fmt == 0 && msg_length > 160) ||
	   ((msg_fmt == 8 || msg_fmt == 15) && msg_length > 140)){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid msg_length !",
		2473901162496L);
	    return false;
	}

	if(msg_content == null || msg_content.length != msg_length){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid msg_content !",
		2473901162496L);
	    return false;
	}

	if(linkid != null && linkid.length() > 0x14){
	    SimpleLogger.log("CMPP3Submit.isValid : invalid link_id !",
		2473901162496L);
	    return false;
	}

	return true;
    }

    public void encode() throws PacketFormatException
    {
	try{
	    writeMsgId(msg_id);

	    writeByte(pk_total);
	    writeByte(pk_number);
	    writeByte(registered_deliver);
	    writeByte(msg_level);

	    writeString(service_id, 0xa);

	    writeByte(fee_user_type);

	    // terminal ids of type 1 are carried in encoded form
	    if(fee_terminate_type == 1)
		writeBytes(Base64Codec.decode(fee_terminate_id.getBytes()));
	    else
		writeString(fee_terminate_id, 0x20);

	    writeByte(fee_terminate_type);
	    writeByte(tp_pid);
	    writeByte(tp_udhi);
	    writeByte(msg_fmt);

	    writeString(msg_src, 6);

	    writeFixedString(2, fee_type);
	    writeFixedString(6, fee_code);

	    writeString(valid_time, 17);
	    writeString(at_time, 17);
	    writeString(src_id, 21);

	    writeByte(dest_usr_tl);
	    for(int i = dest_usr_tl; i > 0; i--){
		if(dest_terminate_type == 1){
		    byte bytes[] = Base64Codec.decode(dest_terminate_id[i - 1].getBytes());
		    System.out.println("bytes("+bytes.length+") = 0x"+HexUtil.toHex(bytes));
		    writeBytes(bytes);
		}else{
		    writeString(dest_terminate_id[i - 1], 32);
		}
	    }

	    writeByte(dest_terminate_type);
	    writeByte((byte)(0xff & msg_length));
	    writeBytes(msg_content);

	    writeString(linkid, 0x14);

	}catch(Exception e){
	    throw new PacketFormatException(e.getMessage());
	}
    }

    public void decode() throws PacketFormatException
    {
	int pos, len;

	try{
	    msg_id = readMsgId();

	    pk_total = readByte();
	    pk_number = readByte();
	    registered_deliver = readByte();
	    msg_level = readByte();

	    service_id = readString(0xa);
	    fee_user_type = readByte();

	    byte[] tmp = readBytes(32);

	    fee_terminate_type = readByte();
	    if(fee_terminate_type == 1){
		byte[] out = Base64Codec.encode(tmp);
		fee_terminate_id = new String(out);
	    }else{
		for(pos=0,len=tmp.length; pos < len; pos++)
		    if (tmp[pos] == 0){
			break;
		    }
		if (pos > 0){
		    fee_terminate_id = new String(tmp,0,pos);
		}
	    }

	    tp_pid = readByte();
	    tp_udhi = readByte();
	    msg_fmt = readByte();

	    msg_src = readString(6);

	    fee_type = readString(2);
	    fee_code = readString(6);
 
	    valid_time = readString(17);
	    at_time = readString(17);

	    src_id = readString(21);

	    dest_usr_tl = readByte();
            byte dest_terminate_id_b[][] = new byte[dest_usr_tl][];
	    for(int i = 0; i < dest_usr_tl; i++)
		dest_terminate_id_b[i] = readBytes(32);

	    dest_terminate_type = readByte();

	    dest_terminate_id = new String[dest_usr_tl];
	    for(int i = 0; i < dest_usr_tl; i++){
		if(dest_terminate_type == 1){
		    dest_terminate_id_b[i] = Base64Codec.encode(dest_terminate_id_b[i]);
		    dest_terminate_id[i] = new String(dest_terminate_id_b[i]);
		}else{
		 for(pos=0,len=dest_terminate_id_b[i].length; pos < len; pos++)
		    if(dest_terminate_id_b[i][pos] == 0) break;
		    if (pos > 0)
		    dest_terminate_id[i] = new String(dest_terminate_id_b[i],0,pos);
		}
	    }

	    msg_length = 0x00ff & readByte();
	    msg_content = readBytes(msg_length);

	    linkid = readString(0x14);

	}catch(Exception e){
	    throw new PacketFormatException(e.getMessage());
	}
    }

    public void dump(PrintWriter fp)
    {
	fp.println("CMPP3Submit.dump : show parameters !");
	fp.println("\tmsg_id = 0x"+HexUtil.toHex(msg_id));
	fp.println("\tpk_total = "+pk_total);
	fp.println("\tpk_number = "+pk_number);
	fp.println("\tregistered_delivery = "+registered_deliver+" ("
	    +MessageTypes.getMessageTypeText(registered_deliver)+")");
	fp.println("\tmsg_level = "+msg_level);
	fp.println("\tservice_id = \""+service_id+"\"");
 	fp.println("\tfee_user_type = 0x"+HexUtil.toHex(fee_user_type)+" ("
	    +FeeUserTypeMessages.feeUserTypeText(fee_user_type)+")");
	fp.println("\tfee_terminal_id = \""+fee_terminate_id+"\"");
	fp.println("\tfee_terminal_type = "+fee_terminate_type+" ("
	    +FakeFlags.getFakeFlagText(fee_terminate_type)+")");
	fp.println("\ttp_pid = 0x"+HexUtil.toHex(tp_pid));
	fp.println("\ttp_udhi = 0x"+HexUtil.toHex(tp_udhi));
	fp.println("\tmsg_fmt = "+msg_fmt+" ("
	    +MsgFormat.describeFormat(msg_fmt)+")");
	fp.println("\tmsg_src = \""+msg_src+"\"");

	fp.println("\tfee_type = \""+fee_type+"\""+" ("
	    +BillingType.describeBilling(fee_type)+")");

	fp.println("\tfee_code = \""+fee_code+"\"");
	fp.println("\tvalid_time = \""+valid_time+"\"");
	fp.println("\tat_time = \""+at_time+"\"");

	fp.println("\tsrc_terminal_id = \""+src_id+"\"");
	fp.println("\tdest_usr_tl = "+dest_usr_tl);
	for(int i = 0; i < dest_usr_tl; i++)
	    fp.println("\tdest_terminal_id["+i+"] = \""
		+dest_terminate_id[i]+"\"");
	fp.println("\tdest_terminal_type = "+dest_terminate_type+" ("
	    +FakeFlags.getFakeFlagText(dest_terminate_type)+")");

	fp.println("\tmsg_length = "+msg_length);
	fp.println("\tmsg_content = 0x"+HexUtil.toHex(msg_content));

	fp.println("\tlink_id = \""+linkid+"\"");
    }

};
