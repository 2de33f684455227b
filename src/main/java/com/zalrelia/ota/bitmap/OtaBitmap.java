/*
 * Holds a one-bit-per-pixel image packed row by row, high bit first, with each row padded to whole
 * bytes. saveToFile writes a format byte, a depth byte, width and height as UintVar, then the
 * inverted pixel bytes. The no-argument constructor leaves every field at its default for the
 * caller to fill.
 */
package com.zalrelia.ota.bitmap;

import com.zalrelia.packet.wap.UintVar;

import java.io.DataOutputStream;
import java.io.FileOutputStream;

/**
 *
 * Bitmap defined by OTA, pictures.
 *
 */

public class OtaBitmap {

    public byte format;      // format 
    public int depth;
    public int width;        // width
    public int height;       // height
    int rowBytes;            // bytes represent a row
    public byte pixels[];    // pixels

    public OtaBitmap() {
    }

    public OtaBitmap(int w, int h) {
	width = w;
	height = h;
	rowBytes = computeRowBytes();
	pixels = new byte[height * rowBytes];
    }

    public void finalize() {
	pixels = null;
    }

    /**
     * Rounds width up to whole bytes: width 12 gives 1, plus 1 for the leftover 4 bits, so 2.
     */
    public int computeRowBytes() {
	int i = width >> 3;
	if((width & 7) != 0) i++;
	return i;
    }

    public boolean setPixel(int x, int y, boolean flag) {
	if(x < 0 || x >= width || y < 0 || y >= height) return false;
	// With rowBytes 2, pixel (10, 1) lands in byte 3 at bit 5 counted from the low end, so the
	// mask is 0x20.
	int i = y * rowBytes + (x >> 3);
	int j = 7 - (x & 7);
	if(flag) { 
	    pixels[i] |= 1 << j;
	} else {
	    pixels[i] &= 0xff & ~(1 << j);
	}
	return true;
    }

    public boolean saveToFile(String s) {
	try {
	    FileOutputStream fileoutputstream = new FileOutputStream(s);
	    DataOutputStream dataoutputstream = new DataOutputStream(fileoutputstream);
	    dataoutputstream.writeByte(format);
	    dataoutputstream.writeByte((byte)(depth & 0xff));
	    UintVar.writeUintVar(dataoutputstream, width);
	    UintVar.writeUintVar(dataoutputstream, height);
	    for(int i = 0; i < pixels.length; i++) dataoutputstream.writeByte(~pixels[i]); // WBMP: 1 is white, OTA: 1 is black
	    dataoutputstream.close();
	    fileoutputstream.close();
	    return true;
	} catch(Exception exception) {
	    System.out.println((new StringBuffer("OTABitmap.saveToFile : ")).append(exception.getMessage()).toString());
	    System.out.println("OTABitmap.saveToFile : unexpected exit !");
	    return false;
	}
    }
}
