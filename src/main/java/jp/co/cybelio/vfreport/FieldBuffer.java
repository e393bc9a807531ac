/*
 * Pairs a field's image text with its attribute strings; both start null, and FieldData copies may
 * share them.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.ClusteredString;

// フィールドバッファ
public class FieldBuffer {

    public static final String cvsid = "$Revision: 8.1 $";

    ClusteredString strImage;    // フィールドバッファ
    String[] strAttr;            // 属性バッファ

    FieldBuffer() {
        strImage = null;
        strAttr = null;
    }
}
