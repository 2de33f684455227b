/*
 * Stores a slide's timing as four optional strings and converts them to and from TimeType,
 * BeginTime, EndTime and PeriodTime elements. Slide reads periodTime through getPeriodTime to set
 * the SMIL duration. dump prints the non-empty values after the inherited header fields.
 */
package com.zalrelia.message.mmbpp;

import com.zalrelia.XmlTag;
import com.zalrelia.message.Message3;

import java.io.PrintWriter;

//dones't contains contentId stuff.
public class SlideTimeHeader extends com.zalrelia.message.MultipartHeader {
  private String timeType;
  private String beginTime;
  private String endTime;
  private String periodTime;

  public SlideTimeHeader(Message3 message) {
    super(message);
  }

  public void finalize() {
    super.finalize();
    timeType = null;
    beginTime = null;
    endTime = null;
    periodTime = null;
  }

  public String getPeriodTime() {
    return periodTime;
  }

  public String toXml() {
    String xml = "";
    // If timeType is implicit, isn’t here included;
    if (timeType != null && timeType.length() > 0)
      xml += "<TimeType>" + timeType + "</TimeType>";

    // <BeginTime> and <EndTime> are optional
    if (beginTime != null && beginTime.length() > 0)
      xml += "<BeginTime>" + beginTime + "</BeginTime>";
    if (endTime != null && endTime.length() > 0)
      xml += "<EndTime>" + endTime + "</EndTime>";
    // PeriodTime is the value Slide.getSmil turns into the par duration; like the other fields it
    // is left out when null or empty.
    if (periodTime != null && periodTime.length() > 0)
      xml += "<PeriodTime>" + periodTime + "</PeriodTime>";

    return xml;
  }

  public void loadXml(XmlTag tag) {
    // Every load overwrites all four fields, so a value absent from the tag replaces the earlier
    // one with whatever getValue returns.
    timeType = tag.getValue("\\TimeType");
    beginTime = tag.getValue("\\BeginTime");
    endTime = tag.getValue("\\EndTime");
    periodTime = tag.getValue("\\PeriodTime");
  }

  public void dump(PrintWriter pw) {
    pw
        .println("MMBPPSlideMultipartHeader.dump : show MMBPP slide multipart header !");
    dumpHeader(pw, this);
    if (timeType != null && timeType.length() > 0)
      pw.println("\tTimeType = \"" + timeType + "\"");
    if (beginTime != null && beginTime.length() > 0)
      pw.println("\tBeginTime = \"" + beginTime + "\"");
    if (endTime != null && endTime.length() > 0)
      pw.println("\tEndTime = \"" + endTime + "\"");
    if (periodTime != null && periodTime.length() > 0)
      pw.println("\tPeriodTime = \"" + periodTime + "\"");
  }
}
