/*
 * Looks up the chart package's version string from Version by its package name and prints that
 * string to standard output when run as a program.
 */
package com.klg.jclass.chart;

import com.klg.jclass.util.Version;

public final class JCVersion extends Version {
    public static String getVersionString()
    {
	return Version.getVersionString("com.klg.jclass.chart");
    }

    public static String getVersionNumber()
    {
	return Version.getVersionString("com.klg.jclass.chart");
    }

    public static final void main(String args[])
    {
	System.out.println(getVersionString());
    }
}
