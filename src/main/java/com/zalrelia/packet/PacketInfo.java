/*
 * Serializable bag of per-packet metadata that SimplePacket holds in its info field and shares
 * with its copies. Every setter just stores its argument with no checks, so null strings and any
 * int pass through. Content, totalCount and priority can be set here but not read back.
 */
package com.zalrelia.packet;

import java.io.Serializable;

public class PacketInfo implements Serializable {

    private int msgId;
    private String content;
    private String sender;
    private String receiver;
    private String text;
    private int seqNo;
    private int priority;
    private int totalCount;
    private int retryCount;
    private int status;

    /**
     * Drops the string references when the object is collected; the int fields need no clearing.
     */
    public void finalize() {
	sender = null;
	receiver = null;
	content = null;
	text = null;
    }

    public int getMsgId() {
	return msgId;
    }

    public int getSeqNo() {
	return seqNo;
    }

    public String getSender() {
	return sender;
    }

    public int getRetryCount() {
	return retryCount;
    }

    public String getText() {
	return text;
    }

    public int getStatus() {
	return status;
    }

    public void setMsgId(int i) {
	msgId = i;
    }

    public void setSeqNo(int i) {
	seqNo = i;
    }

    public void setSender(String s) {
	sender = s;
    }

    public void setRetryCount(int i) {
	retryCount = i;
    }

    public void setContent(String s) {
	content = s;
    }

    public void setTotalCount(int i) {
	totalCount = i;
    }

    public void setReceiver(String s) {
	receiver = s;
    }

    public void setText(String s) {
	text = s;
    }

    public void setStatus(int i) {
	status = i;
    }

    public void setPriority(int i) {
	priority = i;
    }
}
