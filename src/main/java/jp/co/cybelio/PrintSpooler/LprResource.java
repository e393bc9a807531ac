/*
 * Supplies the default-language messages for the Lpr command as a ListResourceBundle. Usage
 * documents the required printer and file arguments and the logging options: stdout, stderr, log
 * file, syslog server, port and facility, level and header. The version line is built from
 * ProductInfo.PRODUCT_VERSION_NO when the static table is initialised. A Japanese locale gets
 * LprResource_ja instead, and any key that variant lacks falls back to this table.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * 説明: 資源バンドル
 */
public class LprResource extends ListResourceBundle {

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
    ,   {"VersionAndCopyright", "\nLpr Version " +
                    ProductInfo.PRODUCT_VERSION_NO + "\n" +
                    "Copyright (C) 2000-2009 Example Corp." }
    ,   {"Usage", 
             "Usage : java -classpath svf.jar " +
             "jp.co.cybelio.PrintSpooler.Lpr [options] printer file\n\n" +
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
             "  -n --nologfile       Not use log file.\n"}
    };

    /** 
     * リソースデータを取得してリターンする。
     * 
     * @return リソースデータ
     */
    protected Object[][] getContents() {
        // Hands ListResourceBundle the same static array on every call. Each row pairs a key with
        // a String, so getString on these keys returns the message text.
        return messages;
    }
}
