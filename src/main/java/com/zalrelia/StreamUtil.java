package com.zalrelia;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;

public class StreamUtil {
  // only the classes a message is made of (a date brings its time zone)
  public static final ObjectInputFilter MESSAGE_CLASSES = ObjectInputFilter.Config.createFilter(
    "com.zalrelia.**;java.lang.*;java.util.*;java.math.*;java.time.*;sun.util.calendar.ZoneInfo;!*");
  
  public static byte[] readFully(InputStream inputStream, int length) throws IOException {
    
    // Read until length bytes are received :
    byte[] destArray = new byte[length];
    int position = 0;
    while (position < length) {
      int amount = inputStream.read(destArray,position,length - position);
      if (amount < 0) {
        throw new IOException("unexpected end of stream");
      }
      position += amount;
    }
    return destArray;
  }
  
  public static void writeBytes(OutputStream outputStream, byte[] array) throws IOException {
    outputStream.write(array);
  }
  
  public static void writeBytesRange(OutputStream outputStream, byte[] array, int offset, int length) throws IOException {
    
    // Writing :
    outputStream.write(array,offset,length);
  }
  
  public static void writeText(OutputStream outputStream, String text) throws IOException {
    
    // Text writing :
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    OutputStreamWriter writer = new OutputStreamWriter(byteArrayOutputStream);
    PrintWriter writer2 = new PrintWriter(writer);
    writer2.print(text);
    writer2.close();
    writer.close();
    byteArrayOutputStream.close();
    outputStream.write(byteArrayOutputStream.toByteArray());
  }
  
  public static String readLine(InputStream inputStream) throws IOException {
    
    // Line reading :
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    while (true) {
      int c = inputStream.read();
      if (c == -1) {
        byteArrayOutputStream.close();
        return null;
      }
      if (c == '\n') {
        break;
      }
      if (c == '\r') {
        c = inputStream.read();
        if (c == '\n') {
          break;
        }
        byteArrayOutputStream.write('\r');
      }
      byteArrayOutputStream.write(c);
    }
    byteArrayOutputStream.close();
    return byteArrayOutputStream.toString();
  }
  
  public static void writeLine(OutputStream outputStream, String line) throws IOException {
    
    // Line writing :
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    OutputStreamWriter writer = new OutputStreamWriter(byteArrayOutputStream);
    PrintWriter writer2 = new PrintWriter(writer);
    writer2.print(new StringBuffer().append(line).append("\r\n").toString());
    writer2.close();
    writer.close();
    byteArrayOutputStream.close();
    outputStream.write(byteArrayOutputStream.toByteArray());
  }
  
  public static String readFoldedLine(InputStream inputStream) throws IOException {
    
    // Read first line :
    String lastLine = readLine(inputStream);
    if (lastLine == null || lastLine.length() <= 0) {
      return lastLine;
    }
    String key = lastLine;
    
    // Loop reading :
    while (true) {
      
      // First char shall be a space char or tabulation char :
      inputStream.mark(1);
      int c = inputStream.read();
      if (c != '\t' && c != ' ') {
        // Unread this char :
        inputStream.reset();
        break;
      }
      
      // Add last line until following spaces :
      key += " " + readLine(inputStream);
    }
    
    // Return current key :
    return key;
  }
  
  public static byte[] readUntilSequence(InputStream inputStream, byte markSequence[]) throws IOException {
    
    // Read data until sequence mark is found :
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    int readCount = 0;
    while (true) {
      
      // Still matching the bytes in the mark :
      if (readCount < markSequence.length) {
        // Mark position :
        if (readCount == 0) {
          inputStream.mark(markSequence.length + 1);
        }
        // Read a byte :
        int c = inputStream.read();
        // Eos reached :
        if (c == -1) {
          byteArrayOutputStream.close();
          return null;
        }
        // Matching current byte in mark sequence :
        if (markSequence[readCount] == ((byte)c)) {
          readCount++;
          continue;
        }
        else {
          // Push back the partial match, keep its first byte and rescan from the next one :
          if (readCount > 0) {
            inputStream.reset();
            byteArrayOutputStream.write(inputStream.read());
            readCount = 0;
            continue;
          }
          byteArrayOutputStream.write(c);
          readCount = 0;
          continue;
        }
      }
      else {
        
        // Whole mark matched, so reset stream to push the mark back :
        inputStream.reset();
        break;
      }
    }
    
    // Close the byte array stream :
    byteArrayOutputStream.close();
    
    // Succeed data to convert :
    return byteArrayOutputStream.toByteArray();
  }
  
  public static Properties readProperties(DataInputStream dataInputStream) throws IOException {
    
    // Create hashtable :
    Properties properties = new Properties();
    
    // Number of properties to read :
    int count = dataInputStream.readInt();
    for (int i = 0; i < count; i++) {
      
      // Key :
      Object key = readTypedValue(dataInputStream);
      if (key == null) {
        throw new IOException("null key");
      }
      if (!(key instanceof String)) {
        throw new IOException("invalid type of key");
      }
      String data = (String)key;
      
      // Value :
      Object value = readTypedValue(dataInputStream);
      if (value != null) {
        properties.put(data,value);
      }
    }
    
    // Return properties :
    return properties;
  }
  
  public static void writeProperties(DataOutputStream dataOutputStream, Properties properties) throws IOException {
    
    // Number of properties to write :
    dataOutputStream.writeInt(properties.size());
    Enumeration enumeration = properties.keys();
    while (enumeration.hasMoreElements()) {
      
      // Next key :
      String key = (String)enumeration.nextElement();
      
      // Write key :
      writeTypedValue(dataOutputStream,key);
      
      // Write object value :
      Object value = properties.get(key);
      writeTypedValue(dataOutputStream,value);
    }
  }
  
  public static Object readTypedValue(DataInputStream dataInputStream) throws IOException {
    
    // Type tag :
    int type = dataInputStream.readUnsignedByte();
    
    // Null :
    if (type == 0) {
      return null;
    }
    // Byte :
    else if (type == 2) {
      return new Byte(dataInputStream.readByte());
    }
    // Byte array :
    else if (type == 3) {
      byte data[] = new byte[dataInputStream.readInt()];
      dataInputStream.readFully(data);
      return data;
    }
    // Boolean :
    else if (type == 1) {
      return new Boolean(dataInputStream.readBoolean());
    }
    // Short :
    else if (type == 4) {
      return new Short(dataInputStream.readShort());
    }
    // Char :
    else if (type == 5) {
      return new Character(dataInputStream.readChar());
    }
    // Int :
    else if (type == 6) {
      return new Integer(dataInputStream.readInt());
    }
    // Long :
    else if (type == 7) {
      return new Long(dataInputStream.readLong());
    }
    // Float :
    else if (type == 8) {
      return new Float(dataInputStream.readFloat());
    }
    // Double :
    else if (type == 9) {
      return new Double(dataInputStream.readDouble());
    }
    // String :
    else if (type == 10) {
      byte data[] = new byte[dataInputStream.readInt()];
      dataInputStream.readFully(data);
      return new String(data);
    }
    // Properties :
    else if (type == 41) {
      // Get length :
      byte data[] = new byte[dataInputStream.readInt()];
      dataInputStream.readFully(data);
      // Get object value from serialized data :
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
      DataInputStream dataInputStream2 = new DataInputStream(byteArrayInputStream);
      Properties properties = readProperties(dataInputStream2);
      dataInputStream2.close();
      byteArrayInputStream.close();
      return properties;
    }
    // Serializable object :
    else if (type == 50) {
      // Get length :
      byte data[] = new byte[dataInputStream.readInt()];
      dataInputStream.readFully(data);
      // Get object value from serialized data :
      ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
      ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
      objectInputStream.setObjectInputFilter(MESSAGE_CLASSES);
      Object object = null;
      try {
        object = objectInputStream.readObject();
      }
      catch(Exception e) {
        throw new IOException(e.getMessage());
      }
      objectInputStream.close();
      byteArrayInputStream.close();
      return object;
    }
    else {
      throw new IOException(new StringBuffer().append("type(").append(type).append(") not supported").toString());
    }
  }
  
  public static void writeTypedValue(DataOutputStream dataOutputStream, Object value) throws IOException {
    
    // Write null value :
    if (value == null) {
      // Default value :
      dataOutputStream.writeByte(0);
    }
    
    // Write a byte :
    else if (value instanceof Byte) {
      // Object type :
      dataOutputStream.writeByte(2);
      // Write value :
      dataOutputStream.writeByte(((Byte)value).byteValue());
    }
    
    // Write an array of bytes to data output stream :
    else if (value instanceof byte[]) {
      byte[] data = (byte[])value;
      // Object type :
      dataOutputStream.writeByte(3);
      // Write data :
      dataOutputStream.writeInt(data.length);
      dataOutputStream.write(data);
    }
    
    // Write a boolean :
    else if (value instanceof Boolean) {
      // Object type :
      dataOutputStream.writeByte(1);
      // Write value :
      dataOutputStream.writeBoolean(((Boolean)value).booleanValue());
    }
    
    // Write a short integer :
    else if (value instanceof Short) {
      // Object type :
      dataOutputStream.writeByte(4);
      // Write value :
      dataOutputStream.writeShort(((Short)value).shortValue());
    }
    
    // Write a character :
    else if (value instanceof Character) {
      // Object type :
      dataOutputStream.writeByte(5);
      // Write value :
      dataOutputStream.writeChar(((Character)value).charValue());
    }
    
    // Write an integer :
    else if (value instanceof Integer) {
      // Object type :
      dataOutputStream.write(6);
      // Write value :
      dataOutputStream.writeInt(((Integer)value).intValue());
    }
    
    // Write a long integer :
    else if (value instanceof Long) {
      // Object type :
      dataOutputStream.writeByte(7);
      // Write value :
      dataOutputStream.writeLong(((Long)value).longValue());
    }
    
    // Write a float :
    else if (value instanceof Float) {
      // Object type :
      dataOutputStream.writeByte(8);
      // Write value :
      dataOutputStream.writeFloat(((Float)value).floatValue());
    }
    
    // Write a double :
    else if (value instanceof Double) {
      // Object type :
      dataOutputStream.writeByte(9);
      // Write value :
      dataOutputStream.writeDouble(((Double)value).doubleValue());
    }
    
    // Write a string :
    else if (value instanceof String) {
      // Write string :
      byte[] data = ((String)value).getBytes();
      // Object type :
      dataOutputStream.writeByte(10);
      // Write data :
      dataOutputStream.writeInt(data.length);
      dataOutputStream.write(data);
    }
    
    // Write properties :
    else if (value instanceof Properties) {
      // Create serialized data with temporary output stream :
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      DataOutputStream dataOutputStream2 = new DataOutputStream(byteArrayOutputStream);
      writeProperties(dataOutputStream2,(Properties)value);
      dataOutputStream2.close();
      byteArrayOutputStream.close();
      byte data[] = byteArrayOutputStream.toByteArray();
      // Object type :
      dataOutputStream.writeByte(41);
      // Write data :
      dataOutputStream.writeInt(data.length);
      dataOutputStream.write(data);
    }
    
    // Write an object which implements Serializable :
    else if (value instanceof Serializable) {
      // Create serialized data with temporary output stream :
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
      objectOutputStream.writeObject(value);
      objectOutputStream.close();
      byteArrayOutputStream.close();
      byte data[] = byteArrayOutputStream.toByteArray();
      // Object type :
      dataOutputStream.writeByte(50);
      // Write data :
      dataOutputStream.writeInt(data.length);
      dataOutputStream.write(data);
    }
    else {
      throw new IOException(new StringBuffer().append("class(").append(value.getClass().getName()).append(") not supported").toString());
    }
    
  }
  
}
