/*
 * Shared constants: buffer limits, the two search directions used by PDFObjects, and the piece
 * kinds passed to the parser constructors.
 */
package jp.co.cybelio.pdfparser;

public interface PDFObjectsDefine {
	/**
	 * キーワード全置換 バージョン
	 */
	public static final String cvsid = "$Revision: 5.0 $";

	//--------------------------------------------------------------------------------------------
	// テンポラリバッファ
	//--------------------------------------------------------------------------------------------
	public static final int MAX_OBJECT = 65535; // 最大のオブジェクト数
	public static final int MAX_OBJECT_LENGTH = 1024 * 1024; // 1オブジェクト最大サイズ
	public static final int BUFFER_LENGTH = 1024 * 1024; // バッファサイズ

	/**
	 * Values for PDFObjects.setSearchMode; PDFObjects treats any value other than SEARCH_TO_BOTTOM
	 * as upward.
	 */
	public static final int SEARCH_TO_BOTTOM = 0;
	public static final int SEARCH_TO_TOP = 1;

	public static final int OBJ_COMMENT = 1;
	public static final int OBJ_OBJECT = 2;
	public static final int OBJ_INNEROBJECT = 3;
	public static final int OBJ_XREF = 4;
	public static final int OBJ_TRAILER = 5;
	public static final int OBJ_UNKNOWN = 6;
}
