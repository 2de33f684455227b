/*
 * Keeps a queue whose overflow lives on disk: objects polled from the inherited input queue are
 * serialized, gzip-compressed and stored under increasing integer ids in a hash index, then loaded
 * back in id order into the output queue, from which take hands them out. The ids pending on file
 * run from outputSequence up to, but not including, inputSequence, and size counts them. Both
 * counters and size are also kept as properties of a companion storage file so that a later
 * startup can resume. startup must run before processing because it opens both files and restores
 * or records that state. shutdown spills in-memory objects unless persistent, then saves the state
 * and closes.
 */
package com.zalrelia.collection.cache;

import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.collection.CacheEntry;
import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.hash.HashEntry;
import com.zalrelia.collection.hash.HashIndex;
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

public class FileQueueCache extends QueueCache {
    /**
     * When set, startup and shutdown delete both the hash file and the storage file, so nothing
     * carries over between runs.
     */
    private boolean removable;
    /**
     * When set, every polled object goes through the file and shutdown skips the spill; when
     * clear, objects may bypass the file and are written out only at shutdown.
     */
    private boolean persistent;
    /**
     * Number of objects stored on file and not yet loaded into the output queue; it rises on each
     * save and falls on each load.
     */
    private int size;
    /**
     * Maximum of size before isFull reports true; any negative value, including the initial -1,
     * means no limit.
     */
    private int capacity;
    /**
     * Byte size handed to the hash index for each entry; it must match the value recorded in the
     * storage file, or startup fails.
     */
    private int objectSize;
    /**
     * Id for the next saved object; ids start at 1.
     */
    private int inputSequence;
    /**
     * Id of the next object to load; when it equals inputSequence, nothing is pending on file.
     */
    private int outputSequence;
    private HashIndex hashTree;
    private SimpleStorage storage;

    /**
     * The storage file is the cache file's absolute path with an s appended, so a cache file
     * queue.dat pairs with queue.dats; neither file is opened until startup.
     */
    public FileQueueCache(File cacheFile, int size) {
        setName(cacheFile.getName());
        this.objectSize = size;
        this.size = 0;
        this.capacity = -1;
        this.inputSequence = 1;
        this.outputSequence = 1;
        hashTree = new HashIndex(cacheFile);
        storage = new SimpleStorage(new File(cacheFile.getAbsolutePath() + "s"));
    }

    /**
     * Drops the references to the index and storage without closing them; closing is done by
     * shutdown.
     */
    public void finalize() {
        super.finalize();
        hashTree = null;
        storage = null;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public void setPersistent(boolean persistent) {
        this.persistent = persistent;
    }

    /**
     * Adds the objects pending on file to whatever the superclass counts.
     */
    public int size() {
        return size + super.size();
    }

    public int capacity() {
        return capacity;
    }

    /**
     * With capacity 100, a size of 99 is not full and 100 is; a negative capacity is never full.
     */
    public boolean isFull() {
        if (capacity < 0) return false;
        if (size < capacity) return false;
        return true;
    }

    /**
     * The same limit goes to the superclass, to the hash index eviction and to the storage cache
     * size.
     */
    public void setCacheLimit(int limit) {
        super.setCacheLimit(limit);
        hashTree.evictIndex(limit);
        storage.setCacheSize(limit);
    }

    /**
     * Returns false when a leftover file of a removable queue cannot be deleted, when the stored
     * object size differs from the one given to the constructor, or on any exception; otherwise it
     * returns the superclass result.
     */
    public boolean startup() {
        File hashFile = hashTree.getFile();
        if (removable && hashFile.exists()) {
            if (hashFile.delete() == false) {
                SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "startup" + " : " + "fail to remove hashtree file !", -9187343239835811840L);
                return false;
            }
        }
        File storageFile = storage.getFile();
        if (removable && storageFile.exists()) {
            if (storageFile.delete() == false) {
                SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "startup" + " : " + "fail to remove storage file !", -9187343239835811840L);
                return false;
            }
        }
        try {
            // Tested before open, so the check reflects whether a previous run left the file.
            boolean storageExists = storageFile.exists();
            storage.open();
            // an existing storage file restores the queue state, a new one records the initial state
            if (storageExists) {
                this.size = storage.getIntegerProperty("size", 0);
                this.capacity = storage.getIntegerProperty("capacity", -1);
                int size = storage.getIntegerProperty("objectSize", objectSize);
                // Stored entries were allocated with the stored size, so a different size stops
                // startup instead of reading them.
                if (size != objectSize) {
                    SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "startup" + " : " + "object size has been changed !", -9187343239835811840L);
                    return false;
                }
                // Restoring both sequences restores the range of ids still pending on file.
                this.inputSequence = storage.getIntegerProperty("inputSequence", 0);
                this.outputSequence = storage.getIntegerProperty("outputSequence", 0);
            } else {
                storage.setIntegerProperty("size", size);
                storage.setIntegerProperty("capacity", capacity);
                storage.setIntegerProperty("objectSize", objectSize);
                storage.setIntegerProperty("inputSequence", inputSequence);
                storage.setIntegerProperty("outputSequence", outputSequence);
            }
            hashTree.open();
            return super.startup();
        } catch (Exception exception) {
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "startup" + " : " + exception.getMessage(), -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "startup" + " : " + "unexpected exit !", -9187343239835811840L);
        }
        return false;
    }

    /**
     * The superclass shuts down first, then non-persistent in-memory objects are spilled, so the
     * state written afterwards covers them. Errors are logged, not thrown.
     */
    public void shutdown() {
        super.shutdown();
        if (persistent == false) {
            spillToFile();
        }
        try {
            storage.setIntegerProperty("size", size);
            storage.setIntegerProperty("capacity", capacity);
            storage.setIntegerProperty("objectSize", objectSize);
            storage.setIntegerProperty("inputSequence", inputSequence);
            storage.setIntegerProperty("outputSequence", outputSequence);
            storage.close();
            if (removable) {
                File storageFile = storage.getFile();
                if ((storageFile != null) && storageFile.exists()) storageFile.delete();
            }
            hashTree.close();
            if (removable) {
                File hashFile = hashTree.getFile();
                if ((hashFile != null) && hashFile.exists()) hashFile.delete();
            }
        } catch (Exception exception) {
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "shutdown" + " : " + exception.getMessage(), -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "shutdown" + " : " + "unexpected exit !", -9187343239835811840L);
        }
    }

    /**
     * Returns the current id and advances it, wrapping to 1 on reaching Integer.MAX_VALUE, so
     * MAX_VALUE is never handed out: from MAX_VALUE - 1 it returns MAX_VALUE - 1, and the next
     * call returns 1.
     */
    private int nextInputSequence() throws IOException {
        int value = inputSequence;
        inputSequence++;
        if (inputSequence == Integer.MAX_VALUE) inputSequence = 1;
        return value;
    }

    /**
     * Uses the same wrap rule as nextInputSequence, so both counters walk the same id sequence and
     * can be compared for equality.
     */
    private int nextOutputSequence() throws IOException {
        int value = outputSequence;
        outputSequence++;
        if (outputSequence == Integer.MAX_VALUE) outputSequence = 1;
        return value;
    }

    /**
     * Uses standard Java serialization, so the value must be Serializable or writeObject throws;
     * closing the object stream also closes the stream passed in.
     */
    protected void serialize(Object value, OutputStream outputStream) throws IOException {
        ObjectOutputStream requestObjectStream = new ObjectOutputStream(outputStream);
        requestObjectStream.writeObject(value);
        requestObjectStream.close();
    }

    /**
     * Reads one serialized object and closes the given stream as well.
     */
    protected Object deserialize(InputStream inputStream) throws IOException, ClassNotFoundException {
        ObjectInputStream requestObjectStream = new ObjectInputStream(inputStream);
        Object value = null;
        value = requestObjectStream.readObject();
        requestObjectStream.close();
        return value;
    }

    /**
     * Serializes into a gzip stream held in memory; the gzip stream must be closed before
     * toByteArray so that its trailer is included.
     */
    private byte[] zip(Object value) throws IOException {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        DeflaterOutputStream deffOutputStream = new GZIPOutputStream(byteOutputStream);
        serialize(value, deffOutputStream);
        deffOutputStream.close();
        byteOutputStream.close();
        return byteOutputStream.toByteArray();
    }

    /**
     * Reverses zip: it gunzips the bytes and deserializes the single object they hold.
     */
    private Object unzip(byte bytes[]) throws IOException, ClassNotFoundException {
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(bytes);
        InputStream zipInputStream = new GZIPInputStream(byteInputStream);
        Object object = deserialize(zipInputStream);
        zipInputStream.close();
        byteInputStream.close();
        return object;
    }

    /**
     * Stores the compressed value under the given id in the hash index and records a save time in
     * milliseconds under key(id); returns false if compression, allocation or any other step
     * fails.
     */
    private boolean saveObject(int id, Object value) {
        try {
            byte bytes[] = zip(value);
            if (bytes == null) {
                SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "saveObject" + " : " + "fail to zip object !", -9187343239835811840L);
                return false;
            }
            // The property holds the id just used, not the next one; shutdown later overwrites it
            // with the advanced counter.
            storage.setIntegerProperty("inputSequence", id);
            IntKey key = new IntKey(id);
            // Allocates an entry of objectSize bytes for the key; null means no entry could be
            // allocated.
            HashEntry entry = hashTree.put(key, objectSize);
            if (entry == null) {
                SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "saveObject" + " : " + "fail to allocate file object from file !", -9187343239835811840L);
                return false;
            }
            entry.setValue(bytes);
            // Each stored object gets a save-time property, which take clears when it removes the
            // entry.
            storage.setLongProperty("key(" + key.toString() + ")", System.currentTimeMillis());
            return true;

        } catch (Exception exception) {
            SimpleLogger.logException(exception, -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "saveObject" + " : " + exception.getMessage(), -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "saveObject" + " : " + "unexpected exit !", -9187343239835811840L);
        }
        return false;

    }

    /**
     * Returns a CacheEntry that keeps the id with the value, so take can later remove that id from
     * file; returns null if the entry, its bytes or the decoded object is missing, or on any
     * exception.
     */
    private Object loadObject(int id) {
        try {
            IntKey key = new IntKey(id);
            HashEntry entry = hashTree.get(key);
            if (entry == null) {
                SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "loadObject" + " : " + "fail to get file object !", -9187343239835811840L);
                return null;
            }
            byte bytes[] = (byte[]) entry.getValue();
            if ((bytes == null) || (bytes.length <= 0)) {
                SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "loadObject" + " : " + "fail to get bytes !", -9187343239835811840L);
                return null;
            }
            Object value = unzip(bytes);
            if (value == null) {
                SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "loadObject" + " : " + "fail to unzip object !", -9187343239835811840L);
                return null;
            }
            return new CacheEntry(key, value);

        } catch (Exception exception) {
            SimpleLogger.logException(exception, -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "loadObject" + " : " + exception.getMessage(), -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "loadObject" + " : " + "unexpected exit !", -9187343239835811840L);
        }
        return null;
    }

    /**
     * Empties both in-memory queues onto the file, output queue first so its objects get ids ahead
     * of the input queue's; size grows by one for each object now pending on file.
     */
    public void spillToFile() {
        try {
            // entries already loaded from the file stay there; only in-memory objects are written out
            boolean rewound = false;
            Object value = outputQueue.poll();
            while (value != null) {
                if (value instanceof CacheEntry) {
                    // the output sequence goes back to the first of them, so that they are loaded again
                    if (rewound == false) {
                        // The first CacheEntry's id becomes outputSequence: if entries 5, 6 and 7
                        // were loaded but not taken, outputSequence goes back to 5 and size grows
                        // by 3.
                        outputSequence = ((Integer) ((IntKey) ((CacheEntry) value).getKey()).getValue()).intValue();
                        rewound = true;
                    }
                    size++;
                } else if (saveObject(nextInputSequence(), value) == false) {
                    SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "clear" + " : " + "fail to save object !", -9187343239835811840L);
                } else {
                    size++;
                }
                value = outputQueue.poll();
            }
            value = inputQueue.poll();
            while (value != null) {
                if (value instanceof CacheEntry) {

                } else if (saveObject(nextInputSequence(), value) == false) {
                    SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "clear" + " : " + "fail to save object !", -9187343239835811840L);
                } else {
                    size++;
                }
                value = inputQueue.poll();
            }
        } catch (Exception exception) {
            SimpleLogger.logException(exception, -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "clear" + " : " + exception.getMessage(), -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "clear" + " : " + "unexpected exit !", -9187343239835811840L);
        }
    }

    /**
     * Each call moves at most one object off the input queue and loads at most one object from
     * file into the output queue. Returns false only when the input poll yields null or an
     * exception occurs; a failed save or load is logged and returns true.
     */
    protected synchronized boolean performProcess() {
        try {
            // An object is taken in only while the file is below capacity and the input queue is
            // not full.
            if ((isFull() == false) && (inputQueue.isFull() == false)) {
                Object value = inputQueue.poll();
                if (value == null) {
                    SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "process" + " : " + "fail to get object from queue !", -9187343239835811840L);
                    return false;
                } else if (persistent == false && (outputSequence == inputSequence) && (outputQueue.isEmpty() == false)) {
                    // nothing is pending on file, so the object bypasses the file
                    outputQueue.enqueue(value);
                } else if (saveObject(nextInputSequence(), value) == false) {
                    SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "process" + " : " + "fail to save object !", -9187343239835811840L);
                    return true;
                } else size++;
            }
            // Loading needs a non-empty output queue and at least one id left between
            // outputSequence and inputSequence; the loaded entry is then counted off size.
            if ((outputQueue.isEmpty() == false) && (outputSequence != inputSequence)) {
                Object value = loadObject(nextOutputSequence());
                if (value == null) {
                    SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "process" + " : " + "fail to load object !", -9187343239835811840L);
                    return true;
                }
                outputQueue.enqueue(value);
                size--;
            }
            return true;
        } catch (Exception exception) {
            SimpleLogger.logException(exception, -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "process" + " : " + exception.getMessage(), -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "process" + " : " + "unexpected exit !", -9187343239835811840L);
        }
        return false;
    }

    /**
     * Returns the next output object, unwrapping a CacheEntry to its value. For such an entry the
     * id is deleted from the hash index, its save time is cleared and the id is recorded as the
     * outputSequence property. Returns null on an exception.
     */
    public synchronized Object take() {
        try {
            Object value = outputQueue.poll();
            if (value instanceof CacheEntry) {
                // an object loaded from the file is removed from the file once taken
                CacheEntry entry = (CacheEntry) value;
                IntKey key = (IntKey) entry.getKey();
                value = entry.getValue();
                hashTree.removeKey(key);
                storage.clearProperty("key(" + key.toString() + ")");
                int id = ((Integer)key.getValue()).intValue();
                storage.setIntegerProperty("outputSequence", id);
            }
            // Counted on every successful call, whether or not the value came from file.
            outputCache.increment();
            return value;
        } catch (Exception exception) {
            SimpleLogger.logException(exception, -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "process" + " : " + exception.getMessage(), -9187343239835811840L);
            SimpleLogger.log("FileQueueCache(" + getName2() + ")." + "process" + " : " + "unexpected exit !", -9187343239835811840L);
        }
        return null;
    }

    /**
     * Builds a single XML element holding size, capacity and both flags, the hash file name with
     * its current length on disk, the used count and maximum of each queue with its counter, and
     * the process details.
     */
    public String toXml() {
        String xml = "";
        xml += "<queue " + "type=\"file\" " + "size=\"" + size() + "\" " + "capacity=\"" + capacity() + "\" " + " removable=\"" + (removable ? "true" : "false") + "\"" + " persistent=\"" + (persistent ? "true" : "false") + "\">";
        File file = hashTree.getFile();
        if (file != null) {
            xml += "<" + "file " + "name=\"" + file.getName() + "\" " + "length=\"" + file.length() + "\"/>";
        }
        xml += "<input " + "used=\"" + inputQueue.getCount() + "\" " + "cache=\"" + inputQueue.getMaximum() + "\">" + inputCache.toXmlString() + "</input>";
        xml += "<output " + "used=\"" + outputQueue.getCount() + "\" " + "cache=\"" + outputQueue.getMaximum() + "\">" + outputCache.toXmlString() + "</output>";
        xml += SimpleProcess.buildXml(this);
        xml += "</queue>";
        return xml;
    }

    public void fillProperties(Properties properties) {
        super.fillProperties(properties);
        properties.put("removable", removable ? "true" : "false");
        properties.put("persistent", persistent ? "true" : "false");
        // No space precedes the suffix, so an object size of 512 appears as 512bytes.
        properties.put("object size", Integer.toString(objectSize) + "bytes");
        File file = hashTree.getFile();
        if (file != null) {
            properties.put("file", file.getAbsolutePath());
        }
    }
}
