/*
 * Adds a path and a function name to an account. fillProperties writes the account keys through
 * the superclass first, then writes "path" and "function" only when they are non-empty. finalize
 * clears these two after the account fields.
 */
package com.zalrelia.security;

import java.util.Properties;

public class PathInfo extends Account {
	private String path;
	private String function;

	public void finalize() {
		super.finalize();

		path = null;
		function = null;
	}

	public String getPath() {return (path);}
	public void setPath(String path) {this.path = path;}
	public String getFunction() {return (function);}
	public void setFunction(String function) {this.function = function;}

	public void fillProperties(Properties props) {
		super.fillProperties(props);
		if ((path != null) && (path.length() > 0)) {
			props.put("path", path);
		}
		if ((function != null) && (function.length() > 0)) {
			props.put("function", function);
		}
	}
}
