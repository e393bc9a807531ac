/*
 * Supplies the daemon's default command-line messages as a ListResourceBundle looked up by key;
 * ResourceBundle falls back to it when no locale-specific bundle, such as the Japanese one,
 * matches.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * メッセージリソース（英語）
 */
public class DaemonResource extends ListResourceBundle {
    public static final String cvsid =
	"$Revision: 5.0 $";

    /**
     * Option, Invalid and NeedParam are fragments whose edge spaces let an option name sit between
     * them; the version text is built once, when the class is initialised.
     */
    static final Object[][] messages = {
	{ "Option", "\nOption " },
	{ "Invalid", " is invalid." },
	{ "NeedParam", " is need parameter." },
	{ "VersionAndCopyright", "\nPrintSpoolerDaemon Version " + ProductInfo.PRODUCT_VERSION_NO + "\n" +
	  "Copyright (C) 2000-2013 Example Corp. All rights reserved." },
	{ "Usage", "Usage : java -classpath svf.jar jp.co.cybelio.PrintSpooler.Daemon [options]\n\n" +
	"Options :\n" +
	"  -h --help            Display help messages.\n" +
	"  -v --version         Display program version.\n" +
	"  -o --logtostdout     Log to stdout.\n" +
	"  -e --logtostderr     Log to stderr.\n" +
	"  -l --loglevel        Log level.\n" +
	"                       levels are 0 or EMERG\n" +
	"                                  1 or ALERT\n" +
	"                                  2 or CRIT\n" +
	"                                  3 or ERR\n" +
	"                                  4 or WARNING\n" +
	"                                  5 or NOTICE\n" +
	"                                  6 or INFO\n" +
	"                                  7 or DEBUG\n" }
    };

    /**
     * Hands back the shared static array itself; ListResourceBundle reads it to build its key
     * table.
     */
    protected Object[][] getContents() {
	return messages;
    }
}
