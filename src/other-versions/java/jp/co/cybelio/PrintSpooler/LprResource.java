/*
 * Supplies the default command-line messages for the Lpr tool as a ListResourceBundle; its usage
 * text expects a printer and a file after the options.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * メッセージリソース（英語）
 */
public class LprResource extends ListResourceBundle {
    public static final String cvsid =
	"$Revision: 5.0 $";

    /**
     * Here -l names a log file and -L sets the log level, unlike the daemon bundle, where -l is
     * the log level; Option, Invalid and NeedParam are fragments spaced so an option name fits
     * between them.
     */
    static final Object[][] messages = {
	{ "Option", "\nOption " },
	{ "Invalid", " is invalid." },
	{ "NeedParam", " is need parameter." },
	{ "VersionAndCopyright", "\nLpr Version " + ProductInfo.PRODUCT_VERSION_NO + "\n" +
	  "Copyright (C) 2000-2013 Example Corp. All rights reserved." },
	{ "Usage", "Usage : java -classpath svf.jar jp.co.cybelio.PrintSpooler.Lpr [options] printer file\n\n" +
	"Options :\n" +
	"  -h --help            Display help messages.\n" +
	"  -v --version         Display program version.\n" +
	"  -o --logtostdout     Log to stdout.\n" +
	"  -e --logtostderr     Log to stderr.\n" +
	"  -l --logfile         Log file name.\n" +
	"  -s --usesyslog       Log to syslog.\n" +
	"  -S --syslogserver    Syslog server name.\n" +
	"  -P --syslogport      Syslog port No.\n" +
	"  -F --syslogfacility  syslog facility.\n" +
	"  -L --loglevel        Log level.\n" +
	"  -H --logheader       Log header string.\n" +
	"  -n --nologfile       Not use log file.\n" }
    };

    /**
     * Hands back the shared static array itself; ListResourceBundle reads it to build its key
     * table.
     */
    protected Object[][] getContents() {
	return messages;
    }
}
