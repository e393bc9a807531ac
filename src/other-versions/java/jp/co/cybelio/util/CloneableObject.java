package jp.co.cybelio.util;

/**
 * インスタンスを clone() によって複製できることを示すクラスです。<br>
 * このインターフェースを持つクラスのみが clone() で複製できます。<br>
 * clone()の実装では、super.clone()を呼び出し、 CloneableObjectを継承する
 * クラスの内部変数を、正しく複製するように実装します。<br>
 * 参照型の内部変数は、そのclone()を元変数に置き換える。<br>
 * ほとんどの場合、直接このインターフェースをimplementsせず、
 * CloneableHashtable, CloneableVectorのいずれかを使用すべきです。
 * @see CloneableHashtable
 * @see CloneableVector
 *
 */

public interface CloneableObject extends Cloneable {

	/**
	 * バージョン情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	/**
	 * このオブジェクトのコピーを作成します。<br>
	 * objectについて,
	 *
	 * <blockquote>
	 *	x.clone() != x<br>
	 * を満足する必要があります。<br>
	 *
	 * かつ
	 *
	 * 	x.getClass() == x.clone().getClass()<br>
	 *
	 * を満足しなければなりません。
	 *
	 * @return このオブジェクトのクローン。
	 */

	public Object clone();

}
