/*
 * Declares the node contract for a height-tracked binary search tree: a key, left and right
 * children with a stored height for each side, a balance test, and whole-node copy and reset.
 */
package com.zalrelia.collection.tree;

import com.zalrelia.collection.Key;
import com.zalrelia.collection.Slot;

/**
 * avl-tree node
 */
public interface AvlNode extends Slot {
	public void setBusy(boolean f);

	public Key getKey();
	public void setKey(Key v);

	public AvlNode getLeft();
	public boolean isLeft(AvlNode n);
	public int getLeftSize();
	public void setLeft(AvlNode n);
	public void setLeftSize(int v);

	public AvlNode getRight();
	public boolean isRight(AvlNode n);
	public void setRight(AvlNode n);
	public int getRightSize();
	public void setRightSize(int v);

	public int getHeight();
	public boolean isBalanced();

	public void copyFrom(AvlNode n);
	public void reset();

}
