package com.zalrelia.collection.storage;

import static org.junit.Assert.*;

import com.zalrelia.collection.LongKey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The storage tools (job 4), each run through its main on a new file. */
public class StorageToolsTest
{
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** runs a main with System.out captured and returns what it printed */
	private static String run(Runnable main)
	{
		// Restored in finally, so a main that throws does not leave later output going into the
		// buffer.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflush, so whatever main prints has reached the buffer when it is read.
		System.setOut(new PrintStream(out, true));
		try { main.run(); } finally { System.setOut(saved); }
		return out.toString();
	}

	@Test
	public void simpleStorageWritesAFileThatStorageObjectDumps() throws Exception
	{
		String path = new File(temp.getRoot(), "simple.st").getPath();
		String out = run(() -> SimpleStorage.main(new String[] { path }));
		assertTrue(out, out.startsWith("Consumed = "));
		File file = new File(path);
		// The file holds a whole number of 580-byte elements, more than one.
		assertTrue(file.length() > 580 && file.length() % 580 == 0);

		// the dump reads the entries back from the file
		String dump = run(() -> StorageObject.main(new String[] { path }));
		assertTrue(dump, dump.startsWith("SimpleStorage.dump : show hashtree !"));
		assertTrue(dump, dump.matches("(?s).*\n\t[0-9]+ = \"Hello World !\".*"));
		assertFalse(dump, dump.contains("unexpected exit"));

		// A directory is not a storage file, so the dump prints only this message.
		assertEquals("invalid file !", run(() -> StorageObject.main(new String[] { temp.getRoot().getPath() })).trim());
	}

	@Test
	public void storageTreeWritesKeysThatReadBack() throws Exception
	{
		File file = new File(temp.getRoot(), "tree.st");
		String out = run(() -> StorageTree.main(new String[] { file.getPath() }));
		assertTrue(out, out.contains("Element Size = 580\nConsumed = "));
		assertFalse(out, out.contains("StorageTree.main"));

		// a fresh tree on the file finds what main left, all with its value
		StorageTree tree = new StorageTree(file);
		tree.open();
		int found = 0;
		// For keys 0..99, every key that exists must hold the value, and every missing key must
		// give null from search.
		for (long i = 0; i < 100; i++)
		{
			if (tree.exists(new LongKey(i)))
			{
				assertEquals("Hello World !", tree.search(new LongKey(i)));
				found++;
			}
			else
				assertNull(tree.search(new LongKey(i)));
		}
		tree.close();
		// At least one key must survive what main did to the tree.
		assertTrue(found > 0);
	}

	@Test
	public void storageIndexTreeDumpsItsIndex() throws Exception
	{
		String path = new File(temp.getRoot(), "index.st").getPath();
		String out = run(() -> StorageIndexTree.main(new String[] { path }));
		assertFalse(out, out.contains("HashIndexTree.main"));
		assertTrue(out, out.contains("\tStorageIndexTree@1.capacity = -1 (int)"));
		// 7 toggles of keys leave at least one key in the index
		assertTrue(out, out.matches("(?s).*\tStorageIndex@[0-9]+\\.key = [0-9] \\(long\\)\n\tStorageIndex@[0-9]+\\.object = \"Hello World !\".*"));
		// The index tree has written its file.
		assertTrue(new File(path).length() > 0);
	}
}
