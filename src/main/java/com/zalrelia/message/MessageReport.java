/*
 * Holds a report text plus submit and report time strings on top of the base message, writes them
 * to a typed binary stream, reads them back and prints them for diagnostics. writeFields emits the
 * base fields, then report, submit time and report time in that order, and readFields takes them
 * in the same order, so a new field must be added at the same position in both methods.
 */
package com.zalrelia.message;

import com.zalrelia.BaseMessage;
import com.zalrelia.StreamUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

/**
  * 消息处理报告类
  *
  * @see         com.zalrelia.BaseMessage
  */
public class MessageReport extends BaseMessage
{
    /**
    * 提交/状态报告信息
    */
    private String report;

    /**
    * 提交时间
    */
    private String submitTime;

    /**
    * 接收报告时间
    */
    private String reportTime;

    /**
    * @see #report
    */
    public String getReport()
    {
        return this.report;
    }
    /**
    * @see #report
    */
    public void setReport(String report)
    {
        this.report = report;
    }

    /**
    * @see #submitTime
    */
    public String getSubmitTime()
    {
        return this.submitTime;
    }
    /**
    * @see #submitTime
    */
    public void setSubmitTime(String submitTime)
    {
        this.submitTime = submitTime;
    }

    /**
    * @see #reportTime
    */
    public String getReportTime()
    {
        return this.reportTime;
    }
    /**
    * @see #reportTime
    */
    public void setReportTime(String reportTime)
    {
        this.reportTime = reportTime;
    }

    public void finalize()
    {
        super.finalize();

        this.report = null;
        this.submitTime = null;
        this.reportTime = null;
    }

    public void readFields(DataInputStream is) throws IOException
    {
        super.readFrom(is);
        // Each of the three values is optional: a null keeps the field's current value, and a
        // non-String aborts with an IOException, leaving any field read before it already
        // assigned.
        Object value = StreamUtil.readTypedValue(is);
        if (value != null)
        {
            if (value instanceof String)
            {
                this.report = (String) value;
            }
            else
            {
                throw new IOException("invalid type of report");
            }
        }
        value = StreamUtil.readTypedValue(is);
        if (value != null)
        {
            if (value instanceof String)
            {
                this.submitTime = (String) value;
            }
            else
            {
                throw new IOException("invalid type of submit time");
            }
        }
        value = StreamUtil.readTypedValue(is);
        if (value != null)
        {
            if (value instanceof String)
            {
                this.reportTime = (String) value;
            }
            else
            {
                throw new IOException("invalid type of report time");
            }
        }
    }

    public void writeFields(DataOutputStream os) throws IOException
    {
        super.writeTo(os);
        // The three values go out in the order readFields reads them: report, submit time, report
        // time; null fields are passed to writeTypedValue as they are.
        StreamUtil.writeTypedValue(os, (Object) this.report);
        StreamUtil.writeTypedValue(os, (Object) this.submitTime);
        StreamUtil.writeTypedValue(os, (Object) this.reportTime);
    }

    public void dump(PrintWriter writer)
    {
        writer.println("MessageReport.dump : dump report !");
        MessageReport.dumpReport(writer, this);
    }

    public static void dumpReport(PrintWriter writer, MessageReport report)
    {
        BaseMessage.dumpMessage(writer, report);
        // Only non-empty strings are printed, so a missing field and an empty field look the same
        // in the dump; the print order puts report time before submit time, unlike the stream
        // order.
        String data;
        data = report.getReport();
        if (data != null && data.length() > 0)
        {
            writer.println("\treport = \"" + report.getReport() + "\"");
        }
        data = report.getReportTime();
        if (data != null && data.length() > 0)
        {
            writer.println("\treportTime = \"" + report.getReportTime() + "\"");
        }
        data = report.getSubmitTime();
        if (data != null && data.length() > 0)
        {
            writer.println("\tsubmitTime = \"" + report.getSubmitTime() + "\"");
        }
    }
}
