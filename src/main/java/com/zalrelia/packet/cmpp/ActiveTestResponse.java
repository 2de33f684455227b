package com.zalrelia.packet.cmpp;

import com.zalrelia.packet.PacketFormatException;

import java.io.PrintWriter;

/**
 * Represents CMPP active test response packet.
 *
 */
 
public class ActiveTestResponse extends CmppResponse
{

    public byte successId = 0;

    /**
     * Create a new active test response packet.
     */
    public ActiveTestResponse(int seq)
    {
	// command id 0x80000008
	super(-2147483640, seq);
    }

    /**
     * Instances of the object could be created via this 
     * constructor.
     */
    public ActiveTestResponse(CmppResponse rsp)
    {
	super(rsp);
    }

    /**
     * The body is the single successId byte.
     */
    public void encode() throws PacketFormatException
    {
	try{    
                this.writeByte(successId);
	}catch(Exception e){
		// Any failure is rethrown with its message only; the original cause is not attached.
		throw new PacketFormatException(e.getMessage());
	}
    }
    
    /**
     * An empty body gives successId 2, not the default 0. A non-empty body supplies one byte.
     */
    public void decode() throws PacketFormatException 
    {
	try{
		// without a body the success id is taken as 2
		if(isBodyEmpty()) successId = 2;
		else successId = this.readByte();
	}catch(Exception e){
		throw new PacketFormatException(e.getMessage());
	}
    }
    
    public void dump(PrintWriter fp)
    {
	fp.println("CMPPActiveTestResponse.dump : show parameters !");
	fp.println("\tsuccess_id = "+successId
		+" ("+ResultCodes.getResultText(successId)+")");
    }

};
