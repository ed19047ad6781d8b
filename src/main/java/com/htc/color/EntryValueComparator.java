/*
 * Orders map entries by their Integer values, either ascending or descending as chosen at
 * construction. ColorBins uses it to sort histogram entries by count.
 */
package com.htc.color;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator
{
	private final boolean ascending;

	EntryValueComparator(boolean ascending)
	{
		this.ascending = ascending;
	}
	
	public int compareEntries(Map.Entry o1, Map.Entry o2)
	{
		if (ascending) {
			return ((Integer)o1.getValue()).compareTo((Integer)o2.getValue());
		} else {
			return ((Integer)o2.getValue()).compareTo((Integer)o1.getValue());
		}
	}
	
	@Override
	public int compare(Object arg0, Object arg1)
	{
		return compareEntries((Map.Entry)arg0, (Map.Entry)arg1);
	}

}
