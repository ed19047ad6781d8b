/*
 * Builds a width x height bitmap where each pixel is the dominant color of one rectangle of the
 * source picture, counted by a fresh ColorBins per rectangle. The result stays in the bitmap field
 * until the next createDotResult call replaces it.
 */
package com.htc.color;

import android.graphics.Bitmap;

/**
 * Turns a picture into a grid of dots: the picture is cut into width x height cells and each dot
 * takes the dominant color of its cell.
 */
public class DotView
{
	private Bitmap bitmap = null;

	/**
	 * Cells split the picture as evenly as whole pixels allow. A picture smaller than the grid
	 * gives each dot at least one pixel, so neighbouring dots may share pixels.
	 */
	public DotView createDotResult(Bitmap picture, int width, int height)
	{
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		int pictureWidth = picture.getWidth();
		int pictureHeight = picture.getHeight();
		for (int row = 0; row < height; row++) {
			int top = row * pictureHeight / height;
			// Integer division sets the cell edges: a 10-pixel-high picture cut into 4 rows gives
			// tops 0, 2, 5, 7 and bottoms 2, 5, 7, 10. For a picture shorter than the grid two
			// tops can be equal, and max forces a height of one pixel.
			int bottom = Math.max(top + 1, (row + 1) * pictureHeight / height);
			for (int column = 0; column < width; column++) {
				int left = column * pictureWidth / width;
				int right = Math.max(left + 1, (column + 1) * pictureWidth / width);
				Bitmap cell = Bitmap.createBitmap(picture, left, top, right - left, bottom - top);
				bitmap.setPixel(column, row, new ColorBins().getDominantColor(cell));
			}
		}
		return this;
	}

	public Bitmap getBitmap()
	{
		return bitmap;
	}
}
