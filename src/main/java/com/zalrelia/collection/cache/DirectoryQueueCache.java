/*
 * Adds a directory of files behind the in-memory input and output queues inherited from
 * QueueCache. Each object written to disk is gzip-compressed into its own file, named with
 * HexUtil.toHex of an input sequence number. A SimpleStorage file in the same directory keeps the
 * disk count, the capacity, both sequence counters and a timestamp per stored file. performProcess
 * sends each object from the input queue either straight to the output queue or to a file, and
 * reads the file at the output sequence back into the output queue as a CacheEntry. take unwraps
 * such entries and deletes their files. startup must run first to open the storage and restore the
 * counters; shutdown spills memory to disk unless persistent and writes the counters back.
 */
package com.zalrelia.collection.cache;

import com.zalrelia.FileUtility;
import com.zalrelia.HexUtil;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.collection.CacheEntry;
import com.zalrelia.collection.StringKey;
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

public class DirectoryQueueCache
    extends QueueCache {
    //
    private File directory;

    /**
     * Number of objects held as files and not yet loaded back. It rises on each save and falls
     * when performProcess moves a file's object into the output queue.
     */
    private int count;
    /**
     * The value -1, set by the constructor and used as the default on restore, makes isFull always
     * false; any value from 0 up limits how many objects may wait on disk.
     */
    private int capacity;
    /**
     * When set, startup discards the old storage file and shutdown deletes the whole directory.
     */
    private boolean removable;
    /**
     * When set, every object goes through a file, and shutdown does not spill the memory queues.
     */
    private boolean persistent;
    /**
     * Next file number to write; outputSequence is the next file number to read. When the two are
     * equal, no file is waiting between them.
     */
    private int inputSequence;
    private int outputSequence;

    /**
     * Property file inside the queue directory, so deleting the directory on a removable shutdown
     * also removes it.
     */
    private SimpleStorage storage;

    //------------------------------------------------------
    // Object implementation
    //------------------------------------------------------
    public DirectoryQueueCache(File directory) {
        this.directory = directory;
        count = 0;
        capacity = -1;
        inputSequence = 1;
        outputSequence = 1;
        File file = new File(directory, "directory.s");
        storage = new SimpleStorage(file);
    }

    public void finalize() {
        super.finalize();
        directory = null;
        storage = null;
    }

    public void setRemovable(boolean flag) {
        this.removable = flag;
    }

    public void setPersistent(boolean flag) {
        this.persistent = flag;
    }

    public int size() {
        // Adds the objects held on disk to whatever the superclass reports for its memory queues.
        return (count + super.size());
    }

    public int capacity() {
        return (capacity);
    }

    public boolean isFull() {
        // With capacity 100, the queue reports full once 100 objects wait on disk, whatever the
        // memory queues hold.
        if (capacity >= 0 && count >= capacity) {
            return (true);
        }
        return (false);
    }

    //-----------------------------------------------------
    public boolean isEmpty() {
        // Counts only objects on disk; items in the memory queues do not make this false.
        if (count <= 0) {
            return (true);
        }
        return (false);
    }

    //-----------------------------------------------------
    public void setCacheLimit(int limit) {
        // The same limit goes to the superclass queues and to the storage's cache size.
        super.setCacheLimit(limit);
        storage.setCacheSize(limit);
    }

    //-----------------------------------------------------
    public boolean startup() {
        // 디렉토리가 없으면 생성한다.
        if (!directory.exists()) {
            // mkdir creates only the last path element, so the parent directory must already
            // exist.
            if (directory.mkdir() == false) {
                SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").startup : "
                        + "fail to make directory(" + directory.getAbsolutePath() + ") !", -9187343239835811840L);
                return (false);
            }
        }

        // 제거 가능한 캐쉬는 이전 저장 정보를 지운다.
        File file = storage.getFile();
        // Deleting the storage file makes the exists check below false, so default counters are
        // written instead of old ones being restored.
        if (this.removable) {
            if (file.exists()) {
                if (file.delete() == false) {
                    SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").startup : "
                            + "fail to remove storage file !", -9187343239835811840L);
                    return (false);
                }
            }
        }

        try {
            // Checked before open(), so the branch below tells whether an earlier run saved
            // counters.
            boolean exists = file.exists();
            storage.open();

            // 저장 정보가 있으면 읽어 오고, 없으면 현재 값을 기록한다.
            if (exists) {
                // Missing keys fall back to 0 for size and both sequences, and to -1 for capacity.
                this.count = storage.getIntegerProperty("size", 0);
                this.capacity = storage.getIntegerProperty("capacity", -1);
                this.inputSequence = storage.getIntegerProperty("inputSequence", 0);
                this.outputSequence = storage.getIntegerProperty("outputSequence", 0);
            }
            else {
                // On a first run this writes size 0, capacity -1 and both sequences as 1.
                storage.setIntegerProperty("size", this.count);
                storage.setIntegerProperty("capacity", this.capacity);
                storage.setIntegerProperty("inputSequence", this.inputSequence);
                storage.setIntegerProperty("outputSequence", this.outputSequence);
            }

            // Startup succeeds only if the superclass also starts; any exception above logs and
            // returns false.
            return (super.startup());

        }
        catch (Exception ex) {
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").startup : " + ex.getMessage(),
                             -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").startup : " + "unexpected exit !",
                             -9187343239835811840L);
            return (false);
        }

    }

    //-------------------------------------------------------------------
    public void shutdown() {
        // The superclass shuts down before the memory queues are spilled and the counters saved.
        super.shutdown();

        // A non-persistent queue can hold objects only in memory after performProcess passes them
        // straight to the output queue, so they are written to files to survive a restart.
        if (this.persistent == false) {
            // 메모리 큐에 남은 항목을 디렉토리에 저장한다.
            saveAll();
        }

        try {
            if (storage != null) {
                // Written after saveAll so the saved size and sequences include the spilled
                // objects.
                storage.setIntegerProperty("size", this.count);
                storage.setIntegerProperty("capacity", this.capacity);
                storage.setIntegerProperty("inputSequence", this.inputSequence);
                storage.setIntegerProperty("outputSequence", this.outputSequence);
                storage.close();
            }
        }
        catch (Exception ex) {
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").shutdown : " + ex.getMessage(),
                             -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").shutdown : " + "unexpected exit !",
                             -9187343239835811840L);
        }

        if (this.removable) {
            // Failing to delete is only logged; shutdown still completes.
            if (FileUtility.deleteRecursively(directory) == false) {
                SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").shutdown : " + "fail to delete !",
                                 -9187343239835811840L);
            }
        }
    }

    //-------------------------------------------------------------------
    private int nextInputSequence() {
        // Returns the current number and advances the field. Reaching Integer.MAX_VALUE resets it
        // to 1, so Integer.MAX_VALUE - 1 is followed by 1 and MAX_VALUE itself is never handed
        // out.
        int sequence = inputSequence;
        inputSequence++;
        // 최대값에 이르면 1부터 다시 시작한다.
        if (inputSequence == Integer.MAX_VALUE) {
            inputSequence = 1;
        }
        return (sequence);
    }

    private int nextOutputSequence() {
        int sequence = this.outputSequence;
        this.outputSequence++;
        // Uses the same wrap as nextInputSequence, so reading follows the write numbering across
        // the reset to 1.
        if (this.outputSequence == Integer.MAX_VALUE) {
            this.outputSequence = 1;
        }
        return (sequence);
    }

    //-------------------------------------------------------------------
    protected void writeObject(Object object, OutputStream out)
        throws IOException {

        // Uses standard Java serialization, so the object must be Serializable. Subclasses can
        // override this pair to change the file format. Closing the ObjectOutputStream also closes
        // the stream passed in.
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(object);
        oos.close();
    }

    //
    protected Object readObject(InputStream in)
        throws IOException, ClassNotFoundException {

        ObjectInputStream ois = new ObjectInputStream(in);
        Object object = null;
        object = (Object)ois.readObject();
        ois.close();

        return (object);
    }

    //
    private void saveGzip(File file, Object object)
        throws IOException {

        // FileOutputStream truncates an existing file with the same name, so a reused sequence
        // number replaces the old content.
        FileOutputStream fos = new FileOutputStream(file);
        DeflaterOutputStream dos = new GZIPOutputStream(fos);
        writeObject(object, dos);
        dos.close();
        fos.close();
    }

    //
    private Object loadGzip(File file)
        throws IOException, ClassNotFoundException {

        // Reverses saveGzip: it unzips and then hands the stream to readObject.
        FileInputStream fis = new FileInputStream(file);
        GZIPInputStream gis = new GZIPInputStream(fis);
        Object object = readObject(gis);
        gis.close();
        fis.close();

        return (object);
    }

    //
    private boolean saveObject(int sequence, Object object) {
        try {
            // Stores the number being used now; the field itself already holds the next one.
            storage.setIntegerProperty("inputSequence", sequence);

            // 순번을 파일 이름으로 사용한다.
            String key = HexUtil.toHex(sequence);
            // The file name is the sequence text, which take and saveAll later turn back into a
            // number with HexUtil.parseInt.
            File file = new File(directory, key);
            saveGzip(file, object);
            String name = "key@" + key;
            // The property records when the file was written; take clears it when the object is
            // consumed.
            storage.setLongProperty(name, System.currentTimeMillis());

        }
        catch (Exception ex) {
            SimpleLogger.logException(ex, -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").saveObject : " + ex.getMessage(),
                             -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").saveObject : " + "unexpected exit !",
                             -9187343239835811840L);
            // Any failure returns false, and callers then leave count unchanged.
            return (false);
        }

        return (true);

    }

    //
    private Object loadObject(int sequence) {
        try {
            String key = HexUtil.toHex(sequence);
            File file = new File(directory, key);
            // A missing file or a null result returns null, which performProcess logs.
            if (!file.exists()) {
                SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").loadObject : " + "file object not exists !",
                                 -9187343239835811840L);
                return (null);
            }

            Object object = loadGzip(file);
            if (object == null) {
                SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").loadObject : " + "null unzipped object !",
                                 -9187343239835811840L);
                return (null);
            }
            // Wrapping the object with its file name as key lets take delete the file and saveAll
            // recover the sequence.
            return (new CacheEntry(new StringKey(key), object));

        }
        catch (Exception ex) {
            SimpleLogger.logException(ex, -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").loadObject : " + ex.getMessage(),
                             -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").loadObject : " + "unexpected exit !",
                             -9187343239835811840L);
            return (null);
        }

    }

    //-----------------------------------------------------
    public void saveAll() {
        try {
            // Runs on shutdown and spills the output queue first, then the input queue. Plain
            // objects get new files and are counted. CacheEntry objects still have their files, so
            // they are only counted again.
            boolean rewound = false;
            Object object = outputQueue.poll();
            while (object != null) {
                if ((object instanceof CacheEntry) == false) {
                    if (saveObject(nextInputSequence(), object) == false) {
                        SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").clear : "
                                + "fail to save object !", -9187343239835811840L);
                    }
                    else {
                        count++;
                    }
                }
                else {
                    // 디렉토리에서 읽어 온 항목은 파일이 남아 있으므로 출력 순번을 되돌린다.
                    String value = (String)((StringKey)((CacheEntry)object).getKey()).getValue();
                    // Only the first entry rewinds, because performProcess loads files in sequence
                    // order. If entries from files 5 and 6 are queued, outputSequence becomes 5
                    // and both files are read again later.
                    if (rewound == false) {
                        this.outputSequence = HexUtil.parseInt(value);
                        rewound = true;
                    }
                    count++;
                }
                object = outputQueue.poll();
            }

            // Objects still waiting for input are saved after the output ones and take the later
            // sequence numbers.
            object = inputQueue.poll();
            while (object != null) {
                if ((object instanceof CacheEntry) == false) {
                    if (saveObject(nextInputSequence(), object) == false) {
                        SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").clear : "
                                + "fail to save object !", -9187343239835811840L);
                    }
                    else {
                        count++;
                    }
                }
                object = inputQueue.poll();
            }

        }
        catch (Exception ex) {
            SimpleLogger.logException(ex, -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").clear : " + ex.getMessage(),
                             -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").clear : " + "unexpected exit !",
                             -9187343239835811840L);
        }

    }

    //-----------------------------------------------------
    protected synchronized boolean performProcess() {
        try {
            // One call accepts at most one new object and then loads at most one file.
            if ((isFull() == false) && (inputQueue.isFull() == false)) {
                Object object = inputQueue.poll();
                // An empty input queue makes the call return false before anything is loaded.
                if (object == null) {
                    SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").process : "
                            + "fail to read object from input queue !", -9187343239835811840L);
                    return (false);
                }

                // 디렉토리에 남은 항목이 없으면 출력 큐로 바로 넘기고, 아니면 디렉토리에 저장한다.
                if ((this.persistent == false) && (this.outputSequence == inputSequence) && (outputQueue.isEmpty() == false)) {
                    outputQueue.enqueue(object);
                }
                else {
                    // A failed save is logged but returns true so processing continues; count is
                    // not raised.
                    if (saveObject(nextInputSequence(), object) == false) {
                        SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").process : "
                                + "fail to save object !", -9187343239835811840L);
                        return (true);
                    }
                    count++;
                }

            }

            // Nothing to load when no file is counted or the read counter has caught up with the
            // write counter.
            if (isEmpty() || this.outputSequence == inputSequence) {
                return (true);
            }

            // 디렉토리에 저장된 다음 항목을 출력 큐로 읽어 온다.
            Object object = loadObject(nextOutputSequence());
            if (object == null) {
                SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").process : " + "fail to load object !",
                                 -9187343239835811840L);
                return (true);
            }

            outputQueue.enqueue(object);
            // The file itself stays until take consumes the entry, but it no longer counts as
            // waiting.
            count--;

            return (true);

        }
        catch (Exception ex) {
            SimpleLogger.logException(ex, -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").process : " + ex.getMessage(),
                             -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").process : " + "unexpected exit !",
                             -9187343239835811840L);
            return (false);
        }

    }

    //-----------------------------------------------------
    public synchronized Object take() {
        try {
            // A null poll passes through as null, and the counter below still increments.
            Object object = outputQueue.poll();
            if (object instanceof CacheEntry) {
                // 디렉토리에서 읽어 온 항목이면 저장 파일과 속성을 정리한다.
                CacheEntry entry = (CacheEntry)object;
                StringKey key = (StringKey)entry.getKey();
                // Only entries loaded from disk are CacheEntry objects; plain objects are returned
                // unchanged.
                object = entry.getValue();

                String value = (String)key.getValue();
                String name = "key@" + value;
                storage.clearProperty(name);

                File file = new File(directory, value);
                file.delete();

                int sequence = HexUtil.parseInt(value);
                // Storage gets the number of the file just consumed; the outputSequence field is
                // left as it is.
                storage.setIntegerProperty("outputSequence", sequence);
            }
            outputCache.increment();
            return object;

        }
        catch (Exception ex) {
            SimpleLogger.logException(ex, -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").process : " + ex.getMessage(),
                             -9187343239835811840L);
            SimpleLogger.log("DirectoryQueueCache(" + getName2() + ").process : " + "unexpected exit !",
                             -9187343239835811840L);
            return (null);
        }

    }

    //-----------------------------------------------------
    public String toXml() {
        String xml = "";

        // size() here includes both the disk and memory counts.
        xml += "<queue type=\"directory\" size=\"" + size() + "\"" + " capacity=\"" + capacity() + "\"";
        xml += " removable=\"" + (this.removable ? "true" : "false") + "\" persistent=\""
                + (this.persistent ? "true" : "false") + "\">";

        xml += "<directory>" + directory.getPath() + "</directory>";

        xml += "<input used=\"" + inputQueue.getCount() + "\" cache=\"" + inputQueue.getMaximum() + "\">"
                + inputCache.toXmlString() + "</input>";
        xml += "<output used=\"" + outputQueue.getCount() + "\" cache=\"" + outputQueue.getMaximum() + "\">"
                + outputCache.toXmlString() + "</output>";

        // to write common XML.
        xml += SimpleProcess.buildXml(this);

        xml += "</queue>";

        return (xml);
    }

    //-----------------------------------------------------
    public void fillProperties(Properties props) {

        super.fillProperties(props);

        props.put("removable", this.removable ? "true" : "false");
        props.put("persistent", this.persistent ? "true" : "false");

        // Guarded because finalize clears the directory field.
        if (directory != null) {
            props.put("directory", this.directory.getAbsolutePath());
        }
    }
}
