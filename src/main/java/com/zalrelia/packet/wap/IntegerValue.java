/*
 * Holds an integer in one of two wire forms: a one-octet ShortInteger or a length-prefixed
 * LengthOctets. read picks the form by peeking at the first octet, setInteger picks it by range,
 * and write emits whichever form is stored.
 */
package com.zalrelia.packet.wap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class IntegerValue implements Serializable {
  private Object value;

  public void finalize() {
    this.value = null;
  }

  /**
   * Returns 0 both for an unset value and for an unknown holder class, so 0 cannot tell absence
   * from a real zero.
   */
  public int getInteger() {
    if (this.value == null)
      return 0;
    if ((this.value instanceof ShortInteger))
      return ((ShortInteger)this.value).getValue();
    if ((this.value instanceof LengthOctets)) {
      return ((LengthOctets)this.value).getInt();
    }
    System.out.println("IntegerValue.getInteger : " + this.value
      .getClass().getName() + " not supported !");
    return 0;
  }

  /**
   * Values 0 to 127 fit the short form; anything else, including negatives, becomes LengthOctets.
   * For example, 100 becomes a ShortInteger and 300 or -1 becomes a LengthOctets.
   */
  public void setInteger(int paramInt) {
    if ((paramInt < 0) || (paramInt > 127)) {
      this.value = new LengthOctets(paramInt);
    }
    else
      this.value = new ShortInteger(paramInt);
  }

  public void read(InputStream paramInputStream) throws IOException {
    paramInputStream.mark(1);
    int i = paramInputStream.read();
    paramInputStream.reset();
    // A set high bit marks the short form; otherwise only a length octet of 0 to 30 is accepted.
    // For example, 0x85 reads as a ShortInteger, 3 reads as LengthOctets, and 65 throws.
    if ((i & 0x80) != 0) {
      ShortInteger localShortInteger = new ShortInteger();
      localShortInteger.readFrom(paramInputStream);
      this.value = localShortInteger;
    } else {
      if ((i < 0) || (i > 30)) {
        throw new IOException("value(" + i + ") is not interger value");
      }
      LengthOctets localLengthOctets = new LengthOctets();
      localLengthOctets.readFrom(paramInputStream);
      this.value = localLengthOctets;
    }
  }

  /**
   * Needs a prior read or setInteger, and writes in whichever of the two forms was stored.
   */
  public void write(OutputStream paramOutputStream) throws IOException {
    if (this.value == null) {
      throw new IOException("null integer value");
    }
    if ((this.value instanceof ShortInteger))
      ((ShortInteger)this.value).writeTo(paramOutputStream);
    else if ((this.value instanceof LengthOctets))
      ((LengthOctets)this.value).writeTo(paramOutputStream);
    else
      throw new IOException(this.value.getClass().getName() + 
        " not supported");
  }
}
