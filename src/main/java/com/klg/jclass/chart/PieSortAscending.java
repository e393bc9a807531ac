package com.klg.jclass.chart;

import java.util.Comparator;

/* <CODE>PieSortAscending</CODE> is a secondary sorting object
 * used in conjunction with <CODE>PieSortPoint</CODE>.
 * 
 */

class PieSortAscending implements Comparator {

	/** 
	 * Uses sort values of <CODE>PieSortPoints</CODE> to do an ascending sort.
	 * 
	 */
	public int compare(Object o1, Object o2)
	{
		// Orders by y alone; equal values compare equal, so their order depends on the stable
		// sort.
		if (((PieSortPoint) o1).y > ((PieSortPoint) o2).y)
			return 1;
		else if (((PieSortPoint) o1).y < ((PieSortPoint) o2).y)
			return -1;
		else
			return 0;
	}

}
