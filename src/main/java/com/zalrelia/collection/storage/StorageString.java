package com.zalrelia.collection.storage;

import java.io.IOException;

/**
 * String Object
 */
public class StorageString extends StorageObject
{
	/**
	 * Get Object Class Name
	 */
	public String getClassName()
	{
		return("StorageString");
	}

	/**
	 * Create StorageString Object
	 */
	public void create() throws IOException
	{
		super.create();
		
		// The string starts as null, so getString() returns null until setString() is called.
		setStringField("StorageString","string",null);
	}

	/**
	 * Destroy StorageString Object
	 */
	public void destroy() throws IOException
	{
		super.destroy();

		// The base destroy() does nothing, so only the string field is cleared here.
		clearField("StorageString","string");
	}

	/**
	 * Get String
	 */
	public String getString() throws IOException
	{
		return getStringField("StorageString","string",null);
	}

	/**
	 * Set String
	 */
	public void setString(String string) throws IOException
	{
		setStringField("StorageString","string",string);
	}
}
