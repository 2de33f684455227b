/*
 * Stores six report and delivery flags for a Message3 on top of the base message fields, and moves
 * them through a binary stream and a debug dump. writeTo always emits all six flags as boxed
 * booleans after the superclass fields. readFrom reads them back in the same order: keep
 * reporting, match report, report needed, delivery report, report only, redundance. Reordering
 * either list breaks round trips with data already written.
 */
package com.zalrelia.message;

import com.zalrelia.BaseMessage;
import com.zalrelia.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This class is used to save Message3 mode.
 */

public class MessageMode extends BaseMessage {

/* constructors and operators */

    public MessageMode() {
        super();
    }

/* private members */

    private boolean keepReporting;
    /**
     * matchReport is the only flag that starts true; the others start false, so a stream holding
     * null for it still leaves it true.
     */
    private boolean matchReport = true;
    private boolean reportNeeded;
    private boolean deliveryReport;
    private boolean reportOnly;
    private boolean redundance;

/* public methods */

    public boolean getMatchReport() {
        return matchReport;
    }

    public void setMatchReport(boolean b) {
        matchReport = b;
    }

    public boolean getReportOnly() {
        return reportOnly;
    }

    public void setReportOnly(boolean b) {
        reportOnly = b;
    }

    public boolean getKeepReporting() {
        return keepReporting;
    }

    public void setKeepReporting(boolean b) {
        keepReporting = b;
    }

    public boolean getReportNeeded() {
        return reportNeeded;
    }

    public void setReportNeeded(boolean b) {
        reportNeeded = b;
    }

    public boolean getDeliveryReport() {
        return deliveryReport;
    }

    public void setDeliveryReport(boolean b) {
        deliveryReport = b;
    }

    public boolean getRedundance() {
        return redundance;
    }

    public void setRedundance(boolean b) {
        redundance = b;
    }

    public void readFrom(DataInputStream dis) throws IOException {
        super.readFrom(dis);

        // Each flag follows the same rule: a null typed value keeps the field's current value,
        // while a value of any type other than Boolean fails the whole read with an IOException,
        // leaving the flags read so far already updated.
        Object o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof Boolean)) {
                throw new IOException("invalid type of keep reporting");
            }
            keepReporting = ((Boolean) o).booleanValue();
        }

        o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof Boolean)) {
                throw new IOException("invalid type of match report");
            }
            matchReport = ((Boolean) o).booleanValue();
        }

        o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof Boolean)) {
                throw new IOException("invalid type of report needed");
            }
            reportNeeded = ((Boolean) o).booleanValue();
        }

        o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof Boolean)) {
                throw new IOException("invalid type of delivery report");
            }
            deliveryReport = ((Boolean) o).booleanValue();
        }

        o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof Boolean)) {
                throw new IOException("invalid type of report only");
            }
            reportOnly = ((Boolean) o).booleanValue();
        }

        o = StreamUtil.readTypedValue(dis);
        if (o != null) {
            if (!(o instanceof Boolean)) {
                throw new IOException("invalid type of redundance");
            }
            redundance = ((Boolean) o).booleanValue();
        }
    }

    public void writeTo(DataOutputStream dos) throws IOException {
        super.writeTo(dos);

        // Boxing is needed because the typed-value writer takes an object; the Boolean type is
        // what readFrom checks for on the way back.
        StreamUtil.writeTypedValue(dos, new Boolean(keepReporting));
        StreamUtil.writeTypedValue(dos, new Boolean(matchReport));
        StreamUtil.writeTypedValue(dos, new Boolean(reportNeeded));
        StreamUtil.writeTypedValue(dos, new Boolean(deliveryReport));
        StreamUtil.writeTypedValue(dos, new Boolean(reportOnly));
        StreamUtil.writeTypedValue(dos, new Boolean(redundance));
    }

    public void dump(PrintWriter pw) {
        pw.println("MessageMode.dump : dump mode !");
        dump(pw, this);
    }

    /**
     * Static so a caller can print the flags of any MessageMode after its base message fields; the
     * instance dump adds its own banner first.
     */
    public static void dump(PrintWriter pw, MessageMode mm) {
        BaseMessage.dumpMessage(pw, mm);
        pw.println("\tkeepReporting = " + mm.getKeepReporting());
        pw.println("\tmatchReport = " + mm.getMatchReport());
        pw.println("\treportNeeded = " + mm.getReportNeeded());
        pw.println("\tdeliveryReport = " + mm.getDeliveryReport());
        pw.println("\tredundance = " + mm.getRedundance());
    }
}
