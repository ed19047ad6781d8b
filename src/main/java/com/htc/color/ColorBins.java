/*
 * Finds the most common colour in a bitmap and returns it as an entry of ColorPalette.palette.
 * getDominantColor reduces each pixel with quantizePixel to one of 256 colour bins and counts the
 * bins in the histogram field. It sorts those counts from high to low with sortByCount. It then
 * maps only the bins that share the top count to palette indices and picks the lowest index. The
 * histogram field is replaced on each call.
 */
package com.htc.color;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ColorBins
{
	/**
	 * These masks pick the red, green and blue bytes out of an ARGB int, so the alpha byte is
	 * dropped.
	 */
	static int[] channelMasks = { 0xFF0000, 0x00FF00, 0x0000FF };
	/**
	 * A bin index packs 3 bits of red (bits 7-5), 3 bits of green (bits 4-2) and 2 bits of blue
	 * (bits 1-0).
	 */
	static int[] quantMasks = { 0xE0, 0x1C, 0x03 };
	/**
	 * Each level's top bits equal its own index, so shifting a quantized channel again gives back
	 * the same bin. For example, 0x92 >> 5 is 4.
	 */
	static int[] redLevels = { 0x00, 0x24, 0x49, 0x6D, 0x92, 0xB6, 0xDB, 0xFF };
	static int[] greenLevels = { 0x00, 0x24, 0x49, 0x6D, 0x92, 0xB6, 0xDB, 0xFF };
	static int[] blueLevels = { 0x00, 0x55, 0xAA, 0xFF };
	
	private Bitmap bitmap = null;
	private HashMap histogram = new HashMap(256);
	
	public ColorBins()
	{
	}
	
	/**
	 * Entries are copied into a LinkedHashMap so that iterating the result follows the sorted
	 * count order. An empty input gives null, not an empty map.
	 */
	private static HashMap sortByCount(Map unsortMap, boolean ascending)
	{
		if (!unsortMap.isEmpty()) {
	        Set set = unsortMap.entrySet();
	
	        List list = new LinkedList(set);
	        Collections.sort(list, new EntryValueComparator(ascending));
	        
	        HashMap newMap = new LinkedHashMap();
	        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
	            Map.Entry mapEntry = (Map.Entry) iterator.next();
	            newMap.put(mapEntry.getKey(), mapEntry.getValue());
	        }
	
	        return newMap;
	    } else {
	        return null;
	    }
	}    
	
	int quantizePixel(int pixel)
	{
		int r, g, b, pixelnew; 
		// For example, pixel 0xFF80C0 gives r = 7 (level 0xFF), g = 4 (level 0x92) and b = 3
		// (level 0xFF). The result is 0xFFFF92FF, with alpha forced opaque.
		r = ((pixel & ColorBins.channelMasks[0]) >> 16) >> 5;
		g = ((pixel & ColorBins.channelMasks[1]) >> 8) >> 5;
		b = (pixel & ColorBins.channelMasks[2]) >> 6;
		pixelnew = (ColorBins.redLevels[r] << 16) + 
					(ColorBins.greenLevels[g] << 8) + 
					ColorBins.blueLevels[b] + 0xFF000000;
		return pixelnew;
	}
	
	int getDominantColor(Bitmap bmp)
	{		
		// Opaque black is returned when no bitmap is given.
		int dominantColor = 0xFF000000;
		
		if (bmp != null)
		{
			int r, g, b, pixel;
			// Each call counts only this bitmap.
			this.histogram = new HashMap(256);
			
			for (int y = 0; y < bmp.getHeight(); y++)
	        {
	            for (int i = 0; i < bmp.getWidth(); i++)
	            {
	                pixel = bmp.getPixel(i, y);
	                pixel = quantizePixel(pixel);

	                r = ((pixel & ColorBins.channelMasks[0]) >> 16) >> 5;
	                g = ((pixel & ColorBins.channelMasks[1]) >> 8) >> 5;
	                b =  (pixel & ColorBins.channelMasks[2]) >> 6;
	                
					// This packs the bin into 0..255. For example, r = 7, g = 4 and b = 3 give 224
					// + 16 + 3 = 243.
					pixel = (r << 5) + (g << 2) + b;
	                if (this.histogram.containsKey(pixel))
	                    this.histogram.put(pixel, 
	                            (Integer)(this.histogram.get(pixel)) + 1);
	                else
	                	this.histogram.put(pixel, 1);
	            }
	        }
						
			this.histogram = sortByCount(this.histogram, false);
			// post-process histogram
			HashMap paletteHistogram = new HashMap(this.histogram.size());
			int max = -1;
			int idx;
			// The counts are sorted from high to low, so the first entry sets max. The loop stops
			// at the first entry with a smaller count, which leaves only the bins tied for the top
			// count.
			for (Iterator iterator = histogram.entrySet().iterator(); iterator.hasNext();) {
	            Map.Entry entry = (Map.Entry)iterator.next();
	            idx = ColorPalette.lookup(((Integer)entry.getKey() & ColorBins.quantMasks[0]) >> 5, 
            			((Integer)entry.getKey() & ColorBins.quantMasks[1]) >> 2, 
            			(Integer)entry.getKey() & ColorBins.quantMasks[2]);
	            if (max == -1) {
	            	max = (Integer)entry.getValue();
	            	paletteHistogram.put(idx, (Integer)entry.getValue());
	            } else if ((Integer)entry.getValue() == max) {
	            	if (paletteHistogram.get(idx) != null)
	            		paletteHistogram.put(idx, (Integer)entry.getValue() + (Integer)entry.getValue());
	            	else
	            		paletteHistogram.put(idx, (Integer)entry.getValue());		            	
	            } else {
	            	break;
	            }
	        }	        					
			
			// The keys are sorted so that, among the tied bins, the lowest palette index wins.
			List keys = new LinkedList(paletteHistogram.keySet());        
			Collections.sort(keys);        
			dominantColor = ColorPalette.palette[(Integer)keys.get(0)];
			
			// clean up
			paletteHistogram.clear();
			keys.clear();
		}
		
		return dominantColor;
	}
}
