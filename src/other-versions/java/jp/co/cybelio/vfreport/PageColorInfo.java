package jp.co.cybelio.vfreport;

/**
 * <b>ページ色情報コンテナクラス</b><br>
 * ページ色情報を保持する。
 */

public class PageColorInfo implements Cloneable {
	public static final String cvsid = "$Revision: 5.1 $";

    /**
     * Each field holds one byte per element kind; clone() copies them all, being primitives.
     */
    byte	nField;			// フィールド
    byte	nLine;			// 罫線
    byte	nBox;			// ボックス
    byte	nBoxLine;		// ボックス罫線
    byte	nText;			// テキスト
    byte	nBarcode;		// バーコード
    byte	nRecord;		// レコード
    byte	nRecordLine;	// レコードの罫線

    byte	nSubLine;		// 副罫線
    byte	nBitmap;		// ビットマップ
    
    /**
     * 複製原本の作成
     */
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough, since every field is a primitive byte.
		return super.clone();
	}
}
