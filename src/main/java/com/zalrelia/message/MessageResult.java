package com.zalrelia.message;

import com.zalrelia.BaseMessage;
import com.zalrelia.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Result message: a numeric process result plus delivery and final status strings, carried after
 * the base message fields.
 */
public class MessageResult extends BaseMessage{
    private int result;
    private String deliveryStatus;
    private String finalStatus;

    public MessageResult() {
    }

    public void finalize(){
	super.finalize();
	deliveryStatus=null;
	finalStatus=null;
    }

    //get result of process status
    public int getResult(){
	return result;
    }

    //set result of process status
    public void setResult(int result){
	this.result=result;
    }

    //stringify result of process status
    public String resultText(int result){
	switch(result){
	    case 0:
		return "O.K";
	    default:
		return "reserve";
	}
    }

    //get status of delivery to user
    public String getDeliveryStatus(){
	return deliveryStatus;
    }

    //set status of delivery to user
    public void setDeliveryStatus(String status){
	deliveryStatus=status;
    }

    //get final status of handling
    public String getFinalStatus(){
	return finalStatus;
    }

    //set final status of handling
    public void setFinalStatus(String status){
	finalStatus=status;
    }

    //read fields from input, a null value leaves the field unchanged
    public void readFields(DataInputStream in) throws IOException{
	super.readFrom(in);
	Object value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof Integer)){
		throw new IOException("invalid type of result");
	    }
	    // A null value keeps the previous result, so a reused object can keep values from an
	    // earlier message.
	    result=((Integer)value).intValue();
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof String)){
		throw new IOException("invalid type of delivery status");
	    }
	    deliveryStatus=(String)value;
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof String)){
		throw new IOException("invalid type of final status");
	    }
	    finalStatus=(String)value;
	}
    }

    //write fields to output
    public void writeFields(DataOutputStream out) throws IOException{
	super.writeTo(out);
	// Result is always written boxed as an Integer, so readFields sees either null or an Integer
	// here.
	StreamUtil.writeTypedValue(out,new Integer(result));
	StreamUtil.writeTypedValue(out,(Object)deliveryStatus);
	StreamUtil.writeTypedValue(out,(Object)finalStatus);
    }

    //dump message to text output
    public void dump(PrintWriter out){
	out.println("MessageResult.dump : dump result !");
	dumpResult(out,this);
    }

    //static method, dump message to text output
    public static void dumpResult(PrintWriter out,MessageResult msg){
	dumpTo(out,msg);
	// Result is always printed; the status lines only appear when non-empty.
	out.println("	result = "+msg.getResult()+" ("+msg.resultText(msg.getResult())+")");
	String value=msg.getDeliveryStatus();
	if(value!=null && value.length()>0){
	    out.println("	deliveryStatus = \""+value+"\"");
	}
	value=msg.getFinalStatus();
	if(value!=null && value.length()>0){
	    out.println("	finalStatus = \""+value+"\"");
	}
    }
}
