/*
 * Turns an AWT image into an OtaBitmap by grabbing its pixels and dithering them against threshold
 * d. Every pixel that did not come out white becomes a black bit. Any failure is printed and
 * yields null, including an image whose size is not yet known.
 */
package com.zalrelia.ota.converter;

import com.zalrelia.ota.bitmap.OtaBitmap;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.PixelGrabber;

public class OtaBitmapConverter extends ImageDither {

    public static OtaBitmap convert(Image image, double d) {
	try {
	    int i = image.getWidth(null);
	    int j = image.getHeight(null);
	    int[] arai = new int[i * j];
	    PixelGrabber pixelgrabber = new PixelGrabber(image, 0, 0, i, j, arai, 0, i);
	    pixelgrabber.grabPixels();
	    ImageDither.dither(arai, i, j, d);
	    OtaBitmap otabitmap = new OtaBitmap(i, j);
	    for(int k = 0; k < j; k++) {
		int l = k * i;
		// l and j1 advance together, one in the loop header and one in the body.
		for(int j1 = 0; j1 < i; l++) {
		    if(arai[l] == Color.white.getRGB())
			otabitmap.setPixel(j1, k, false);
		    else
			otabitmap.setPixel(j1, k, true);
		    j1++;
		}
	    }
	    return otabitmap;
	} catch(Exception exception) {
	    System.out.println((new StringBuffer("OTABitmapConvert.convert : ")).append(exception.getMessage()).toString());
	    System.out.println("OTABitmapConvert.convert : unexpected exit !");
	    return null;
	}
    }
}
