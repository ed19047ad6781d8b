/*
 * Tests ColorPalette.lookup on a few bins, and ColorBins.getDominantColor's tie rule and its reset
 * between bitmaps. Robolectric lets Bitmap run in a JVM test.
 */
package com.htc.color;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorBinsTest {

    @Test
    public void lookupFindsTheNearestPaletteColor() {
        // Indices 7, 7, 3 are the last valid ones in the red, green and blue level tables.
        assertEquals(Color.WHITE, ColorPalette.palette[ColorPalette.lookup(7, 7, 3)]);
        assertEquals(Color.RED, ColorPalette.palette[ColorPalette.lookup(7, 0, 0)]);
        // Levels 0x92, 0x92, 0xAA lie nearest to gray.
        assertEquals(0xFF808080, ColorPalette.palette[ColorPalette.lookup(4, 4, 2)]);
    }

    @Test
    public void dominantColorTieGoesToTheFirstPaletteColor() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.BLUE);
        bitmap.setPixel(1, 0, Color.RED);
        // One blue and one red pixel give tied counts, and the tie rule picks red here.
        assertEquals(Color.RED, new ColorBins().getDominantColor(bitmap));
    }

    @Test
    public void dominantColorForgetsTheEarlierBitmap() {
        ColorBins bins = new ColorBins();
        Bitmap red = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap blue = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // The same ColorBins is reused, so the 16 red counts from the first call must not outweigh
        // the single blue pixel of the second.
        assertEquals(Color.RED, bins.getDominantColor(red));
        assertEquals(Color.BLUE, bins.getDominantColor(blue));
    }
}
