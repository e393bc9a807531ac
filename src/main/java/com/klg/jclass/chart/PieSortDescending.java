package com.klg.jclass.chart;

import java.util.Comparator;

/**
 * <CODE>PieSortDescending</CODE> is a secondary sorting object
 * used in conjunction with <CODE>PieSortPoint</CODE>.
 * 
 */

class PieSortDescending implements Comparator {

	/** 
	 * Uses sort values of <CODE>PieSortPoints</CODE> to do a descending sort.
	 * 
	 */
	public int compare(Object o1, Object o2)
	{
		// Reverses the ascending order so the largest y comes first.
		if (((PieSortPoint) o1).y < ((PieSortPoint) o2).y)
			return 1;
		else if (((PieSortPoint) o1).y > ((PieSortPoint) o2).y)
			return -1;
		else
			return 0;
	}

}
