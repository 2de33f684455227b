package com.zalrelia.collection.storage;

import com.zalrelia.LevelHash;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.LongKey;
import com.zalrelia.collection.Slot;
import com.zalrelia.collection.CacheEntry;
import com.zalrelia.collection.list.BaseLinkNode;
import com.zalrelia.collection.list.LinkNode;
import com.zalrelia.collection.list.ReferenceListNode;
import com.zalrelia.collection.tree.AvlTree;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 파일 스토리지 클래스
 */
public class StorageTree {

    private File file;
    private RandomAccessFile accessFile;
    
    public static final int MAX_COUNT_OF_SUBNODE = 32;
    public static final int MAX_SIZE_OF_KEY = 64;
    public static final int MAX_SIZE_OF_OBJECT = 256;
    
    protected ReferenceListNode list;       // 캐시 항목의 목록
    protected AvlTree tree;                 // 검색 처리를 위한 트리
    
    public StorageTree(File file) {
        this.file = file;
        list = new ReferenceListNode();
        tree = new AvlTree();
    }
    
    public void finalize() {
        file = null;
        accessFile = null;
        list = null;
        tree = null;
    }

    /**
     * 캐시 버퍼의 크기를 반환한다.
     */
    public int getCacheSize() {
        // setCacheSize gives both the same count, so the average returns it: 100 and 100 give 100.
        return (list.getMaximum() + tree.getCapacity()) / 2;
    }
    
    /**
     * 캐시 버퍼의 크기를 설정한다.
     */
    public void setCacheSize(int count) {
        list.setMaximum(count);
        tree.setCapacity(count);
    }
    
    /**
     * 스토리지 파일을 읽기/쓰기 모드로 연다.
     * 
     * @throw IOException
     */
    public void open() throws IOException {
        // Checked before the RandomAccessFile is created, because "rw" mode creates a missing file
        // and it would then always exist.
        boolean exists = file.exists();
        // Every record is 580 bytes (the element size main prints), so any other length means a
        // partial record. A missing file reports length 0 and passes.
        if ( (file.length() % 580L) != 0L)
            throw new IOException("hash file corrupted");
        accessFile = new RandomAccessFile(file, "rw");
        // A new file gets one cleared record at offset 0, so getEntry always has a root element to
        // read.
        if (!exists) {
            StorageElement element = new StorageElement(accessFile, 0L);
            element.clear();
        }
    }
    
    /**
     * 스토리지 파일을 닫는다.
     * 
     * @throw IOException
     */
    public void close() throws IOException {
        if (accessFile != null)
            accessFile.close();
    }
    
    /**
     * 스토리지 파일의 식별자를 반환한다.
     */
    public File getFile() {
        return file;
    }
    
    /**
     * 스토리지 파일크기를 반환한다.
     */
    public long length() throws IOException {
        if (accessFile == null)
            throw new IOException("null access file");
        return accessFile.length();
    }

    /**
     * 스토리지 파일의 첫 노드를 반환한다.
     */
    protected StorageNode getEntry() throws IOException {
        if (accessFile == null)
            throw new IOException("null access file");
        if ( (accessFile.length() % 580L) != 0L)
            throw new IOException("hash file corrupted");
        StorageNode entry = new StorageElement(accessFile, 0L);
        return entry;
    }

    /**
     * node 위치에 읽을 엘리먼트가 남아 있는가?
     */
    protected boolean hasMoreKeys(StorageNode node) throws IOException {
        // True only while a whole 580-byte record fits from the node's offset. At offset 1160 in a
        // 1740-byte file, 1740 is not above 1740, so one record remains.
        if (node.getOffset() + 580L > accessFile.length())
            return false;
        return true;
    }
    
    /**
     * node에 해당하는 키를 반환하고 포인터(offset)를 한칸 전진 시킨다.(next)
     */
    protected Key nextKey(StorageNode node) throws IOException {
        Key key = node.getKey();
        node.setOffset(node.getOffset() +  580L );
        return key;
    }
    
    /**
     * searchKey에 대한 HashNode 를 반환한다. (insert)
     * 
     * @param level     검색 레벨 : 0부터 이한다.
     * node == null 이면 새로운 노드를 생성한다.
     * @param searchKey
     */
    protected StorageNode getInsertedNode(StorageNode rootNode, int level, Key searchKey) throws IOException {

        // 이미 저장된 키인 경우 : NULL 반환
        if (level == 0 && getMatchedNode(rootNode, 0, searchKey) != null)
            return null;

        // 빈 엘리먼트인 경우 : 키를 설정하고 반환
        if (rootNode.getKeyType() == 0) {
            rootNode.setKey(searchKey);
            return rootNode;
        }

        // 새로운 방향설정
        int index = searchKey.bucketIndex(LevelHash.forLevel(level));

        // 검색 노드 획득
        StorageNode leafNode = rootNode.getNode(index);

        // 검색 방향이 막혀있으면 : 자동확장
        if (leafNode == null) {
            // The new element goes at the current end of the file, growing it by one record. It is
            // cleared before being linked so the parent never points at unset data.
            StorageElement element = new StorageElement(accessFile, accessFile.length());
            element.clear();
            rootNode.setNode(index, element);
            leafNode = element;
        }

        // 하위에서 계속 검색
        return getInsertedNode(leafNode, level + 1, searchKey);
    }
    
    /**
     * searchKey에 대한 HashNode 를 반환하고 트리 구조적으로 삭제한다. (delete)
     * 
     * @param level     검색 레벨 : 0부터 이한다.
     * node == null 이면 더이상 검색할 노드가 없다.
     * @param searchKey
     */
    protected StorageNode getRemovedNode(StorageNode rootNode, int level, Key searchKey) throws IOException {
    
        // 해쉬 엘리먼트비교
        Key key = rootNode.getKey();
        
        // 해쉬 엘리먼트를 찾은 경우 : 기존 키 반환
        if (key != null && key.equalsKey(searchKey)) {
            // Only the key type is reset. The element stays linked, so keys stored below it remain
            // reachable and the slot can be reused by a later insert.
            rootNode.setKeyType(0);
            return rootNode;
        }

        // 검색 노드 획득
        StorageNode leafNode = rootNode.getNode(searchKey.bucketIndex(LevelHash.forLevel(level)));
        
        // 하위에서 검색
        if (leafNode != null)
            leafNode = getRemovedNode(leafNode, level + 1, searchKey);
        return leafNode;
    }
    
    /**
     * searchKey에 대한 HashNode 를 반환한다. (search)
     * 
     * @param level     검색 레벨 : 0부터 이한다.
     * node == null 이면 더이상 검색할 노드가 없다.
     * @param searchKey
     */
    protected StorageNode getMatchedNode(StorageNode rootNode, int level, Key searchKey) throws IOException {

        // 해쉬 엘리먼트 비교
        Key key = rootNode.getKey();
       
        // 해쉬 엘리먼트를 찾은 경우 : 기존 키 반환
        if (key != null && key.equalsKey(searchKey))
            return rootNode;

        // 검색 노드 획득
        StorageNode leafNode = rootNode.getNode(searchKey.bucketIndex(LevelHash.forLevel(level)));
    
        // 하위에서 검색
        if (leafNode != null)
            leafNode = getMatchedNode(leafNode, level + 1, searchKey);
        return leafNode;
    }

    /**
     * 파일을 비운다 : clear
     */
    public synchronized void clear() throws IOException {
        StorageNode node;

        // 첫번째 노드를 반환
        node = getEntry();
        // A do-while is enough because open leaves at least one record. Records are only marked
        // empty; the file keeps its length and links.
        do {
            // 해당 노드 삭제
            node.setKeyType(0);

            // 포인터 한칸 전진 (keys.next);
            node.setOffset(node.getOffset() +  580L );
            
        } while (node.getOffset() < accessFile.length());
    }
    
    /**
     * 해시 파일 안에 해당 키 객체가 있는 여부를 검사 : exists
     */
    public synchronized boolean exists(Key key) throws IOException {
        StorageNode entry;

        // 캐시에서 검색
        if (tree.get(key) != null)
            return true;
        
        // 첫번째 노드를 반환
        entry = getEntry();
        if (entry == null)
            throw new IOException("null entry");

        // 첫 해쉬 엘리먼트와 비교
        if (getMatchedNode(entry, 0, key) != null)
            return true;
        
        return false;
    }

    /**
     * 해시 파일 안에 해당 키 객체를 추가함 (열린상태로 : 설정은 별개로 필요) : allocate
     */
    public synchronized boolean allocate(Key key) throws IOException {
        StorageNode entry;

        // 캐시에 이미 있으면 실패
        if (tree.get(key) != null)
            return false;
        
        // 첫번째 노드를 반환
        entry = getEntry();
        if (entry == null)
            throw new IOException("null entry");

        // 키를 엘리먼트에 삽입 : 없으면 NULL 반환
        if (getInsertedNode(entry, 0, key) != null)
            return true;
        
        return false;
    }
    
    /**
     * 해시 파일 안에 해당 키 객체를 삭제 : free
     */
    public synchronized boolean free(Key key) throws IOException {
        StorageNode entry;

        // 캐시에서 삭제
        LinkNode node = (LinkNode)tree.remove(key);
        if (node != null) {
            list.unlink(node);
        }
        
        // 첫번째 노드를 반환
        entry = getEntry();
        if (entry == null)
            throw new IOException("null entry");

        // 해시버퍼에서 삭제
        if (getRemovedNode(entry, 0, key) != null)
            return true;
        
        return false;
    }
    
    /**
     * 해시 파일 안에 해당 키의 객체를 덮어씀 : overwrite
     */
    public synchronized boolean overwrite(Key key, Object object) throws IOException {
        StorageNode entry;
        FileNode fileNode;

        // 캐시 값 갱신
        Slot node = (LinkNode)tree.get(key);
        if (node != null) {
            CacheEntry cacheEntry = (CacheEntry)node.getItem();
            cacheEntry.setValue(object);
        }
        
        // 첫번째 노드를 반환
        entry = getEntry();
        if (entry == null)
            throw new IOException("null entry");

        // 해시 엘리먼트 데이터 갱신
        fileNode = getMatchedNode(entry, 0, key);
        if (fileNode != null) {
            fileNode.setObject(object);
            return true;
        }
        
        return false;
    }
    
    /**
     * 해시 파일 안에 해당 키 쌍을 추가 : insert
     */
    public synchronized boolean insert(Key key, Object object) throws IOException {
        StorageNode entry;
        FileNode fileNode;

        // 오래된 캐쉬 삭제
        if (list.isEmpty() || tree.isFull()) {
            CacheEntry cacheEntry = (CacheEntry)list.remove();
            if (cacheEntry != null && tree.remove(cacheEntry.getKey()) == null)
                throw new IOException("invalid key object");
        }
        
        // 첫번째 노드를 반환
        entry = getEntry();
        if (entry == null)
            throw new IOException("null entry");

        // 키를 엘리먼트에 삽입 : 없으면 NULL 반환 (getEntry -> getInsertedNode)
        fileNode = getInsertedNode(entry, 0, key);
        if (fileNode != null) {
            fileNode.setObject(object);
            
            // 캐쉬에 추가
            if (!list.isEmpty() && !tree.isFull()) {
                CacheEntry cacheEntry = new CacheEntry(key, object);
                BaseLinkNode node = new BaseLinkNode(cacheEntry);
                // The file insert has just rejected duplicates, so a put failure means the cache
                // and file disagree.
                if (!tree.put(key, node))
                    throw new IOException("duplicated key");
                list.linkAfter(node);
            }
            
            return true;
        }
        
        return false;
    }
    
    /**
     * 해시 파일 안에 해당 키 쌍을 삭제 : remove
     */
    public synchronized Object remove(Key key) throws IOException {
        StorageNode entry;
        FileNode fileNode;
        Object object = null;

        // 이전엔트리 반환
        LinkNode node = (LinkNode)tree.remove(key);
        if (node != null) {
            list.unlink(node);
            object = ((CacheEntry)node.getItem()).getValue();
        }

        // 첫번째 노드를 반환
        entry = getEntry();
        if (entry == null)
            throw new IOException("null entry");

        // 키를 엘리먼트에 삭제 : 없으면 NULL 반환
        fileNode = getRemovedNode(entry, 0, key);
        if (fileNode != null) {
            if (object == null)
                object = fileNode.getObject();
        }

        return object;
    }
    
    /**
     * 해시 파일 안에 해당 키 쌍을 변경 : replace
     */
    public synchronized Object replace(Key key, Object object) throws IOException {
        StorageNode entry;
        FileNode fileNode;
        // The old value comes from the cache when cached, otherwise from the file. Returns null if
        // the key is not in the file, even after a cache update.
        Object oldValue = null;

        // 캐시 값 갱신
        Slot node = (LinkNode)tree.get(key);
        if (node != null) {
            CacheEntry cacheEntry = (CacheEntry)node.getItem();
            oldValue = cacheEntry.getValue();
            cacheEntry.setValue(object);
        }

        // 첫번째 노드를 반환
        entry = getEntry();
        if (entry == null)
            throw new IOException("null entry");

        // 해시 엘리먼트 데이터 갱신
        fileNode = getMatchedNode(entry, 0, key);
        if (fileNode != null) {
            if (oldValue == null)
                oldValue = fileNode.getObject();
            fileNode.setObject(object);
            return oldValue;
        }
        
        return null;
    }
    
    /**
     * 해시 파일 안에 해당 키 쌍을 검색 : search
     */
    public synchronized Object search(Key key) throws IOException {
        StorageNode entry;
        FileNode fileNode;
        
        // 캐쉬: 최근항목 처리 (toFirst)
        LinkNode node = (LinkNode)tree.get(key);
        if (node != null) {
            list.unlink(node);
            list.linkBefore(node);
            return ((CacheEntry)node.getItem()).getValue();
        }

        // 오래된 캐쉬 삭제
        if (list.isEmpty() || tree.isFull()) {
            CacheEntry cacheEntry = (CacheEntry)list.remove();
            if (cacheEntry != null && tree.remove(cacheEntry.getKey()) == null)
                throw new IOException("invalid key object");
        }
        
        // 첫번째 노드를 반환
        entry = getEntry();
        if (entry == null)
            throw new IOException("null entry");

        // 첫 해쉬 엘리먼트와 비교
        fileNode = getMatchedNode(entry, 0, key);
        if (fileNode != null) {
            // 캐쉬에 추가 (toFirst)
            if (!list.isEmpty() && !tree.isFull()) {
                CacheEntry cacheEntry = new CacheEntry(key, fileNode.getObject());
                BaseLinkNode cacheNode = new BaseLinkNode(cacheEntry);
                if (!tree.put(key, cacheNode))
                    throw new IOException("duplicated key");
                list.linkBefore(cacheNode);
            }
            return fileNode.getObject();
        }
        
        return null;
    }

    public static void main(String args[]) {
        long consuming;

        if (args.length != 1) {
            System.out.println("Usage : java com.zalrelia.collection.storage.StorageTree [file name]");
            return;
        }
        
        File file = new File(args[0]);
        if (file.exists() && !file.isFile()) {
            System.out.println("invalid file !");
            return;
        }
         
        try {
            StorageTree storageHash = new StorageTree(file);
            storageHash.open();
            storageHash.setCacheSize(-1);
        
            System.out.println("Subnode Size = 256");
            System.out.println("Key Size = 66");
            System.out.println("Object Size = 258");
            System.out.println("Element Size = 580");
            
            consuming = System.currentTimeMillis();
            // 10000 rounds over keys 0 to 999: a present key is removed and its value checked, and
            // an absent one is inserted.
            for (int submit = 0; submit < 10000; submit++) {
                long index = (long)(Math.random() * 1000);
                LongKey key = new LongKey(index);
            
                if (storageHash.exists(key)) {
                    String s = (String)storageHash.remove(key);
                    if (s != null && s.length() > 0) {
                        if (!s.equals("Hello World !")) {
                            System.out.println("StorageTree.main : null string !");
                            break;
                        }
                    } else {
                        System.out.println("StorageTree.main : null string !");
                        break;
                    }
                } else {
                    storageHash.insert(key, "Hello World !");
                }
            }
            consuming = System.currentTimeMillis() - consuming;
            System.out.println("Consumed = " + consuming + "ms");
            storageHash.close();
            
        } catch (Exception e) {
            System.out.println("StorageTree.main : " + e.getMessage());
            System.out.println("StorageTree.main : unexpected exit !");
        }
    }
    
}
