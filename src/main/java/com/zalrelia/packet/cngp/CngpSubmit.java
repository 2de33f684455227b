/*
 * Models the submit request (0x00000002), which carries a message to one or more destination
 * terminals. Callers set the public fields, and isValid checks each one against the widths and
 * ranges the encoder uses. encodeBody writes the fields in a fixed order and decodeBody reads them
 * back in that same order, so the two methods must change together. The destination part is
 * variable: a count byte, that many 21-byte IDs, then a length byte and the content. Fee type
 * defaults to "01", and the service ID and fee code also have preset strings.
 */
package com.zalrelia.packet.cngp;

import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/** Represents the CNGPSubmit packet (Command ID = 0x00000002). */
public class CngpSubmit extends CngpPacket {

    /* Protocol parameters */

    public String spId = null;         // 10 bytes on the wire
    /**
     * isValid accepts values 0 to 6.
     */
    public byte subType = 0;           // see SubType
    public byte needReport = 0x00;
    /**
     * isValid accepts values 0 to 9.
     */
    public byte priority = 0x00;
    public String serviceId = "1188888";  // 10 bytes on the wire
    public String feeType = "01";      // 2 bytes on the wire
    public byte feeUserType = 0x00;
    public String feeCode = "000000"; // 6 bytes on the wire
    public byte msgFmt = 0x00;
    public String validTime = null;    // 17 bytes on the wire
    public String atTime = null;       // 17 bytes on the wire
    public String srcTermId = null;    // 21 bytes on the wire
    public String chargeTermId = null; // 21 bytes on the wire
    /**
     * Must lie in 1 to 99 and equal destTermIds.length for isValid to pass; the encode, decode and
     * dump loops all run this many times.
     */
    public byte destTermIdCount=0;
    public String destTermIds[];       // 21 bytes each on the wire
    public int msgLength=0;            // sent as one unsigned byte
    public byte[] msgContent=null;
    
    /**
     * Constructs a CNGP submit packet.
     *
     * @param sequenceId integer sequence ID
     */
    public CngpSubmit(int sequenceId) {
        super(0x00000002, sequenceId);
    }
    
    public CngpSubmit(CngpPacket that) {
        super(that);
    }
    
    /**
     * Clears the reference fields after the parent finalize; the byte and int fields, including
     * destTermIdCount, keep their values.
     */
    public void finalize() {
        super.finalize();
        spId = null;
        serviceId = null;
        chargeTermId = null;
        feeType = null;
        feeCode = null;
        validTime = null;
        atTime = null;
        srcTermId = null;
        destTermIds = null;
        msgContent = null;
    }
    
    public boolean isValid() {
        // Optional strings may be null, but a non-null value longer than its wire width fails;
        // spId has a width of 10.
        if ( (null != spId) && (spId.length() > 10) ){
            SimpleLogger.log("CNGPSubmit.isValid : invalid sp_id !", 2473901162496L);
            return false;
        }
        
        if ( (subType < 0 ) || (subType> 6)  ){
            SimpleLogger.log("CNGPSubmit.isValid : invalid sub_type !", 2473901162496L);
            return false;
        }
        
        if ( (needReport < 0 ) || (needReport> 1) ){
            SimpleLogger.log("CNGPSubmit.isValid : invalid need_report !", 2473901162496L);
            return false;
        }
        
        if ( (priority < 0 ) || (priority> 9) ){
            SimpleLogger.log("CNGPSubmit.isValid : invalid priority !", 2473901162496L);
            return false;
        }
        
        if ( (null != serviceId) && (serviceId.length() > 10) ){
            SimpleLogger.log("CNGPSubmit.isValid : service_id length exceed !", 2473901162496L);
            return false;
        }
        
        if ( (null != chargeTermId) && (chargeTermId.length() > 21) ){
            SimpleLogger.log("CNGPSubmit.isValid : charge_term_id length exceed !", 2473901162496L);
            return false;
        }
        
        if ( (msgFmt != 0) && (msgFmt != 3) && (msgFmt != 4) && (msgFmt != 8) && (msgFmt != 15)){
            SimpleLogger.log("CNGPSubmit.isValid : msg_fmt not defined in CMPP !", 2473901162496L);
            return false;
        }//if
        
        // Unlike the other strings, the fee type is mandatory and must be exactly two characters,
        // for example "01"; it is written through the left-padded append.
        if ( (null == feeType) || (feeType.length() != 2)){
            SimpleLogger.log("CNGPSubmit.isValid : invalid fee_type !", 2473901162496L);
            return false;
        }

        if ( (null != feeCode) && (feeCode.length() > 6) ){
            SimpleLogger.log("CNGPSubmit.isValid : fee_code exceed !", 2473901162496L);
            return false;
        }
        
        
        // Times are accepted if null, empty or exactly 16 characters, although encodeBody gives
        // each a 17-byte field; a 15-character time is rejected.
        if (null != validTime) {
            // must be empty or 16 characters
            if ( (validTime.length() != 16) && (validTime.length() != 0) ){
                SimpleLogger.log("CNGPSubmit.isValid : invalid valid_time !", 2473901162496L);
                return false;
            }
        }//if
        
        if (null != atTime) {
            // must be empty or 16 characters
            if ( (atTime.length() != 16) && (atTime.length() != 0) ){
                SimpleLogger.log("CNGPSubmit.isValid : invalid at_time !", 2473901162496L);
                return false;
            }
        }
        
        if ( (null != srcTermId) && (srcTermId.length() > 21) ){
            SimpleLogger.log("CNGPSubmit.isValid : src_term_id length exceed !", 2473901162496L);
            return false;
        }
        
        // The count is a signed byte, so only 1 to 99 pass; 0, negative values and anything from
        // 100 up are rejected.
        if ( (destTermIdCount <= 0) || (destTermIdCount >= 100)) {
            SimpleLogger.log("CNGPSubmit.isValid : invalid dest_term_id_count or too much dest_term_id_count !", 2473901162496L);
            return false;
        }
        
        // The array length must match the count so the encode loop neither skips entries nor
        // indexes past the end.
        if ( (null == destTermIds) || (destTermIds.length != destTermIdCount) ){
            SimpleLogger.log("CNGPSubmit.isValid : null dest_term_id or not according to dest_term_id_count !", 2473901162496L);
            return false;
        }
        
        // Null entries are allowed here; only non-null IDs longer than 21 characters fail.
        for (int i=0; i<destTermIdCount; i++) {
            if ( (null != destTermIds[i]) && (destTermIds[i].length() > 21) ){
                SimpleLogger.log("CNGPSubmit.isValid : dest_term_id length exceed !", 2473901162496L);
                return false;
            }
        }//for
        
        // Unlike CngpDeliver, empty content fails: the length must be 1 to 252, and the array must
        // be present with exactly that many bytes.
        if ( (msgLength <= 0)  || (msgLength > 252) ) {
            SimpleLogger.log("CNGPSubmit.isValid : invalid msg_length !", 2473901162496L);
            return false;
        }
        
        if ( (null == msgContent) || (msgContent.length != msgLength) ){
            SimpleLogger.log("CNGPSubmit.isValid : invalid msg_content !", 2473901162496L);
            return false;
        }
        
        // all clear
        return true;
    }
    
    public void encodeBody() throws PacketFormatException {
        try {
            appendRightPadded(spId,10);
            appendByte(subType);
            appendByte(needReport);
            appendByte(priority);
            appendRightPadded(serviceId,10);
            // Fee type and fee code use the left-padded append, while the identifiers and times
            // use the right-padded one; each width here is the limit isValid checks.
            appendLeftPadded(2,feeType);
            appendByte(feeUserType);
            appendLeftPadded(6,feeCode);
            appendByte(msgFmt);
            appendRightPadded(validTime,17);
            appendRightPadded(atTime,17);
            appendRightPadded(srcTermId,21);
            appendRightPadded(chargeTermId,21);
            // The count byte goes before the IDs so that decodeBody knows how many 21-byte fields
            // to read.
            appendByte(destTermIdCount);
            for (int i=0; i<destTermIdCount; i++) {
                appendRightPadded(destTermIds[i],21);
            }
            // Only the low 8 bits of msgLength are written; decodeBody masks with 0xff, so lengths
            // above 127 come back positive.
            appendByte((byte)(msgLength&0xff));
            appendBytes(msgContent);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }
    public void decodeBody() throws PacketFormatException {
        try {
            spId = readFixedCString(10);
            subType = readByte();
            needReport = readByte();
            priority = readByte();
            serviceId = readFixedCString(10);
            feeType = readFixedCString(2);
            feeUserType = readByte();
            feeCode = readFixedCString(6);
            msgFmt = readByte();
            validTime = readFixedCString(17);
            atTime = readFixedCString(17);
            srcTermId = readFixedCString(21);
            chargeTermId = readFixedCString(21);
            // The count is read as a signed byte. A byte of 0x80 or higher is negative, so the
            // array allocation throws and the catch rethrows it as a PacketFormatException.
            destTermIdCount = readByte();
            destTermIds = new String[destTermIdCount];
            for (int i=0; i<destTermIdCount; i++) {
                destTermIds[i] = readFixedCString(21);
            }
            // The masked length byte decides how many content bytes are consumed last.
            msgLength = (int)(readByte()&0xff);
            msgContent = readByteArray((int)msgLength);
        }
        catch (Exception e) {
            throw new PacketFormatException(e.getMessage());
        }
    }    
    public void dumpParams(PrintWriter out) {
        out.println("CNGPSubmit.dump : show parameters !");
        
        out.println("\tsp_id = \"" + spId + "\"");
        out.println("\tsub_type = " + subType + " (" + SubType.describe(subType) + ")");
        out.println("\tneed_report = " + needReport + " (" + NeedReportFlag.describe(needReport) + ")");
        out.println("\tpriority = " + priority);
        out.println("\tservice_id = \"" + serviceId + "\"");
        // FeeType.describe calls equals on feeType, so a null fee type makes this line throw.
        out.println("\tfee_type = \"" + feeType + "\"" + " (" + FeeType.describe(feeType) + ")");
        out.println("\tfee_user_type = \"" + feeUserType + "\"");
        out.println("\tfee_code = \"" + feeCode + "\"");
        out.println("\tmsg_fmt = " + msgFmt + " (" + MsgFormat.describe(msgFmt) + ")");
        out.println("\tvalid_time = \"" + validTime + "\"");
        out.println("\tat_time = \"" + atTime + "\"");
        out.println("\tsrc_term_id = \"" + srcTermId + "\"");
        out.println("\tcharge_term_id = \"" + chargeTermId + "\"");
        out.println("\tdest_term_id_count = " + destTermIdCount);
        // Loops on destTermIdCount while indexing destTermIds, so it relies on the array having at
        // least that many entries.
        for (int i=0; i<destTermIdCount; i++) {
            out.println("\tdest_term_id[" + i + "] = " + "\"" + destTermIds[i] + "\"");
        }
        out.println("\tmsg_length = " + msgLength);
        out.println("\tmsg_content = 0x" + HexUtil.toHex(msgContent));

    }
}
