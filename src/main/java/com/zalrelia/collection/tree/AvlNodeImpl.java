/*
 * Holds one tree entry: its key, its item, two child links, and both subtree heights packed into
 * one int, with the upper 16 bits for the left side and the lower 16 bits for the right. Height
 * and balance are computed only from those stored values, so code that relinks children must
 * update them.
 */
package com.zalrelia.collection.tree;

import com.zalrelia.collection.Key;

/**
 * avl-tree node implementation
 */
public class AvlNodeImpl implements AvlNode {
	Key key;
	Object value;

	boolean busy;
	/** height of node: [left,right] */
	int sizes;
	AvlNode left, right;

	public AvlNodeImpl() {
	}

	public AvlNodeImpl(Key k, Object o) {
		key = k;
		value = o;
	}

	public void finalize() {
		key = null;
		value = null;
		left = null;
		right = null;
	}

	public Key getKey() {
		return key;
	}

	public void setKey(Key v) {
		key = v;
	}

	public void setBusy(boolean f) {
		busy = f;
	}

	public Object getItem() {
		return value;
	}

	public void setItem(Object v) {
		value = v;
	}

	public AvlNode getLeft() {
		return left;
	}

	public boolean isLeft(AvlNode n) {
		if (left == n) {
			return true;
		}
		return false;
	}

	public void setLeft(AvlNode n) {
		left = n;
	}

	public AvlNode getRight() {
		return right;
	}

	public boolean isRight(AvlNode n) {
		if (right == n) {
			return true;
		}
		return false;
	}

	public void setRight(AvlNode n) {
		right = n;
	}

	public int getLeftSize() {
		// Shifts the upper half down, so sizes 0x00030002 gives a left height of 3.
		return (sizes >> 16) & 0x0000ffff;
	}

	public void setLeftSize(int v) {
		// The value is masked to 16 bits, so heights above 65535 wrap; the right half is kept as
		// it was.
		sizes = ((v & 0x0000ffff) << 16) | (sizes & 0x0000ffff);
	}

	public int getRightSize() {
		return sizes & 0x0000ffff;
	}

	public void setRightSize(int v) {
		sizes = (v & 0x0000ffff) | (sizes & 0xffff0000);
	}

	public int getHeight() {
		int left = getLeftSize();
		int right = getRightSize();
		// Returns the larger side, so a leaf with both sizes 0 reports height 0.
		return (right >= left) ? right : left;
	}

	public boolean isBalanced() {
		// A gap of 2 or more is unbalanced: left 3 and right 1 gives false, while left 2 and right
		// 1 gives true.
		if (Math.abs(getRightSize() - getLeftSize()) >= 2) {
			return false;
		}
		return true;
	}

	public void copyFrom(AvlNode n) {
		setKey(n.getKey());
		setItem(n.getItem());
		setLeft(n.getLeft());
		setLeftSize(n.getLeftSize());
		setRight(n.getRight());
		setRightSize(n.getRightSize());
	}

	public void reset() {
		key = null;
		value = null;
		sizes = 0;
		left = null;
		right = null;
	}
}
