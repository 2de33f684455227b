/*
 * Checks that the jsp.wap gateway serves a WBMP made from the shipped logo.gif, and that the same
 * file is made again when the GIF changes. A SingleCenter is started in a temporary folder with a
 * wap gateway whose HTTP service listens on a free loopback port. Each image fetched over HTTP is
 * compared pixel by pixel with the GIF on disk. The second round replaces the GIF, deletes the
 * WBMP and calls the gateway's copyImages, then fetches again.
 */
package com.zalrelia.gateway.jsp;

import static org.junit.Assert.*;

import com.zalrelia.gateway.Centers;
import com.zalrelia.gateway.SingleCenter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** jsp.wap: starts on the images shipped with the program and serves its logo.gif as logo.wbmp. */
public class JspJobTest
{
	/**
	 * Root of the center's working files; the gateway's webpages are found under it.
	 */
	@Rule public TemporaryFolder dir = new TemporaryFolder();

	@Rule public Centers centers = new Centers();

	/**
	 * Fails on the first difference, so the message names the size or the pixel that differs.
	 */
	private static void assertSamePicture(BufferedImage expected, BufferedImage actual)
	{
		// Joining width and height into one "WxH" string lets a size mismatch report both
		// dimensions at once.
		assertEquals(expected.getWidth() + "x" + expected.getHeight(), actual.getWidth() + "x" + actual.getHeight());
		// Only the low 24 RGB bits are compared; masking drops alpha, which can differ between the
		// decoded GIF and WBMP.
		for (int y = 0; y < expected.getHeight(); y++)
			for (int x = 0; x < expected.getWidth(); x++)
				assertEquals("pixel " + x + "," + y, expected.getRGB(x, y) & 0xffffff, actual.getRGB(x, y) & 0xffffff);
	}

	@Test(timeout = 20000)
	public void wapServerStartsOnShippedImagesAndServesLogoAsWbmp() throws Exception
	{
		int port = Centers.freePort();
		SingleCenter center = Centers.start(new SingleCenter(), dir.getRoot(), "<gateway name=\"wap\" type=\"jsp.wap\" power=\"4\" interval=\"1\">"
			+ "<transmit type=\"memory\" retry=\"0\"><index type=\"memory\" timeout=\"60\"/></transmit>"
			+ "<receive type=\"memory\" retry=\"0\"><index type=\"memory\" timeout=\"60\"/><request type=\"memory\"/><response type=\"memory\"/></receive>"
			+ "<service port=\"" + port + "\" inet=\"127.0.0.1\"/></gateway>");
		// The same URL is read twice; the second read must show the regenerated file.
		URL wbmp = new URL("http://127.0.0.1:" + port + "/images/logo.wbmp");
		try
		{
			// The folder follows the gateway's name "wap".
			File images = new File(dir.getRoot(), "wap/webpages/images");
			assertSamePicture(ImageIO.read(new File(images, "logo.gif")), ImageIO.read(wbmp)); // the shipped placeholder

			BufferedImage logo = new BufferedImage(130, 3, BufferedImage.TYPE_INT_RGB); // wider than a byte's 127, black and white
			// Whites every third column on a row that cycles 0, 1, 2: x=0 gives row 0, x=3 row 1,
			// x=6 row 2, x=9 row 0 again, and the last, x=129, gives row 43 % 3 = 1.
			for (int x = 0; x < 130; x += 3) logo.setRGB(x, x / 3 % 3, 0xffffff);
			ImageIO.write(logo, "gif", new File(images, "logo.gif"));
			// The delete must succeed, which proves the old WBMP existed; the later fetch can then
			// only see a file made by copyImages.
			assertTrue(new File(images, "logo.wbmp").delete());
			// copyImages is expected to return true.
			assertTrue(((JspServer) center.getGateway()).copyImages(images)); // as the gateway's startup makes logo.wbmp
			assertSamePicture(ImageIO.read(new File(images, "logo.gif")), ImageIO.read(wbmp));
		}
		finally
		{
			// In finally so the center is shut down even when an assertion fails.
			center.shutdown();
		}
	}
}
