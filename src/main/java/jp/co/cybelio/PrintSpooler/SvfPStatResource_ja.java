/*
 * Japanese message table, picked by getBundle when the default locale is Japanese. It defines the
 * same five keys as the base table with translated text, so every lookup in SvfPStat succeeds
 * under either locale.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

public class SvfPStatResource_ja extends ListResourceBundle
{
	public final static String cvsid = "$Revision: 5.0 $";

	/**
	 * As in the base table, the Option text and the Invalid or NeedParam text are joined around
	 * the option name, so their spacing is part of the printed sentence.
	 */
	final static Object[][] messages =
	{
		{ "Option",    "\nオプション " },
		{ "Invalid",   " は無効です。" },
		{ "NeedParam", " にはパラメータが必要です。" },
		{
			"VersionAndCopyright",
			"\nSvfPStat Version " + ProductInfo.PRODUCT_VERSION_NO + "\nCopyright (C) 2000-2013 Sample Works Corp. All rights reserved."
		},
		{
			"Usage",
			"使用法 : java -classpath svf.jar jp.co.cybelio.PrintSpooler.SvfPStat [オプション] コマンド [パラメータ]\n" +
			"\n" +
			"オプション :\n" +
			"  -h        or --help               ヘルプメッセージを表示します。\n" +
			"  -v        or --version            プログラムバージョンを表示します。\n" +
			"  -s server or --server server      接続するサーバを変更します。\n" +
			"  -p port   or --port   port        サーバのポート番号を指定します。\n" +
			"\n" +
			"コマンド :\n" +
			"  list                              プリンタの一覧を表示します。\n" +
			"  job         プリンタ名            指定したプリンタのジョブ一覧を表示します。\n" +
			"  delete      プリンタ名 ジョブ番号 指定したプリンタの指定したジョブを削除します。\n" +
			"  delete-all  プリンタ名            指定したプリンタのすべてのョブを削除します。\n" +
			"  abort       プリンタ名            指定したプリンタの処理を中断します。\n" +
			"  restart     プリンタ名            指定したプリンタの処理を再開します。\n"
		}
	};

	
	public SvfPStatResource_ja()
	{
		super();
	}
	
	@Override
	protected Object[][] getContents()
	{
		return messages;
	}
}
