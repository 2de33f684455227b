/*
 * Reads and writes one header as a code followed by a value object picked by that code. readFrom
 * lets the superclass read the code, then switches on getValue to build the matching value type,
 * which reads its own octets; the result is kept in value2. Codes that are listed but not decoded
 * are stepped over by peeking at their first octet, and value2 is not touched for them. writeTo
 * writes the code through the superclass, then picks the value's write method by testing the
 * runtime class of value2. The two text setters set the code and the value together, so the pair
 * stays consistent for writeTo.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EncodedMessageHeader extends ShortIntegerSubtype {
  /**
   * The decoded value for the current code, or null on a fresh instance; its runtime class decides
   * how writeTo encodes it, and readFrom leaves it unchanged for skipped codes.
   */
  private Object value2;

  public void finalize() {
    this.value2 = null;
  }

  /**
   * Typed as Object, so callers must cast it to the class that readFrom or a setter chose for the
   * current code.
   */
  public Object getValue2() {
    return this.value2;
  }

  /**
   * Converts the string with the platform default charset into a ContentValue under code 64, the
   * code readFrom maps to ContentValue. A later writeTo then emits code 64 and these bytes. A null
   * string throws before setValue, so the code and value stay as they were.
   */
  public void setPlainText(String paramString) {
    TextBytes localTextBytes = new ContentValue();
    localTextBytes.setBytes(paramString.getBytes());
    setValue(64);
    this.value2 = localTextBytes;
  }

  /**
   * Same pattern as setPlainText, but with code 14 and ContentTextValue, which is the pairing
   * readFrom uses for code 14.
   */
  public void setEncodedText(String paramString) {
    TextBytes localTextBytes = new ContentTextValue();
    localTextBytes.setBytes(paramString.getBytes());
    setValue(14);
    this.value2 = localTextBytes;
  }

  /**
   * The stream must be positioned at the header code. The code is consumed by the superclass
   * before any check, so the IOExceptions below leave the stream just past the code with value2
   * unchanged.
   */
  public void readFrom(InputStream paramInputStream) throws IOException {
    super.readFrom(paramInputStream);
    // Each decoded case creates the type for its code and lets that object consume its own octets
    // through its own method, such as read, readFrom or readContent. For example, code 17 builds a
    // WapContentType and calls readContent, which writeTo pairs with writeContent.
    switch (getValue()) {
    case 4:
      YesNoHeader localYesNoHeader = new YesNoHeader();
      localYesNoHeader.readFrom(paramInputStream);
      this.value2 = localYesNoHeader;
      break;
    case 5:
      IntegerValue localIntegerValue1 = new ContentTypeMarker();
      localIntegerValue1.read(paramInputStream);
      this.value2 = localIntegerValue1;
      break;
    case 6:
      ShortInteger localShortInteger1 = new ExtendedIntegerValue();
      localShortInteger1.readFrom(paramInputStream);
      this.value2 = localShortInteger1;
      break;
    case 13:
      IntegerValue localIntegerValue2 = new RelativeTime();
      localIntegerValue2.read(paramInputStream);
      this.value2 = localIntegerValue2;
      break;
    case 18:
      LengthOctets localLengthOctets1 = new ExpiryValue();
      localLengthOctets1.readFrom(paramInputStream);
      this.value2 = localLengthOctets1;
      break;
    case 23:
      LengthOctets localLengthOctets2 = new VersionValue();
      localLengthOctets2.readFrom(paramInputStream);
      this.value2 = localLengthOctets2;
      break;
    case 27:
      LengthOctets localLengthOctets3 = new DateTimeValue();
      localLengthOctets3.readFrom(paramInputStream);
      this.value2 = localLengthOctets3;
      break;
    case 52:
      ShortInteger localShortInteger2 = new DeltaIntegerValue();
      localShortInteger2.readFrom(paramInputStream);
      this.value2 = localShortInteger2;
      break;
    case 11:
      ThreeStateHeader localThreeStateHeader = new ThreeStateHeader();
      localThreeStateHeader.readFrom(paramInputStream);
      this.value2 = localThreeStateHeader;
      break;
    case 17:
      WapContentType localWapContentType = new WapContentType();
      localWapContentType.readContent(paramInputStream);
      this.value2 = localWapContentType;
      break;
    case 51:
      IntegerValue localIntegerValue3 = new IntegerHeaderValue();
      localIntegerValue3.read(paramInputStream);
      this.value2 = localIntegerValue3;
      break;
    case 39:
      YesHeader localYesHeader = new YesHeader();
      localYesHeader.readFrom(paramInputStream);
      this.value2 = localYesHeader;
      break;
    case 49:
      QuotedTextBytes localQuotedTextBytes1 = new HeaderValueA();
      localQuotedTextBytes1.read(paramInputStream);
      this.value2 = localQuotedTextBytes1;
      break;
    case 19:
      QuotedTextBytes localQuotedTextBytes17 = new EtagValue();
      localQuotedTextBytes17.read(paramInputStream);
      this.value2 = localQuotedTextBytes17;
      break;
    case 36:
      QuotedTextBytes localQuotedTextBytes2 = new HeaderValueB();
      localQuotedTextBytes2.read(paramInputStream);
      this.value2 = localQuotedTextBytes2;
      break;
    case 48:
      QuotedTextBytes localQuotedTextBytes3 = new HeaderValueC();
      localQuotedTextBytes3.read(paramInputStream);
      this.value2 = localQuotedTextBytes3;
      break;
    case 64:
      QuotedTextBytes localQuotedTextBytes4 = new ContentValue();
      localQuotedTextBytes4.read(paramInputStream);
      this.value2 = localQuotedTextBytes4;
      break;
    case 14:
      QuotedTextBytes localQuotedTextBytes5 = new ContentTextValue();
      localQuotedTextBytes5.read(paramInputStream);
      this.value2 = localQuotedTextBytes5;
      break;
    case 22:
      QuotedTextBytes localQuotedTextBytes6 = new UriTextValue();
      localQuotedTextBytes6.read(paramInputStream);
      this.value2 = localQuotedTextBytes6;
      break;
    case 24:
      QuotedTextBytes localQuotedTextBytes7 = new ByteDataValue();
      localQuotedTextBytes7.read(paramInputStream);
      this.value2 = localQuotedTextBytes7;
      break;
    case 21:
      QuotedTextBytes localQuotedTextBytes8 = new QuotedTextValue();
      localQuotedTextBytes8.read(paramInputStream);
      this.value2 = localQuotedTextBytes8;
      break;
    case 38:
      QuotedTextBytes localQuotedTextBytes9 = new LocationTextValue();
      localQuotedTextBytes9.read(paramInputStream);
      this.value2 = localQuotedTextBytes9;
      break;
    case 25:
      QuotedTextBytes localQuotedTextBytes10 = new LanguageTextValue();
      localQuotedTextBytes10.read(paramInputStream);
      this.value2 = localQuotedTextBytes10;
      break;
    case 53:
      QuotedTextBytes localQuotedTextBytes11 = new ExpiryTextValue();
      localQuotedTextBytes11.read(paramInputStream);
      this.value2 = localQuotedTextBytes11;
      break;
    case 40:
      QuotedTextBytes localQuotedTextBytes12 = new UrlValue();
      localQuotedTextBytes12.read(paramInputStream);
      this.value2 = localQuotedTextBytes12;
      break;
    case 41:
      QuotedTextBytes localQuotedTextBytes13 = new ExtensionValue();
      localQuotedTextBytes13.read(paramInputStream);
      this.value2 = localQuotedTextBytes13;
      break;
    case 43:
      QuotedTextBytes localQuotedTextBytes15 = new BinaryValue();
      localQuotedTextBytes15.read(paramInputStream);
      this.value2 = localQuotedTextBytes15;
      break;
    case 29:
      LengthOctets localLengthOctets4 = new ExtendedStringValue();
      localLengthOctets4.readFrom(paramInputStream);
      this.value2 = localLengthOctets4;
      break;
    case 10:
      // Code 10 is refused outright rather than skipped, so a stream that holds it cannot be read
      // past it with this method.
      throw new IOException("Content-Base deprecated");
    case 28:
      QuotedTextBytes localQuotedTextBytes16 = new CacheTextValue();
      localQuotedTextBytes16.read(paramInputStream);
      this.value2 = localQuotedTextBytes16;
      break;
    case 42:
      FieldName localChoiceValue = new ChoiceValue();
      localChoiceValue.readFrom(paramInputStream);
      this.value2 = localChoiceValue;
      break;
    case 20:
      LengthOctets localLengthOctets5 = new ModifiedDate();
      localLengthOctets5.readFrom(paramInputStream);
      this.value2 = localLengthOctets5;
      break;
    case 26:
      IfRangeValue localIfRangeValue = new IfRangeValue();
      localIfRangeValue.read(paramInputStream);
      this.value2 = localIfRangeValue;
      break;
    // Known header codes whose value is not decoded here, only read past.
    case 0:
    case 1:
    case 2:
    case 3:
    case 7:
    case 8:
    case 9:
    case 12:
    case 15:
    case 16:
    case 30:
    case 31:
    case 32:
    case 33:
    case 34:
    case 35:
    case 37:
    case 44:
    case 45:
    case 46:
    case 47:
    case 50:
    case 54:
    case 55:
    case 56:
    case 57:
    case 58:
    case 59:
    case 60:
    case 61:
    case 62:
    case 63:
    case 65:
    case 66:
    case 67:
    case 68:
    case 69:
    case 70:
    case 71:
      // skip the value: a short integer, a text to its zero, or a length and its octets
      paramInputStream.mark(1);
      int i = paramInputStream.read();
      paramInputStream.reset();
      // The peeked octet chooses how far to skip. With octet 5, which is under 32,
      // ValueLength.readLength reads the length and readNBytes discards that many octets,
      // returning fewer without error if the stream ends. With 0x41, which is 65, text is read up
      // to and including the terminating zero. With 0x81, which is 129, a single octet is
      // consumed. At end of stream the peek gives -1, which goes to the text loop, and that loop
      // stops at once.
      if (i >= 0 && i < 32)
        paramInputStream.readNBytes(ValueLength.readLength(paramInputStream));
      else if (i < 128)
        while (paramInputStream.read() > 0);
      else
        paramInputStream.read();
      break;
    // Every code from 0 to 71 is listed above, so only codes outside that range reach here, after
    // they have already been consumed.
    default:
      throw new IOException("unrecognizable header(" + getValue() + ")");
    }
  }

  /**
   * The code is written first, and the value only if value2 is non-null. An instance built by
   * readFrom for a skipped code therefore writes just its code, unless it holds an earlier value.
   */
  public void writeTo(OutputStream paramOutputStream) throws IOException {
    super.writeTo(paramOutputStream);
    // Every class that readFrom or the setters store in value2 has a branch here, so a header this
    // class decoded can be written back. Any other object reaches the final throw after the code
    // is already on the stream, which leaves a partial header.
    if (this.value2 != null)
      if ((this.value2 instanceof ContentValue))
        ((ContentValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof ContentTextValue))
        ((ContentTextValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof HeaderValueA))
        ((HeaderValueA)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof HeaderValueC))
        ((HeaderValueC)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof BinaryValue))
        ((BinaryValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof ChoiceValue))
        ((ChoiceValue)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof ExtensionValue))
        ((ExtensionValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof UrlValue))
        ((UrlValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof LocationTextValue))
        ((LocationTextValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof CacheTextValue))
        ((CacheTextValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof ExtendedStringValue))
        ((ExtendedStringValue)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof DateTimeValue))
        ((DateTimeValue)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof LanguageTextValue))
        ((LanguageTextValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof ByteDataValue))
        ((ByteDataValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof VersionValue))
        ((VersionValue)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof UriTextValue))
        ((UriTextValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof IfRangeValue))
        ((IfRangeValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof QuotedTextValue))
        ((QuotedTextValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof ModifiedDate))
        ((ModifiedDate)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof EtagValue))
        ((EtagValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof ExpiryValue))
        ((ExpiryValue)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof ExtendedIntegerValue))
        ((ExtendedIntegerValue)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof ContentTypeMarker))
        ((ContentTypeMarker)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof RelativeTime))
        ((RelativeTime)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof HeaderValueB))
        ((HeaderValueB)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof DeltaIntegerValue))
        ((DeltaIntegerValue)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof ExpiryTextValue))
        ((ExpiryTextValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof IntegerHeaderValue))
        ((IntegerHeaderValue)this.value2).write(paramOutputStream);
      else if ((this.value2 instanceof YesNoHeader))
        ((YesNoHeader)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof ThreeStateHeader))
        ((ThreeStateHeader)this.value2).writeTo(paramOutputStream);
      else if ((this.value2 instanceof WapContentType))
        ((WapContentType)this.value2).writeContent(paramOutputStream);
      else if ((this.value2 instanceof YesHeader))
        ((YesHeader)this.value2).writeTo(paramOutputStream);
      else
        throw new IOException(this.value2.getClass().getName() + 
          " not supported");
  }
}
