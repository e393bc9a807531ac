/*
 * Supplies the message texts SvfOraServer looks up by key: the fragments of option error messages,
 * the version banner and the usage text.
 */
package jp.co.cybelio.svfoa;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * SVFOA Server Message Resource data
 */

public class SvfOraServerResource extends ListResourceBundle {
  public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Keys must match the names passed to getString in SvfOraServer; "Option", the option and
	 * "Invalid" or "NeedParam" are joined into one line, and the banner includes
	 * ProductInfo.PRODUCT_VERSION_NO.
	 */
	static final Object[][] messages = {
			{ "Option", "\nOption " },
			{ "Invalid", " is invalid." },
			{ "NeedParam", " is need parameter." },
			{ "VersionAndCopyright", "SvfOraServer Version "
				+ ProductInfo.PRODUCT_VERSION_NO + "\n"
				+ "Copyright (C) 2000-2013 Example Corp. All rights reserved."
			},
			{ "Usage",
				"Usage : java -classpath svf.jar jp.co.cybelio.svfoa.SvfOraServer [options]\n" +
				"\n" +
				"Options :\n" +
				"  -h --help            Display help messages.\n" +
				"  -v --version         Display program version.\n" +
				"  -p --port            Port No.\n" +
				"  -o --logtostdout     Log to stdout.\n" +
				"  -e --logtostderr     Log to stderr.\n" +
				"  -l --logdir          Log dir.\n" +
				"  -s --usesyslog       Log to syslog.\n" +
				"  -S --syslogserver    Syslog server name.\n" +
				"  -P --syslogport      Syslog port No.\n" +
				"  -F --syslogfacility  syslog facility.\n" +
				"  -L --loglevel        Log level.\n" +
				"  -H --logheader       Log header string.\n" +
				"  -n --nologfile       Not use log file.\n" +
				"  -m --startupmsg      print startup msg.\n"
			},
		};

   @Override
   protected Object[][] getContents() {
   	// The array is returned as is, and ListResourceBundle builds its key lookup from these pairs.
   	return messages;
   }
}
