/*
 * English message table for SvfPStat, used by ResourceBundle.getBundle as the fallback when no
 * locale-specific variant matches. getContents returns the static key/value table, holding the
 * five keys SvfPStat reads: Option, Invalid, NeedParam, VersionAndCopyright and Usage. The banner
 * embeds ProductInfo.PRODUCT_VERSION_NO when the class loads.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

public class SvfPStatResource extends ListResourceBundle
{
	public final static String cvsid = "$Revision: 5.0 $";

	/**
	 * Option and Invalid or NeedParam are joined around the option name, as in "\nOption <name> is
	 * invalid.", so their leading and trailing spaces matter.
	 */
	final static Object[][] messages =
	{
		{ "Option",    "\nOption " },
		{ "Invalid",   " is invalid." },
		{ "NeedParam", " is need parameter." },
		{
			"VersionAndCopyright",
			"\nSvfPStat Version " + ProductInfo.PRODUCT_VERSION_NO + "\nCopyright (C) 2000-2013 Sample Works Corp. All rights reserved."
		},
		{
			"Usage",
			"Usage : java -classpath svf.jar jp.co.cybelio.PrintSpooler.SvfPStat [options] Command [parameter...]\n" +
			"\n" +
			"Options :\n" +
			"  -h        or --help               Display help messages.\n" +
			"  -v        or --version            Display program version.\n" +
			"  -s server or --server server      Server.\n" +
			"  -p port   or --port   port        Server's port No.\n" +
			"\n" +
			"Commands :\n" +
			"  list                              Show printers.\n" +
			"  job         Printer-name          Show jobs.\n" +
			"  delete      Printer-name job-No.  Delete job.\n" +
			"  delete-all  Printer-name          Delete ALL jobs.\n" +
			"  abort       Printer-name          Abort printer.\n" +
			"  restart     Printer-name          Restart printer.\n"
		}
	};

	
	public SvfPStatResource()
	{
		super();
	}
	
	@Override
	protected Object[][] getContents()
	{
		return messages;
	}
}
