/*
 * Groups a polygon's shared drawing attributes with its cpy string, which PolygonData reads
 * through its Base field.
 */
package jp.co.cybelio.vfreport;

/**
 * 内部データのPolygon情報構造体のようなもの。
 */
public class PolygonBaseData {
	/**
	 * CVS情報
	 */
	public static final String cvsid = "$Revision: 5.0 $";
	/**
	 * ポリゴンの属性　 任意のアクセス利用時に上書きされる可能性があります。
	 */
	PolygonAttribute Attr = new PolygonAttribute();
	/**
	 * アプリ固有の指定文字列(cpy指定など)
	 */
	String strCpy;

	PolygonBaseData() {
	}
}
