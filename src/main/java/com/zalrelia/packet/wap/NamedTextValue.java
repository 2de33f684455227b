/*
 * Returns a known media type's name for a recognised code; otherwise it returns the stored text.
 */
package com.zalrelia.packet.wap;

public class NamedTextValue extends ShortIntValue
{
  public String getDecodedText()
  {
    if (MediaTypes.isKnownMediaType(getValue())) {
      return MediaTypes.getMediaTypeName(getValue());
    }
    return super.getText();
  }
}
