/*
 * Describes a trie node stored at an offset: a child link per bucket, a typed key and the offset
 * of an attached entry.
 */
package com.zalrelia.collection.hash;

import com.zalrelia.collection.Key;

import java.io.IOException;

public interface HashNode
{
	long getOffset();

	HashNode getChild(int bucket) throws IOException;

	void setChild(int bucket, HashNode node) throws IOException;

	int getType() throws IOException;

	void setType(int type) throws IOException;

	Key getKey() throws IOException;

	void setKey(Key key) throws IOException;

	long getNext() throws IOException;

	void setNext(long offset) throws IOException;
}
