/*
 * Supplies the default English spooler messages as a ListResourceBundle; a ResourceBundle lookup
 * falls back to it when no locale-specific bundle, such as the _ja one, matches. getContents hands
 * the key/text table to the bundle machinery.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * SvfPrintSpooler クラス用の リソースを提供します。
 *
 */

public class PrintSpoolerResource extends ListResourceBundle {
	/** コンポーネントベースのバージョン文字列です。*/
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Option, Invalid and NeedParam are fragments with leading or trailing spaces, meant to be
	 * joined around an option name.
	 */
	static final Object[][] messages = {
		// オプション 
		{ "Option",
			"\nOption "
		}, 
		// は無効です
		{ "Invalid",
			" is invalid."
		}, 
		// にはパラメータが必要です
		{ "NeedParam",
			" is need parameter."
		}, 
		// バージョン
		{ "VersionAndCopyright",
			"\nPrintSpooler Version " + ProductInfo.PRODUCT_VERSION_NO + "\n" +
			"Copyright (C) 2000-2013 Sample Vendor Corporation. All rights reserved."
		},
		{ "Usage",
			"Options :\n" +
			"  -h --help      Display help messages.\n" +
			"  -v --version   Display program version.\n" +
			"\n" +
			"Commands :\n" +
			"  printer-lists\n" +
			"      show all printers.\n\n" +
			"  job-lists printer-name [max job count]\n" +
			"      show jobs.\n\n" +
			"  job-all-lists printer-name\n" +
			"      show all jobs.\n\n" +
			"  delete printer-name file-no [file-no...]\n" +
			"      delete jobs.\n\n" +
			"  delete-all printer-name\n" +
			"      delete all jobs.\n\n" +
			"  activate printer-name\n" +
			"      start printing.\n\n" +
			"  abort printer-name\n" +
			"      stop printing.\n\n\n"
		}
	};
	
	/**
	 * メッセージリソースを提供します。
	 * PrintSpoolerResourceで定義されているメッセージの一覧です。
         */
	
	@Override
	protected Object[][] getContents() { 
		// Keys here must match the _ja bundle so each lookup resolves in both locales.
		return messages;
	}
	
}
