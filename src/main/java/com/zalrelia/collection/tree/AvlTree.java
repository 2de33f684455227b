package com.zalrelia.collection.tree;

import com.zalrelia.collection.Key;

/**
 * avl-tree implementation
 */
public class AvlTree {
	private int count = 0;
	/**
	 * A negative capacity means unbounded; isFull is the only place it is checked.
	 */
	private int capacity = -1;
	private AvlNode root;

	public AvlTree() {
		// The root is never null; an empty tree is a root node with a null key, and removing the
		// last entry resets it back to that state.
		root = new AvlNodeImpl();
	}

	public void finalize() {
		root = null;
	}

	public int getCount() {
		return count;
	}

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int c) {
		capacity = c;
	}

	public boolean isFull() {
		if (capacity >= 0 && count >= capacity) {
			return true;
		}
		return false;
	}

	/**
	 * append item into tree
	 * 
	 * @param k		key of node to be appended
	 * @param o		item of node to be appended
	 * @return		true if appended, or false if the key already exists
	 */
	public boolean put(Key k, Object o) {
		if (insertNode(root, k, o)) {
			count++;
			// rotate root if need
			if (!root.isBalanced()) {
				root = rotate(root);
			}
			return true;
		}
		return false;
	}

	/** 
	 * remove item from tree
	 *
	 * @param k		key of node to be removed
	 *
	 * @return		removed object of node, or null if not found
	 */
	public Object remove(Key k) {
		Object o = removeNode(root, k, null);
		if (o != null) {
			count--;
			// rotate root if need
			if (!root.isBalanced()) {
				root = rotate(root);
			}
			return o;
		}
		return null;
	}

	/**
	 * find item from tree
	 *
	 * @param k		key of node to be found
	 * @return		found object of node, or null if not found
	 */
	public Object get(Key k) {
		return findValue(root, k);
	}

	/** insertNode: insert key and value into tree associated with node */
	protected boolean insertNode(AvlNode p, Key k, Object o) {
		p.setBusy(true);
		// A null key marks an empty node, so the entry is stored in place.
		if (p.getKey() != null) {
			// compareKey below zero means the stored key is lower, so the new key goes right.
			int cmp = p.getKey().compareKey(k);
			if (cmp < 0) {
				if (p.getRight() != null) {
					if (!insertNode(p.getRight(), k, o)) {
						p.setBusy(false);
						return false;
					}
					if (!p.getRight().isBalanced()) {
						p.setRight(rotate(p.getRight()));
					}
				} else {
					p.setRight(new AvlNodeImpl(k, o));
				}
				// Recomputed after the rotation because rotate can replace the child with a
				// different node.
				p.setRightSize(p.getRight().getHeight() + 1);
			} else if (cmp > 0) {
				if (p.getLeft() != null) {
					if (!insertNode(p.getLeft(), k, o)) {
						p.setBusy(false);
						return false;
					}
					if (!p.getLeft().isBalanced()) {
						p.setLeft(rotate(p.getLeft()));
					}
				} else {
					p.setLeft(new AvlNodeImpl(k, o));
				}
				p.setLeftSize(p.getLeft().getHeight() + 1);
			} else {
				// On a duplicate key nothing changes and put does not touch count.
				p.setBusy(false);
				return false;
			}
		} else {
			p.setKey(k);
			p.setItem(o);
		}
		p.setBusy(false);
		return true;
	}

	/** removeNode: delete node associated with key */
	protected Object removeNode(AvlNode p, Key k, AvlNode parent) {
		p.setBusy(true);
		if (p.getKey() != null) {
			int cmp = p.getKey().compareKey(k);
			if (cmp < 0) {
				if (p.getRight() != null) {
					Object o = removeNode(p.getRight(), k, p);
					p.setBusy(false);
					if (o != null) {
						// The child may have been unlinked to null, in which case this side's
						// height becomes zero.
						if (p.getRight() != null) {
							if (!p.getRight().isBalanced()) {
								p.setRight(rotate(p.getRight()));
							}
							p.setRightSize(p.getRight().getHeight() + 1);
						} else {
							p.setRightSize(0);
						}
					}
					return o;
				}
			} else if (cmp > 0) {
				if (p.getLeft() != null) {
					Object o = removeNode(p.getLeft(), k, p);
					p.setBusy(false);
					if (o != null) {
						if (p.getLeft() != null) {
							if (!p.getLeft().isBalanced()) {
								p.setLeft(rotate(p.getLeft()));
							}
							p.setLeftSize(p.getLeft().getHeight() + 1);
						} else {
							p.setLeftSize(0);
						}
					}
					return o;
				}
			} else {
				// A null item cannot be told apart from a miss: remove returns null and count is
				// not decremented.
				Object o = p.getItem();
				AvlNode q = unlink(p);
				if (q != null && !q.isBalanced()) {
					q = rotate(q);
				}
				if (parent != null) {
					if (parent.isLeft(p)) {
						parent.setLeft(q);
					} else if (parent.isRight(p)) {
						parent.setRight(q);
					} else {
						// p must be a direct child of parent; otherwise the links are
						// inconsistent.
						throw new RuntimeException("invalid parent of binary tree node");
					}
				} else {
					// The replacement's top node is copied into the root object, or the root is
					// emptied when nothing remains.
					if (q != null) {
						p.copyFrom(q);
					} else {
						p.reset();
					}
				}
				p.setBusy(false);
				return o;
			}
		}
		p.setBusy(false);
		return null;
	}

	/** findValue: find node in tree associated with key */
	protected Object findValue(AvlNode t, Key k) {
		t.setBusy(true);
		if (t.getKey() != null) {
			int cmp = t.getKey().compareKey(k);
			if (cmp < 0) {
				if (t.getRight() != null) {
					Object o = findValue(t.getRight(), k);
					t.setBusy(false);
					return o;
				}
			} else if (cmp > 0) {
				if (t.getLeft() != null) {
					Object o = findValue(t.getLeft(), k);
					t.setBusy(false);
					return o;
				}
			} else {
				t.setBusy(false);
				return t.getItem();
			}
		}
		t.setBusy(false);
		return null;
	}

	/** rotate: rotate tree */
	protected AvlNode rotate(AvlNode p) {
		// Rotates toward the shorter side and returns the new subtree top, which the caller must
		// relink. The taller side must have a child; if that child leans the other way it is
		// rotated first, giving a double rotation.
		AvlNode q = null, t = null;
		if (p.getRightSize() > p.getLeftSize()) {
			t = p.getRight();
			if (t.getLeftSize() > t.getRightSize()) {
				t = rotate(t);
				p.setRight(t);
				p.setRightSize(t.getHeight() + 1);
			}
			q = t.getLeft();
			t.setLeft(p);
			p.setRight(q);
			p.setRightSize((q != null) ? q.getHeight() + 1 : 0);
			// p's height must be updated before t's, because t's height on this side is derived
			// from p.
			t.setLeftSize(p.getHeight() + 1);
		} else {
			t = p.getLeft();
			if (t.getRightSize() > t.getLeftSize()) {
				t = rotate(t);
				p.setLeft(t);
				p.setLeftSize(t.getHeight() + 1);
			}
			q = t.getRight();
			t.setRight(p);
			p.setLeft(q);
			p.setLeftSize((q != null) ? q.getHeight() + 1 : 0);
			t.setRightSize(p.getHeight() + 1);
		}
		return t;
	}

	/** attachLeftmost: attach node to leftmost */
	protected void attachLeftmost(AvlNode p, int s, AvlNode a) {
		// s is added to the left height of every node on the path down; e.g. s = 3 raises a
		// leftmost leaf's left height from 0 to 3.
		p.setLeftSize(p.getLeftSize() + s);
		if (p.getLeft() != null) {
			attachLeftmost(p.getLeft(), s, a);
		} else {
			p.setLeft(a);
		}
		if (!p.getLeft().isBalanced()) {
			p.setLeft(rotate(p.getLeft()));
			p.setLeftSize(p.getLeft().getHeight() + 1);
		}
	}

	/** attachRightmost: attach node to rightmost */
	protected void attachRightmost(AvlNode q, int s, AvlNode a) {
		q.setRightSize(q.getRightSize() + s);
		if (q.getRight() != null) {
			attachRightmost(q.getRight(), s, a);
		} else {
			q.setRight(a);
		}
		if (!q.getRight().isBalanced()) {
			q.setRight(rotate(q.getRight()));
			q.setRightSize(q.getRight().getHeight() + 1);
		}
	}

	/** unlink: unlink node from tree*/
	protected AvlNode unlink(AvlNode p) {
		if (p.getLeft() != null) {
			if (p.getRight() != null) {
				// Sums the left heights and the right heights; e.g. 1 + 2 = 3 against 2 + 2 = 4
				// puts the left subtree under the leftmost node of the right one.
				if ((p.getRight().getLeftSize() + p.getLeft().getLeftSize()) <= (p.getLeft().getRightSize() + p.getRight().getRightSize())) {
					attachLeftmost(p.getRight(), p.getLeft().getHeight() + 1, p.getLeft());
					return p.getRight();
				} else {
					attachRightmost(p.getLeft(), p.getRight().getHeight() + 1, p.getRight());
					return p.getLeft();
				}
			} else {
				return p.getLeft();
			}
		}
		// With no left child, the right child replaces p, and it may be null.
		return p.getRight();
	}
}
