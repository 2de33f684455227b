/*
 * Spills cache entries to disk, one GZIP-compressed serialized file per key inside a directory,
 * and keeps a SimpleStorage index of when each was written. The base IndexCache calls unloadEntry
 * to write an entry out, onMissing to ask whether a key is on disk, and loadMissing to read it
 * back and remove its file. Each write adds an index property "key@<key>" holding
 * "createTime/duration", and each load clears it. findByIndex walks those properties one per call
 * and hands back keys whose time is up. startup must run before any of these because it creates
 * the directory and opens the index, and shutdown writes remaining entries before closing it.
 */
package com.zalrelia.collection.cache;

import com.zalrelia.FileUtility;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.LongKey;
import com.zalrelia.collection.StringKey;
import com.zalrelia.collection.storage.KeyEnumeration;
import com.zalrelia.collection.storage.SimpleStorage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class DirectoryIndexCache extends IndexCache
{
	private File directory;
	private boolean removable;
	/**
	 * Cursor over the index property names, shared across findByIndex calls; it is created on
	 * first use and rewound when exhausted, so repeated calls step through the index.
	 */
	private KeyEnumeration keyEnumeration;
	
	/**
	 * Index file directory.s inside the cache directory, holding one "createTime/duration" value
	 * per spilled key.
	 */
	private SimpleStorage storage;
	
	/**
	 * Only builds objects; nothing touches the disk until startup creates the directory and opens
	 * the storage.
	 */
	public DirectoryIndexCache(File directory)
	{
        this.directory = directory;
		File file = new File(directory, "directory.s");
        storage = new SimpleStorage(file);
		
        setAutoFlush(true);
	}
	
	public void finalize()
	{
		super.finalize();
		
		directory = null;
		keyEnumeration = null;
		storage = null;
	}
	
	public void setRemovable(boolean removable)
	{
		this.removable = removable;
	}
	
	/**
	 * Order matters: the directory must exist before the storage file inside it can be opened.
	 * With removable set, the old index is deleted first so it opens empty, and super.startup runs
	 * only once storage is open.
	 */
	public boolean startup()
	{
        // mkdir runs only when the directory is absent and does not create missing parent
        // directories, so a missing parent makes startup fail.
        if (!directory.exists() && !directory.mkdir())
        {
            SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").startup : " + "fail to make directory !", -9187343239835811840L);
            return false;
        }
		
		File file = storage.getFile();
        if (removable && file.exists() && !file.delete())
        {
            SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").startup : " + "fail to remove storage file !", -9187343239835811840L);
            return false;
        }
		
		try
		{	
			storage.open();
			
			return super.startup();
		}
		catch (Exception e)
		{
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").startup : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").startup : " + "unexpected exit !", -9187343239835811840L);
			
			return false;
		}
	}
	
	/**
	 * unloadAll runs before the storage closes, so entries still in memory can be written to files
	 * and recorded in the index; only afterwards is the whole directory deleted when removable.
	 */
	public void shutdown()
	{
		super.shutdown();
		
		unloadAll();
				
		try
		{
			if (storage != null)
				storage.close();
		}
		catch (Exception e)
		{
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").shutdown : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").shutdown : " + "unexpected exit !", -9187343239835811840L);
		}
        
        if (removable && !FileUtility.deleteRecursively(directory))
        {
            SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").shutdown : " + "fail to delete !", -9187343239835811840L);
        }
	}
	
	public void resize(int size)
	{
		super.resize(size);
		
        // resize storage
		if (storage != null)
			storage.setCacheSize(size);		
	}
	
	/**
	 * Maps a key to its file name: integer and long keys become hex text via HexUtil, string keys
	 * are used unchanged, and any other key type throws, which every caller here catches and turns
	 * into a logged failure.
	 */
	private String keyName(Key key)
	{
		if (key instanceof IntKey)
			return HexUtil.toHex(((Integer)key.getValue()).intValue());
		else if (key instanceof LongKey)
			return HexUtil.toHex(((Long)key.getValue()).longValue());
		else if (key instanceof StringKey)
			return (String)key.getValue();
        else 
            throw new RuntimeException("key(" + key.getClass().getName() + ") not supported");
	}
	
	/**
	 * Closing the ObjectOutputStream also closes os, so the later closes in saveFile find their
	 * streams already closed.
	 */
	protected void writeObject(Object object, OutputStream os) throws IOException
	{		
		ObjectOutputStream objectOutputStream = new ObjectOutputStream(os);
		objectOutputStream.writeObject(object);
		objectOutputStream.close();		
	}
	
	/**
	 * Reads one serialized object from the stream and closes it.
	 */
	protected Object readObject(InputStream is) throws IOException, ClassNotFoundException
	{
		ObjectInputStream ois = new ObjectInputStream(is);
		Object object = null;
		
		object = ois.readObject();
		
		ois.close();
		
		return object;
	}
	
	/**
	 * The file content is replaced. Any IOException propagates to the catch in unloadEntry, which
	 * logs it and returns false.
	 */
	private void saveFile(File file, Object object) throws IOException
	{
		FileOutputStream fos = new FileOutputStream(file);
		DeflaterOutputStream zos = new GZIPOutputStream(fos);
		
		writeObject(object, zos);
		
		zos.close();
		fos.close();
	}
	
	private Object loadFile(File file) throws IOException, ClassNotFoundException
	{		
		FileInputStream fis = new FileInputStream(file);
		GZIPInputStream zis = new GZIPInputStream(fis);
		Object object = null;
		
		object = readObject(zis);
		
		zis.close();
		fis.close();
		
		return object;
	}

    /**
     * Checks only whether the key's file exists; the storage index is not consulted.
     */
    protected boolean onMissing(Key key)
    {
        try
        {
            // directory
            File file = new File(directory, keyName(key));
            
            return file.exists();       
        }
        catch (Exception e)
        {
            SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").objectExists : " + e.getMessage(), -9187343239835811840L);
            SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").objectExists : " + "unexpected exit !", -9187343239835811840L);
         
			return false;
		}
	}
    
	protected boolean unloadEntry(Key key, Object object, long duration)
	{
		try
		{
			// directory
			File file = new File(directory, keyName(key));
			
			// An existing file is never overwritten; returning false tells the caller the object
			// was not spilled.
			if (file.exists())
			{
				SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").unloadObject : " + "key(" + key.toString() + ") already exists !", 2341871806232657920L);
				return false;
			}
			
			// save object to file
			saveFile(file, object);
			
			// update storage
			if (storage == null)
			{
				SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").unloadObject : " + "storage is null !", -9187343239835811840L);
			}
			else
			{
				// Stored as "millis/duration", e.g. "1000/0"; findByIndex later splits it at the
				// slash.
				storage.setStringProperty("key@" + key.toString(), System.currentTimeMillis() + "/" + Long.toString(duration));
			}
				
			return true;
		}
		catch (Exception e)
		{
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").unloadObject : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").unloadObject : " + "unexpected exit !", -9187343239835811840L);
	
			return false;
		}
	}

    protected Object loadMissing(Key key)
    {
        // load value from file
		
		try
		{
			// directory
			File file = new File(directory, keyName(key));
			
            // A key with no file logs and yields null rather than throwing.
            if (!file.exists())
			{
                SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").removeObject : " + "key(" + key.toString() + ") not exists !", 2341871806232657920L);
				return null;
			}
            
			Object object = loadFile(file);
			
			// The file is deleted after a successful read, so the object now lives only in memory.
			// The boolean result of delete is not checked.
			file.delete();		
			
			// update storage
			if (storage == null)
			{
				SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").removeObject : " + "storage is null !", -9187343239835811840L);
			}
			else
			{
				storage.clearProperty("key@" + key.toString());	
			}
				
			return object;
		}
		catch (Exception e)
		{
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").removeObject : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").removeObject : " + "unexpected exit !", -9187343239835811840L);
	
			return null;
		}
    }

    /**
     * Examines one index entry per call and returns its key only when that entry has expired. It
     * returns null for entries that are skipped, not expired or unparsable, and also when a pass
     * ends, so a caller must keep calling to scan the whole index.
     */
    public Key findByIndex(long maxDuration)
    {
        try
        {
            // load all keys
            if (keyEnumeration == null)
            {
                keyEnumeration = storage.getPropertyNames();
            }
            
            // expire object if possible
            if (!keyEnumeration.hasMoreElements())
            {
                // Exhaustion rewinds the cursor and this call returns null, marking the end of one
                // pass.
                keyEnumeration.reset();
                return null;
            }
            
            String entry = (String)keyEnumeration.nextElement();
            
            // skip null or empty entry
            if (entry == null || entry.length() <= 0)
                return null;
            
            // key entry
            if (!entry.startsWith("key@"))
                return null;
                
            // get value
            String value = storage.getStringProperty(entry, null);
            
            // skip null or empty
            if (value == null || value.length() <= 0)
                return null;
            
            // find slash
            int indexOf = value.indexOf("/");
            // indexOf <= 0 rejects both a missing slash (-1) and an empty create time before it.
            if (indexOf <= 0)
                return null;
                    
            boolean expired = false;
            
            // get object duration
            long duration = Long.parseLong(value.substring(indexOf + 1));
            
            // A positive second field is compared directly with the current clock, so it works as
            // an absolute deadline in milliseconds; zero or a negative value sets no deadline.
            if (duration > 0 && duration <= System.currentTimeMillis())
                expired = true;
            
            // get object create time
            long createTime = Long.parseLong(value.substring(0, indexOf));            
            
            // Example: value "1000/0", maxDuration 500, clock 1600. The deadline test is skipped
            // because 0 is not positive, but 1000 + 500 = 1500 <= 1600, so the entry expires.
            if (maxDuration > 0 && (createTime + maxDuration) <= System.currentTimeMillis())
                expired = true;
            
            // skip not expired key
            if (!expired)
                return null;

            // The property is cleared before the key is rebuilt, so even a name that cannot be
            // parsed leaves the index. The file on disk is not deleted here.
            storage.clearProperty(entry);

            Key key = null;

            // substring to get pure key
            String keyName = entry.substring(4);

            // parse key
            if (keyName.startsWith("integer"))
            {
                // Skips the seven letters of integer plus one following character; the long and
                // string branches below skip their word plus one character in the same way.
                String str = keyName.substring(8);

                key = new IntKey(Integer.valueOf(str));
            }
            else if (keyName.startsWith("long"))
            {
                String str = keyName.substring(5);

                key = new LongKey(Long.valueOf(str));
            }
            else if (keyName.startsWith("string"))
            {
                String str = keyName.substring(7);

                key = new StringKey(str);
            }
            else
            {
                SimpleLogger.log("FileIndexCache(" + getName2() + ").expireObject : " + "invalid key(" + keyName + ")", -9187343239835811840L);
            }
            
            return key;
        }
        catch (Exception e)
        {
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").expireObject : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("DirectoryIndexCache(" + getName2() + ").expireObject : " + "unexpected exit !", -9187343239835811840L);
	
			return null;
        }
    }
	
	/**
	 * Adds this cache's settings to those filled in by the base class, with the directory given as
	 * an absolute path.
	 */
	public void fillProperties(Properties properties)
	{
		super.fillProperties(properties);
		
		properties.put("removable", removable ? "true" : "false");
		
		if (directory != null)
			properties.put("directory", directory.getAbsolutePath());
	}
}
