package com.zalrelia.collection.cache;

import static org.junit.Assert.*;

import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.Key;
import com.zalrelia.collection.LongKey;
import com.zalrelia.collection.StringKey;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The index caches of the packet gateways and sessions: putObject/setObject, getObject, containsKey, findExpired. */
public class IndexCacheTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void memoryCacheTakesOutAndExpires() throws Exception
	{
		IndexCache cache = new IndexCache();
		// With a capacity of 2, the two puts below fill the cache.
		cache.resize(2);
		assertTrue(cache.putObject(new IntKey(1), "one"));
		// A 1 ms timeout, which the 5 ms sleep lets pass.
		assertTrue(cache.setObject(new StringKey("report"), "two", 1L));
		assertTrue(cache.containsKey(new IntKey(1)));
		// LongKey(1) is a different key from IntKey(1).
		assertFalse(cache.containsKey(new LongKey(1)));
		assertTrue(cache.isFull());

		Thread.sleep(5);
		// the entry whose timeout passed is found; the one without timeout only by age
		assertEquals(new StringKey("report"), cache.findExpired(0));
		// Taking the entry out leaves nothing expired by timeout.
		assertEquals("two", cache.getObject(new StringKey("report")));
		assertNull(cache.findExpired(0));
		assertEquals(new IntKey(1), cache.findExpired(1));

		// getObject takes the entry out
		assertEquals("one", cache.getObject(new IntKey(1)));
		assertNull(cache.getObject(new IntKey(1)));
		assertEquals(0, cache.getSize());
	}

	@Test
	public void fileCacheUnloadsWhenFullAndFindsExpiredOnFile() throws Exception
	{
		FileIndexCache cache = new FileIndexCache(new File(temp.getRoot(), "received.x"), 256);
		// One entry in memory, so the second put has to move one entry to the file.
		cache.resize(1);
		assertTrue(cache.startup());
		try
		{
			assertTrue(cache.putObject(new IntKey(1), "one"));
			assertTrue(cache.putObject(new IntKey(2), "two"));     // one of them goes to the file
			assertTrue(cache.containsKey(new IntKey(1)));
			assertTrue(cache.containsKey(new IntKey(2)));
			assertEquals("one", cache.getObject(new IntKey(1)));
			assertEquals("two", cache.getObject(new IntKey(2)));
			// getObject removed key 1, in memory or on file.
			assertFalse(cache.containsKey(new IntKey(1)));

			// entries with a timeout, unloaded to the file, come back by their key text
			cache.setObject(new IntKey(7), "int", 1L);
			cache.setObject(new LongKey(8), "long", 1L);
			cache.setObject(new StringKey("r:9"), "string", 1L);
			cache.putObject(new IntKey(100), "kept");
			Thread.sleep(5);
			Set<Key> expired = new HashSet<>();
			// findExpired gives at most one key per call, and may give null or a key already seen,
			// so this collects for up to 200 calls until all three are found.
			for (int i = 0; i < 200 && expired.size() < 3; i++)
			{
				Key key = cache.findExpired(0);
				// Each found key is taken out so that later calls can reach the others.
				if (key != null && expired.add(key)) assertNotNull(cache.getObject(key));
			}
			// Each key read back from the file has its own class and is equal to the key that was
			// put.
			assertEquals(Set.of(new IntKey(7), new LongKey(8), new StringKey("r:9")), expired);
			// IntKey(100) has no timeout, so it is not among the expired entries.
			assertEquals("kept", cache.getObject(new IntKey(100)));
		}
		finally
		{
			cache.shutdown();
		}
	}

	/** puts m0..m5 into a new queue cache of a session, takes m0, restarts the cache and returns what it gives then */
	private static Set<Object> afterRestart(Supplier<QueueCache> cache)
	{
		QueueCache queue = cache.get();
		// Only 2 messages in memory; the rest of the six go to the file.
		queue.setCacheLimit(2);
		assertTrue(queue.startup());
		for (int i = 0; i < 6; i++) { queue.put("m" + i); queue.performProcess(); }
		assertEquals("m0", queue.take());
		// The message loaded here has not been taken, so the restart must not lose it.
		queue.performProcess();   // the next one is loaded from the file
		queue.shutdown();
		queue = cache.get();
		queue.setCacheLimit(2);
		assertTrue(queue.startup());
		Set<Object> taken = new HashSet<>();
		// 20 rounds are more than the five messages left, so none are missed for lack of calls.
		for (int i = 0; i < 20; i++) { queue.performProcess(); Object o = queue.take(); if (o != null) taken.add(o); }
		queue.shutdown();
		return taken;
	}

	@Test
	public void queueCachesKeepWhatWasLoadedButNotTakenOverARestart()
	{
		Set<Object> rest = Set.of("m1", "m2", "m3", "m4", "m5");
		// Both implementations must give m1..m5 after the restart: nothing lost, and m0 not given
		// again.
		assertEquals(rest, afterRestart(() -> new DirectoryQueueCache(new File(temp.getRoot(), "queue"))));
		assertEquals(rest, afterRestart(() -> new FileQueueCache(new File(temp.getRoot(), "queue.q"), 4096)));
	}
}
