package jp.co.cybelio.svfoa;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * SvfOraServer リソース ( 日本語 )
 * Resource Bundle for SvfOraServer (japanese)<p>
 * 
 */
public class SvfOraServerResource_ja extends ListResourceBundle {
    /** cvsid */
	public static final String cvsid = "$Revision: 8.0 $";

    /**
	 * メッセージリソース
	 */
	protected Object[][] getContents() { return messages; }
	/**
	 * Each row is a key/value pair. "Option", "Invalid" and "NeedParam" begin with a newline or
	 * space so they read correctly when joined with an option name. The banner concatenates
	 * ProductInfo.PRODUCT_VERSION_NO once, when the class loads.
	 */
	static final Object[][] messages = {
        {"Option",  "\n" + "オプション "},
        {"Invalid", " は無効です。"},
        {"NeedParam", " にはパラメータが必要です。"},
        {"VersionAndCopyright", "SvfOraServer Version " + ProductInfo.PRODUCT_VERSION_NO + "\n" + "(c) 1995 Example Reports Ltd. All rights reserved."},
        {"Usage", "使用法 : java -classpath svf.jar jp.co.cybelio.svfoa.SvfOraServer [オプション]\n" +
        "\n" + 
        "オプション :\n" +
        "  -h --help            ヘルプメッセージを表示します。\n" +
        "  -v --version         プログラムバージョンを表示します。\n" +
        "  -p --port            待ち受け用ポート番号を指定します。\n" +
        "  -o --logtostdout     ログを「標準出力」に出力します。\n" +
        "  -e --logtostderr     ログを「標準エラー出力」に出力します。\n" +
        "  -l --logdir          ログディレクトリ名を指定します。\n" +
        "  -s --usesyslog       ログを「syslog」に出力します。\n" +
        "  -S --syslogserver    syslog を受信するサーバ名を指定します。\n" +
        "  -P --syslogport      syslog を受信するポートを指定します。\n" +
        "  -F --syslogfacility  syslog を出力するファシリティを指定します。\n" +
        "  -L --loglevel        ログを出力するレベルを指定します。\n" +
        "  -H --logheader       ログのヘッダを指定します。\n" +
        "  -n --nologfile       ログファイルの出力を抑止します。\n" +
        "  -m --startupmsg      起動中のメッセージを表示します。\n" 
        }
        };

}
