/*
 * Parses and writes a small subset of XML as a tree of XmlTag nodes built on TagContainer. read
 * consumes one element from a stream that supports mark and reset. It takes the name and
 * attributes, then either stops at a self-closed tag or reads text mixed with recursively parsed
 * children, then the matching closing tag. Typed getters resolve a path through getValueAt and
 * fall back to the default when the value is missing, empty or unparsable. serialize rebuilds the
 * markup recursively from names, XmlAttribute.format output and either the text or the children.
 */
package com.zalrelia;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;

public class XmlTag extends TagContainer {
  
  // Constructor :
  
  public XmlTag() {
    super();
  }
  
  public XmlTag(String name, String text) {
    super(name, text);
  }
  
  // Typed accessors :
  
  public XmlTag getTag(String path) {
    // The cast passes null through but assumes any found node is an XmlTag.
    return (XmlTag)findByPath(path);
  }
  
  public XmlTag findTag(String path) {
    return (XmlTag)findByPath(path);
  }
  
  public String getValue(String path) {
    return getValueAt(path);
  }
  
  public String getText(String path) {
    return getValueAt(path);
  }
  
  public String getStringOr(String path, String defaultString) {
    String value = getValueAt(path);
    if (value == null || value.length() <= 0) {
      return defaultString;
    }
    return value;
  }
  
  public boolean getBoolean(String path, boolean defaultValue) {
    String value = getValueAt(path);
    if (value == null || value.length() <= 0) {
      return defaultValue;
    }
    // Any non-empty value other than true, in any letter case, yields false rather than the
    // default; for example, yes gives false.
    return value.equalsIgnoreCase("true");
  }
  
  public byte getByte(String path, byte defaultValue) {
    String value = getValueAt(path);
    if (value != null && value.length() > 0) {
      try {
        // Non-numeric or out-of-range text such as 300 is caught below, printed, and replaced by
        // defaultValue.
        return Byte.parseByte(value);
      }
      catch (Exception e) {
        System.out.println(new StringBuffer().append("SimpleTag.getByte : ").append(e.getMessage()).toString());
      }
    }
    return defaultValue;
  }
  
  public int getInteger(String path, int defaultValue) {
    String value = getValueAt(path);
    if (value != null && value.length() > 0) {
      try {
        // parseInt does not trim, so a value like " 5" falls back to the default.
        return Integer.parseInt(value);
      }
      catch (Exception e) {
        System.out.println(new StringBuffer().append("SimpleTag.getInteger : ").append(e.getMessage()).toString());
      }
    }
    return defaultValue;
  }
  
  public long getLong(String path, long defaultValue) {
    String value = getValueAt(path);
    if (value != null && value.length() > 0) {
      try {
        return Long.parseLong(value);
      }
      catch (Exception e) {
        System.out.println(new StringBuffer().append("SimpleTag.getLong : ").append(e.getMessage()).toString());
      }
    }
    return defaultValue;
  }
  
  public float getFloat(String path, float defaultValue) {
    String value = getValueAt(path);
    if (value != null && value.length() > 0) {
      try {
        // parseFloat trims surrounding whitespace and also accepts forms such as 1e3 or NaN.
        return Float.parseFloat(value);
      }
      catch (Exception e) {
        System.out.println(new StringBuffer().append("SimpleTag.getFloat : ").append(e.getMessage()).toString());
      }
    }
    return defaultValue;
  }
  
  /**
   * Reads attributes until the first character that is neither skippable whitespace nor a name
   * start. mark(1) before each read lets that character be pushed back, either for the caller or
   * so XmlAttribute.parseAttribute sees the whole name.
   */
  private void readChildren(InputStream inputStream) throws IOException {
    
    while (true) {
      
      // Mark before reading ...
      inputStream.mark(1);
      
      // Read next char :
      int c = inputStream.read();
      if (c == -1) {
        throw new IOException("unexpected end of stream");
      }
      
      // Skip thru whitespaces :
      if (XmlWhitespace.isSkippable(c)) {
        continue;
      }
      
      // Attribute name must start with a name start char :
      if (NameReader.isNameStart(c)) {
        inputStream.reset();      
        XmlAttribute xmlAttribute = new XmlAttribute();
        xmlAttribute.parseAttribute(inputStream);
        addItem(xmlAttribute);
        continue;
      }
      
      // Unread first non-skippable char :
      inputStream.reset();
      break;
    }
    
  }
  
  /**
   * Returns true only for a tag ending in "/>"; a slash followed by anything other than '>'
   * throws.
   */
  private boolean readOpeningTag(InputStream inputStream) throws IOException {
    
    // Skip lesser mark :
    if (inputStream.read() != '<') {
      throw new IOException("lesser mark needed");
    }
    
    // Read tag name and children :
    setQualifiedName(NameReader.readName(inputStream));
    readChildren(inputStream);
    
    // Read end of opening tag upto greater mark :
    boolean autoCloseFlag = false;
    int c = inputStream.read();
    if (c == '/') {
      autoCloseFlag = true;
      c = inputStream.read();
    }
    if (c != '>') {
      throw new IOException("greater mark needed");
    }
    return autoCloseFlag;
  }
  
  private void readClosingTag(InputStream inputStream) throws IOException {
    
    // Skip lesser mark :
    if (inputStream.read() != '<') {
      throw new IOException("lesser mark needed");
    }
    
    // Skip right slash mark :
    if (inputStream.read() != '/') {
      throw new IOException("right slash mark needed");
    }
    
    // Check tag name :
    String endName = NameReader.readName(inputStream);
    if (endName == null || endName.length() <= 0) {
      throw new IOException("null name");
    }
    // The end name must equal the qualified name exactly, so <a>...</b> fails.
    if (!endName.equals(getQualifiedName())) {
      throw new IOException("invalid end of tag");
    }
    
    // Skip greater mark :
    if (inputStream.read() != '>') {
      throw new IOException("greater mark needed");
    }    
  }
  
  /**
   * Precondition: the stream supports mark and reset and sits at '<'; otherwise readOpeningTag
   * throws.
   */
  public void read(InputStream inputStream) throws IOException {
    
    // Opening tag :
    boolean autoCloseFlag = readOpeningTag(inputStream);
    
    // Auto-closed tag :
    if (autoCloseFlag) {
      return;
    }
    
    // Skip whitespaces :
    XmlWhitespace.skipWhitespace(inputStream);
    
    // Text content buffer :
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    
    // Loop while not lesser mark :
    while (true) {
      
      // Mark stream :
      inputStream.mark(2);
      
      // Read next char :
      int c = inputStream.read();
      if (c == -1) {
        throw new IOException("unexpected end of stream");
      }
      
      // Lesser mark ?
      if (c == '<') {
        // Peek next char :
        c = inputStream.read();
        // Reset :
        inputStream.reset();
        // Next char maybe next line of inner children :
        if (c != '/') {
          // Read and add inner children :
          XmlTag xmlTag = new XmlTag();
          // reset rewound to the '<', so the child reads its own opening tag. Text around children
          // goes into one buffer, so <a>x<b/>y</a> gives child b and text xy.
          xmlTag.read(inputStream);
          addChild(xmlTag);
        }
        // or maybe closing tag :
        else {
          // Closing tag :
          break;
        }
      }
      else {
        // Add byte read :
        byteArrayOutputStream.write(c);
      }
    }
    
    // Close stream :
    byteArrayOutputStream.close();
    if (byteArrayOutputStream.size() > 0) {
      // &amp; is decoded last, so &amp;lt; becomes &lt; rather than <.
      setValue(byteArrayOutputStream.toString().replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&"));
    }
    
    // Closing tag :
    readClosingTag(inputStream);
  }
  
  public String toXml() {
    return serialize(this);
  }
  
  public static String serialize(XmlTag xmlTag) {
    
    // Opening tag :
    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(new StringBuffer().append("<").append(xmlTag.getQualifiedName()).toString());
    
    // Add items :
    Enumeration enumeration = xmlTag.getItems();
    while (enumeration.hasMoreElements()) {
      XmlAttribute xmlAttribute = (XmlAttribute)enumeration.nextElement();
      stringBuffer.append(new StringBuffer().append(" ").append(XmlAttribute.format(xmlAttribute)).toString());
    }
    
    // Inner children :
    if (xmlTag.childCount() == 0) {
      String strText = xmlTag.getText();
      if (strText == null || strText.length() <= 0) {
        // A childless tag with empty or null text is written self-closed.
        stringBuffer.append("/>");
      }
      else {
        stringBuffer.append(">");
        stringBuffer.append(strText);
        stringBuffer.append(new StringBuffer().append("</").append(xmlTag.getQualifiedName()).append(">").toString());
      }
    }
    else {
      // When children exist, only they are written between the tags; the node's own text is left
      // out.
      stringBuffer.append(">");
      enumeration = xmlTag.enumerateChildren();
      while (enumeration.hasMoreElements()) {
        XmlTag innerTag = (XmlTag)enumeration.nextElement();
        stringBuffer.append(serialize(innerTag));
      }
      stringBuffer.append(new StringBuffer().append("</").append(xmlTag.getQualifiedName()).append(">").toString());
    }
    
    // Return result :
    return stringBuffer.toString();    
  }
  
}
