/*
 * Holds a tree node's user object, icon (default "computer.gif"), title, text and a Vector of
 * children; finalize clears every field.
 */
package com.zalrelia.gateway.jsp.tree;

import java.util.Vector;

public class TreeNode
{
	private Object userObject;
	private String icon	= "computer.gif";
	private String title;
	private String text;
	private Vector children	= new Vector();

	public TreeNode()
	{
	}

	public void finalize()
	{
		userObject	= null;
		icon	= null;
		title	= null;
		text	= null;
		children.removeAllElements();
		children	= null;
	}
}
