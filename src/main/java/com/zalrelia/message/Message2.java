/*
 * Holds one message's five ids, source and destination peers, subject, date and version, plus
 * seven optional sub-objects: mode, retry, service, encoding, priority, result and report. It
 * converts that state to and from Properties, an XML fragment, a binary stream and a printed dump.
 * Flat accessors such as setPriority or setServiceName reach into the sub-objects and create each
 * one on first write. When a sub-object is absent, the flat getters return a fixed default of
 * null, false, 0 or -1. loadProperties/storeProperties and toXmlString/loadFromPropertySet use the
 * same key and element names. writeFields and readFields share one fixed slot order that starts
 * with the BaseMessage part, and each sub-object travels as a byte array that begins with a type
 * name choosing the class to rebuild.
 */
package com.zalrelia.message;

import com.zalrelia.Address;
import com.zalrelia.BaseMessage;
import com.zalrelia.NumberUtil;
import com.zalrelia.StreamUtil;
import com.zalrelia.TimeStamp2;
import com.zalrelia.XmlTag;
import com.zalrelia.message.mime.MimeAddress;
import com.zalrelia.message.mms.MmsContentType;
import com.zalrelia.message.sms.DataCoding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every sub-object reference and the source peer may be null until a setter or readFields creates
 * them. No accessor checks consistency across fields, so callers combine values as they please.
 */
public class Message2 extends BaseMessage
{
    // common part
    private String messageType;
    /**
     * loadProperties and loadFromPropertySet keep the current value of this id when the input
     * lacks one. The other four ids are overwritten there, with null when the key or element is
     * missing.
     */
    private String messageId;
    private String correlationId;
    private String reportId;
    private String acknowledgedId;

    /**
     * May hold a PeerAddress, MimeAddress or MmsContentType. writeFields records which of these it
     * is, so readFields can rebuild the same class.
     */
    private PeerAddress sourcePeer;
    /**
     * Holds PeerAddress items or subclasses. Slots can be null after setDestinationCount grows the
     * vector. The by-name, by-data and by-address index setters fill such a slot with a fresh
     * PeerAddress before writing to it.
     */
    private Vector destinationPeers = new Vector();
    /**
     * Subject, date and version appear only in the binary form and the dump. storeProperties and
     * toXmlString never write them, and the two load methods never read them.
     */
    private String subject;
    private TimeStamp2 date;
    private String version;
    /**
     * Each sub-object stays null until a flat setter, a typed setter or readFields creates it. The
     * flat getters test for null instead of creating, except getMessageService.
     */
    private MessageMode messageMode;
    private MessageRetry messageRetry;
    private MessageService messageService;
    private MessageEncoding messageEncoding;
    private MessagePriority messagePriority;
    private MessageResult messageResult;
    private MessageReport messageReport;

    /**
     * Runs BaseMessage's finalize, then drops every reference and empties the destination vector.
     * Afterwards destinationPeers is null, so getDestinationCount and the list setters throw
     * NullPointerException, and the instance must not be used again.
     */
    public void finalize()
    {
        super.finalize();

        messageType = null;
        messageId = null;
        correlationId = null;
        reportId = null;
        acknowledgedId = null;

        sourcePeer = null;
        destinationPeers.removeAllElements();
        destinationPeers = null;

        subject = null;
        date = null;
        version = null;
        messageMode = null;

        messageRetry = null;
        messageService = null;
        messageEncoding = null;
        messagePriority = null;
        messageResult = null;
        messageReport = null;
    }

    public String getMessageType()
    {
        return messageType;
    }

    public void setMessageType(String value)
    {
        messageType = value;
    }

    /**
     * Null-aware equality where two nulls match and a null on one side only never matches. With
     * messageType "report", isMessageType("report") is true and isMessageType(null) is false. With
     * messageType null, isMessageType(null) is true.
     */
    public boolean isMessageType(String value)
    {
        if (value != null)
        {
            if (messageType != null)
            {
                return value.equals(messageType);
            }
        }
        else
        {
            if (messageType == null) return true;
        }
        return false;
    }

    public String getMessageId()
    {
        return messageId;
    }

    public void setMessageId(String value)
    {
        messageId = value;
    }

    public String getCorrelationId()
    {
        return correlationId;
    }

    public void setCorrelationId(String value)
    {
        correlationId = value;
    }

    public String getReportId()
    {
        return reportId;
    }

    public void setReportId(String value)
    {
        reportId = value;
    }

    public String getAcknowledgedId()
    {
        return acknowledgedId;
    }

    public void setAcknowledgedId(String value)
    {
        acknowledgedId = value;
    }

    public void setDate(TimeStamp2 value)
    {
        date = value;
    }

    public TimeStamp2 getDate()
    {
        return date;
    }

    public void setSubject(String value)
    {
        subject = value;
    }

    public String getSubject()
    {
        return subject;
    }

    public void setVersion(String value)
    {
        version = value;
    }

    public String getVersion()
    {
        return version;
    }

    // through 'finalize' destroy.
    public PeerAddress getSourcePeer()
    {
        return sourcePeer;
    }

    /**
     * Reads the peer's type field, not its address text. setSourcePeerAddress writes that same
     * field, so the pair round-trips. Returns null when no source peer exists.
     */
    public String getSourcePeerAddress()
    {
        if (sourcePeer != null)
        {
            return sourcePeer.getType();
        }
        return null;
    }

    /**
     * Returns the address text that setSourcePeerName stores through assignAddress.
     * storeProperties and toXmlString emit this value as sourcePeer.
     */
    public String getSourcePeerName()
    {
        if (sourcePeer != null)
        {
            return sourcePeer.getAddressText();
        }
        return null;
    }

    /**
     * The count includes null slots left by setDestinationCount, so a loop up to this count must
     * handle null from getDestinationPeer.
     */
    public int getDestinationCount()
    {
        return destinationPeers.size();
    }

    // through 'finalize' destroy.
    public PeerAddress getDestinationPeer(int nIndex)
    {
        // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0 to
        // count-1. The cast requires every stored element to be a PeerAddress or a subclass.
        return (PeerAddress)destinationPeers.elementAt(nIndex);
    }

    // through 'finalize' destroy.
    public PeerAddress findDestinationPeer(String value)
    {
        // Linear scan that returns the first peer whose getAddress equals value, or null when none
        // matches. value must be non-null because equals is called on it.
        for (int i=0; i<getDestinationCount(); i++)
        {
            PeerAddress item = getDestinationPeer(i);
            if (value.equals(item.getAddress())) return item;
        }
        return null;
    }

    public String getDestinationPeerAddress(int nIndex)
    {
        // An empty slot yields null instead of an exception, but an index out of range still
        // throws from the vector.
        PeerAddress address = getDestinationPeer(nIndex);
        if (address != null)
        {
            return address.getType();
        }
        return null;
    }

    public String getDestinationPeerName(int nIndex)
    {
        Address address = getDestinationPeer(nIndex);
        if (address != null)
        {
            return address.getAddressText();
        }
        return null;
    }

    public String getDestinationPeers()
    {
        // Appends each destination's address text followed by ';', so peers a and b give "a;b;"
        // and an empty list gives "". setDestinationPeers skips the empty text after the final
        // ';', so "a;b;" reads back as two peers.
        String text = "";
        for (int i = 0; i<getDestinationCount(); i++)
        {
            text += getDestinationPeerName(i) + ";";
        }
        return text;
    }

    // through 'finalize' destroy. very caution !
    public void setSourcePeer(PeerAddress value)
    {
        // Stores the caller's object itself, not a copy made here, so later changes through either
        // reference affect both.
        sourcePeer = value;
    }

    public void setSourcePeerAddress(String value)
    {
        // A bare PeerAddress is created on first use so the type can be set before any address
        // text exists.
        if (sourcePeer == null)
        {
            sourcePeer = new PeerAddress();
        }
        sourcePeer.setType(value);
    }

    public void setSourcePeerName(String value)
    {
        if (sourcePeer == null)
        {
            sourcePeer = new PeerAddress();
        }
        sourcePeer.assignAddress(value);
    }

    // through 'finalize' destroy. very caution !
    public void addDestinationPeer(PeerAddress value)
    {
        // Null is accepted here. writeFields serializes a null entry as an empty PeerAddress, so
        // after a binary round trip that slot holds a PeerAddress instead of null.
        destinationPeers.addElement(value);
    }

    public void addDestinationPeerAddress(String value)
    {
        // Builds the peer through PeerAddress's String constructor rather than through
        // assignAddress as the index setters do.
        PeerAddress address = new PeerAddress(value);
        addDestinationPeer(address);
    }

    public void setDestinationCount(int value)
    {
        // Vector.setSize truncates or pads with null. Shrinking discards peers past the new size,
        // and growing adds null slots that the index setters fill lazily. Example: from three
        // peers, setDestinationCount(1) keeps only index 0.
        destinationPeers.setSize(value);
    }

    // through 'finalize' destroy. very caution !
    public void setDestinationPeer(int nIndex, PeerAddress value)
    {
        // The index must already exist, because Vector.setElementAt does not grow the vector. Call
        // setDestinationCount or addDestinationPeer first.
        destinationPeers.setElementAt(value, nIndex);
    }

    public void setDestinationPeerName(int nIndex, String value)
    {
        PeerAddress peer = getDestinationPeer(nIndex);
        // An empty slot, such as one left by setDestinationCount, first gets a new PeerAddress
        // stored at the same index, then the type is written into it.
        if (peer == null)
        {
            peer = new PeerAddress();
            destinationPeers.setElementAt(peer, nIndex);
        }
        peer.setType(value);
    }

    public void setDestinationPeerData(int nIndex, byte[] data)
    {
        PeerAddress peer = getDestinationPeer(nIndex);
        if (peer == null)
        {
            peer = new PeerAddress();
            destinationPeers.setElementAt(peer, nIndex);
        }
        // Stores raw bytes on the peer through setPseudoCode, after creating the slot's peer as
        // the other index setters do.
        peer.setPseudoCode(data);
    }

    public void setDestinationPeerAddress(int nIndex, String value)
    {
        Address address = getDestinationPeer(nIndex);
        if (address == null)
        {
            address = new PeerAddress();
            destinationPeers.setElementAt(address, nIndex);
        }
        // assignAddress is reached through the Address type here, while the object stored in the
        // vector is still a PeerAddress.
        address.assignAddress(value);
    }

    public void setDestinationPeers(String value)
    {
        // StringTokenizer drops empty tokens, so "a;;b;" yields two items and the list is sized to
        // 2. Peers already present in the kept slots are reused and passed to assignAddress rather
        // than replaced with new objects.
        StringTokenizer tokens = new StringTokenizer(value, ";");
        // Sizing the vector first lets the loop write by index with setElementAt, which cannot
        // grow the vector. Any entries beyond the token count are dropped.
        setDestinationCount(tokens.countTokens());
        int i = 0;
        while (tokens.hasMoreElements())
        {
            String item = (String)tokens.nextElement();
            setDestinationPeerAddress(i++, item);
        }
    }

    // through 'finalize' destroy.
    public MessageMode getMessageMode()
    {
        return messageMode;
    }

    /**
     * Mode options 1, 2, 3 and 6 map to MessageMode's keepReporting, matchReport, reportOnly and
     * redundance flags. All of them read false when no MessageMode exists.
     */
    public boolean isModeOption1()
    {
        if (messageMode != null)
        {
            return messageMode.getKeepReporting();
        }
        return false;
    }

    public void setModeOption1(boolean value)
    {
        // Setting any mode flag, even to false, creates the MessageMode. writeFields then
        // serializes it and dumpMessage prints it.
        if (messageMode == null)
        {
            messageMode = new MessageMode();
        }
        messageMode.setKeepReporting(value);
    }

    public boolean isModeOption2()
    {
        if (messageMode != null)
        {
            return messageMode.getMatchReport();
        }
        return false;
    }

    public void setModeOption2(boolean value)
    {
        if (messageMode == null)
        {
            messageMode = new MessageMode();
        }
        messageMode.setMatchReport(value);
    }

    public boolean isModeOption3()
    {
        if (messageMode != null)
        {
            return messageMode.getReportOnly();
        }
        return false;
    }

    public void setModeOption3(boolean value)
    {
        if (messageMode == null)
        {
            messageMode = new MessageMode();
        }
        messageMode.setReportOnly(value);
    }

    /**
     * The properties form stores this flag as yes or no, and the XML form stores it as true or
     * false.
     */
    public boolean isReportNeeded()
    {
        if (messageMode != null)
        {
            return messageMode.getReportNeeded();
        }
        return false;
    }

    public void setReportNeeded(boolean value)
    {
        if (messageMode == null)
        {
            messageMode = new MessageMode();
        }
        messageMode.setReportNeeded(value);
    }

    /**
     * This flag decides whether storeProperties and toXmlString emit the submit and report times.
     */
    public boolean isDeliveryReport()
    {
        if (messageMode != null)
        {
            return messageMode.getDeliveryReport();
        }
        return false;
    }

    public void setDeliveryReport(boolean value)
    {
        if (messageMode == null)
        {
            messageMode = new MessageMode();
        }
        messageMode.setDeliveryReport(value);
    }

    public boolean isModeOption6()
    {
        if (messageMode != null)
        {
            return messageMode.getRedundance();
        }
        return false;
    }

    public void setModeOption6(boolean value)
    {
        if (messageMode == null)
        {
            messageMode = new MessageMode();
        }
        messageMode.setRedundance(value);
    }

    // through 'finalize' destroy.
    public MessageRetry getMessageRetry()
    {
        return messageRetry;
    }

    /**
     * -1 means no MessageRetry exists. With a MessageRetry present, its transmit retry value is
     * returned as stored.
     */
    public int getRetryCount()
    {
        if (messageRetry != null)
        {
            return messageRetry.getTransmitRetry();
        }
        return -1;
    }

    /**
     * Once this creates the MessageRetry, getRetryInterval returns the new object's report retry
     * value instead of -1.
     */
    public void setRetryCount(int value)
    {
        if (messageRetry == null)
        {
            messageRetry = new MessageRetry();
        }
        messageRetry.setTransmitRetry(value);
    }

    /**
     * Maps to MessageRetry's report retry value and returns -1 when no MessageRetry exists.
     */
    public int getRetryInterval()
    {
        if (messageRetry != null)
        {
            return messageRetry.getReportRetry();
        }
        return -1;
    }

    public void setRetryInterval(int value)
    {
        if (messageRetry == null)
        {
            messageRetry = new MessageRetry();
        }
        messageRetry.setReportRetry(value);
    }

    // through 'finalize' destroy.
    public MessageService getMessageService()
    {
        // Unlike the other sub-object getters, this one creates the MessageService on demand, so
        // it never returns null. Calling it attaches a service object that writeFields then
        // serializes, and dumpMessage goes through this getter.
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        return messageService;
    }

    // important !!! through 'finalize' destroy.
    public void setMessageService(MessageService value)
    {
        // Replaces the whole object, discarding values set earlier through the flat service
        // setters. Null is allowed and makes the flat service getters return their defaults again.
        messageService = value;
    }

    /**
     * The flat service accessors use their own names over MessageService fields: ServiceName reads
     * serviceProvider, ServiceCode serviceName, ServiceGroup paymentType, ServiceKey
     * paymentAddress, ServiceData paymentCode, ServiceOwner enjoymentType, ServiceLabel
     * enjoymentAddress, ServiceInfo enjoymentCode, ServiceActive deliveryBill, ServiceTag feeType,
     * ServiceLevel feeValue, ValidTime expirationTime and ServiceAlias linkId.
     */
    public String getServiceName()
    {
        if (messageService != null)
        {
            return messageService.getServiceProvider();
        }
        return null;
    }

    public void setServiceName(String value)
    {
        // Any flat service setter creates the MessageService. After that, every flat service
        // getter reads that object's values instead of returning its default.
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setServiceProvider(value);
    }

    /**
     * Service type, schedule time and valid time are the only service values the properties and
     * XML forms carry. All other service values travel only inside the serialized MessageService.
     */
    public String getServiceType()
    {
        if (messageService != null)
        {
            return messageService.getServiceType();
        }
        return null;
    }

    public void setServiceType(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setServiceType(value);
    }

    public String getServiceCode()
    {
        if (messageService != null)
        {
            return messageService.getServiceName();
        }
        return null;
    }

    public void setServiceCode(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setServiceName(value);
    }

    public String getServiceGroup()
    {
        if (messageService != null)
        {
            return messageService.getPaymentType();
        }
        return null;
    }

    public void setServiceGroup(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setPaymentType(value);
    }

    public String getServiceKey()
    {
        if (messageService != null)
        {
            return messageService.getPaymentAddress();
        }
        return null;
    }

    public void setServiceKey(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setPaymentAddress(value);
    }

    // through 'finalize' destroy.
    public byte[] getServiceData()
    {
        if (messageService != null)
        {
            return messageService.getPaymentCode();
        }
        return null;
    }

    // through 'finalize' destroy.
    public void setServiceData(byte[] value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setPaymentCode(value);
    }

    public String getServiceOwner()
    {
        if (messageService != null)
        {
            return messageService.getEnjoymentType();
        }
        return null;
    }

    public void setServiceOwner(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setEnjoymentType(value);
    }

    public String getServiceLabel()
    {
        if (messageService != null)
        {
            return messageService.getEnjoymentAddress();
        }
        return null;
    }

    public void setServiceLabel(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setEnjoymentAddress(value);
    }

    // through 'finalize' destroy.
    public byte[] getServiceInfo()
    {
        if (messageService != null)
        {
            return messageService.getEnjoymentCode();
        }
        return null;
    }

    // through 'finalize' destroy.
    public void setServiceInfo(byte[] value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setEnjoymentCode(value);
    }

    public boolean isServiceActive()
    {
        if (messageService != null)
        {
            return messageService.isDeliveryBill();
        }
        return false;
    }

    public void setServiceActive(boolean value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setDeliveryBill(value);
    }

    public String getServiceTag()
    {
        if (messageService != null)
        {
            return messageService.getFeeType();
        }
        return null;
    }

    public void setServiceTag(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setFeeType(value);
    }

    /**
     * Defaults to 0 without a MessageService, unlike the retry and result getters, which default
     * to -1.
     */
    public int getServiceLevel()
    {
        if (messageService != null)
        {
            return messageService.getFeeValue();
        }
        return 0;
    }

    public void setServiceLevel(int value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setFeeValue(value);
    }

    /**
     * Kept as a plain string and never parsed here. The properties and XML methods pass it through
     * unchanged apart from XML escaping.
     */
    public String getScheduleTime()
    {
        if (messageService != null)
        {
            return messageService.getScheduleTime();
        }
        return null;
    }

    public void setScheduleTime(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setScheduleTime(value);
    }

    public String getValidTime()
    {
        if (messageService != null)
        {
            return messageService.getExpirationTime();
        }
        return null;
    }

    public void setValidTime(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setExpirationTime(value);
    }

    public String getServiceAlias()
    {
        if (messageService != null)
        {
            return messageService.getLinkId();
        }
        return null;
    }

    public void setServiceAlias(String value)
    {
        if (messageService == null)
        {
            messageService = new MessageService();
        }
        messageService.setLinkId(value);
    }

    // through 'finalize' destroy.
    public MessageEncoding getMessageEncoding()
    {
        return messageEncoding;
    }

    // important !!! through 'finalize' destroy.
    public void setMessageEncoding(MessageEncoding value)
    {
        // writeFields tags a DataCoding instance as SMSMessageEncoding, and readFields rebuilds it
        // as DataCoding. Any other MessageEncoding is tagged MessageEncoding and comes back as the
        // base class.
        messageEncoding = value;
    }

    public String getMessageEncodingName()
    {
        if (messageEncoding != null)
        {
            return messageEncoding.getEncoding();
        }
        return null;
    }

    /**
     * When no encoding exists, this creates a base MessageEncoding, never a DataCoding.
     */
    public void setMessageEncodingName(String encoding)
    {
        if (messageEncoding == null)
        {
            messageEncoding = new MessageEncoding();
        }
        messageEncoding.setEncoding(encoding);
    }

    // through 'finalize' destroy.
    public MessagePriority getMessagePriority()
    {
        return messagePriority;
    }

    /**
     * Returns 0 when no MessagePriority exists, the same value loadProperties uses for a missing
     * priority key.
     */
    public int getPriority()
    {
        if (messagePriority != null)
        {
            return messagePriority.getPriority();
        }
        return 0;
    }

    /**
     * Any int is accepted, and no range is checked at this level.
     */
    public void setPriority(int value)
    {
        if (messagePriority == null)
        {
            messagePriority = new MessagePriority();
        }
        messagePriority.setPriority(value);
    }

    // through 'finalize' destroy.
    public MessageResult getMessageResult()
    {
        return messageResult;
    }

    // important !!! through 'finalize' destroy.
    public void setMessageResult(MessageResult value)
    {
        messageResult = value;
    }

    /**
     * -1 means no MessageResult exists. After loadProperties or loadFromPropertySet a result
     * always exists, so a missing key there reads back as 0 instead.
     */
    public int getDeliveryResult()
    {
        if (messageResult != null)
        {
            return messageResult.getResult();
        }
        return -1;
    }

    public void setDeliveryResult(int value)
    {
        if (messageResult == null)
        {
            messageResult = new MessageResult();
        }
        messageResult.setResult(value);
    }

    public String getDeliveryStatus()
    {
        if (messageResult != null)
        {
            return messageResult.getDeliveryStatus();
        }
        return null;
    }

    public void setDeliveryStatus(String value)
    {
        if (messageResult == null)
        {
            messageResult = new MessageResult();
        }
        messageResult.setDeliveryStatus(value);
    }

    /**
     * Sets the numeric result and the delivery status together on one MessageResult, creating it
     * if needed.
     */
    public void setDeliveryOutcome(int nResult, String status)
    {
        if (messageResult == null)
        {
            messageResult = new MessageResult();
        }
        messageResult.setResult(nResult);
        messageResult.setDeliveryStatus(status);
    }

    /**
     * Reads MessageResult's final status, which is separate from the delivery status that
     * getDeliveryStatus returns. The properties and XML methods here neither read nor write it.
     */
    public String getDeliveryCode()
    {
        if (messageResult != null)
        {
            return messageResult.getFinalStatus();
        }
        return null;
    }

    public void setDeliveryCode(String value)
    {
        if (messageResult == null)
        {
            messageResult = new MessageResult();
        }
        messageResult.setFinalStatus(value);
    }

    /**
     * Pairs the numeric result with the final status instead of the delivery status.
     */
    public void setDeliveryOutcomeCode(int nResult, String status)
    {
        if (messageResult == null)
        {
            messageResult = new MessageResult();
        }
        messageResult.setResult(nResult);
        messageResult.setFinalStatus(status);
    }

    // through 'finalize' destroy.
    public MessageReport getMessageReport()
    {
        return messageReport;
    }

    /**
     * Returns MessageReport's report text. The properties and XML forms carry only the report's
     * submit and report times.
     */
    public String getReportDetail()
    {
        if (messageReport != null)
        {
            return messageReport.getReport();
        }
        return null;
    }

    /**
     * Creating the MessageReport here makes writeFields and dumpMessage include it.
     */
    public void setReportDetail(String value)
    {
        if (messageReport == null)
        {
            messageReport = new MessageReport();
        }
        messageReport.setReport(value);
    }

    /**
     * storeProperties and toXmlString write this value only when isDeliveryReport is true.
     */
    public String getSubmitTime()
    {
        if (messageReport != null)
        {
            return messageReport.getSubmitTime();
        }
        return null;
    }

    public void setSubmitTime(String value)
    {
        if (messageReport == null)
        {
            messageReport = new MessageReport();
        }
        messageReport.setSubmitTime(value);
    }

    public String getReportTime()
    {
        if (messageReport != null)
        {
            return messageReport.getReportTime();
        }
        return null;
    }

    public void setReportTime(String value)
    {
        if (messageReport == null)
        {
            messageReport = new MessageReport();
        }
        messageReport.setReportTime(value);
    }

    // convert properties to message
    public void loadProperties(Properties dataItems)
    {
        // Absent keys set the id fields to null, except messageId. reportNeeded becomes true only
        // for the exact text yes. Every flat setter call below creates its sub-object, so
        // afterwards MessageMode, MessagePriority, MessageService and MessageResult always exist.
        messageType = dataItems.getProperty("messageType");
        // the id the caller gave stays unless the properties carry one
        messageId = dataItems.getProperty("messageID", messageId);
        correlationId = dataItems.getProperty("correlationID");
        reportId = dataItems.getProperty("reportID");
        acknowledgedId = dataItems.getProperty("acknowledgedID");

        // Always called, so a source PeerAddress is created even when the sourcePeer key is
        // missing, and assignAddress then receives null.
        setSourcePeerName(dataItems.getProperty("sourcePeer"));

        String value = dataItems.getProperty("destinationPeers");
        // An empty or missing destinationPeers value leaves the current list untouched rather than
        // clearing it.
        if (value != null && value.length() > 0)
        {
            setDestinationPeers(value);
        }

        // reportNeeded ?
        setReportNeeded("yes".equals(dataItems.getProperty("reportNeeded")));
        // priority_int
        setPriority(NumberUtil.parseInt(dataItems.getProperty("priority", "0")));
        setScheduleTime(dataItems.getProperty("scheduleTime"));
        setValidTime(dataItems.getProperty("validTime"));
        setServiceType(dataItems.getProperty("serviceType"));
        // deliveryResult_int
        setDeliveryResult(NumberUtil.parseInt(dataItems.getProperty("deliveryResult", "0")));
        // Only presence is tested, so deliveryReport=no still turns the flag on. storeProperties
        // writes the key only when the flag is true, which keeps a store/load round trip
        // consistent.
        if (dataItems.getProperty("deliveryReport") != null)
        {
            setDeliveryReport(true);

            setSubmitTime(dataItems.getProperty("submitTime"));
            setReportTime(dataItems.getProperty("reportTime"));
        }
        // Sits outside the deliveryReport branch, so the status is always set, to null when the
        // key is missing.
        setDeliveryStatus(dataItems.getProperty("deliveryStatus"));

        // Holds the string that storeProperties obtains from toPropertyString. It is parsed only
        // when non-empty.
        value = dataItems.getProperty("properties");
        if (value != null && value.length() > 0)
        {
            parsePropertyString(value);
        }
    }

    // convert message to properties
    public void storeProperties(Properties dataItems)
    {
        // Writes into the caller's Properties without clearing it, so keys from an earlier store
        // remain when a field is now empty. String values are put only when non-empty.
        if (messageType != null && messageType.length() > 0)
        {
            dataItems.put("messageType", messageType);
        }
        if (messageId != null && messageId.length() > 0)
        {
            dataItems.put("messageID", messageId);
        }
        if (correlationId != null && correlationId.length() > 0)
        {
            dataItems.put("correlationID", correlationId);
        }
        if (reportId != null && reportId.length() > 0)
        {
            dataItems.put("reportID", reportId);
        }
        if (acknowledgedId != null && acknowledgedId.length() > 0)
        {
            dataItems.put("acknowledgedID", acknowledgedId);
        }

        String value = getSourcePeerName();
        if (value != null && value.length() > 0)
        {
            dataItems.put("sourcePeer", value);
        }
        value = getDestinationPeers();
        if (value != null && value.length() > 0)
        {
            dataItems.put("destinationPeers", value);
        }

        // reportNeeded, priority and deliveryResult are always written. With no MessageResult, the
        // result is written as -1, which loadProperties then reads back into a new MessageResult
        // holding -1.
        dataItems.put("reportNeeded", (isReportNeeded() ? "yes" : "no"));
        dataItems.put("priority", Integer.toString(getPriority()));
        value = getScheduleTime();
        if (value != null && value.length() > 0)
        {
            dataItems.put("scheduleTime", value);
        }
        value = getValidTime();
        if (value != null && value.length() > 0)
        {
            dataItems.put("validTime", value);
        }
        value = getServiceType();
        if (value != null && value.length() > 0)
        {
            dataItems.put("serviceType", value);
        }

        dataItems.put("deliveryResult", Integer.toString(getDeliveryResult()));
        // Submit and report times are emitted only with the flag, mirroring the branch in
        // loadProperties.
        if (isDeliveryReport() == true)
        {
            dataItems.put("deliveryReport", "yes");
            value = getSubmitTime();
            if (value != null && value.length() > 0)
            {
                dataItems.put("submitTime", value);
            }
            value = getReportTime();
            if (value != null && value.length() > 0)
            {
                dataItems.put("reportTime", value);
            }
        }

        value = getDeliveryStatus();
        if (value != null && value.length() > 0)
        {
            dataItems.put("deliveryStatus", value);
        }

        // Non-empty text from toPropertyString goes under the properties key, which loadProperties
        // hands to parsePropertyString.
        value = toPropertyString();
        if (value != null && value.length() > 0)
        {
            dataItems.put("properties", value);
        }
    }

    // convert message to xml string
    public String toXmlString()
    {
        // Builds a run of sibling elements with no enclosing root, so the caller supplies the
        // wrapper. String values pass through escapeXmlText, while numbers and booleans are
        // inserted directly. Element names match the paths loadFromPropertySet reads.
        String text = "";
        if (messageType != null && messageType.length() > 0) text += "<messageType>" + escapeXmlText(messageType) + "</messageType>";
        if (messageId != null && messageId.length() > 0) text += "<messageID>" + escapeXmlText(messageId) + "</messageID>";
        if (correlationId != null && correlationId.length() > 0) text += "<correlationID>" + escapeXmlText(correlationId) + "</correlationID>";
        if (reportId != null && reportId.length() > 0) text += "<reportID>" + escapeXmlText(reportId) + "</reportID>";
        if (acknowledgedId != null && acknowledgedId.length() > 0) text += "<acknowledgedID>" + escapeXmlText(acknowledgedId) + "</acknowledgedID>";

        // Source and destinations are written as address text, the same values the properties form
        // uses, so the XML carries no peer type.
        String value = getSourcePeerName();
        if (value != null && value.length() > 0)
        {
            text += "<sourcePeer>" + escapeXmlText(value) + "</sourcePeer>";
        }
        value = getDestinationPeers();
        if (value != null && value.length() > 0)
        {
            text += "<destinationPeers>" + escapeXmlText(value) + "</destinationPeers>";
        }

        // Booleans are written as true or false here, whereas the properties form uses yes or no.
        text += "<reportNeeded>" + (isReportNeeded() ? "true" : "false") + "</reportNeeded>";
        text += "<priority>" + getPriority() + "</priority>";
        value = getScheduleTime();
        if (value != null && value.length() > 0)
        {
            text += "<scheduleTime>" + escapeXmlText(value) + "</scheduleTime>";
        }
        value = getValidTime();
        if (value != null && value.length() > 0)
        {
            text += "<validTime>" + escapeXmlText(value) + "</validTime>";
        }
        value = getServiceType();
        if (value != null && value.length() > 0)
        {
            text += "<serviceType>" + escapeXmlText(value) + "</serviceType>";
        }

        text += "<deliveryResult>" + getDeliveryResult() + "</deliveryResult>";
        // The times are nested inside a deliveryReport element, and loadFromPropertySet tests for
        // that element's presence. The element is emitted even when both times are empty.
        if (isDeliveryReport() == true)
        {
            text += "<deliveryReport>";

            value = getSubmitTime();
            if (value != null && value.length() > 0)
            {
                text += "<submitTime>" + escapeXmlText(value) + "</submitTime>";
            }
            value = getReportTime();
            if (value != null && value.length() > 0)
            {
                text += "<reportTime>" + escapeXmlText(value) + "</reportTime>";
            }

            text += "</deliveryReport>";
        }

        value = getDeliveryStatus();
        if (value != null && value.length() >= 0)
        {
            text += "<deliveryStatus>" + escapeXmlText(value) + "</deliveryStatus>";
        }

        // The BaseMessage part is appended after this class's elements.
        text += super.toXmlString();
        return text;
    }

    // convert xml-element to message
    public void loadFromPropertySet(XmlTag element)
    {
        // Each id except messageId is overwritten with getValue's result, so a missing element can
        // clear it. messageId falls back to its current value through getStringOr.
        messageType = element.getValue("\\messageType");
        messageId = element.getStringOr("\\messageID", messageId);
        correlationId = element.getValue("\\correlationID");
        reportId = element.getValue("\\reportID");
        acknowledgedId = element.getValue("\\acknowledgedID");

        // Like loadProperties, this always creates a source PeerAddress when none exists.
        setSourcePeerName(element.getValue("\\sourcePeer"));

        setDestinationPeers(element.getValue("\\destinationPeers"));

        // reportNeeded, priority and deliveryResult are read with fallbacks of false, 0 and 0.
        // These calls create the mode, priority and result objects even when the elements are
        // absent.
        setReportNeeded(element.getBoolean("\\reportNeeded", false));
        setPriority(element.getInteger("\\priority", 0));
        setScheduleTime(element.getValue("\\scheduleTime"));
        setValidTime(element.getValue("\\validTime"));
        setServiceType(element.getValue("\\serviceType"));

        setDeliveryResult(element.getInteger("\\deliveryResult", 0));
        // The presence of a deliveryReport element sets the flag. The two times are then read
        // relative to that element, not the outer one.
        XmlTag report = element.getTag("\\deliveryReport");
        if (report != null)
        {
            setDeliveryReport(true);

            setSubmitTime(report.getValue("\\submitTime"));
            setReportTime(report.getValue("\\reportTime"));
        }

        setDeliveryStatus(element.getValue("\\deliveryStatus"));

        // The nested properties element, when present, is handed to the base class, matching the
        // base part that toXmlString appends.
        XmlTag properties = element.getTag("properties");
        if (properties != null)
        {
            super.writeXml(properties);
        }
    }

    // deserialization from binary-stream
    public void readFields(DataInputStream stream) throws IOException
    {
        // Must mirror writeFields slot for slot: the base part, the five ids, source peer,
        // destination list, subject, date, version, then the seven sub-objects. A null slot leaves
        // the field as it was. A slot of the wrong Java type throws IOException, and fields read
        // before it stay changed.
        super.readFrom(stream);

        // for messageType
        Object object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof String)
            {
                messageType = (String)object;
            }
            else
            {
                throw new IOException("invalid type of message type");
            }
        }
        // for messageId
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof String)
            {
                messageId = (String)object;
            }
            else
            {
                throw new IOException("invalid type of message id");
            }
        }
        // for correlationId
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof String)
            {
                correlationId = (String)object;
            }
            else
            {
                throw new IOException("invalid type of correlation id");
            }
        }
        // for reportId
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof String)
            {
                reportId = (String)object;
            }
            else
            {
                throw new IOException("invalid type of report id");
            }
        }
        // for acknowledgedId
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof String)
            {
                acknowledgedId = (String)object;
            }
            else
            {
                throw new IOException("invalid type of acknowledged id");
            }
        }
        // for sourcePeer
        object = StreamUtil.readTypedValue(stream);
        // The source peer arrives as a byte array holding a type name followed by address data.
        // Reading it through its own DataInputStream confines the address reader to those bytes.
        if (object != null)
        {
            if (object instanceof byte[])
            {
                byte[] data = (byte[])object;

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);

                // The first value in the blob is cast to String, so the blob must begin with a
                // string type name.
                String xType = (String)StreamUtil.readTypedValue(dataStream);
                if (xType != null)
                {
                    // Type names map to classes: MIMEAddress to MimeAddress, MMSAddress to
                    // MmsContentType and PeerAddress to PeerAddress. These are the names
                    // writeFields emits, and any other name, or none, is rejected with
                    // IOException.
                    if (xType.equals("MIMEAddress"))
                    {
                        sourcePeer = new MimeAddress();
                    }
                    else if (xType.equals("MMSAddress"))
                    {
                        sourcePeer = new MmsContentType();
                    }
                    else if (xType.equals("PeerAddress"))
                    {
                        sourcePeer = new PeerAddress();
                    }
                    else
                    {
                        throw new IOException("address(" + xType + ") of peer not supported");
                    }
                }
                else
                {
                    throw new IOException("address(null) of peer not supported");
                }
                sourcePeer.readAddress(dataStream);

                // Closing these wrappers leaves the outer stream open, and closing a
                // ByteArrayInputStream has no effect on its data.
                dataStream.close();
                byteStream.close();
            }
            else
            {
                throw new IOException("invalid type of source peer");
            }
        }
        // for destinationPeers
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof byte[])
            {
                byte[] data = (byte[])object;

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);

                // The list blob starts with the int count that writeFields wrote, followed by that
                // many type-name and address pairs. Each readAddress call must consume exactly its
                // own bytes for the next pair to line up.
                int nCount = dataStream.readInt();
                for (int i=0; i<nCount; i++)
                {
                    String xType = (String)StreamUtil.readTypedValue(dataStream);
                    if (xType != null)
                    {
                        PeerAddress xPeer = null;
                        if (xType.equals("MIMEAddress"))
                        {
                            xPeer = new MimeAddress();
                        }
                        else if (xType.equals("MMSAddress"))
                        {
                            xPeer = new MmsContentType();
                        }
                        else if (xType.equals("PeerAddress"))
                        {
                            xPeer = new PeerAddress();
                        }
                        else
                        {
                            throw new IOException("address(" + xType + ") of peer not supported");
                        }
                        xPeer.readAddress(dataStream);

                        destinationPeers.addElement(xPeer);
                    }
                    else
                    {
                        throw new IOException("address(null) of peer not supported");
                    }
                }

                dataStream.close();
                byteStream.close();
            }
            else
            {
                throw new IOException("invalid type of destination peers");
            }
        }
        // for subject
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof String)
            {
                subject = (String)object;
            }
            else
            {
                throw new IOException("invalid type of subject");
            }
        }
        // for date
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            // The date travels as a Long of milliseconds, the value writeFields takes from
            // getTimeInMillis, and is rebuilt with the TimeStamp2 long constructor.
            if (object instanceof Long)
            {
                Long value = (Long)object;
                date = new TimeStamp2(value.longValue());
            }
            else
            {
                throw new IOException("invalid type of date");
            }
        }
        // for version
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof String)
            {
                version = (String)object;
            }
            else
            {
                throw new IOException("invalid type of version");
            }
        }
        // for messageMode
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof byte[])
            {
                byte[] data = (byte[])object;

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);

                // message mode
                String xType = (String)StreamUtil.readTypedValue(dataStream);
                // MessageMode is the only sub-object read with readFrom, matching writeTo on the
                // writing side. The others use readFields and writeFields. A missing or different
                // type name throws.
                if (xType != null && xType.equals("MessageMode"))
                {
                    // A present slot replaces the sub-object with a fresh instance filled only
                    // from the stream, so values set earlier are discarded. The same holds for
                    // each sub-object slot below.
                    messageMode = new MessageMode();
                    messageMode.readFrom(dataStream);
                }
                else
                {
                    throw new IOException("mode(" + xType + ") of message not supported");
                }

                dataStream.close();
                byteStream.close();
            }
            else
            {
                throw new IOException("invalid type of message mode");
            }
        }
        // for messageRetry
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof byte[])
            {
                byte[] data = (byte[])object;

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);

                // message retry
                String xType = (String)StreamUtil.readTypedValue(dataStream);
                if (xType != null && xType.equals("MessageRetry"))
                {
                    messageRetry = new MessageRetry();
                    messageRetry.readFields(dataStream);
                }
                else
                {
                    throw new IOException("retry(" + xType + ") of message not supported");
                }

                dataStream.close();
                byteStream.close();
            }
            else
            {
                throw new IOException("invalid type of message retry");
            }
        }
        // for messageService
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof byte[])
            {
                byte[] data = (byte[])object;

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);

                // message service
                String xType = (String)StreamUtil.readTypedValue(dataStream);
                if (xType != null && xType.equals("MessageService"))
                {
                    messageService = new MessageService();
                    messageService.readFields(dataStream);
                }
                else
                {
                    throw new IOException("service(" + xType + ") of message not supported");
                }

                dataStream.close();
                byteStream.close();
            }
            else
            {
                throw new IOException("invalid type of message service");
            }
        }
        // for messageEncoding
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof byte[])
            {
                byte[] data = (byte[])object;

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);

                String xType = (String)StreamUtil.readTypedValue(dataStream);
                if (xType != null)
                {
                    // SMSMessageEncoding rebuilds a DataCoding and MessageEncoding rebuilds a base
                    // MessageEncoding. Both are then filled by readFields through the same
                    // MessageEncoding reference.
                    if (xType.equals("SMSMessageEncoding"))
                    {
                        messageEncoding = new DataCoding();
                    }
                    else if (xType.equals("MessageEncoding"))
                    {
                        messageEncoding = new MessageEncoding();
                    }
                    else
                    {
                        throw new IOException("encoding(" + xType + ") of message not supported");
                    }
                }
                else
                {
                    throw new IOException("encoding(null) of message not supported");
                }
                messageEncoding.readFields(dataStream);

                dataStream.close();
                byteStream.close();
            }
            else
            {
                throw new IOException("invalid type of message encoding");
            }
        }
        // for messagePriority
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof byte[])
            {
                byte[] data = (byte[])object;

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);

                // message priority
                String xType = (String)StreamUtil.readTypedValue(dataStream);
                if (xType != null && xType.equals("MessagePriority"))
                {
                    messagePriority = new MessagePriority();
                    messagePriority.readFields(dataStream);
                }
                else
                {
                    throw new IOException("priority(" + xType + ") of message not supported");
                }

                dataStream.close();
                byteStream.close();
            }
            else
            {
                throw new IOException("invalid type of message priority");
            }
        }
        // for messageResult
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof byte[])
            {
                byte[] data = (byte[])object;

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);

                // message result
                String xType = (String)StreamUtil.readTypedValue(dataStream);
                if (xType != null && xType.equals("MessageResult"))
                {
                    messageResult = new MessageResult();
                    messageResult.readFields(dataStream);
                }
                else
                {
                    throw new IOException("result(" + xType + ") of message not supported");
                }

                dataStream.close();
                byteStream.close();
            }
            else
            {
                throw new IOException("invalid type of message result");
            }
        }
        // for messageReport
        object = StreamUtil.readTypedValue(stream);
        if (object != null)
        {
            if (object instanceof byte[])
            {
                byte[] data = (byte[])object;

                ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
                DataInputStream dataStream = new DataInputStream(byteStream);

                // message report
                String xType = (String)StreamUtil.readTypedValue(dataStream);
                if (xType != null && xType.equals("MessageReport"))
                {
                    messageReport = new MessageReport();
                    messageReport.readFields(dataStream);
                }
                else
                {
                    throw new IOException("report(" + xType + ") of message not supported");
                }

                dataStream.close();
                byteStream.close();
            }
            else
            {
                throw new IOException("invalid type of message report");
            }
        }
    }

    // serialization to binary-stream
    public void writeFields(DataOutputStream stream) throws IOException
    {
        // Writes the base part, then each field in the order readFields expects. Changing the
        // order here without the same change in readFields misaligns every later slot.
        super.writeTo(stream);

        // for messageType
        StreamUtil.writeTypedValue(stream, (Object)messageType);
        // for messageId
        StreamUtil.writeTypedValue(stream, (Object)messageId);
        // for correlationId
        StreamUtil.writeTypedValue(stream, (Object)correlationId);
        // for reportId
        StreamUtil.writeTypedValue(stream, (Object)reportId);
        // for acknowledgedId
        StreamUtil.writeTypedValue(stream, (Object)acknowledgedId);
        // for sourcePeer
        if (sourcePeer != null)
        {
            // Each composite is first written into its own byte buffer, type name first. The outer
            // stream then gets one byte-array value that readFields can decode on its own.
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // These instanceof checks choose the type name that readFields maps back to a class. A
            // PeerAddress subclass other than these two is written as PeerAddress and comes back
            // as a plain PeerAddress.
            if (sourcePeer instanceof MimeAddress)
            {
                StreamUtil.writeTypedValue(dataStream, (Object)"MIMEAddress");
            }
            else if (sourcePeer instanceof MmsContentType)
            {
                StreamUtil.writeTypedValue(dataStream, (Object)"MMSAddress");
            }
            else
            {
                StreamUtil.writeTypedValue(dataStream, (Object)"PeerAddress");
            }
            sourcePeer.writeAddress(dataStream);

            // Closing the DataOutputStream flushes it before toByteArray reads the buffer. Closing
            // the ByteArrayOutputStream leaves its contents readable.
            dataStream.close();
            byteStream.close();

            byte[] data = byteStream.toByteArray();
            StreamUtil.writeTypedValue(stream, (Object)data);
        }
        else
        {
            // When the source peer is absent, a single zero byte occupies its slot, the same
            // marker used for each optional slot below. readFields treats a null from
            // readTypedValue as an absent slot, so this byte must decode as null there.
            stream.writeByte(0);
        }
        // for destinationPeers
        if (destinationPeers != null)
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // The count is written before the entries and includes null slots, so null entries are
            // written below rather than skipped.
            int nCount = destinationPeers.size();
            dataStream.writeInt(nCount);

            Enumeration items = destinationPeers.elements();
            while (items.hasMoreElements())
            {
                PeerAddress item = (PeerAddress)items.nextElement();
                // A null slot is written as an empty PeerAddress so the entry count stays right.
                // readFields therefore returns a PeerAddress where the list had null.
                if (item == null)
                {
                    item = new PeerAddress();
                }

                if (item instanceof MimeAddress)
                {
                    StreamUtil.writeTypedValue(dataStream, (Object)"MIMEAddress");
                }
                else if (item instanceof MmsContentType)
                {
                    StreamUtil.writeTypedValue(dataStream, (Object)"MMSAddress");
                }
                else
                {
                    StreamUtil.writeTypedValue(dataStream, (Object)"PeerAddress");
                }
                item.writeAddress(dataStream);
            }

            dataStream.close();
            byteStream.close();

            byte[] data = byteStream.toByteArray();
            StreamUtil.writeTypedValue(stream, (Object)data);
        }
        else
        {
            // Reached only after finalize has set the list to null.
            stream.writeByte(0);
        }
        // for subject
        StreamUtil.writeTypedValue(stream, (Object)subject);
        // for date
        if (date != null)
        {
            // Only the millisecond value is written, and readFields rebuilds the TimeStamp2 from
            // it.
            long value = date.getTimeInMillis();
            StreamUtil.writeTypedValue(stream, new Long(value));
        }
        else
        {
            stream.writeByte(0);
        }
        // for version
        StreamUtil.writeTypedValue(stream, (Object)version);
        // for messageMode
        if (messageMode != null)
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // message mode
            StreamUtil.writeTypedValue(dataStream, (Object)"MessageMode");
            // MessageMode uses writeTo here while the other sub-objects use writeFields, each
            // matching its reader in readFields.
            messageMode.writeTo(dataStream);

            dataStream.close();
            byteStream.close();

            byte[] data = byteStream.toByteArray();
            StreamUtil.writeTypedValue(stream, (Object)data);
        }
        else
        {
            stream.writeByte(0);
        }
        // for messageRetry
        if (messageRetry != null)
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // message retry
            StreamUtil.writeTypedValue(dataStream, (Object)"MessageRetry");
            messageRetry.writeFields(dataStream);

            dataStream.close();
            byteStream.close();

            byte[] data = byteStream.toByteArray();
            StreamUtil.writeTypedValue(stream, (Object)data);
        }
        else
        {
            stream.writeByte(0);
        }
        // for messageService
        if (messageService != null)
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // message service
            StreamUtil.writeTypedValue(dataStream, (Object)"MessageService");
            messageService.writeFields(dataStream);

            dataStream.close();
            byteStream.close();

            byte[] data = byteStream.toByteArray();
            StreamUtil.writeTypedValue(stream, (Object)data);
        }
        else
        {
            stream.writeByte(0);
        }
        // for messageEncoding
        if (messageEncoding != null)
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // DataCoding gets the SMSMessageEncoding tag. Every other MessageEncoding is tagged
            // MessageEncoding and is rebuilt as that base class.
            if (messageEncoding instanceof DataCoding)
            {
                StreamUtil.writeTypedValue(dataStream, (Object)"SMSMessageEncoding");
            }
            else
            {
                StreamUtil.writeTypedValue(dataStream, (Object)"MessageEncoding");
            }
            messageEncoding.writeFields(dataStream);

            dataStream.close();
            byteStream.close();

            byte[] data = byteStream.toByteArray();
            StreamUtil.writeTypedValue(stream, (Object)data);
        }
        else
        {
            stream.writeByte(0);
        }
        // for messagePriority
        if (messagePriority != null)
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // message priority
            StreamUtil.writeTypedValue(dataStream, (Object)"MessagePriority");
            messagePriority.writeFields(dataStream);

            dataStream.close();
            byteStream.close();

            byte[] data = byteStream.toByteArray();
            StreamUtil.writeTypedValue(stream, (Object)data);
        }
        else
        {
            stream.writeByte(0);
        }
        // for messageResult
        if (messageResult != null)
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // message result
            StreamUtil.writeTypedValue(dataStream, (Object)"MessageResult");
            messageResult.writeFields(dataStream);

            dataStream.close();
            byteStream.close();

            byte[] data = byteStream.toByteArray();
            StreamUtil.writeTypedValue(stream, (Object)data);
        }
        else
        {
            stream.writeByte(0);
        }
        // for messageReport
        if (messageReport != null)
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            DataOutputStream dataStream = new DataOutputStream(byteStream);

            // message report
            StreamUtil.writeTypedValue(dataStream, (Object)"MessageReport");
            messageReport.writeFields(dataStream);

            dataStream.close();
            byteStream.close();

            byte[] data = byteStream.toByteArray();
            StreamUtil.writeTypedValue(stream, (Object)data);
        }
        else
        {
            stream.writeByte(0);
        }
    }

    // print all fields of the message to the writer
    public static void dumpMessage(PrintWriter printer, Message2 xMessage)
    {
        // Prints one tab-indented name = "value" line for each non-empty string field, without
        // escaping the value. It then delegates to BaseMessage.dumpMessage and to each
        // sub-object's dump method.
        String xValue = xMessage.getMessageType();
        if (xValue != null && xValue.length() > 0)
        {
            printer.println("\tmessageType = \"" + xValue + "\"");
        }

        xValue = xMessage.getMessageId();
        if (xValue != null && xValue.length() > 0)
        {
            printer.println("\tmessageID = \"" + xValue + "\"");
        }

        xValue = xMessage.getCorrelationId();
        if (xValue != null && xValue.length() > 0)
        {
            printer.println("\tcorrelationID = \"" + xValue + "\"");
        }

        xValue = xMessage.getReportId();
        if (xValue != null && xValue.length() > 0)
        {
            printer.println("\treportID = \"" + xValue + "\"");
        }

        xValue = xMessage.getAcknowledgedId();
        if (xValue != null && xValue.length() > 0)
        {
            printer.println("\tacknowledgedID = \"" + xValue + "\"");
        }

        // The base part is printed between the ids and the date.
        BaseMessage.dumpMessage(printer, xMessage);

        TimeStamp2 xTime = xMessage.getDate();
        if (xTime != null)
        {
            printer.println("\tdate = \"" + xTime.toDateString() + "\"");
        }

        xValue = xMessage.getSubject();
        if (xValue != null && xValue.length() > 0)
        {
            printer.println("\tsubject = \"" + xValue + "\"");
        }

        xValue = xMessage.getVersion();
        if (xValue != null && xValue.length() > 0)
        {
            printer.println("\tversion = \"" + xValue + "\"");
        }

        MessageMode xModeObject = xMessage.getMessageMode();
        if (xModeObject != null)
        {
            xModeObject.dump(printer);
        }

        MessageRetry xRetryObject = xMessage.getMessageRetry();
        if (xRetryObject != null)
        {
            xRetryObject.dump(printer);
        }

        // getMessageService creates a MessageService when none exists, so dumping attaches one to
        // the message, and later writeFields calls serialize it.
        MessageService xServiceObject = xMessage.getMessageService();
        if (xServiceObject != null)
        {
            xServiceObject.dump(printer);
        }

        MessagePriority xPriorityObject = xMessage.getMessagePriority();
        if (xPriorityObject != null)
        {
            xPriorityObject.dump(printer);
        }

        // These headings print even when there is no source peer or no destination.
        printer.println("Dump source peer !");
        PeerAddress xPeerObject = xMessage.getSourcePeer();
        if (xPeerObject != null)
        {
            xPeerObject.dump(printer);
        }

        printer.println("Dump destination peers !");
        int nCount = xMessage.getDestinationCount();
        // Null slots left by setDestinationCount are skipped rather than printed.
        for (int i=0; i<nCount; i++)
        {
            xPeerObject = xMessage.getDestinationPeer(i);
            if (xPeerObject != null)
            {
                xPeerObject.dump(printer);
            }
        }

        // Encoding, result and report are printed after the peers, an order that differs from the
        // binary layout.
        MessageEncoding xEncodingObject = xMessage.getMessageEncoding();
        if (xEncodingObject != null)
        {
            xEncodingObject.dump(printer);
        }

        MessageResult xResultObject = xMessage.getMessageResult();
        if (xResultObject != null)
        {
            xResultObject.dump(printer);
        }

        MessageReport xReportObject = xMessage.getMessageReport();
        if (xReportObject != null)
        {
            xReportObject.dump(printer);
        }
    }
}
