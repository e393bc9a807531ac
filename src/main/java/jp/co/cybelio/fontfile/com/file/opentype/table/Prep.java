package jp.co.cybelio.fontfile.com.file.opentype.table;

/**
 * OpenType フォントの Control Value Program テーブルを表すクラスです。<br>
 * 
 * TrueType インタプリタ用の命令群を格納しているテーブルとなります。
 * フォント全体のヒンティング関係を設定する命令群となり、エントリのすべての命令は<br>
 * 基本的に TrueType インタプリタのフォントプログラム初期化時に実行されます。<br>
 * フォントサイズやポイントサイズが変更された時も実行されます。<br>
 * このため、テーブルにはフォントレベルのヒンティング値を設定することが可能となります。
 * 
 * プログラムの利用が行う場合は TrueType インタプリタを理解していることが望ましいとされています。<br>
 * また、命令内容はポスト処理などによる意図的な改変を実施することが出来ないとされています。<br>
 * 
 * 本テーブルは本項目のみが定義されており、固有の情報は保持しません。
 * 
 * $Id$
 */
public class Prep extends TableBase {
	/**
	 * This class adds nothing beyond TableBase: the instruction bytes are only held as raw
	 * tableData.
	 */
	public static final String cvsid = "$Revision: 8.0 $";

	/**
	 * 本クラスが表すテーブルのタグ名を取得します。
	 * 
	 * 
	 * @return 本クラスが表すテーブルのタグ名
	 */
	public static String GetTagName() {
		return "prep";
	}
}
