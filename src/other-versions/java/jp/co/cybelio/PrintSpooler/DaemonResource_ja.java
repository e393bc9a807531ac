/*
 * Supplies the daemon's command-line messages in Japanese; ResourceBundle picks it for Japanese
 * locales through the ja name suffix, and any key missing here falls back to the default bundle.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * メッセージリソース（日本語）
 */
public class DaemonResource_ja extends ListResourceBundle {
    public static final String cvsid =
	"$Revision: 5.0 $";

    /**
     * Uses the same five keys as the default daemon bundle, so every lookup finds Japanese text;
     * the version line is built once at class initialisation.
     */
    static final Object[][] messages = {
	{ "Option", "\nオプション " },
	{ "Invalid", " は無効です。" },
	{ "NeedParam", " にはパラメータが必要です。" },
	{ "VersionAndCopyright", "\nPrinterSpoolerDaemon Version " + ProductInfo.PRODUCT_VERSION_NO + "\n" +
	  "Copyright (C) 2000-2013 Example Corp. All rights reserved." },
	{ "Usage", "使用法 : java -classpath svf.jar jp.co.cybelio.PrintSpooler.Daemon [オプション]\n\n" +
	"オプション :\n" +
	"  -h --help            ヘルプメッセージを表示します。\n" +
	"  -v --version         プログラムバージョンを表示します。\n" +
	"  -o --logtostdout     標準出力にログを出力します。\n" +
	"  -e --logtostderr     標準エラー出力にログを出力します。\n" +
	"  -l --loglevel        ログを出力するレベルを指定します。\n" +
	"                       レベルの指定は  0 or EMERG\n" +
	"                                       1 or ALERT\n" +
	"                                       2 or CRIT\n" +
	"                                       3 or ERR\n" +
	"                                       4 or WARNING\n" +
	"                                       5 or NOTICE\n" +
	"                                       6 or INFO\n" +
	"                                       7 or DEBUG\n" }
    };

    /**
     * Hands back the shared static array itself; ListResourceBundle reads it to build its key
     * table.
     */
    protected Object[][] getContents() {
	return messages;
    }
}
