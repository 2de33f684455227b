/*
 * Spills cache entries into a single HashIndex file, storing each as a GZIP-compressed serialized
 * byte array in a slot of fixed objectSize. A companion SimpleStorage file records
 * "createTime/duration" under "key@<key>" for every spilled key. The base IndexCache drives it
 * through unloadEntry to write an entry, onMissing to ask whether a key is in the hash index, and
 * loadMissing to take the entry out and decode it. findByIndex scans the storage index one name
 * per call to find expired keys. startup opens storage first, checks that the recorded objectSize
 * still matches, then opens the hash file; shutdown saves that size and closes both.
 */
package com.zalrelia.collection.cache;

import com.zalrelia.SimpleLogger;
import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.LongKey;
import com.zalrelia.collection.StringKey;
import com.zalrelia.collection.hash.HashEntry;
import com.zalrelia.collection.hash.HashIndex;
import com.zalrelia.collection.storage.KeyEnumeration;
import com.zalrelia.collection.storage.SimpleStorage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class FileIndexCache extends IndexCache
{
    private boolean removable;
	/**
	 * Slot size passed to HashIndex.put for every entry; it is saved in storage as objectSize and
	 * checked against the constructor value at startup.
	 */
	private int objectSize;
	
    private HashIndex hashTree;
	/**
	 * Shared cursor over storage property names, advanced one step per findByIndex call.
	 */
	private KeyEnumeration keyEnumeration;
	
	private SimpleStorage storage;
	
	public FileIndexCache(File file, int objectSize)
	{
		this.objectSize = objectSize;
				
        hashTree = new HashIndex(file);
		// The index storage sits beside the hash file at the same path with "s" appended, e.g.
		// cache.h gives cache.hs.
		storage = new SimpleStorage(new File(file.getAbsolutePath() + "s"));
		
        setAutoFlush(true);
	}
	
	public void finalize()
	{
		super.finalize();
		
		hashTree = null;
		keyEnumeration = null;
		storage = null;
	}
	
	public void setRemovable(boolean removable)
	{
        this.removable = removable;
	}
	
	/**
	 * With removable set, both files are deleted before opening, so the cache starts empty; a
	 * failed delete aborts startup.
	 */
	public boolean startup()
	{
		File file = hashTree.getFile();
		
		if (removable && file.exists() && !file.delete())
        {
            SimpleLogger.log("FileIndexCache(" + getName2() + ").startup : " + "fail to remove hashtree file !", -9187343239835811840L);
            return false;
        }
		
        file = storage.getFile();
        
        if (removable && file.exists() && !file.delete())
        {
            SimpleLogger.log("FileIndexCache(" + getName2() + ").startup : " + "fail to remove storage file !", -9187343239835811840L);
            return false;
        }
		
		try
		{	
			storage.open();
			
			// check object size
			int size = storage.getIntegerProperty("objectSize", objectSize);
			if (size != objectSize)
			{
				SimpleLogger.log("FileIndexCache(" + getName2() + ").startup : " + "object size has been changed !", 2341871806232657920L);
				return false;
			}
			
			// The hash file is opened only after the size check passes, since its slots were laid
			// out with the stored size.
			hashTree.open();
			
			return super.startup();
		}
		catch (Exception e)
		{
			SimpleLogger.log("FileIndexCache(" + getName2() + ").startup : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("FileIndexCache(" + getName2() + ").startup : " + "unexpected exit !", -9187343239835811840L);
			
			return false;
		}
	}
	
	/**
	 * unloadAll writes in-memory entries before either file closes. objectSize is saved just
	 * before storage closes so the next startup can check it, and with removable each file is
	 * deleted after it is closed.
	 */
	public void shutdown()
	{
		super.shutdown();
		
		unloadAll();
				
		try
		{
			storage.setIntegerProperty("objectSize", objectSize);
			storage.close();
			
			if (removable)
			{
				File file = storage.getFile();
				
				if (file != null && file.exists())
					file.delete();
			}
			
			hashTree.close();
			
			if (removable)
			{
				File file = hashTree.getFile();
				
				if (file != null && file.exists())
					file.delete();
			}
		}
		catch (Exception e)
		{
			SimpleLogger.log("FileIndexCache(" + getName2() + ").shutdown : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("FileIndexCache(" + getName2() + ").shutdown : " + "unexpected exit !", -9187343239835811840L);
		}
	}
	
	/**
	 * Passes the new size to the base class, to the hash index through evictIndex and to the
	 * storage cache.
	 */
	public void resize(int size)
	{
		super.resize(size);
		
        // resize hashtree
		hashTree.evictIndex(size);
        
		// resize storage
		storage.setCacheSize(size);		
	}
		
	/**
	 * Closing the ObjectOutputStream closes the GZIP stream beneath it as well.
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
	 * The GZIP stream must be closed before toByteArray so its trailer is written;
	 * ByteArrayOutputStream still returns its bytes after close.
	 */
	private byte[] zipObject(Object object) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DeflaterOutputStream zos = new GZIPOutputStream(bos);
		
		writeObject(object, zos);
		
		zos.close();
		bos.close();
		
		return bos.toByteArray();
	}
	
	/**
	 * Inverse of zipObject: gunzips the bytes and deserializes the single object they hold.
	 */
	private Object unzipObject(byte[] bytes) throws IOException, ClassNotFoundException
	{
		ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
		GZIPInputStream zis = new GZIPInputStream(bis);
		Object object = null;
		
		object = readObject(zis);
		
		zis.close();
		bis.close();
		
		return object;
	}

    /**
     * Consults only the hash index, not the storage index, to decide whether the key is on disk.
     */
    protected boolean onMissing(Key key)
    {
        try
        {
            // we can test hash tree only
            return hashTree.containsKey(key);  
        }
        catch (Exception e)
        {
            SimpleLogger.log("FileIndexCache(" + getName2() + ").objectExists : " + e.getMessage(), -9187343239835811840L);
            SimpleLogger.log("FileIndexCache(" + getName2() + ").objectExists : " + "unexpected exit !", -9187343239835811840L);
         
			return false;
		}
	}

    /**
     * Steps run in order: allocate an objectSize slot for the key, compress the object, store the
     * bytes in the slot, then record the spill time in storage.
     */
    protected boolean unloadEntry(Key key, Object object, long duration)
    {
        try
		{
			// allocate entry 
			HashEntry entry = hashTree.put(key, objectSize);
			if (entry == null)
			{
				SimpleLogger.log("FileIndexCache(" + getName2() + ").unloadObject : " + "fail to allocate file object !", -9187343239835811840L);
				return false;
			}
			
			// get bytes
			byte[] bytes = zipObject(object);			
			if (bytes == null)
			{
				SimpleLogger.log("FileIndexCache(" + getName2() + ").unloadObject : " + "fail to zip object !", -9187343239835811840L);
				return false;
			}
			
			// set bytes
			entry.setValue(bytes);
		
            // update index
			storage.setStringProperty("key@" + key.toString(), System.currentTimeMillis() + "/" + Long.toString(duration));

			return true;
		}
		catch (Exception e)
		{
			SimpleLogger.log("FileIndexCache(" + getName2() + ").unloadObject : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("FileIndexCache(" + getName2() + ").unloadObject : " + "unexpected exit !", -9187343239835811840L);
	
			return false;
		}
    }

    protected Object loadMissing(Key key)
    {
        // load value from file
		
		try
		{
			// remove from hash tree
			HashEntry entry = hashTree.removeValue(key);
			if (entry == null)
				return null;
			
			byte[] bytes = (byte[])entry.getValue();
			if (bytes == null || bytes.length <= 0)
			{
				SimpleLogger.log("FileIndexCache(" + getName2() + ").removeObject : " + "fail to get bytes from file !", -9187343239835811840L);
				return null;
			}
			
            // unzip object
			Object object = unzipObject(bytes);
			
			if (object == null)
			{
				SimpleLogger.log("FileIndexCache(" + getName2() + ").removeObject : " + "fail to unzip object !", -9187343239835811840L);
				return null;
			}
			
			// update index
			storage.clearProperty("key@" + key.toString());
				
			return object;
		}
		catch (Exception e)
		{
			SimpleLogger.log("FileIndexCache(" + getName2() + ").removeObject : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("FileIndexCache(" + getName2() + ").removeObject : " + "unexpected exit !", -9187343239835811840L);
	
			return null;
		}
    }

    /**
     * Returns at most one expired key per call and null otherwise, including at the end of each
     * pass, so callers repeat the call to sweep the whole index.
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
                // Rewinding here lets the next call start a fresh pass over the names.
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
            // Rejects values with no slash (-1) or with nothing before it (0).
            if (indexOf <= 0)
                return null;
                    
            boolean expired = false;
            
            // get object duration
            long duration = Long.parseLong(value.substring(indexOf + 1));
            
            // A positive second field is treated as an absolute deadline against the current
            // clock; zero or a negative value never expires on this test.
            if (duration > 0 && duration <= System.currentTimeMillis())
                expired = true;
            
            // get object create time
            long createTime = Long.parseLong(value.substring(0, indexOf));            
            
            // Example: "1000/0" with maxDuration 500 at clock 1600 expires because 1000 + 500 =
            // 1500 <= 1600; at clock 1400 it does not, and null is returned.
            if (maxDuration > 0 && (createTime + maxDuration) <= System.currentTimeMillis())
                expired = true;
            
            // skip not expired key
            if (!expired)
                return null;

            // The property is removed before parsing, so a name that cannot be parsed is still
            // dropped from the index; the hash entry itself is untouched here.
            storage.clearProperty(entry);

            Key key = null;

            // substring to get pure key
            String keyName = entry.substring(4);

            // parse key
            if (keyName.startsWith("integer"))
            {
                // Skips "integer" (7 characters) plus one following character; the long and string
                // branches skip their word plus one character likewise.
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
			SimpleLogger.log("FileIndexCache(" + getName2() + ").expireObject : " + e.getMessage(), -9187343239835811840L);
			SimpleLogger.log("FileIndexCache(" + getName2() + ").expireObject : " + "unexpected exit !", -9187343239835811840L);
	
			return null;
        }
    }
	
	public void fillProperties(Properties properties)
	{
		super.fillProperties(properties);
		
        properties.put("removable", removable ? "true" : "false");
		// Reported with no space, e.g. "1024bytes".
		properties.put("object size", Integer.toString(objectSize) + "bytes");
	}
}
