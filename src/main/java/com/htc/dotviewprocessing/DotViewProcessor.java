/*
 * Turns a bitmap into a dot-pattern bitmap: the source is normalised to ARGB_8888, its raw pixel
 * bytes go through a native minimum filter, the filtered bytes are loaded into a fresh bitmap, and
 * DotView renders that at the requested resolution.
 */
package com.htc.dotviewprocessing;

import android.graphics.Bitmap;
import android.util.Log;

import com.htc.color.DotView;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class DotViewProcessor {
    String logTag = "WallpaperMaker";

    /**
     * Returns null, after logging, when the source is null or either resolution value is zero or
     * negative.
     */
    public Bitmap processBitmap(Bitmap srcBitmap, int resolutionWidth, int resolutionHeight) {
        Bitmap ret = null;
        Bitmap srcARGBFormatBitmap = null;
        Bitmap.Config argbConfig = Bitmap.Config.ARGB_8888;
        ByteBuffer pixelBuf = null;
        byte[] manipulatedBufArray = null;

        if (srcBitmap == null){
            Log.i(logTag, "Illegal source bitmap(=NULL)");
        }else{
            if (resolutionWidth <= 0 || resolutionHeight <= 0){
                Log.i(logTag, "Illegal resolution.(width = " + resolutionWidth + ", height = " + resolutionHeight);
            }else{
                // copy source pixels into an ARGB_8888 sized buffer, converting other formats first
                if (srcBitmap.getConfig() != argbConfig) {
                    srcBitmap = srcBitmap.copy(argbConfig, false);
                }
                srcARGBFormatBitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), argbConfig);
                // Four bytes per ARGB_8888 pixel, so a 100x50 bitmap needs 20000 bytes; converting
                // first guarantees the copy fits.
                pixelBuf = ByteBuffer.allocate(srcBitmap.getWidth() * srcBitmap.getHeight() * 4);
                ((Buffer) pixelBuf).rewind();
                srcBitmap.copyPixelsToBuffer(pixelBuf);

                // manipulate original image by image processing first
                manipulatedBufArray = ImageProcessingJNI.doMinimumFilter(
                        2, srcBitmap.getWidth(), srcBitmap.getHeight(), pixelBuf.array());
                ((Buffer) pixelBuf).rewind();
                // Overwrites the buffer from position zero; a filtered array longer than the
                // buffer would throw BufferOverflowException.
                pixelBuf.put(manipulatedBufArray);
                ((Buffer) pixelBuf).rewind();
                // Rewinding again is required because copyPixelsFromBuffer reads from the buffer's
                // current position.
                srcARGBFormatBitmap.copyPixelsFromBuffer(pixelBuf);

                // DotView processing
                DotView dotViewAPI = new DotView();
                ret = dotViewAPI.createDotResult(srcARGBFormatBitmap, resolutionWidth, resolutionHeight).getBitmap();
            }
        }

        return ret;
    }

}
