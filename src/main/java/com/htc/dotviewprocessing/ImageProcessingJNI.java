/*
 * The minimum is separable: a row pass followed by a column pass gives the square window. Each
 * pass writes a new array, so the input is never changed.
 */
package com.htc.dotviewprocessing;

/**
 * Image filters that DotViewProcessor runs on raw ARGB_8888 pixel bytes before the dots are made.
 */
public class ImageProcessingJNI {

    /**
     * Replaces each byte of every pixel with the smallest value that byte takes within radius
     * pixels around it, the square window clipped at the image's edges. Bytes are read unsigned.
     * Returns a new array of the same length.
     */
    public static byte[] doMinimumFilter(int radius, int width, int height, byte[] pixels) {
        // The square window is a pass along the rows followed by a pass along the columns.
        return minimumPass(minimumPass(pixels, width, height, radius, true), width, height, radius, false);
    }

    private static byte[] minimumPass(byte[] pixels, int width, int height, int radius, boolean alongRows) {
        byte[] result = new byte[pixels.length];
        // The window runs along x in a row pass and along y in a column pass, and length is the
        // matching dimension.
        int length = alongRows ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int position = alongRows ? x : y;
                for (int c = 0; c < 4; c++) {
                    // Starts at 255, the largest unsigned byte, so any byte in the window can
                    // lower it; a radius of 0 copies the input.
                    int min = 0xFF;
                    // The window is clipped to [0, length - 1]: with radius 1 at position 0, only
                    // positions 0 and 1 are scanned.
                    for (int i = Math.max(0, position - radius); i <= Math.min(length - 1, position + radius); i++) {
                        int pixel = alongRows ? y * width + i : i * width + x;
                        // Byte c of pixel p sits at p * 4 + c. Masking reads bytes 0x80 to 0xFF as
                        // 128 to 255 instead of negative values.
                        min = Math.min(min, pixels[pixel * 4 + c] & 0xFF);
                    }
                    result[(y * width + x) * 4 + c] = (byte) min;
                }
            }
        }
        return result;
    }
}
