/*
 * Reduces packed RGB pixels to pure black or white in place by error diffusion. Each pixel's
 * rounding error is spread over the two pixels to its right and over the two rows below, with
 * weights that sum to 42, the Stucki pattern.
 */
package com.zalrelia.ota.converter;

import java.awt.Color;

public class ImageDither {

    /**
     * Plain average of red, green and blue, ignoring alpha: 0xFF336699 gives (51 + 102 + 153) / 3
     * = 102.
     */
    public static int toGray(int i) {
	return ((i >> 16 & 0xff ) + (i >> 8 & 0xff ) + (i & 0xff)) / 3;
    }

    public static boolean isAboveThreshold(int i, int j) { 
	if(toGray(i) > j) return true;
	return false;
    }

    /**
     * i is the width, j the height and d the threshold; arai is row-major and must hold i * j
     * pixels.
     */
    public static void dither(int[] arai, int i, int j, double d) {
	double ad[] = new double[i * j];
	for(int k = 0; k < i * j; k++) ad[k] = toGray(arai[k]);
	double d1 = 42D;
	for(int l = 0; l < j; l++) {
	    for(int l1 = 0; l1 < i; l1++) {
		double d2 = ad[l * i + l1];
		if(ad[l * i + l1] > d) 
		    ad[l * i + l1] = 255D;
		else
		    ad[l * i + l1] = 0.0D;
		// Error to spread: a gray of 100 set to 0 pushes +100 onto its neighbours.
		double d3 = d2 - ad[l * i + l1];
		if(l1 < i - 1) ad[l * i + l1 + 1] += (8D / d1) * d3;
		if(l1 < i - 2) ad[l * i + l1 + 2] += (4D / d1) * d3;
		if(l < j - 1 && l1 > 1) ad[(l + 1) * i + l1 - 2] += (2D / d1) * d3;
		if(l < j - 1 && l1 > 0) ad[(l + 1) * i + l1 - 1] += (4D / d1) * d3;
		if(l < j - 1) ad[(l + 1) * i + l1] += (8D / d1) * d3;
		if(l < j - 1 && l1 < i - 1) ad[(l + 1) * i + l1 + 1] += (4D / d1) * d3;
		if(l < j - 1 && l1 < i - 2) ad[(l + 1) * i + l1 + 2] += (2D / d1) * d3;
		if(l < j - 2 && l1 > 1) ad[(l + 2) * i + l1 - 2] += (1.0D / d1) * d3;
		if(l < j - 2 && l1 > 0) ad[(l + 2) * i + l1 - 1] += (2D / d1) * d3;
		if(l < j - 2) ad[(l + 2) * i + l1] += (4D / d1) * d3;
		if(l < j - 2 && l1 < i - 1) ad[(l + 2) * i + l1 + 1] += (2D / d1) * d3;
		if(l < j - 2 && l1 < i - 2) ad[(l + 2) * i + l1 + 2] += (1.0D / d1) * d3;
	    }
	}
	for(int i1 = 0; i1 < i * j; i1++)
	    if(ad[i1] > d)
		arai[i1] = Color.white.getRGB();
	    else
		arai[i1] = Color.black.getRGB();
    }
}
