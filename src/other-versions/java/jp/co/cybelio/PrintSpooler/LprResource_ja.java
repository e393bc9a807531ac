/*
 * Supplies the Lpr tool's command-line messages in Japanese, chosen by ResourceBundle for Japanese
 * locales through the ja name suffix, with missing keys falling back to the default bundle.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * メッセージリソース（日本語）
 */
public class LprResource_ja extends ListResourceBundle {
    public static final String cvsid =
	"$Revision: 5.0 $";

    /**
     * Same keys and option letters as the default Lpr bundle, including -l for the log file and -L
     * for the log level; the version text is built once at class initialisation.
     */
    static final Object[][] messages = {
	{ "Option", "\nオプション " },
	{ "Invalid", " は無効です。" },
	{ "NeedParam", " にはパラメータが必要です。" },
	{ "VersionAndCopyright", "\nLpr Version " + ProductInfo.PRODUCT_VERSION_NO + "\n" +
	  "Copyright (C) 2000-2013 Example Corp. All rights reserved." },
	{ "Usage", "使用法 : java -classpath svf.jar jp.co.cybelio.PrintSpooler.Lpr [オプション] プリンタ 出力するファイル\n\n" +
	"オプション :\n" +
	"  -h --help            ヘルプメッセージを表示します。\n" +
	"  -v --version         プログラムバージョンを表示します。\n" +
	"  -o --logtostdout     標準出力にログを出力します。\n" +
	"  -e --logtostderr     標準エラー出力にログを出力します。\n" +
	"  -l --logfile         ログファイル名を指定します。\n" +
	"  -s --usesyslog       syslog にログを出力します。\n" +
	"  -S --syslogserver    syslog を受信するサーバ名を指定します。\n" +
	"  -P --syslogport      syslog を受信するポートを指定します。\n" +
	"  -F --syslogfacility  syslog を出力するファシリティを指定します。\n" +
	"  -L --loglevel        ログを出力するレベルを指定します。\n" +
	"  -H --logheader       ログのヘッダを指定します。\n" +
	"  -n --nologfile       ログファイルの出力を抑止します。\n" }
    };

    /**
     * Hands back the shared static array itself; ListResourceBundle reads it to build its key
     * table.
     */
    protected Object[][] getContents() {
	return messages;
    }
}
