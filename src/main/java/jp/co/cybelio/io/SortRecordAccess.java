package jp.co.cybelio.io;

import java.io.IOException;

/**
 * レコードのソートキーを読み込み・比較するインターフェース
 */
public interface SortRecordAccess
{
	public final static String cvsid = "$Revision: 5.0 $";

	/**
	 * キー読み込み
	 * @param	raf		読み込み元
	 * @param	keys	出力先
	 */
	public void readSortKeys(RecordAccessFile raf, Object[] keys) throws IOException;

	/**
	 * キー比較
	 * @param	srcs	比較元
	 * @param	dsts	比較先
	 * @return			比較結果
	 */
	public int compareSortKeys(Object[] srcs, Object[] dsts);
}
