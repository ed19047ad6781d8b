/*
 * Checks how a picture is reduced to a small bitmap of one pixel per dot, in ARGB and in RGB_565,
 * and what the native minimum filter does to a packed buffer of four bytes per pixel.
 */
package com.htc.dotviewprocessing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DotViewProcessorTest {

    @Test
    public void solidAreasGiveTheirDotColorsInPlace() {
        // The picture is 40 by 20: red on the left half, blue on the top right quarter and yellow
        // on the bottom right quarter.
        Bitmap picture = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        for (int y = 0; y < 20; y++) {
            for (int x = 20; x < 40; x++) {
                picture.setPixel(x, y, y < 10 ? Color.BLUE : Color.YELLOW);
            }
        }
        // Reduced to 4 by 2, each dot covers a 10 by 10 block, so dot (1,1) is red, dot (2,0) is
        // blue and dot (3,1) is yellow.
        Bitmap dots = new DotViewProcessor().processBitmap(picture, 4, 2);
        assertEquals(4, dots.getWidth());
        assertEquals(2, dots.getHeight());
        assertEquals(Color.RED, dots.getPixel(1, 1));
        assertEquals(Color.BLUE, dots.getPixel(2, 0));
        assertEquals(Color.YELLOW, dots.getPixel(3, 1));
        // DotDropUtil.loadBitmapFile asks for RGB_565.
        dots = new DotViewProcessor().processBitmap(picture.copy(Bitmap.Config.RGB_565, false), 4, 2);
        // RGB_565 holds pure yellow exactly, so it survives the conversion.
        assertEquals(Color.YELLOW, dots.getPixel(3, 1));
    }

    @Test
    public void minimumFilterTakesTheSmallestUnsignedByteWithinTheRadius() {
        // Three by three pixels of four bytes each, all 200 except pixel 0's byte 0, which is 10,
        // and its byte 3, which is 150.
        byte[] pixels = new byte[3 * 3 * 4];
        java.util.Arrays.fill(pixels, (byte) 200);
        pixels[0] = 10;
        pixels[3] = (byte) 150;
        // Read as signed, 200 would be below 10, so the 10s in channel 0 show the comparison is
        // unsigned; pixel 0 spreads to pixels 1, 3 and 4 only.
        byte[] radiusOne = ImageProcessingJNI.doMinimumFilter(1, 3, 3, pixels);
        // Byte 0 of the top left pixel reaches its neighbours only.
        assertArrayEquals(new int[] { 10, 10, 200, 10, 10, 200, 200, 200, 200 }, channel(radiusOne, 0));
        assertArrayEquals(new int[] { 150, 150, 200, 150, 150, 200, 200, 200, 200 }, channel(radiusOne, 3));
        // A radius of 0 leaves every value as it was.
        assertArrayEquals(channel(pixels, 0), channel(ImageProcessingJNI.doMinimumFilter(0, 3, 3, pixels), 0));
    }

    private static int[] channel(byte[] pixels, int c) {
        int[] values = new int[pixels.length / 4];
        for (int i = 0; i < values.length; i++) {
            // The & 0xFF mask turns each signed byte back into 0 to 255 before it is compared with
            // the expected ints.
            values[i] = pixels[i * 4 + c] & 0xFF;
        }
        return values;
    }
}
