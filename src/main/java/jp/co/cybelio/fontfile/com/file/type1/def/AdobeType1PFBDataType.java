package jp.co.cybelio.fontfile.com.file.type1.def;

import jp.co.cybelio.fontfile.com.util.ByteOperator;

/**
 * AdobeType1フォントのデータ型定義クラス(PFB)
 * Adobe Type1 Font Specificationでの表記を、そのまま変数名としています。
 */

public class AdobeType1PFBDataType {

	public static final String cvsid = "$Revision: 8.0 $";
    
	/**
	 * Reads bytes from offset as a little-endian unsigned value; a range that runs past the array
	 * end gives 0.
	 */
	public static int BytesToUint( 
			byte bytes[],	//入力配列
            long   offset,	//オフセット値
			int	   len 		//変換するバイト列の長さ
			){
		return ByteOperator.LEBytesToUint( bytes, offset, len );
	}

	public static long    BytesToUlong( 
			byte bytes[],	//入力配列
            long   offset,	//オフセット値
			int	   len 		//変換するバイト列の長さ
			){
		return ByteOperator.LEBytesToUint( bytes, offset, len );
	}
	
	/**** <b>AdobeType1の解読</b> ****/
	
	/*
	 *【 EncryptType1Charstring 】
	 * Adobe Type1暗号文のアルゴリズム
	 *
	 *　アルゴリズムは、古典的な暗号とは違っていて、
	 * 新しく、簡単に実装できるものです。
	 * <Type 1 Charstringを符号化／暗号化するアルゴリズム>
	 * <The algorithm for Type 1 Charstring Encryption/Decryption>
	 */
	public static byte[] EncryptType1Charstring(byte[] ucData){
		
		//[2]関係関数
		int c1 = 52845;//0xce6d;//暗号化定点
		int c2 = 22719;//0x58bf;//暗号化定点
		int r, c;//乱数キー
        int iCode;

		c = 4330;//0x10ea 文字列暗号化鍵
        if(ucData == null) return ucData;
		//暗号を設定
		byte[] cipher = new byte[ucData.length];
		for( int i = 0 ; i < ucData.length ; i++ ){
			// Only the low 16 bits of the running key are used, and its high byte is XORed with
			// each data byte.
			r = c & 0xffff;
			//byte型は符号付きなので&0xffする必要があることに注意！
			cipher[i] = (byte)((ucData[i]) ^ (r >> 8));
	        //次のキーは暗号化後のバイトから求める
			iCode = ( cipher[i] & 0xff ) ;
	        // The next key is built from the output byte, so decryption must build it from its
	        // input byte to stay in step.
	        c = ( iCode+r ) * c1 + c2;
		}//* for( int i = 0 ;
		return cipher;
	}//* EncryptType1Charstring
	
	/**
	 * Adobe Type1暗号文を復号します(次のキーは暗号化されたバイトから求める)
	 */
	public static byte[] DecryptType1Charstring(byte[] ucData){
		
		//[2]関係関数
		int c1 = 52845;//0xce6d;//暗号化定点
		int c2 = 22719;//0x58bf;//暗号化定点
		int r, c;//乱数キー
        int iCode;

		c = 4330;//0x10ea 文字列暗号化鍵
        if(ucData == null) return ucData;
		//暗号を設定
		byte[] cipher = new byte[ucData.length];
		for( int i = 0 ; i < ucData.length ; i++ ){
			r = c & 0xffff;
			//byte型は符号付きなので&0xffする必要があることに注意！
			cipher[i] = (byte)((ucData[i]) ^ (r >> 8));

			// Unlike encryption, the key advances from the incoming encrypted byte, which keeps
			// the two functions inverse.
			iCode = ( ucData[i] & 0xff );
	        c = ( iCode+r ) * c1 + c2;
		}//* for( int i = 0 ;
		return cipher;
	}//* DecryptType1Charstring

}
