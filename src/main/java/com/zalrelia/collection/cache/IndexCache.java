/*
 * An LRU-style cache keyed by Key that runs as a SimpleProcess. Each entry is a CacheEntry inside
 * a BaseLinkNode, held both in the circular list lruList and under its key in the AvlTree
 * keyIndex. setObject links new nodes with linkBefore and evicts through lruList.remove; getObject
 * takes the node out of both structures, so a read consumes the entry. Subclasses plug in backing
 * storage through the hooks onMissing, loadMissing, unloadEntry and findByIndex, which do nothing
 * here. A one-minute timer, reset by each set and get, triggers unloadAll when autoFlush is on.
 * fromConfig builds the memory, file or directory variant from XML configuration.
 */
package com.zalrelia.collection.cache;

import com.zalrelia.FlowMeter;
import com.zalrelia.SimpleLogger;
import com.zalrelia.SimpleProcess;
import com.zalrelia.Timeout;
import com.zalrelia.XmlTag;
import com.zalrelia.collection.CacheEntry;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.list.BaseLinkNode;
import com.zalrelia.collection.list.LinkNode;
import com.zalrelia.collection.list.ReferenceListNode;
import com.zalrelia.collection.tree.AvlTree;

import java.io.File;
import java.io.PrintWriter;
import java.util.Properties;

public class IndexCache extends SimpleProcess {

	//----------------------------------------------------------------------
	// Data member
	//----------------------------------------------------------------------
	private ReferenceListNode lruList;
	/**
	 * Maps each key to its list node, so a lookup can unlink the node without walking the list.
	 */
	private AvlTree keyIndex;
	private boolean autoFlush;
	/**
	 * Idle timer of one minute (1 * 60 * 1000 ms), reset by setObject, getObject and its own
	 * expiry.
	 */
	private Timeout flushTimer;
	/**
	 * Counts successful setObject calls; outputFlux counts getObject calls that return an object.
	 */
	private FlowMeter inputFlux;
	private FlowMeter outputFlux;

	//----------------------------------------------------------------------
	// Object implementation
	//----------------------------------------------------------------------
	public IndexCache()
	{
		lruList = new ReferenceListNode();
		keyIndex = new AvlTree();
		flushTimer = new Timeout(1 * 60 * 1000);
		inputFlux = new FlowMeter();
		outputFlux = new FlowMeter();
	}

	//-------------------------------------------------------------------
	public void finalize()
	{
		lruList = null;
		keyIndex = null;
		flushTimer = null;
		inputFlux = null;
		outputFlux = null;
	}

	//----------------------------------------------------------------------
	public void setAutoFlush(boolean enabled)
	{
		autoFlush = enabled;
	}

	public int getSize()
	{
		// Averages the counts kept by the list and the index, which both track every entry; if
		// both report 3 the result is 3, and integer division drops the half when they differ by
		// one.
		return (lruList.getCount() + keyIndex.getCount()) / 2;
	}

	public int getCapacity()
	{
		// Computed the same way as getSize; a negative result is shown as "no limitation" by
		// fillProperties.
		return (lruList.getMaximum() + keyIndex.getCapacity()) / 2;
	}

	public void resize(int capacity) 
	{
		// 내부 구조들과 대응하여 크기를 결정한다.
		lruList.setMaximum(capacity);
		// The same capacity goes to the list, the index and both flow meters.
		keyIndex.setCapacity(capacity);
		inputFlux.setMaximum(capacity);
		outputFlux.setMaximum(capacity);
	}

	public long getCachedSize()
	{
		// Objects passed straight to unloadEntry by setObject are counted as input too.
		return inputFlux.getTotal() - outputFlux.getTotal();
	}

	//-------------------------------------------------------------------
	public boolean isFull()
	{
		if (lruList.isEmpty() && keyIndex.isFull()) {
			return true;
		}
		return false;
	}

	//----------------------------------------------------------------------
	protected boolean performRoutine()
	{
		// Samples both meters on each routine call; this feeds the current and peak flux in
		// fillProperties.
		inputFlux.sample();
		outputFlux.sample();

		return true;
	}

	protected boolean performProcess()
	{

		boolean result;

		try {
			if (flushTimer.isExpired() == true) {
				
				// Reset before unloading, so the next flush comes a full interval later.
				flushTimer.reset();
				
				// 일정 시간 동안 접근이 없으면 flush를 수행한다.
				// 앱에서 flush가 결정된 경우에 한해서 실제 자원 반납을 수행한다.
				if (autoFlush) {
					unloadAll();
				}
			}

			result = true;

		} catch (Exception ex) {
			// Any exception is logged and the step returns false.
			SimpleLogger.log("IndexCache(" + getName2() + ").process : " + ex.getMessage(), -9187343239835811840L);
			SimpleLogger.log("IndexCache(" + getName2() + ").process : " + "unexpected exit !", -9187343239835811840L);
			result = false;
		}

		return result;
	}

	//----------------------------------------------------------------------
	protected boolean onMissing(Key key)
	{
		// Called by containsKey for a key not in the index; the subclass can answer from its own
		// store.
		return false;
	}

	// synchronization 주의 ...
	public final synchronized boolean containsKey(Key key)
	{
		// Looking up a key neither moves the entry in the list nor resets the flush timer.
		if (keyIndex.get(key) == null) {
			return onMissing(key);
		}

		return true;
	}

	protected boolean unloadEntry(Key key, Object value, long expireTime)
	{
		// Receives an entry leaving memory with an absolute expiry time, or 0 or less for none;
		// the default accepts it and drops it.
		return true;
	}

	public final synchronized void unloadAll()
	{
		CacheEntry entry;

		while (lruList.isFull() == false) {
			// Each removed entry is also removed from the index; failures are logged and the loop
			// continues.
			entry = (CacheEntry)lruList.remove();
			if (entry != null) {
				if (keyIndex.remove(entry.getKey()) == null) {
					SimpleLogger.log("IndexCache(" + getName2() + ").clear : " 
							                 + "invalid key object !", -9187343239835811840L);
				}

				// A timeout of 5000 ms on an entry created at time 1,000,000 gives 1,005,000; a
				// timeout of 0 stays 0.
				long expireTime = entry.getTimeout();
				if (expireTime > 0) {
					expireTime += entry.getCreatedTime();
				}
				if (unloadEntry(entry.getKey(), 
							entry.getValue(), expireTime) == false) {
					SimpleLogger.log("IndexCache(" + getName2() + ").clear : " 
							                 + "fail to unload object !", -9187343239835811840L);
				}
			}
		}
	}

	public final synchronized boolean setObject(Key key, Object object, long timeout)
	{

		boolean result;

		// 일단 자리를 확보한다.
		if (isFull() == true) {
			// 캐쉬가 차있을 경우 목록에서 꺼낸 데이터를 내보낸다.
			CacheEntry entry = (CacheEntry)lruList.remove();
			if (entry != null) {
				// If the evicted key is missing from the index or the unload fails, the call
				// returns false before the new object is stored, counted or the timer reset.
				if (keyIndex.remove(entry.getKey()) == null) {
					SimpleLogger.log("IndexCache(" + getName2() + ").setObject : " 
											 + "invalid key object !", -9187343239835811840L);
					return false;
				}

				long expireTime = entry.getTimeout();
				if (expireTime > 0) {
					expireTime += entry.getCreatedTime();
				}
				
				if (unloadEntry(entry.getKey(), 
							entry.getValue(), expireTime) == false) {
					SimpleLogger.log("IndexCache(" + getName2() + ").setObject : " 
											 + "fail to unload object !", -9187343239835811840L);
					return false;
				}
			}
		}

		// 캐쉬에 공간이 있을 경우에만 캐쉬에 저장한다.
		if (isFull() == false) {
			// 캐쉬에 공간이 있을 경우 접근 대상에 정보를 추가한다.
			CacheEntry entry = new CacheEntry(key, object);
			entry.setTimeout(timeout);
			LinkNode current = new BaseLinkNode(entry);

			// 새로운 정보에 대한 접근을 위해서 키와 연결한다.
			if (keyIndex.put(key, current) == false) {
				SimpleLogger.log("IndexCache(" + getName2() + ").setObject : " 
										 + "duplicated key was found !", -9187343239835811840L);
				return false;
			}

			// 접근 대상을 메모리 큐의 가장 높은 우선순위에 놓는다.
			lruList.linkBefore(current);
			result = true;

		} else {
			// 캐쉬에 공간이 없으면 바로 내보낸다.
			long expireTime = timeout;
			if (expireTime > 0) {
				expireTime += System.currentTimeMillis();
			}

			result = unloadEntry(key, object, expireTime);
		}

		// Both cached and directly unloaded objects count as input when successful.
		if (result == true) {
			inputFlux.increment();
		}

		flushTimer.reset();

		return result;
	}

	public final boolean putObject(Key key, Object object)
	{
		// A timeout of 0 means the entry never expires, and unloadEntry receives 0.
		return setObject(key, object, 0);
	}

	//-------------------------------------------------------------------------------
	protected Object loadMissing(Key key)
	{
		return null;
	}

	// synchronization 주의 ...
	public final synchronized Object getObject(Key key)
	{
		Object object = null;

		// 요청하는 키가 등록되었다면 인덱스에서 꺼낸다.
		LinkNode current = (LinkNode)keyIndex.remove(key);
		if (current != null) {
			// 접근 대상을 목록에서 제거한다.
			lruList.unlink(current);

			CacheEntry entry = (CacheEntry)current.getItem();
			object = (Object)entry.getValue();
		} else {
			// 캐쉬에 없는 경우 하위 클래스에 위임한다.
			object = loadMissing(key);
		}

		if (object != null) {
			outputFlux.increment();
		}

		flushTimer.reset();

		return object;
	}

	//-------------------------------------------------------------------------------
	// 캐쉬 목록에서 만료된 키를 찾지 못했을 때 하위 클래스에서 찾는다.
	protected Key findByIndex(long timestamp)
	{
		return null;
	}

	public final synchronized Key findExpired(long timestamp)
	{
		Key result = null;

		// Walks from the sentinel node lruList through getPrev and returns the key of the first
		// entry that isExpiredAfter(timestamp) or isExpired. The entry is not removed. With an
		// empty list, the sentinel's prev is itself, so findByIndex answers at once.
		LinkNode current = lruList;
		do {
			// dummy node가 순환리스트로 구성되어 첨과 끝을 연결하기 때문에 구분해야 한다.
			// 첨/끝 연결부 기준으로 시작하면서 순환 연결을 인식하기 위한 간단한 방법일 뿐.
			if (current.getPrev() == lruList) {
				// lruList를 이용한 탐색에 의해서 만료된 키를 찾지 못했다면 외부에 위임 !
				return findByIndex(timestamp);
			}
			current = current.getPrev();
			CacheEntry entry = (CacheEntry)current.getItem();
			if (entry.isExpiredAfter(timestamp) ||
					entry.isExpired()) {
				result = entry.getKey();
			}
		} while (result == null);
		
		return result;
	}

	//-----------------------------------------------------------------------------

	public String toXml() 
	{
		String xml = "";

		xml += "<index size=\"" + getSize() + "\" capacity=\"" + getCapacity() + "\">";

		xml += "<input>" + inputFlux.toXmlString() + "</input>";
		xml += "<output>" + outputFlux.toXmlString() + "</output>";

		xml += "</index>";

		return xml;
	}

	//-----------------------------------------------------------------------------
	public void dumpStatus(String text, PrintWriter writer)
	{
		
		// Pads each field to a fixed width (10, 20 for the class name, then 10, and 9 for the
		// difference); longer text is printed whole.
		while (text.length() < 10) {
			text += " ";
		}
		writer.print(text);
		
		text = getClass().getName();
		text = text.substring(text.lastIndexOf('.') + 1);
		while (text.length() < 20) {
			text += " ";
		}
		writer.print(text);
		
		text = "S : " + Integer.toString(getSize());
		while (text.length() < 10) {
			text += " ";
		}
		writer.print(text);
		
		text = "C : " + Integer.toString(getCapacity());
		while (text.length() < 10) {
			text += " ";
		}
		writer.print(text);
		
		text = "I" + inputFlux.getTotal();
		while (text.length() < 10) {
			text += " ";
		}
		writer.print(text);
		
		text = "O" + outputFlux.getTotal();
		while (text.length() < 10) {
			text += " ";
		}
		writer.print(text);
		
		text = "D" + (inputFlux.getTotal() - outputFlux.getTotal());
		while (text.length() < 9) {
			text += " ";
		}
		writer.print(text);

		writer.println("");
		// The second line is indented 10 spaces to sit under the columns above.
		text = "          ";
		writer.print(text);

		inputFlux.printSummary("I", writer);
		outputFlux.printSummary("O", writer);

	}

	//----------------------------------------------------------------------------------
	public void fillProperties(Properties props) {

		String className = getClass().getName();
		// Uses only the simple class name, the part after the last dot.
		props.put("class name", className.substring(className.lastIndexOf('.') + 1));
		props.put("size", Integer.toString(getSize()));

		int capacity = getCapacity();
		if (capacity < 0) {
			props.put("capacity", "no limitation");
		}
		else {
			props.put("capacity", Integer.toString(capacity));
		}

		// Usage is inputs plus outputs; cached size is their difference.
		props.put("usage", Long.toString(inputFlux.getTotal() + outputFlux.getTotal()));
		props.put("input count", Long.toString(inputFlux.getTotal()));
		props.put("input peak flux", Integer.toString(inputFlux.getPeak()));
		props.put("input flux", Integer.toString(inputFlux.getCurrent()));
		props.put("output count", Long.toString(outputFlux.getTotal()));
		props.put("output peak flux", Integer.toString(outputFlux.getPeak()));
		props.put("output flux", Integer.toString(outputFlux.getCurrent()));
		props.put("cached size", Long.toString(getCachedSize()));
	}

	//----------------------------------------------------------------------------------
	public static IndexCache fromConfig(File root, XmlTag config)
	{
		String type = config.getValue("\\.type");
		// A missing or empty type returns null, as does any unsupported type or a block size under
		// 256.
		if (type == null || type.length() <= 0) {
			SimpleLogger.log("IndexCache.loadIndexCache : invalid type !", -9187343239835811840L);
			return null;
		}

		IndexCache cache;

		if (type.equals("memory")) {
			cache = new IndexCache();

		} else if (type.startsWith("file")) {
			int size = config.getInteger("\\.size", 4096);	// 1. 기본 block size를 4096으로 맞춘다.
			if (size < 256) {
				SimpleLogger.log("IndexCache.loadIndexCache : block size should be greater than 256 !", -9223372019674906624L);
				return null;
			}

			// The file is named after the config element plus ".x" under root; a type ending in
			// ".message" picks the message variant.
			File file = new File(root, config.getName() + ".x");

			FileIndexCache fileCache;
			if (type.endsWith(".message")) {
				fileCache = new MessageObjectFileCache(file, size);
			} else {
				fileCache = new FileIndexCache(file, size);
			}

			boolean allowed = config.getBoolean("\\.removable", false);
			fileCache.setRemovable(allowed);

			cache = fileCache;

		} else if (type.startsWith("directory")) {
			// Directory caches always use root/index, whatever the element name.
			File directory = new File(root, "index");

			DirectoryIndexCache directoryCache;
			if (type.endsWith(".message")) {
				directoryCache = new MessageDirectoryCache(directory);
			} else {
				directoryCache = new DirectoryIndexCache(directory);
			}

			boolean allowed = config.getBoolean("\\.removable", false);
			directoryCache.setRemovable(allowed);

			cache = directoryCache;

		} else {
			SimpleLogger.log("IndexCache.loadIndexCache : cache(type=\"" + type + "\") not supported !", -9223372019674906624L);
			return null;
		}

		// The cache size defaults to 256 entries and the flux limit to -1.
		int size = config.getInteger("\\.cache", 256);		// 2. 기본 cache size를 맞춘다 !
		cache.resize(size);

		size = config.getInteger("\\.flux", -1);			// 3. flux를 지정한다.
		cache.setMaximum(size);

		// The interval is given in seconds; a value of 5 becomes 5000 ms.
		long millis = config.getLong("\\.interval", 1L) * 1000;	// 4. 기본 입출력 간격을 1초의 배수로 맞춘다.
		cache.setInterval(millis);

		return cache;
	}
}
