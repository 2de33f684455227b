/*
 * Converts a loosely typed value to one Java type. Each converter accepts the matching wrapper, a
 * narrower wrapper where listed, or a String to parse, and throws ProcessingException for any
 * other class. A null input is not rejected by these checks; it is cast to String and handed to
 * the library parser, so the outcome depends on that parser.
 */
package com.zalrelia;

public class TypeConverter 
{
	//*************************************************************************
	//	Constructors interfaces
	//*************************************************************************
	public TypeConverter()
	{
	}
	//*************************************************************************
	//	Methodos interfaces
	//*************************************************************************
	public static boolean toBoolean(Object val_) throws ProcessingException {
	  boolean rslt; //将转换值暂存于此
	  // Boolean.valueOf gives false for null and for any text other than true in any letter case,
	  // so "TRUE" gives true and "yes" gives false.
	  if(val_==null)
		  rslt = Boolean.valueOf((String)val_).booleanValue();
	  else if (val_ instanceof Boolean)
	    rslt = ((Boolean)val_).booleanValue();
	  else if (val_ instanceof String)
		rslt = Boolean.valueOf((String)val_).booleanValue();
	  else throw new ProcessingException
	    ("cannot convert "+val_.getClass().getName()+" to boolean");
	  return rslt;  
	}
	public static byte toByte(Object val_) throws ProcessingException {
	  byte rslt; //将转换值暂存于此
	  // A null value reaches the parser and throws NumberFormatException, as in toShort, toInt and
	  // toLong; parseByte also throws for text out of range, such as "200".
	  if(val_==null)
	    rslt = Byte.valueOf((String)val_).byteValue();
	  else if (val_ instanceof Byte)
	    rslt = ((Byte)val_).byteValue();
	  else if (val_ instanceof String)
	    rslt = Byte.parseByte((String)val_);
	  else throw new ProcessingException
	    ("cannot convert "+val_.getClass().getName()+" to byte");
	  return rslt;
	}
	public static short toShort(Object val_) throws ProcessingException {
	  short rslt; //将转换值暂存于此
	  if(val_==null)
        rslt = Short.valueOf((String)val_).shortValue();
	  else if (val_ instanceof Short)
	    rslt = ((Short)val_).shortValue();
	  else if (val_ instanceof Byte)
	    rslt = ((Byte)val_).shortValue();
	  else if (val_ instanceof String)
	    rslt = Short.parseShort((String)val_);
	  else throw new ProcessingException
	    ("cannot convert "+val_.getClass().getName()+" to short");
	  return rslt;
	}
	/**
	 * Only Integer, Short, Byte and String are accepted, so a Long, even a small one, throws
	 * ProcessingException.
	 */
	public static int toInt(Object val_) throws ProcessingException {
	  int rslt; //将转换值暂存于此
	  if(val_==null)
          rslt = Integer.valueOf((String)val_).intValue();
	  else if (val_ instanceof Integer)
	    rslt = ((Integer)val_).intValue();
	  else if (val_ instanceof Short)
	    rslt = ((Short)val_).intValue();
	  else if (val_ instanceof Byte)
	    rslt = ((Byte)val_).intValue();
	  else if (val_ instanceof String)
	    rslt = Integer.parseInt((String)val_);
	  else throw new ProcessingException
	    ("cannot convert "+val_.getClass().getName()+" to int");
	  return rslt;
	}
	/**
	 * Accepts all four integer wrappers but no floating type, so a Double throws
	 * ProcessingException.
	 */
	public static long toLong(Object val_) throws ProcessingException {
	  long rslt; //将转换值暂存于此
	  if(val_==null)
        rslt = Long.valueOf((String)val_).longValue();
	  else if (val_ instanceof Long)
	    rslt = ((Long)val_).longValue();
	  else if (val_ instanceof Integer)
	    rslt = ((Integer)val_).longValue();
	  else if (val_ instanceof Short)
	    rslt = ((Short)val_).longValue();
	  else if (val_ instanceof Byte)
	    rslt = ((Byte)val_).longValue();
	  else if (val_ instanceof String)
	    rslt = Long.parseLong((String)val_);
	  else throw new ProcessingException
	    ("cannot convert "+val_.getClass().getName()+" to long");
	  return rslt;
	}
	public static float toFloat(Object val_) throws ProcessingException {
	  float rslt; //将转换值暂存于此
	  if(val_==null)
        rslt = Float.valueOf((String)val_).floatValue();
	  else if (val_ instanceof Float)
	    rslt = ((Float)val_).floatValue();
	  else if (val_ instanceof String)
		rslt = Float.valueOf((String)val_).floatValue();
	  else throw new ProcessingException
	    ("cannot convert "+val_.getClass().getName()+" to float");
	  return rslt;
	}
	public static double toDouble(Object val_) throws ProcessingException {
	  double rslt; //将转换值暂存于此
	  if(val_==null)
        rslt = Double.valueOf((String)val_).doubleValue();
	  else if (val_ instanceof Double)
	    rslt = ((Double)val_).doubleValue();
	  else if (val_ instanceof Float)
	    rslt = ((Float)val_).doubleValue();
	  else if (val_ instanceof String)
		rslt = Double.valueOf((String)val_).doubleValue();
	  else throw new ProcessingException
	    ("cannot convert "+val_.getClass().getName()+" to double");
	  return rslt;
	}
	public static String asString(Object val_) throws ProcessingException {
	  String rslt; //将转换值暂存于此
	  // null passes through as null and byte[] is refused; every other value goes through
	  // String.valueOf, which uses its toString.
	  if(val_==null) return null;
	  else if (val_ instanceof byte[])
	    throw new ProcessingException
	      ("cannot convert byte[] to string");
	  else
	    rslt = String.valueOf(val_);
	  return rslt;
	}
	/**
	 * The array is copied, so later changes to the result do not reach the caller's array; null
	 * gives null.
	 */
	public static byte[] asByteArray(Object val_) throws ProcessingException {
	  byte[] rslt=null; //将转换值暂存于此
	  if(val_ instanceof byte[])
      {
        byte[] src;
        src = (byte[])val_;
        rslt = new byte[src.length];
        System.arraycopy(src, 0, rslt, 0, src.length);
      }
	  else if(val_!=null)
	    throw new ProcessingException
	      ("cannot convert "+val_.getClass().getName()+" to byte[]");
	  return rslt;
	}
} //end of class
