/*
 * Supplies the Japanese spooler messages as a ListResourceBundle that a ResourceBundle lookup
 * picks for a Japanese locale ahead of the base PrintSpoolerResource. It carries the same five
 * keys as the base bundle, so every key resolves whichever bundle is chosen.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * SvfPrintSpooler クラス用の リソースを提供します。
 *
 */

public class PrintSpoolerResource_ja extends ListResourceBundle {
	/** コンポーネントベースのバージョン文字列です。*/
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * Unlike the base text, Usage here also says job-lists shows 10 jobs when no maximum is given
	 * and abort keeps a printing job.
	 */
	static final Object[][] messages = {
		// オプション 
		{ "Option",
			"\nオプション "
		}, 
		// は無効です
		{ "Invalid",
			" は無効です。"
		}, 
		// にはパラメータが必要です
		{ "NeedParam",
			" にはパラメータが必要です。"
		}, 
		// バージョン
		{ "VersionAndCopyright",
			"\nPrinterSpooler Version " + ProductInfo.PRODUCT_VERSION_NO + "\n" +
			"Copyright (C) 2000-2013 Sample Vendor Corporation. All rights reserved."
		},
		{ "Usage",
			"\nオプション :\n" +
			"  -h --help            ヘルプメッセージを表示します。\n" +
			"  -v --version         プログラムバージョンを表示します。\n" +
			"\n" +
			"コマンド：\n" +
			"  printer-lists\n" +
			"      プリンタの一覧を表示します。\n\n" +
			"  job-lists プリンタ名 [最大表示数]\n" +
			"      ジョブ一覧を最大表示数分表示します。\n" +
			"      最大表示数を指定しない場合は10件。\n\n" +
			"  job-all-lists プリンタ名\n" +
			"      ジョブ一覧をすべて表示します。\n\n" +
			"  delete プリンタ名 ジョブ番号 [ジョブ番号...]\n" +
			"      指定した番号のジョブを削除します。\n\n" +
			"  delete-all プリンタ名\n" +
			"      指定したプリンタのジョブをすべて削除します。\n\n" +
			"  activate プリンタ名\n" +
			"      指定したプリンタへの印刷を開始します。\n\n" +
			"  abort プリンタ名\n" +
			"      指定したプリンタへの印刷を中断します。\n" +
			"      印刷中のジョブは削除されません。\n\n\n"
		}
	};
	
	/**
	 * メッセージリソースを提供します。
	 * PrintSpoolerResource_jaで定義されているメッセージの一覧です。
         */
	
	@Override
	protected Object[][] getContents() { 
		// Returns the static table itself, not a copy.
		return messages;
	}
	
}
