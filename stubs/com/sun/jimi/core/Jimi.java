/*
 * Stand-in for com.sun.jimi.core.Jimi (Sun's Jimi image library), which Maven Central does not serve.
 * Only what com.zalrelia.gateway.jsp.JspServer calls is here: it hands on to javax.imageio, which reads
 * GIF, PNG, JPEG, BMP and WBMP files.
 */
package com.sun.jimi.core;

import java.awt.Image;
import java.io.File;

import javax.imageio.ImageIO;

/**
 * reads images
 */
public class Jimi {
	/**
	 * read an image file
	 * @param		filename path of the file
	 * @return		the image, or null if the file cannot be read as an image
	 */
	public static Image getImage(String filename) {
		try {
			return ImageIO.read(new File(filename));
		} catch(Exception e) {
			return null;
		}
	}
}
