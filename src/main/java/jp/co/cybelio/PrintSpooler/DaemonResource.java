/*
 * Supplies the default-language text for the daemon's command-line messages as a
 * ListResourceBundle whose keys are Option, Invalid, NeedParam, VersionAndCopyright and Usage.
 * ResourceBundle.getBundle uses this class when no locale-specific variant such as
 * DaemonResource_ja matches, and a variant that lacks a key falls back to this table. The version
 * line is assembled from ProductInfo.PRODUCT_VERSION_NO when the static array is initialised.
 * Option ends with a space and Invalid and NeedParam begin with one, so text placed between them
 * stays separated.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * 説明: 資源バンドル
 */
public class DaemonResource extends ListResourceBundle {

    /**
     * cvsid
     */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * リソースデータ定義
     */
    static final Object[][] messages = {
        {"Option", "\nOption " }
    ,   {"Invalid", " is invalid." }
    ,   {"NeedParam", " is need parameter." }
    ,   {"VersionAndCopyright", "\nPrintSpoolerDaemon Version " +
                   ProductInfo.PRODUCT_VERSION_NO + "\n" +
                   "Copyright (C) 2000-2009 Example Corp." }
    ,   {"Usage", 
             "Usage : java -classpath svf.jar " +
             "jp.co.cybelio.PrintSpooler.Daemon [options]\n\n" +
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
             "                                  7 or DEBUG\n"}
    };

    /** 
     * リソースデータを取得してリターンする。
     * 
     * @return リソースデータ
     */
    protected Object[][] getContents() {
        // ListResourceBundle calls this to build its key lookup. It returns the shared static
        // array itself, not a copy. Each row is a key followed by a String value, so getString on
        // any of these keys returns text without a cast failure.
        return messages;
    }
}
