/*
 * Extends the JSP gateway's image copying so the image directory also holds a logo.wbmp,
 * generating it from logo.gif when absent. The GIF is read with Jimi, converted to an OTA bitmap
 * and saved beside it; each failed step is logged and makes the copy return false.
 */
package com.zalrelia.gateway.jsp;

import com.zalrelia.SimpleLogger;
import com.zalrelia.ota.bitmap.OtaBitmap;
import com.zalrelia.ota.converter.OtaBitmapConverter;
import com.sun.jimi.core.Jimi;

import java.awt.Image;
import java.io.File;

/**
 * JSP server.
 */

public class JspServer extends JspGateway
{
	public JspServer(String name)
	{
		super(218169856, name);
	}

	/**
	 * The superclass copy runs first, so a failure there stops before any logo work. An existing
	 * logo.wbmp is left as it is and is never rebuilt from the GIF.
	 */
	protected boolean copyImages(File directory)
	{
		if (super.copyImages(directory) == false)
		{
			SimpleLogger.log("JSPServer(" + getName2() + ").loadImages : " + "fail to load images !", -9223372019674906624L);
			return false;
		}

		File file = new File(directory, "logo.wbmp");
		if (file.exists() == false)
		{
			// create logo.wbmp from logo.gif
			file = new File(directory, "logo.gif");
			if (file.exists() == false)
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadImages : " + "fail to find logo.gif !", -9223372019674906624L);
				return false;
			}

			String source = file.getAbsolutePath();
			Image image = Jimi.getImage(source);
			if (image == null)
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadImages : " + "fail to load logo.gif !", -9223372019674906624L);
				return false;
			}

			OtaBitmap bitmap = OtaBitmapConverter.convert(image, 50.0);
			if (bitmap == null)
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadImages : " + "fail to convert logo.gif !", -9223372019674906624L);
				return false;
			}

			file = new File(directory, "logo.wbmp");
			String target = file.getAbsolutePath();
			if (bitmap.saveToFile(target) == false)
			{
				SimpleLogger.log("JSPServer(" + getName2() + ").loadImages : " + "fail to save logo.wbmp !", -9223372019674906624L);
				return false;
			}
		}

		return true;
	}
}
