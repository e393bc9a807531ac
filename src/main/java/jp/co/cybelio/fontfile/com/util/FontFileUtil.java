/*
 * Reads raw font bytes, either a fixed range from a resource held by FixedFontResourceManager or a
 * zero-terminated run from a file. It also turns bytes into a lowercase hex string and wraps a
 * string into fixed-width lines. The methods are static and share no state.
 */
package jp.co.cybelio.fontfile.com.util;

import java.io.FileInputStream;

import jp.c2software.documentparser.fonts.resource.FixedFontResourceManager;

public class FontFileUtil {

	public static final String cvsid = "$Revision: 8.1 $";

    //-------------------------------------------------------------------------------------------------
	//
	//!リソースから、指定位置のデータを読み込みます。
	//
	public static byte[] ReadData(
            String resourceName,    // リソース名
            long    lPointer,       // 開始ポジション
            long    lLength         // データの長さ
            ){
        // The buffer is sized to lLength before the copy, so its length is always exactly the
        // requested range.
        byte[]                  ucData    = null;    // ファイルデータを読み込むためのメモリ確保用
        // ファイルをロード
        ucData = new byte[(int)(lLength)];
        try{
            // Any exception from the resource lookup or from the copy, such as a range past the
            // end of the resource, is rethrown as a RuntimeException.
            System.arraycopy( FixedFontResourceManager.getResource( resourceName ), (int) lPointer, ucData, 0, (int) lLength );
        }catch( Exception e ){
            throw new RuntimeException( e );
        }
        return ucData;
    }

    //+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//
	//!ファイルから、０Byteまでのデータを読み込みます。
	//
	public static byte[] ReadDataToNull(
						String	sPath,		//ファイルパス
						long	lPointer	//開始ポジション
						){
		// Works in two passes over one stream: it counts the bytes up to a zero byte or end of
		// file, then goes back and reads that many.
		FileInputStream fileSave = null;// ファイル読み込み用     
		byte[]			ucData	  = null;	// ファイルデータを読み込むためのメモリ確保用
		int				iLength	  = 0;		// ファイルの長さ入れ物

		//ファイルをロード
		try{
			//ファイルをオープンして０Byteまでの長さを取得する
			fileSave = new FileInputStream(sPath);
			//開始ポインタ(スキップ)まで移動
			fileSave.skip( lPointer );
			byte[] uccheck = new byte[1];
			// Reads one byte at a time; the terminating zero is counted out, so it is not part of
			// the result.
			while( fileSave.read(uccheck) != -1 && uccheck[0] != 0x00 ){
				iLength++;
			}//* while( 
			//状態を回復
			ucData = new byte[iLength];
			// The counting pass has moved the stream forward, so it is set back to lPointer
			// through its channel before the real read.
			fileSave.getChannel().position( lPointer );
			fileSave.read(ucData);

		}catch(Exception e){
		    // I/O errors are wrapped unchecked, and the finally block closes the stream on both
		    // paths.
		    throw new RuntimeException( e );
		}finally{
			//ファイルクローズ
			try{ if( fileSave != null ) fileSave.close(); }catch(Exception e){}
		}//* try{

		return ucData;
	}//* ReadDataToNull
	

    /**
     * 16進数の文字列に変換
     * @param byteArray 変換対象の配列
     * @return 変換された文字列
     */
    public static String EncodeHex( byte[] byteArray ){
        String s_rtn = null;
        if( byteArray != null ){
            // A null array gives null; otherwise the whole array is encoded.
            s_rtn = EncodeHex( byteArray, 0, byteArray.length );
        }
        return s_rtn;
    }

    /**
     * バイト配列を16進数の文字列に変換
     * @param byteArray 変換対象の配列
     * @param offset 変換開始位置
     * @param length 変換する長さ
     * @return 変換された文字列
     */
    public static String EncodeHex( byte[] byteArray, int offset, int length ){
        
        //配列がnullの場合
        if(byteArray == null) return null;           
        
        // Each byte becomes two lowercase hex digits, e.g. bytes 0A FF give "0aff". The loop also
        // stops at the array's end if length runs past it.
        StringBuilder sRet = new StringBuilder();       //戻り値
        
        //バイト配列を、int型16進数（4バイト長、2バイト長などを適正変換)
        //に変換できないので、バイトで処理する。
        for( int i= offset; i < byteArray.length && i-offset < length; i++){
            //マイナス値にならないよう0xFFでマスクする
            int nVal = byteArray[i] & 0xFF;
            // Pads values below 16 to two digits, since toHexString would write 0x0A as just "a".
            if(nVal < 0x10) sRet.append("0");
            // 16進数で表示する。
            sRet.append(Integer.toHexString(nVal));
        }//* for(

        return sRet.toString();
    }

    //---------------------------------------------------------------------------------------------------
    //文字列を指定した長さで改行
    public static String DivideString( String code, int width ){
        // Cuts the string into pieces of width characters joined by "\n", with no newline after
        // the last piece. For example, "abcdefg" with width 3 gives "abc\ndef\ng".
        if(code == null) return code;
        StringBuilder sbRet =new StringBuilder();
        int nLength =code.length();
        int i_pt =0, i_width =width;
        while( i_pt<nLength ){
            // Clamps the last piece to the string's end.
            if(i_width > nLength) i_width = nLength;
            sbRet.append( code.substring( i_pt, i_width ) );
            if(i_width != nLength) sbRet.append("\n");
            i_pt = i_width;
            i_width += width;
        }//* while(
        
        return sbRet.toString();
    }

}
