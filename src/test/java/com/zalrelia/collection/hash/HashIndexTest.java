package com.zalrelia.collection.hash;

import static org.junit.Assert.*;

import com.zalrelia.collection.IntKey;
import com.zalrelia.collection.StringKey;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file hash index of FileIndexCache: keys sharing buckets, found after inserts and removes, and after reopening. */
public class HashIndexTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void lookupAfterInsertsAndRemoves() throws Exception
	{
		File file = new File(temp.getRoot(), "index.x");
		HashIndex index = new HashIndex(file);
		index.open();
		// multiples of 32 share their first bucket, so the tree grows deep
		for (int i = 0; i < 100; i++)
			index.put(new IntKey(i * 32), 64).setValue(("value" + i).getBytes());
		index.put(new StringKey("report-1"), 64).setValue("string".getBytes());
		// Removes the even i and leaves the odd i.
		for (int i = 0; i < 100; i += 2)
			assertTrue(index.removeKey(new IntKey(i * 32)));
		// IntKey(1) was never put, so nothing is removed.
		assertFalse(index.removeKey(new IntKey(1)));
		index.close();

		// Reopening the same file checks that the removals and the remaining values were stored
		// there.
		index = new HashIndex(file);
		index.open();
		for (int i = 0; i < 100; i++)
		{
			IntKey key = new IntKey(i * 32);
			assertEquals(i % 2 != 0, index.containsKey(key));
			if (i % 2 != 0) assertEquals("value" + i, new String((byte[]) index.get(key).getValue()));
			else assertNull(index.get(key));
		}
		// removeValue returns the entry it removed, value included.
		assertEquals("string", new String((byte[]) index.removeValue(new StringKey("report-1")).getValue()));
		assertFalse(index.containsKey(new StringKey("report-1")));
		index.close();
	}
}
