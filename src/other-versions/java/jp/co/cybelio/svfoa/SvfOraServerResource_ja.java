/*
 * Supplies the Japanese texts for SvfOraServer's console messages as a ListResourceBundle, keyed
 * by short codes such as the usage text and the option errors. The version line is built once,
 * when the class loads, from ProductInfo.PRODUCT_VERSION_NO.
 */
package jp.co.cybelio.svfoa;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * リソースクラス
 *
 *
 */
public class SvfOraServerResource_ja extends ListResourceBundle {

	/**
	 * バージョン情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	//
	// Locale:Default
	//
	public SvfOraServerResource_ja() {
		super();
	}

	/**
		* 一般リソースデータ(日本語)
		*/
	static final Object[][] messages = {
		// code , "internal code"
		{ "Option", "\nオプション " },
		{ "Invalid", " は無効です。" },
		{ "NeedParam", " にはパラメータが必要です。" },
		{
			"VersionAndCopyright",
			"SvfOraServer Version "
				+ ProductInfo.PRODUCT_VERSION_NO
				+ "\n" + "Copyright (C) 2000-2013 Example Software Ltd. All rights reserved.",
		},
		{
			"Usage",
			"使用法 : java -classpath svf.jar "
				+ "jp.co.cybelio.svfoa.SvfOraServer [オプション]"
				+ "\n\n"
				+ "オプション :"
				+ "\n"
				+ "  -h --help            ヘルプメッセージを表示します。"
				+ "\n"
				+ "  -v --version         プログラムバージョンを表示します。"
				+ "\n"
				+ "  -p --port            待ち受け用ポート番号を指定します。"
				+ "\n"
				+ "  -o --logtostdout     ログを「標準出力」に出力します。"
				+ "\n"
				+ "  -e --logtostderr     ログを「標準エラー出力」に出力します。"
				+ "\n"
				+ "  -l --logdir          ログディレクトリ名を指定します。"
				+ "\n"
				+ "  -s --usesyslog       ログを「syslog」に出力します。"
				+ "\n"
				+ "  -S --syslogserver    syslog を受信するサーバ名を指定します。"
				+ "\n"
				+ "  -P --syslogport      syslog を受信するポートを指定します。"
				+ "\n"
				+ "  -F --syslogfacility  syslog を出力するファシリティを指定します。"
				+ "\n"
				+ "  -L --loglevel        ログを出力するレベルを指定します。"
				+ "\n"
				+ "  -H --logheader       ログのヘッダを指定します。"
				+ "\n"
				+ "  -n --nologfile       ログファイルの出力を抑止します。"
				+ "\n"
				+ "  -m --startupmsg      起動中のメッセージを表示します。"
				+ "\n"
		}
	};

	//
	// Implements
	//

	/**
		* 配列 Object を返します。(ListResourceBundle)
		*/
	protected Object[][] getContents() {
		// Each row holds the lookup key in column 0 and the text in column 1; ListResourceBundle
		// reads this array to answer getString and getObject, and the same static array is
		// returned on every call.
		return messages;
	}
}
