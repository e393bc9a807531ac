/*
 * Decodes little-endian fields of a PFM record into Java integers and text by calling ByteOperator
 * with fixed field widths. Each reader takes an array and an offset, and it returns 0 when the
 * array is null or the field would run past its end.
 */
package jp.co.cybelio.fontfile.com.file.type1.def;

import jp.co.cybelio.fontfile.com.util.ByteOperator;

/**
 * AdobeType1フォントのデータ型定義クラス(PFM)
 * Adobe Type1 Font Specificationでの表記を、そのまま変数名としています。
 */

public class AdobeType1PFMDataType {

    public static final String cvsid = "$Revision: 8.0 $";

	/*** <基本的なビットサイズ> ***/				//基本の変数
	public static final int LENGTH_BYTE		= 1;	//1byte
	/**
	 * SHORT and WORD are both two bytes wide; they differ only in whether the reader keeps the
	 * sign.
	 */
	public static final int LENGTH_SHORT	= 2;	//2bytes
	public static final int LENGTH_WORD		= 2;	//2bytes
	public static final int LENGTH_DWORD	= 4;	//4bytes

	/**** <基本的な型> ****/
	/*** <基本型の変換(参照する)
	 *　※無署名の場合 LEBytesToUint、 
	 *　※署名の場合 LEBytesToInt ***/
	public static int ByteToUint(
								byte bytes[],		// 入力配列
								long   offset		// オフセット値
								){
		return ( ByteOperator.LEBytesToUint( bytes, offset, LENGTH_BYTE ));}

	public static int ShortToInt(
								byte bytes[],		// 入力配列
								long   offset		// オフセット値
								){
		// The last (high) byte keeps its sign, so bytes FE FF give -2, while WordToUint gives
		// 65534 for the same bytes.
		return ( ByteOperator.LEBytesToInt( bytes, offset, LENGTH_SHORT ));}

	public static int WordToUint(
								byte bytes[],		// 入力配列
								long   offset		// オフセット値
								){
		return ( ByteOperator.LEBytesToUint( bytes, offset, LENGTH_WORD ));}

	public static long		DwordToUlong(
								byte bytes[],		// 入力配列
								long   offset		// オフセット値
								){
		// Returns a long so that four-byte values with the top bit set stay positive, e.g. FF FF
		// FF FF gives 4294967295.
		return ( ByteOperator.LEBytesToUlong( bytes, offset, LENGTH_DWORD ));}

	//
	// <内部用関数>
	//
	//!指定した長さ、指定した文字列のバイト配列から文字列(Ansi)に変換します。len分
	//	文字列が長い場合[0]で打ち留めます。
	public static String BytesToString( 
			byte[] bytes,	/* バイト配列			*/
            long   offset,	/* オフセット値			*/
			int	   len		/* 変換するバイト列の長さ	*/
			){
		String		sRet = null;				/* 戻り値						  */
		int 		cnt = 0;					/* バッファ用カウント用        */

		// cnt is the index of the first zero byte within len bytes, or len if there is none; for
		// "AB\0C" with len 4 it is 2, giving "AB".
		cnt = ByteOperator.LengthBytesToNull( bytes, offset, len);
		//ansiとして文字列に変換します。
		sRet = ByteOperator.BytesToString( bytes, offset, cnt, "ASCII" );
		//エンコードに失敗した場合、シンプルに変換を掛けれます。
		if(sRet == null){
			// The fallback uses the platform default charset; it still yields null if the range
			// check inside ByteOperator fails.
			sRet = ByteOperator.BytesToString( bytes, offset, cnt, null );
		}

		return( sRet );
	}//* BytesToString

}
