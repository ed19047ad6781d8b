/*
 * Finds the palette entry nearest to a bin's level color by squared distance in RGB space. The
 * levels come from ColorBins' tables, and the result is an index into palette, not a color.
 */
package com.htc.color;

/**
 * The colors a dot can take.
 */
public class ColorPalette
{
	public static final int[] palette = {
		0xFF000000, 0xFFFFFFFF, 0xFFFF0000, 0xFF00FF00,
		0xFF0000FF, 0xFFFFFF00, 0xFF00FFFF, 0xFFFF00FF,
		0xFF808080, 0xFFFF8000, 0xFF8000FF, 0xFF0080FF,
		0xFF80FF00, 0xFFFF0080, 0xFF00FF80, 0xFF804000 };

	/**
	 * Maps a bin's red (0-7), green (0-7) and blue (0-3) indices to the index of the palette color
	 * nearest to the bin's level color. Of equally near colors the first in the palette wins.
	 */
	public static int lookup(int r, int g, int b)
	{
		int red = ColorBins.redLevels[r];
		int green = ColorBins.greenLevels[g];
		int blue = ColorBins.blueLevels[b];
		int best = 0;
		int bestDistance = Integer.MAX_VALUE;
		for (int i = 0; i < palette.length; i++) {
			// Each entry is 0xAARRGGBB: shifting and masking pull out its red, green and blue
			// bytes, and the alpha byte is ignored.
			int dr = ((palette[i] >> 16) & 0xFF) - red;
			int dg = ((palette[i] >> 8) & 0xFF) - green;
			int db = (palette[i] & 0xFF) - blue;
			int distance = dr * dr + dg * dg + db * db;
			if (distance < bestDistance) {
				best = i;
				bestDistance = distance;
			}
		}
		return best;
	}
}
