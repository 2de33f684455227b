/*
 * Turns a StorageTree opened on one file into a string-keyed property store. Each key is wrapped
 * in a StringKey, setters box primitives and either overwrite an existing entry or insert a new
 * one, and the typed getters convert the stored object back through TypeConverter. Most methods
 * throw an IOException once the tree reference is null, which finalize causes; a few return null
 * or 0 or do nothing instead. The static dump walks the keys and prints each value by type, and
 * main runs a timed random set-and-clear loop against a file.
 */
package com.zalrelia.collection.storage;

import com.zalrelia.HexUtil;
import com.zalrelia.TypeConverter;
import com.zalrelia.collection.StringKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

// ------------------------------------------------------------------------------------------------
// class SimpleStorage
// ------------------------------------------------------------------------------------------------

public class SimpleStorage

{

	
	/* ---------------------------------------------------------------------------------------------- consrutor/destructor */

	public SimpleStorage(File file)
	{
		// The tree is only built here; opening it is a separate call, as main shows with open()
		// before any property access.
		hashTree = new StorageTree(file) ;
	}

	// ---------------------------------------------------------------------------------------------
	
	public void finalize()
	{
		// After this, the throwing methods report "null hash tree", while getFile, getCacheSize,
		// setCacheSize and clearProperties return null, return 0 or do nothing.
		hashTree = null ;
	}
	
	
	/* ---------------------------------------------------------------------------------------------- member access */
	
	private StorageTree		hashTree ;
	
	/**
	 * Returns the tree itself, so a caller can work on it directly; it is null after finalize.
	 */
	public StorageTree getHashTree()
	{
		return this.hashTree ;
	}
	
	public File getFile()
	{
		// Returns null instead of throwing when there is no tree, unlike open and the property
		// methods.
		if(hashTree != null)
			return hashTree.getFile() ;
		
		// default exit
		return null ;
	}

	// file open/close maintain ------------------------------------------------------------------
	
	public void open() throws IOException
	{
		// A cleared tree is rejected with an IOException before the call is handed on to it.
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// open(hash tree)
		hashTree.open() ;
	}
	
	public void close() throws IOException
	{
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// close(hash tree)
		hashTree.close() ;
	}

	public int getCacheSize()
	{
		// Reports 0 when there is no tree rather than throwing.
		if(hashTree != null)
			return hashTree.getCacheSize() ;
		
		// default exit
		return 0 ;
	}

	public void setCacheSize(int cacheSize)
	{
		// Silently ignored when there is no tree; main passes -1 here right after open.
		if(hashTree != null)
			hashTree.setCacheSize(cacheSize) ;
	}

	// cacller utilities -------------------------------------------------------------------------

	public void clearProperties() throws IOException
	{
		// Unlike the lookups, a null tree makes this a no-op rather than an error.
		if(hashTree != null)
			hashTree.clear() ;
	}
	
	public boolean propertyExists(String key) throws IOException
	{
		// Each lookup wraps the raw string in a new StringKey, the same way the setters build
		// their keys.
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		return hashTree.exists(new StringKey(key)) ;
	}
	
	/**
	 * Returns the stored object as it is, without conversion; dump uses this to test each value's
	 * runtime type.
	 */
	public Object getProperty(String key) throws IOException
	{
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		return hashTree.search(new StringKey(key)) ;
	}

	public void clearProperty(String key) throws IOException
	{
		// Removes the key through the tree's free; main alternates this with setStringProperty on
		// the same names.
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// free value object
		hashTree.free(new StringKey(key)) ;
	}

	// synchronous getter ------------------------------------------------------------------------

	public boolean getBooleanProperty(String key, boolean defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		// A null result from search skips conversion and leads straight to defValue.
		if(value != null)
		{
			// try convert
			try
			{
				// TypeConverter decides how the stored object maps to a boolean; any exception it
				// throws is caught just below.
				return TypeConverter.toBoolean(value) ;
			}
			
			catch(Exception e)
			{
				// Conversion failures are only printed to standard output, so the caller gets
				// defValue and cannot tell a bad value from a missing one.
				System.out.println("SimpleStorage.getBooleanProperty : " + e.getMessage()) ;
				System.out.println("SimpleStorage.getBooleanProperty : unexpected exit !") ;
			}
		}
		
		// Reached both when nothing is stored and when conversion failed.
		return defValue ;
	}

	public byte getByteProperty(String key, byte defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		if(value != null)
		{
			// try convert
			try
			{
				// Same pattern as the boolean getter: a null or unconvertible value gives
				// defValue, and failures are printed rather than rethrown.
				return TypeConverter.toByte(value) ;
			}
			
			catch(Exception e)
			{
				System.out.println("SimpleStorage.getByteProperty : " + e.getMessage()) ;
				System.out.println("SimpleStorage.getByteProperty : unexpected exit !") ;
			}
		}
		
		return defValue ;
	}
	
	public short getShortProperty(String key, short defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		if(value != null)
		{
			// try convert
			try
			{
				return TypeConverter.toShort(value) ;
			}
			
			catch(Exception e)
			{
				System.out.println("SimpleStorage.getShortProperty : " + e.getMessage()) ;
				System.out.println("SimpleStorage.getShortProperty : unexpected exit !") ;
			}
		}
		
		return defValue ;
	}
	
	public int getIntegerProperty(String key, int defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		if(value != null)
		{
			// try convert
			try
			{
				// For example, a value stored with setStringProperty is handed to
				// TypeConverter.toInt; if that throws, defValue comes back.
				return TypeConverter.toInt(value) ;
			}
			
			catch(Exception e)
			{
				System.out.println("SimpleStorage.getIntegerProperty : " + e.getMessage()) ;
				System.out.println("SimpleStorage.getIntegerProperty : unexpected exit !") ;
			}
		}
		
		return defValue ;
	}
	
	public long getLongProperty(String key, long defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		if(value != null)
		{
			// try convert
			try
			{
				// A value stored with setIntegerProperty is read back through toLong here, so the
				// getter need not match the boxed type that was stored.
				return TypeConverter.toLong(value) ;
			}
			
			catch(Exception e)
			{
				System.out.println("SimpleStorage.getLongProperty : " + e.getMessage()) ;
				System.out.println("SimpleStorage.getLongProperty : unexpected exit !") ;
			}
		}
		
		return defValue ;
	}

	public float getFloatProperty(String key, float defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		if(value != null)
		{
			// try convert
			try
			{
				return TypeConverter.toFloat(value) ;
			}
			
			catch(Exception e)
			{
				System.out.println("SimpleStorage.getFloatProperty : " + e.getMessage()) ;
				System.out.println("SimpleStorage.getFloatProperty : unexpected exit !") ;
			}
		}
		
		return defValue ;
	}

	public double getDoubleProperty(String key, double defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		if(value != null)
		{
			// try convert
			try
			{
				return TypeConverter.toDouble(value) ;
			}
			
			catch(Exception e)
			{
				System.out.println("SimpleStorage.getDoubleProperty : " + e.getMessage()) ;
				System.out.println("SimpleStorage.getDoubleProperty : unexpected exit !") ;
			}
		}
		
		return defValue ;
	}

	public String getStringProperty(String key, String defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		if(value != null)
		{
			// try convert
			try
			{
				// Text is read back through asString rather than a to-method; failures still fall
				// back to defValue.
				return TypeConverter.asString(value) ;
			}
			
			catch(Exception e)
			{
				System.out.println("SimpleStorage.getStringProperty : " + e.getMessage()) ;
				System.out.println("SimpleStorage.getStringProperty : unexpected exit !") ;
			}
		}
		
		return defValue ;
	}

	public byte[] getBytesProperty(String key, byte[] defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		if(value != null)
		{
			// try convert
			try
			{
				// Any stored object that asByteArray cannot turn into an array leads to defValue
				// after the message is printed.
				return TypeConverter.asByteArray(value) ;
			}
			
			catch(Exception e)
			{
				System.out.println("SimpleStorage.getBytesProperty : " + e.getMessage()) ;
				System.out.println("SimpleStorage.getBytesProperty : unexpected exit !") ;
			}
		}
		
		return defValue ;
	}

	public Object getObjectProperty(String key, Object defValue) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// get value object
		Object value = hashTree.search(new StringKey(key)) ;
		// Only null triggers the default; any other stored object, of any type, is returned
		// unconverted.
		if(value != null)
			return value ;
		
		return defValue ;
	}

	// key enumeration ---------------------------------------------------------------------------
	
	public KeyEnumeration getPropertyNames() throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// create enumeration
		return new KeyEnumeration(hashTree) ;
	}

	// synchronous setter ------------------------------------------------------------------------

	public void setBooleanProperty(String key, boolean value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;

		// overwrite item
		if(!hashTree.overwrite(new StringKey(key), new Boolean(value)))
			hashTree.insert(new StringKey(key), new Boolean(value)) ;
	}

	/**
	 * Each setter tries overwrite first and calls insert only when it returns false, so a later
	 * set on the same key goes through overwrite; each call builds two StringKey and two wrapper
	 * objects.
	 */
	public void setByteProperty(String key, byte value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), new Byte(value)))
			hashTree.insert(new StringKey(key), new Byte(value)) ;
	}

	public void setShortProperty(String key, short value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), new Short(value)))
			hashTree.insert(new StringKey(key), new Short(value)) ;
	}

	public void setIntegerProperty(String key, int value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), new Integer(value)))
			hashTree.insert(new StringKey(key), new Integer(value)) ;
	}

	public void setLongProperty(String key, long value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), new Long(value)))
			hashTree.insert(new StringKey(key), new Long(value)) ;
	}
	
	public void setFloatProperty(String key, float value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), new Float(value)))
			hashTree.insert(new StringKey(key), new Float(value)) ;
	}
	
	public void setDoubleProperty(String key, double value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), new Double(value)))
			hashTree.insert(new StringKey(key), new Double(value)) ;
	}

	/**
	 * A String is passed as it is, with no boxing, through the same overwrite-then-insert path.
	 */
	public void setStringProperty(String key, String value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), value))
			hashTree.insert(new StringKey(key), value) ;
	}

	public void setBytesProperty(String key, byte[] value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), value))
			hashTree.insert(new StringKey(key), value) ;
	}

	/**
	 * The range is copied into a new array of len bytes before the null check: off=2 and len=3 on
	 * a 6-byte array store elements 2, 3 and 4.
	 */
	public void setBytesProperty(String key, byte[] value, int off, int len) throws IOException
	{
		// copy range
		byte[] bytes = new byte[len] ;
		// An off or len outside the array makes System.arraycopy throw IndexOutOfBoundsException
		// before anything reaches the tree.
		System.arraycopy(value, off, bytes, 0, len) ;

		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;

		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), bytes))
			hashTree.insert(new StringKey(key), bytes) ;
	}

	/**
	 * Any object is accepted as it is; dump prints it only if it is one of the types it checks
	 * for.
	 */
	public void setObjectProperty(String key, Object value) throws IOException
	{
		// null check
		if(hashTree == null)
			throw new IOException("null hash tree") ;
		
		// set to hash tree
		if(!hashTree.overwrite(new StringKey(key), value))
			hashTree.insert(new StringKey(key), value) ;
	}

	// data description --------------------------------------------------------------------------
	
	public void dump(PrintWriter out)
	{
		// dump properties(hash tree)
		out.println("SimpleStorage.dump : show hashtree !") ;
		// Hands this instance to the static dump; the header line above is printed even if the
		// listing then fails.
		dump(out, this) ;
	}

	// static utilities --------------------------------------------------------------------------

	static public void dump(PrintWriter out, SimpleStorage hashTree)
	{
		// Any exception while listing, including the IOException from a cleared tree, is caught
		// below, so the output may stop partway.
		try
		{
			// get property names
			KeyEnumeration e = hashTree.getPropertyNames() ;
			// Each value is printed on a tab-indented line: numbers with a type suffix, byte
			// arrays as 0x plus hex, strings in quotes, and values of other types or null not at
			// all.
			while(e.hasMoreElements())
			{
				// get name
				String key = (String) e.nextElement() ;
				// Null or empty names are skipped rather than looked up; each key is cast to
				// String, so any other key type ends the listing through the catch.
				if((key == null) || (key.length() <= 0))
					continue ;
				
				// get item
				Object value = hashTree.getProperty(key) ;
				
				// check type
				if(value instanceof Byte)
				{
					// convert
					byte number = ((Byte) value).byteValue() ;

					// dump out
					out.println("\t" + key + " = " + number + " (byte)") ;
				}

				else if(value instanceof byte[])
				{
					// convert
					byte[] bytes = (byte[]) value ;

					// dump out
					out.println("\t" + key + " = 0x" + HexUtil.toHex(bytes)) ;
				}
				
				else if(value instanceof Boolean)
				{
					// convert
					boolean fact = ((Boolean) value).booleanValue() ;
					
					// dump out
					out.println("\t" + key + " = " + (fact ? "true" : "false")) ;
				}
				
				else if(value instanceof Short)
				{
					// convert
					short number = ((Short) value).shortValue() ;
					
					// dump out
					out.println("\t" + key + " = " + number + " (short)") ;
				}
				
				else if(value instanceof Integer)
				{
					// convert
					int number = ((Integer) value).intValue() ;
					
					// dump out
					out.println("\t" + key + " = " + number + " (int)") ;
				}
				
				else if(value instanceof Long)
				{
					// convert
					long number = ((Long) value).longValue() ;
					
					// dump out
					out.println("\t" + key + " = " + number + " (long)") ;
				}
				
				else if(value instanceof Float)
				{
					// convert
					float number = ((Float) value).floatValue() ;
					
					// dump out
					out.println("\t" + key + " = " + number + " (float)") ;
				}
				
				else if(value instanceof Double)
				{
					// convert
					double number = ((Double) value).doubleValue() ;
					
					// dump out
					out.println("\t" + key + " = " + number + " (double)") ;
				}
				
				else if(value instanceof String)
				{
					// convert
					String string = (String) value ;
					
					// dump out
					out.println("\t" + key + " = " + "\"" + string + "\"") ;
				}
			}
		}
		
		catch(Exception e)
		{
			// Prints the message and returns; the method itself never throws.
			System.out.println("SimpleStorage.dump : " + e.getMessage()) ;
			System.out.println("SimpleStorage.dump : unexpected exit !") ;
		}
	}

	// ------------------------------------------------------------------------------------------------
	// static method
	// ------------------------------------------------------------------------------------------------
	
	public static void main(String[] args)
	{
		// check argument
		if(args.length != 1)
		{
			// Exactly one argument, the storage file path, is required.
			System.out.println("Usage : java ZalreLia.Collection.Hash.SimpleStorage [file name]") ;
			return ;
		}
		
		// open file
		File file = new File(args[0]) ;
		// A path that does not exist yet passes this check; only an existing path that is not a
		// regular file, such as a directory, is rejected.
		if(file.exists())
		{
			if(!file.isFile())
			{
				System.out.println("invalid file !") ;
				return ;
			}
		}
		
		try
		{
			// open object
			SimpleStorage properties = new SimpleStorage(file) ;

			// open class
			properties.open() ;
			
			// set cache size
			properties.setCacheSize(-1) ;
			// Timing starts after open and setCacheSize; names are whole numbers 0 to 999 from
			// Math.random() * 1000 truncated to long, so over 10000 draws names repeat and each
			// repeat flips a key between stored and cleared.
			long startTime = System.currentTimeMillis() ;
			
			// property
			for(int index = 0; index < 10000; index += 1)
			{
				// create index
				String name = Long.toString((long) (Math.random() * 1000)) ;
				
				// check(exists)
				if(properties.propertyExists(name))
				{
					// check(get/free)
					properties.clearProperty(name) ;
				}
				else
				{
					// check(get/set)
					properties.setStringProperty(name, "Hello World !") ;
				}
			}
			
			// dump
			ByteArrayOutputStream byteWriter   = new ByteArrayOutputStream() ;
			// The dump is written into an in-memory buffer that is never read, so it only adds
			// traversal and formatting time to the measurement.
			OutputStreamWriter    streamWriter = new OutputStreamWriter(byteWriter) ;
			PrintWriter           outWriter    = new PrintWriter(streamWriter) ;
			properties.dump(outWriter) ;
			// Closing the PrintWriter flushes its text through the OutputStreamWriter into the
			// byte stream and closes the chain beneath it.
			outWriter.close() ;
			streamWriter.close() ;
			byteWriter.close() ;
			
			// close class
			properties.close() ;
			
			// create consumed time
			System.out.println("Consumed = " + (System.currentTimeMillis() - startTime) + "ms") ;
		}
		
		catch(Exception e)
		{
			// A failure anywhere from open to close is printed here, and the timing line is then
			// skipped.
			System.out.println("SimpleStorage.main : " + e.getMessage()) ;
			System.out.println("SimpleStorage.main : unexpected exit !") ;
		}
	}

}
