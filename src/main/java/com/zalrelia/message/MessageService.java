/*
 * Holds a billed service request: provider, service type and name, a paying peer and a receiving
 * peer, fee type and value, schedule and expiration times, a link id and a delivery-bill flag. The
 * state moves through three forms: a binary stream of typed values, where the base message fields
 * come first and each peer travels as a nested byte array; a Properties map, where empty values
 * are skipped and peer codes become hex text; and a text dump. The stream reader and writer must
 * keep the same field order, or values land in the wrong fields.
 */
package com.zalrelia.message;

import com.zalrelia.BaseMessage;
import com.zalrelia.HexUtil;
import com.zalrelia.NumberUtil;
import com.zalrelia.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

public class MessageService extends BaseMessage{
    private String serviceProvider;
    private String serviceType;
    private String serviceName;
    /**
     * Null until a payment setter, readFields or fromProperties creates it; the payment getters
     * return null while it is absent.
     */
    private PeerAddress payment;
    /**
     * Same lifecycle as payment, used by the enjoyment accessors.
     */
    private PeerAddress enjoyment;
    private String linkId;
    private String feeType;
    /**
     * Exported to properties and dumped only when feeType is non-empty, so without a fee type this
     * value is carried by the binary form alone.
     */
    private int feeValue;
    private String scheduleTime;
    private String expirationTime;
    private boolean deliveryBill;

    public MessageService() {
    }

    /**
     * Only object references are cleared; feeValue and deliveryBill keep their values.
     */
    public void finalize(){
	super.finalize();
	serviceProvider=null;
	serviceType=null;
	serviceName=null;
	payment=null;
	enjoyment=null;
	feeType=null;
	scheduleTime=null;
	expirationTime=null;
	linkId=null;
    }

    //get service provider
    public String getServiceProvider(){
	return serviceProvider;
    }

    //set service provider
    public void setServiceProvider(String serviceProvider){
	this.serviceProvider=serviceProvider;
    }

    //get type of service
    public String getServiceType(){
	return serviceType;
    }

    //set type of service
    public void setServiceType(String serviceType){
	this.serviceType=serviceType;
    }

    //get name of service
    public String getServiceName(){
	return serviceName;
    }

    //set name of service
    public void setServiceName(String name){
	serviceName=name;
    }

    //get payment peer of service
    public PeerAddress getPayment(){
	return payment;
    }

    //get payment type of service
    public String getPaymentType(){
	return (payment!=null) ? payment.getType() : null;
    }

    //set payment type of service
    public void setPaymentType(String type){
	// The peer is created on first use, so setting only one part leaves its other parts unset.
	if(payment==null){
	    payment=new PeerAddress();
	}
	payment.setType(type);
    }

    //get payment address of service
    public String getPaymentAddress(){
	return (payment!=null) ? payment.getAddress() : null;
    }

    //set payment address of service
    public void setPaymentAddress(String address){
	if(payment==null){
	    payment=new PeerAddress();
	}
	payment.setAddress(address);
    }

    //get payment pseudo code of service
    public byte[] getPaymentCode(){
	return (payment!=null) ? payment.getPseudoCode() : null;
    }

    //set payment pseudo code of service
    public void setPaymentCode(byte[] code){
	if(payment==null){
	    payment=new PeerAddress();
	}
	payment.setPseudoCode(code);
    }

    //get enjoyment peer of service
    public PeerAddress getEnjoyment(){
	return enjoyment;
    }

    //get enjoyment type of service
    public String getEnjoymentType(){
	return (enjoyment!=null) ? enjoyment.getType() : null;
    }

    //set enjoyment type of service
    public void setEnjoymentType(String type){
	// Created lazily, as for payment.
	if(enjoyment==null){
	    enjoyment=new PeerAddress();
	}
	enjoyment.setType(type);
    }

    //get enjoyment address of service
    public String getEnjoymentAddress(){
	return (enjoyment!=null) ? enjoyment.getAddress() : null;
    }

    //set enjoyment address of service
    public void setEnjoymentAddress(String address){
	if(enjoyment==null){
	    enjoyment=new PeerAddress();
	}
	enjoyment.setAddress(address);
    }

    //get enjoyment pseudo code of service
    public byte[] getEnjoymentCode(){
	return (enjoyment!=null) ? enjoyment.getPseudoCode() : null;
    }

    //set enjoyment pseudo code of service
    public void setEnjoymentCode(byte[] code){
	if(enjoyment==null){
	    enjoyment=new PeerAddress();
	}
	enjoyment.setPseudoCode(code);
    }

    //query delivery bill or not
    public boolean isDeliveryBill(){
	return deliveryBill;
    }

    //set delivery bill or not
    public void setDeliveryBill(boolean deliver){
	this.deliveryBill=deliver;
    }

    //get fee type of service
    public String getFeeType(){
	return feeType;
    }

    //set fee type of service
    public void setFeeType(String feeType){
	this.feeType=feeType;
    }

    //get fee value of service
    public int getFeeValue(){
	return feeValue;
    }

    //set fee value of service
    public void setFeeValue(int feeValue){
	this.feeValue=feeValue;
    }

    //get schedule time of service
    public String getScheduleTime(){
	return scheduleTime;
    }

    //set schedule time of service
    public void setScheduleTime(String scheduleTime){
	this.scheduleTime=scheduleTime;
    }

    //get expiration time of service
    public String getExpirationTime(){
	return expirationTime;
    }

    //set expiration time of service
    public void setExpirationTime(String expirationTime){
	this.expirationTime=expirationTime;
    }

    //get link id of service
    public String getLinkId(){
	return linkId;
    }

    //set link id of service
    public void setLinkId(String linkId){
	this.linkId=linkId;
    }

    //put an extra byte of service, as a property
    public void putByte(String name,byte value){
	// Stored in the base-class property table rather than in a field of this class.
	setByteProperty(name,value);
    }

    //put an extra string of service, as a property
    public void putString(String name,String value){
	setStringProperty(name,value);
    }

    //read fields from data input, a null value leaves the field unchanged
    public void readFields(DataInputStream in) throws IOException{
	// Base fields come first, matching writeFields; the typed values after them must follow
	// writeFields' order. A value of the wrong type throws IOException, and any fields read before
	// it stay updated.
	super.readFrom(in);
	Object value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof String)){
		throw new IOException("invalid type of service provider");
	    }
	    serviceProvider=(String)value;
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof String)){
		throw new IOException("invalid type of service type");
	    }
	    serviceType=(String)value;
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof String)){
		throw new IOException("invalid type of service name");
	    }
	    serviceName=(String)value;
	}
	// The payment peer arrives as one byte array holding its own encoding; it is parsed through an
	// in-memory stream, and a new PeerAddress replaces any existing one.
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof byte[])){
		throw new IOException("invalid type of peer address");
	    }
	    byte[] buffer=(byte[])value;
	    ByteArrayInputStream mem=new ByteArrayInputStream(buffer);
	    DataInputStream memIn=new DataInputStream(mem);
	    payment=new PeerAddress();
	    payment.readAddress(memIn);
	    memIn.close();
	    mem.close();
	}
	// Same nested layout as the payment peer.
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof byte[])){
		throw new IOException("invalid type of peer address");
	    }
	    byte[] buffer=(byte[])value;
	    ByteArrayInputStream mem=new ByteArrayInputStream(buffer);
	    DataInputStream memIn=new DataInputStream(mem);
	    enjoyment=new PeerAddress();
	    enjoyment.readAddress(memIn);
	    memIn.close();
	    mem.close();
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof Boolean)){
		throw new IOException("invalid type of delivery bill");
	    }
	    deliveryBill=((Boolean)value).booleanValue();
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof String)){
		throw new IOException("invalid type of fee type");
	    }
	    feeType=(String)value;
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof Integer)){
		throw new IOException("invalid type of fee value");
	    }
	    feeValue=((Integer)value).intValue();
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof String)){
		throw new IOException("invalid type of schedule time");
	    }
	    scheduleTime=(String)value;
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof String)){
		throw new IOException("invalid type of expiration time");
	    }
	    expirationTime=(String)value;
	}
	value=StreamUtil.readTypedValue(in);
	if(value!=null){
	    if(!(value instanceof String)){
		throw new IOException("invalid type of link id");
	    }
	    linkId=(String)value;
	}
    }

    //write fields to data output, a missing peer is written as a single zero byte
    public void writeFields(DataOutputStream out) throws IOException{
	// Written order: base fields, provider, service type, name, payment, enjoyment, delivery bill,
	// fee type, fee value, schedule time, expiration time, link id; readFields expects exactly
	// this order.
	super.writeTo(out);
	StreamUtil.writeTypedValue(out,(Object)serviceProvider);
	StreamUtil.writeTypedValue(out,(Object)serviceType);
	StreamUtil.writeTypedValue(out,(Object)serviceName);
	// The peer is encoded into its own buffer so it can be written as a single byte-array value;
	// closing memOut flushes it before toByteArray is taken.
	if(payment!=null){
	    ByteArrayOutputStream mem=new ByteArrayOutputStream();
	    DataOutputStream memOut=new DataOutputStream(mem);
	    payment.writeAddress(memOut);
	    memOut.close();
	    mem.close();
	    byte[] buffer=mem.toByteArray();
	    StreamUtil.writeTypedValue(out,(Object)buffer);
	} else {
	    out.writeByte((int)0);
	}
	if(enjoyment!=null){
	    ByteArrayOutputStream mem=new ByteArrayOutputStream();
	    DataOutputStream memOut=new DataOutputStream(mem);
	    enjoyment.writeAddress(memOut);
	    memOut.close();
	    mem.close();
	    byte[] buffer=mem.toByteArray();
	    StreamUtil.writeTypedValue(out,(Object)buffer);
	} else {
	    out.writeByte((int)0);
	}
	// Primitives are boxed so writeTypedValue can pick the Boolean or Integer encoding that
	// readFields checks with instanceof.
	StreamUtil.writeTypedValue(out,new Boolean(deliveryBill));
	StreamUtil.writeTypedValue(out,(Object)feeType);
	StreamUtil.writeTypedValue(out,new Integer(feeValue));
	StreamUtil.writeTypedValue(out,(Object)scheduleTime);
	StreamUtil.writeTypedValue(out,(Object)expirationTime);
	StreamUtil.writeTypedValue(out,(Object)linkId);
    }

    //transplant from related fields, for outgoing
    public void toProperties(Properties props){
	// Only non-null, non-empty values become entries; serviceName, scheduleTime and expirationTime
	// are not exported here.
	super.exportTo(props);
	String value=getServiceProvider();
	if(value!=null && value.length()>0){
	    props.put("serviceProvider",value);
	}
	value=getServiceType();
	if(value!=null && value.length()>0){
	    props.put("serviceType",value);
	}
	PeerAddress peer=getPayment();
	if(peer!=null){
	    value=peer.getAddress();
	    if(value!=null && value.length()>0){
		props.put("paymentAddress",value);
	    }
	    value=peer.getType();
	    if(value!=null && value.length()>0){
		props.put("paymentType",value);
	    }
	    byte[] code=peer.getPseudoCode();
	    if(code!=null && code.length>0){
		// Bytes become hex text, which fromProperties turns back into bytes with
		// HexUtil.parseHexBytes.
		props.put("paymentCode",HexUtil.toHex(code));
	    }
	}
	peer=getEnjoyment();
	if(peer!=null){
	    value=peer.getAddress();
	    if(value!=null && value.length()>0){
		props.put("enjoymentAddress",value);
	    }
	    value=peer.getType();
	    if(value!=null && value.length()>0){
		props.put("enjoymentType",value);
	    }
	    byte[] code=peer.getPseudoCode();
	    if(code!=null && code.length>0){
		props.put("enjoymentCode",HexUtil.toHex(code));
	    }
	}
	// Only a true flag is written; fromProperties treats the mere presence of the key as true,
	// whatever its text.
	if(isDeliveryBill()){
	    props.put("deliveryBill","true");
	}
	// The fee value goes out only with a non-empty fee type: feeType "X" with feeValue 5 gives the
	// entries feeType=X and feeValue=5, while a null feeType drops both.
	value=getFeeType();
	if(value!=null && value.length()>0){
	    props.put("feeType",value);
	    props.put("feeValue",Integer.toString(getFeeValue()));
	}
	value=getLinkId();
	if(value!=null && value.length()>0){
	    // The key is spelled "linkID", and fromProperties reads the same spelling.
	    props.put("linkID",value);
	}
    }

    //parse to related fields, for incoming
    public void fromProperties(Properties props){
	// A missing key gives null from getProperty and overwrites the earlier value; feeValue is the
	// exception and is kept when its key is missing or empty.
	setServiceProvider(props.getProperty("serviceProvider"));
	setServiceType(props.getProperty("serviceType"));
	// Both peers are replaced with new objects even when none of their keys exist, so getPayment
	// and getEnjoyment return non-null afterwards.
	payment=new PeerAddress();
	payment.setAddress(props.getProperty("paymentAddress"));
	payment.setType(props.getProperty("paymentType"));
	payment.setPseudoCode(HexUtil.parseHexBytes(props.getProperty("paymentCode")));
	enjoyment=new PeerAddress();
	enjoyment.setAddress(props.getProperty("enjoymentAddress"));
	enjoyment.setType(props.getProperty("enjoymentType"));
	enjoyment.setPseudoCode(HexUtil.parseHexBytes(props.getProperty("enjoymentCode")));
	// remove both tests and deletes the key, so the caller's Properties no longer holds
	// deliveryBill after this call.
	setDeliveryBill(props.remove("deliveryBill")!=null);
	setFeeType(props.getProperty("feeType"));
	String value=props.getProperty("feeValue");
	if(value!=null && value.length()>0){
	    setFeeValue(NumberUtil.parseInt(value));
	}
	setLinkId(props.getProperty("linkID"));
    }

    //dump message to text output
    public void dump(PrintWriter out){
	out.println("MessageService.dump : dump service !");
	dumpService(out,this);
    }

    //static method, dump message to text output
    public static void dumpService(PrintWriter out,MessageService msg){
	// Only non-empty strings and a true delivery flag are printed, and the fee value only with a
	// fee type, as in toProperties; the two peer headings print even when the peer is null.
	String value=msg.getServiceProvider();
	if(value!=null && value.length()>0){
	    out.println("	serviceProvider = \""+value+"\"");
	}
	value=msg.getServiceType();
	if(value!=null && value.length()>0){
	    out.println("	serviceType = \""+value+"\"");
	}
	out.println("Dump payment of service !");
	PeerAddress peer=msg.getPayment();
	if(peer!=null){
	    peer.dump(out);
	}
	out.println("Dump enjoyment of service !");
	peer=msg.getEnjoyment();
	if(peer!=null){
	    peer.dump(out);
	}
	if(msg.isDeliveryBill()){
	    out.println("	deliveryBill = "+msg.isDeliveryBill());
	}
	value=msg.getFeeType();
	if(value!=null && value.length()>0){
	    out.println("	feeType = \""+value+"\"");
	    out.println("	feeValue = "+msg.getFeeValue());
	}
	value=msg.getScheduleTime();
	if(value!=null && value.length()>0){
	    out.println("	scheduleTime = \""+value+"\"");
	}
	value=msg.getExpirationTime();
	if(value!=null && value.length()>0){
	    out.println("	expirationTime = \""+value+"\"");
	}
	value=msg.getLinkId();
	if(value!=null && value.length()>0){
	    out.println("	linkID = \""+value+"\"");
	}
    }
}
