/*
 * Holds a line's shared attributes, its copy-control string and its repeat-frame ID.
 */
package jp.co.cybelio.vfreport;

public class LineBaseData {
    public static final String cvsid = "$Revision: 8.0 $";

    LineAttribute Attr = new LineAttribute();

    String strCpy; // コピー制御文字列
    int nRepeatID; // 繰り返し枠 ID (=オブジェクトID)

    LineBaseData() {}
}
