/*
 * A contract for a fixed-layout record addressed by its file offset, with numbered child links and
 * typed key and object slots. StorageElement implements it over a RandomAccessFile.
 */
package com.zalrelia.collection.storage;

import com.zalrelia.collection.Key;

import java.io.IOException;

public interface StorageNode extends FileNode
{
	public long getOffset();

	public void setOffset(long offset);

	public StorageNode getNode(int index) throws IOException;
	
	public void setNode(int index, StorageNode node) throws IOException;
	
	public int getKeyType() throws IOException;
	
	public void setKeyType(int type) throws IOException;

	public Key getKey() throws IOException;

	public void setKey(Key key) throws IOException;
	
	public int getObjectType() throws IOException;
	
	public void setObjectType(int type) throws IOException;
}
