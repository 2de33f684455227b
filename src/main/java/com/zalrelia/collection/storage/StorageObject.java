package com.zalrelia.collection.storage;

import com.zalrelia.TypeConverter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * Storage Object Base
 *
 * @see		SimpleStorage
 */
public class StorageObject
{
	private SimpleStorage	hashStorage;
	private long			id;

	/**
	 * Class Initialize
	 */
	public StorageObject()
	{
	}

	/**
	 * Copy construction
	 */
	public StorageObject(StorageObject from)
	{
		// The copy shares the storage but not the id, so it has id 0 until setID() or create() is
		// called.
		hashStorage = from.hashStorage;
	}

	/**
	 * Clear Instance
	 */
	public void finalize()
	{
		// Only the storage reference is dropped. Stored fields stay in the storage until destroy()
		// clears them.
		hashStorage = null;
	}

	/**
	 * Get Hash Storage
	 */
	public final SimpleStorage getHashStorage()
	{
		return hashStorage;
	}

	/**
	 * Set Hash Storage
	 */
	public final void setHashStorage(SimpleStorage hashStorage)
	{
		this.hashStorage = hashStorage;
	}

	/**
	 * Get Object ID
	 */
	public final long getID()
	{
		return id;
	}

	/**
	 * Set Object ID
	 */
	public final void setID(long id)
	{
		this.id = id;
	}

	/**
	 * Get Class Name
	 */
	public String getClassName()
	{
		return "StorageObject";
	}

	/** 
	 * Get Object Name(className@id)
	 */
	protected final String getClassID(String className)
	{
		// The caller passes the class name instead of using getClassName(), so each class layer
		// keeps a fixed key prefix. For example, "StorageString" with id 7 gives
		// "StorageString@7".
		StringBuffer name = new StringBuffer();
		name.append(className);
		name.append("@");
		name.append(id);

		return name.toString();
	}


	/** 
	 * Get Object Name(className@id)
	 */
	public final String getClassID()
	{
		StringBuffer name = new StringBuffer();
		name.append(getClassName());
		name.append("@");
		name.append(id);

		return name.toString();
	}

	/** 
	 * Get Field Name(className.field)
	 */
	protected final String getFieldName(String className,String fieldName)
	{
		StringBuffer name = new StringBuffer();
		name.append(getClassID(className));
		name.append(".");
		name.append(fieldName);

		return name.toString();
	}

	/**
	 * Create Object
	 */
	public synchronized void create() throws IOException
	{
		long	getID;
		long	setID;
		
		// get sequence
		getID = hashStorage.getLongProperty("Object.sequence",0);
		// At Long.MAX_VALUE the sequence restarts, so the next id is 1 and earlier ids can be
		// handed out again. The lock is on this instance only and does not order create() calls
		// made through different objects.
		if (getID == Long.MAX_VALUE)
			getID = 0;
		setID = getID+1;
		
		hashStorage.setLongProperty("Object.sequence",setID);

		// set instance id
		id = setID;
	}

	/**
	 * Destroy Object
	 */
	public void destroy() throws IOException
	{
	}

	/**
	 * Tests if a specified field exists in a Storage
	 */
	protected boolean fieldExists(String className,String fieldName) throws IOException
	{
		return(hashStorage.propertyExists(getFieldName(className,fieldName)));
	}

	/**
	 * Returns the value of a related field
	 */
	protected Object getField(String className,String fieldName) throws IOException
	{
		return(hashStorage.getProperty(getFieldName(className,fieldName)));
	}

	/**
	 * Clears the value of a related field
	 */
	protected void clearField(String className,String fieldName) throws IOException
	{
		hashStorage.clearProperty(getFieldName(className,fieldName));		
	}

    /**
	 * Returns the StorageObject of a related field
	 */
	protected StorageObject getReferenceField(String className,String fieldName) throws IOException
	{
		StorageObject	object;
		String			classID;
		int				pos;

		// A reference is stored as the target's "className@id" string. Null or empty means no
		// reference and returns null. A string with no '@', or '@' at position 0, raises
		// IOException.
		classID = (String)hashStorage.getProperty(getFieldName(className,fieldName));
		if ((classID != null) && (classID.length() > 0))
		{
			if ((pos=classID.indexOf('@')) > 0)
			{
				long id;

				try
				{
					id = Long.parseLong(classID.substring(pos+1));
					className = StorageClass.getRealName(classID.substring(0,pos));
					// The resolved class needs a public no-arg constructor. The result is a new
					// instance on the same storage with the stored id, not the object that was
					// originally stored.
					object = (StorageObject)Class.forName(className).newInstance();
					object.setHashStorage(hashStorage);
					object.setID(id);

					return(object);
				}
				catch (Exception e)
				{
					// Any failure is rethrown as IOException carrying only the message. This
					// covers a bad id number, an unknown class or a failed cast.
					throw new IOException(e.getMessage());
				}				
			}
			else throw new IOException("invalid class id"); 
		}

		return(null);
	}

	/**
	 * Returns the value of an boolean field
	 */
	protected boolean getBooleanField(String className,String fieldName,boolean defaultValue) throws IOException
	{
		boolean	value = defaultValue;
		Object	object;
		
		// In this and the following typed getters, a missing property gives defaultValue. A value
		// that fails conversion also gives defaultValue; the error is printed to stdout, not
		// thrown.
		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			try
			{		
				value = TypeConverter.toBoolean(object);
			}
			catch (Exception e)
			{	
				System.out.println("HashObject.getBooleanField : "+ e.getMessage());
				System.out.println("HashObject.getBooleanField : unexpected exit !");
			}
		}

		return(value);
	}

	/**
	 * Returns the value of an byte field
	 */
	protected byte getByteField(String className,String fieldName,byte defaultValue) throws IOException
	{
		byte	value = defaultValue;
		Object	object;
		
		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			try
			{		
				value = TypeConverter.toByte(object);
			}
			catch (Exception e)
			{	
				System.out.println("HashObject.getByteField : "+ e.getMessage());
				System.out.println("HashObject.getByteField : unexpected exit !");
			}
		}

		return(value);
	}

	/**
	 * Returns the value of an short field
	 */
	protected short getShortField(String className,String fieldName,short defaultValue) throws IOException
	{
		short	value = defaultValue;
		Object	object;
		
		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			try
			{		
				value = TypeConverter.toShort(object);
			}
			catch (Exception e)
			{	
				System.out.println("HashObject.getShortField : "+ e.getMessage());
				System.out.println("HashObject.getShortField : unexpected exit !");
			}
		}

		return(value);
	}

	/**
	 * Returns the value of an int field
	 */
	protected int getIntegerField(String className,String fieldName,int defaultValue) throws IOException
	{
		int		value = defaultValue;
		Object	object;
		
		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			try
			{		
				value = TypeConverter.toInt(object);
			}
			catch (Exception e)
			{	
				System.out.println("HashObject.getIntegerField : "+ e.getMessage());
				System.out.println("HashObject.getIntegerField : unexpected exit !");
			}
		}

		return(value);
	}

	/**
	 * Returns the value of an long field
	 */
	protected long getLongField(String className,String fieldName,long defaultValue) throws IOException
    {
        long	value = defaultValue;
		Object	object;

		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			try
			{		
				value = TypeConverter.toLong(object);
			}
			catch (Exception e)
			{	
				System.out.println("HashObject.getLongField : "+ e.getMessage());
				System.out.println("HashObject.getLongField : unexpected exit !");
			}
		}

		return(value);
	}

	/**
	 * Returns the value of a float field
	 */
	protected float getFloatField(String className,String fieldName,float defaultValue) throws IOException
	{
		float	value = defaultValue;
		Object	object;
		
		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			try
			{		
				value = TypeConverter.toFloat(object);
			}
			catch (Exception e)
			{	
				System.out.println("HashObject.getFloatField : "+ e.getMessage());
				System.out.println("HashObject.getFloatField : unexpected exit !");
			}
		}

		return(value);
	}

	/**
	 * Returns the value of an double field
	 */
	protected double getDoubleField(String className,String fieldName,double defaultValue) throws IOException
	{
		double	value = defaultValue;
		Object	object;

		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			try
			{		
				value = TypeConverter.toDouble(object);
			}
			catch (Exception e)
			{	
				System.out.println("HashObject.getDoubleField : "+ e.getMessage());
				System.out.println("HashObject.getDoubleField : unexpected exit !");
			}
		}

		return (value);
	}

    /**
	 * Returns the value of a string field
	 */
	protected String getStringField(String className,String fieldName,String defaultValue) throws IOException
	{
		String	value = defaultValue;
		Object	object;
		
		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			try
			{		
				value = TypeConverter.asString(object);
			}
			catch (Exception e)
			{	
				System.out.println("HashObject.getStringField : "+ e.getMessage());
				System.out.println("HashObject.getStringField : unexpected exit !");
			}
		}

		return(value);
	}

	/**
	 * Return the value of a bytes field
	 */
	protected byte[] getBytesField(String className,String fieldName,byte[] defaultValue) throws IOException
    {
		byte[]	value = defaultValue;
		Object	object;

		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			try
			{		
				value = TypeConverter.asByteArray(object);
			}
			catch (Exception e)
			{	
				System.out.println("HashObject.getBytesField : "+ e.getMessage());
				System.out.println("HashObject.getBytesField : unexpected exit !");
			}
		}

		return(value);
    }

	/**
	 * Return the object of an object field
	 */
	protected Object getObjectField(String className,String fieldName,Object defaultValue) throws IOException
    {
        Object	value = defaultValue;
		Object	object;

		// The stored object is returned as is, with no type conversion.
		object = hashStorage.getProperty(getFieldName(className,fieldName));
		if (object != null)
		{
			return(object);
		}

		return(value);
    }

	/**
	 * Sets the StorageObject of a related field
	 */
	protected void setReferenceField(String className,String fieldName,StorageObject object) throws IOException
	{
		// A reference is written as the target's class id, or null when object is null.
		hashStorage.setStringProperty(getFieldName(className,fieldName),object == null ? null : object.getClassID());
	}

	/**
	 * Sets the value of an boolean field
	 */
	protected void setBooleanField(String className,String fieldName,boolean value) throws IOException
	{
		hashStorage.setBooleanProperty(getFieldName(className,fieldName),value);
	}

	/**
	 * Sets the value of a byte field
	 */
	protected void setByteField(String className,String fieldName,byte value) throws IOException
	{
		hashStorage.setByteProperty(getFieldName(className,fieldName),value);
	}

	/**
	 * Sets the value of a short field
	 */
	protected void setShortField(String className,String fieldName,short value) throws IOException
	{
		hashStorage.setShortProperty(getFieldName(className,fieldName),value);
	}

	/**
	 * Sets the value of an int field
	 */
	protected void setIntegerField(String className,String fieldName,int value) throws IOException
	{
		hashStorage.setIntegerProperty(getFieldName(className,fieldName),value);
	}

	/**
	 * Sets the value of an long field
	 */
	protected void setLongField(String className,String fieldName,long value) throws IOException
	{
		hashStorage.setLongProperty(getFieldName(className,fieldName),value);
	}

	/**
	 * Sets the value of a float field
	 */
	protected void setFloatField(String className,String fieldName,float value) throws IOException
	{
		hashStorage.setFloatProperty(getFieldName(className,fieldName),value);
	}

	/**
	 * Sets the value of an double field
	 */
	protected void setDoubleField(String className,String fieldName,double value) throws IOException
	{
		hashStorage.setDoubleProperty(getFieldName(className,fieldName),value);
	}

	/**
	 * Sets the value of a string field
	 */
	protected void setStringField(String className,String fieldName,String value) throws IOException
	{
		hashStorage.setStringProperty(getFieldName(className,fieldName),value);
	}

	/**
	 * Sets the value of a bytes field
	 */
	protected void setBytesField(String className,String fieldName,byte[] value) throws IOException
    {
		hashStorage.setBytesProperty(getFieldName(className,fieldName),value);
    }

	/**
	 * Sets the value of a bytes field
	 */
	protected void setBytesField(String className,String fieldName,byte[] value,int offset,int length) throws IOException
    {
		hashStorage.setBytesProperty(getFieldName(className,fieldName),value,offset,length);
    }

	/**
	 * Sets the value of an object field
	 */
	protected void setObjectField(String className,String fieldName,Object value) throws IOException
    {
		hashStorage.setObjectProperty(getFieldName(className,fieldName),value);
    }

	/**
	 * Return TRUE: if an object is equal to another object
	 *			 FALSE: if an object is not equal to an object
	 */
	public boolean equals(StorageObject other)
	{
		// Only the ids are compared, not class or storage. Lists rely on this to spot their own
		// node. This overloads rather than overrides Object.equals, so it applies only where the
		// argument's static type is StorageObject. A null argument throws NullPointerException.
		return(id == other.id);
	}

	/**
	 * Represent StorageObject as a string
	 */
	public String toString()
	{
		return(getClassID());
	}

  	/**
	 * Main entry
	 */
	public static void main(String args[])
	{
		File	file;

		if (args.length != 1)
		{
			System.out.println("Usage : java ZalreLia.Collection.Hash.HashObject [file name]");
			return;
		}

		file = new File(args[0]);
		// A path that does not exist or is a regular file is accepted; a directory is rejected.
		if (!file.exists() || file.isFile())
		{
			try
			{
				ByteArrayOutputStream	outputStream;
				OutputStreamWriter	outputWriter;
				PrintWriter			stringWriter;
				SimpleStorage			hashStorage;

				hashStorage = new SimpleStorage(file);
				hashStorage.open();
				hashStorage.setCacheSize(-1);

				outputStream = new ByteArrayOutputStream();
				outputWriter = new OutputStreamWriter(outputStream);
				stringWriter = new PrintWriter(outputWriter);
				
				hashStorage.dump(stringWriter);
				// The writers are closed before toString() so their buffered characters reach
				// outputStream.
				stringWriter.close();
				outputWriter.close();
				outputStream.close();

				System.out.println(outputStream.toString());

				hashStorage.close();
			}
			catch (Exception e)
			{
				System.out.println("HashObject.main : "+ e.getMessage());
				System.out.println("HashObject.main : unexpected exit !");
			}
		}
		else System.out.println("invalid file !");
	}
}
