/*
 * Tests the key kinds used in AvlTree. compareKey orders values within one kind, and equal values
 * agree in equalsKey, equals and hashCode. Keys of different kinds holding the same value never
 * match, so they sit side by side in one tree. A second test checks lookups, the count and
 * fullness after shuffled inserts and removals.
 */
package com.zalrelia.collection;

import static org.junit.Assert.*;

import com.zalrelia.collection.tree.AvlTree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import org.junit.Test;

/** The keys as the AVL tree of the caches orders and finds them. */
public class KeyTest
{
	@Test
	public void keysOrderByValueWithinAKindAndNeverMatchAcrossKinds()
	{
		assertTrue(new IntKey(-5).compareKey(new IntKey(3)) < 0);
		// (int) (1L << 40) is 0, so comparing only the low 32 bits would wrongly put this key
		// below 7.
		assertTrue(new LongKey(1L << 40).compareKey(new LongKey(7)) > 0);
		assertTrue(new StringKey("abc").compareKey(new StringKey("abd")) < 0);
		assertTrue(new IntKey(7).equalsKey(new IntKey(7)));
		assertEquals(new StringKey("x"), new StringKey("x"));
		assertEquals(new LongKey(9).hashCode(), new LongKey(9).hashCode());

		// one value under three kinds is three keys of one tree
		AvlTree tree = new AvlTree();
		assertTrue(tree.put(new IntKey(5), "int"));
		assertTrue(tree.put(new LongKey(5), "long"));
		assertTrue(tree.put(new StringKey("5"), "string"));
		assertFalse(tree.put(new IntKey(5), "again"));
		assertFalse(new IntKey(5).equalsKey(new LongKey(5)));
		assertEquals("int", tree.get(new IntKey(5)));
		assertEquals("long", tree.get(new LongKey(5)));
		assertEquals("string", tree.get(new StringKey("5")));
		assertEquals(3, tree.getCount());
	}

	@Test
	public void treeFindsWhatIsLeftAfterInsertsAndRemoves()
	{
		List<Integer> values = new ArrayList<>();
		for (int i = -300; i < 300; i++) values.add(i);
		// Seed 1 makes the shuffled insert order repeat from run to run.
		Collections.shuffle(values, new Random(1));

		AvlTree tree = new AvlTree();
		for (int v : values) assertTrue(tree.put(new IntKey(v), "v" + v));
		for (int v : values) if (v % 3 == 0) assertEquals("v" + v, tree.remove(new IntKey(v)));
		assertNull(tree.remove(new IntKey(3)));
		// -300..299 holds 200 multiples of three (-300 to 297), so 600 - 200 = 400 keys remain.
		assertEquals(400, tree.getCount());

		for (int v = -300; v < 300; v++)
		{
			if (v % 3 == 0) assertNull(tree.get(new IntKey(v)));
			else assertEquals("v" + v, tree.get(new IntKey(v)));
		}

		// capacity as the caches bound it
		tree.setCapacity(400);
		assertTrue(tree.isFull());
	}
}
