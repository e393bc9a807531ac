package jp.co.cybelio.fontfile.com.util;

/**
 * 
 *　バイト配列処理用関数郡のクラスです。
 * 
 */
public class ByteOperator {
    
    public static final String cvsid = "$Revision: 8.0 $";
    
    /**** <変換系> ****/

    /*
     * Java言語でバイト配列からULONG(unsigned long）への変換は標準機能に存在しない。
     * ここでは処理上必要なときにコマンドを定義して変換するようにする。
     */

	//
	//　基本型　＜バイト配列↔型＞
	//
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//
	// BEバイト配列から型へ
	//
	// <概要>
	// バイト配列から、[ネットワークバイト順(Big Endian)]整形を行う。
	//
	public static int BEBytesToUint( 
							byte[] bytes,	/* バイト配列			*/
							long   offset,	/* オフセット値			*/
							int	   len		/* 変換するバイト列の長さ	*/
							){
		int tmp = 0;

		// Any null array or range past the end returns 0, so 0 cannot tell an error from real zero
		// bytes.
		if( bytes != null && offset + len <= bytes.length){//
			//intを最大リミットとしたバイトの変換
			for( int i = 0 ; i < len ; i++ )
	        {
				//byte型は符号付きなので&0xffする必要があることに注意！
				tmp |= ( bytes[(int)offset+i] & 0xff ) << ( 8 * ( len - i - 1 ) );
	        }//* for( int i = 0 ; 
	    }//* if( bytes != null ){}

	    return tmp;
	}
	
	public static int BEBytesToInt( 
							byte[] bytes,	/* バイト配列			*/
							long   offset,	/* オフセット値			*/
							int	   len		/* 変換するバイト列の長さ	*/
							){
		int tmp = 0;

		if( bytes != null && offset + len <= bytes.length){
			//intを最大リミットとしたバイトの変換
			for( int i = 0 ; i < len ; i++ )
	        {
				//byte型は符号付きなので&0xffする必要があることに注意！
			    if( i == 0 ) // 最上位バイトは符号を残すためマスクしない
			        tmp |= ( bytes[(int)offset+i] << ( 8 * ( len - i - 1 ) ) );
			    else
			        tmp |= ( bytes[(int)offset+i] & 0xff ) << ( 8 * ( len - i - 1 ) );
			        
	        }//* for( int i = 0 ; 
	    }//* if( bytes != null ){}
	    
	    return tmp;
	}
	
	public static long	BEBytesToUlong( 
							byte[] bytes,	/* バイト配列			*/
							long   offset,	/* オフセット値			*/
							int	   len		/* 変換するバイト列の長さ	*/
							){
		long tmp = 0;

		if( bytes != null && offset + len <= bytes.length){
			//intを最大リミットとしたバイトの変換
			for( int i = 0 ; i < len ; i++ )
	        {
				//byte型は符号付きなので&0xffする必要があることに注意！
				tmp |= ( bytes[(int)offset+i] & 0xffL ) << ( 8 * ( len - i - 1 ) );
	        }//* for( int i = 0 ; 
	    }//* if( bytes != null ){}

	    return tmp;
	}
	
	public static long	BEBytesToLong( 
							byte[] bytes,	/* バイト配列			*/
							long   offset,	/* オフセット値			*/
							int	   len		/* 変換するバイト列の長さ	*/
							){
		long tmp = 0L;

		if( bytes != null && offset + len <= bytes.length){
			//intを最大リミットとしたバイトの変換
			for( int i = 0 ; i < len ; i++ )
	        {
				//byte型は符号付きなので&0xffする必要があることに注意！
			    if( i == 0 ) // 最上位バイトは符号を残すためマスクしない
			        tmp |= ( (long)bytes[(int)offset+i] << ( 8 * ( len - i - 1 ) ) );
			    else
			        tmp |= (   bytes[(int)offset+i] & 0xffL ) << ( 8 * ( len - i - 1 ) );
			        
	        }//* for( int i = 0 ; 
	    }//* if( bytes != null ){}
	    
	    return tmp;
	}
	
	public static double BEBytesToDouble( 
							byte[] bytes,	/* バイト配列			*/
							long   offset,	/* オフセット値			*/
							int	   lenInt,	/* intの長さ	*/
							int    lenFract /* Fractの長さ	*/
							){
        double dTmp = 0.0;
		
        // Both the integer and fraction bytes must fit inside the array, or the result stays 0.0.
        if( bytes != null && offset + lenInt + lenFract <= bytes.length){ // intのFract両方を変換可能なサイズがある場合
            int iInt = 0;
            //int型に変換
			for( int i = 0 ; i < lenInt ; i++ )
	        {
				//byte型は符号付きなので&0xffする必要があることに注意！
			    if( i == 0 ) // 最上位バイトは符号を残すためマスクしない
			        iInt |= (   bytes[(int)offset+i] << ( 8 * ( lenInt - i - 1 ) ) );
			    else
			        iInt |= (   bytes[(int)offset+i] & 0xff ) << ( 8 * ( lenInt - i - 1 ) );
	        }//* for( int i = 0 ;

			int iFract = 0;
            //fract
			//上位4ビットを下位4ビットに、下位4ビットを上位4ビットに入れ替え
			for( int i = 0 ; i < lenFract ; i++ )
	        {
				iFract |= ( ( ( bytes[(int)offset+lenInt+i] & 0xf ) << 4 ) << 8 * i )
				        | ( ( ( bytes[(int)offset+lenInt+i] & 0xf0 ) >> 4 ) << 8 * i );
	        }//* for( int i = 0 ; 

			dTmp = Double.parseDouble( iInt + "." + iFract );
		}//* if( bytes != null ){}

		return dTmp;
	}
	

	//++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//
	// 型からBEバイト配列へ
	//
	// <概要>
	// バイト配列へ指定した型を[ネットワークバイト順]整形して変換を行う。
	//
	public static void BEIntToBytes(
						int	   iValue,		  //Int値
						byte[] bytes,		  //バイト配列			
						long   offset,		  //オフセット値			
						int	   len			  //変換するバイト列の長さ	
						){
		int tmp = 0;
		if( bytes != null && offset + len <= bytes.length){

			for( int i = 0 ; i < len ; i++ )
			{
				//intを最大リミットとしたバイトの変換
				tmp = 0xff << ( 8 * ( len - i - 1 ) );
				bytes[(int)offset+i] = (byte)( ( iValue & tmp ) >> ( 8 * ( len - i - 1 ) ) );
			}//* for( int i = 0 ; 
		}//* if( bytes != null ){}

		return;
	}//* BEIntToBytes

	public static void BELongToBytes(
						long   lValue,		  //long値
						byte[] bytes,		  //バイト配列			
						long   offset,		  //オフセット値			
						int	   len			  //変換するバイト列の長さ	
						){
		long tmp = 0;
		if( bytes != null && offset + len <= bytes.length){

			for( int i = 0 ; i < len ; i++ )
			{
				//intを最大リミットとしたバイトの変換
				tmp = 0xffL << ( 8 * ( len - i - 1 ) );
				bytes[(int)offset+i] = (byte)( ( lValue & tmp ) >> ( 8 * ( len - i - 1 ) ) );
			}//* for( int i = 0 ; 
		}//* if( bytes != null ){}

		return;
	}//* BELongToBytes
	
	public static void BEDoubleToBytes(
						double dValue,		  //double値
						byte[] bytes,		  //バイト配列			
						long   offset,		  //オフセット値			
						int	   lenInt,		  //intの長さ	
						int    lenFract		  //Fractの長さ	
						){
		if( bytes != null && offset + lenInt + lenFract <= bytes.length){
			//Int、Fractで切り離す
			int tmpInt = 0;
			int tmpFract = 0;
	        String strVal = Double.toString(dValue);
	        if(strVal.indexOf(".") >= 0){
	            tmpFract = Integer.parseInt( strVal.substring( (strVal.indexOf(".") )+1 ) );
	            tmpInt = Integer.parseInt( strVal.substring( 0 , (strVal.indexOf(".") )) );
	        }else{
	            tmpInt = Integer.parseInt( strVal );
	            tmpFract = 0;
	        }

			//int部は2バイト
			bytes[(int)offset]   = (byte)( ( tmpInt & 0xff00 ) >> 8 );
			bytes[(int)offset+1] = (byte)( tmpInt & 0xff );

			//fract部は2バイト
			//上位4ビットを下位4ビットに、下位4ビットを上位4ビットに入れ替え
			bytes[(int)offset+2] = (byte) ( ( ( tmpFract & 0xf ) << 4 )
	                                      | ( ( tmpFract & 0xf0 ) >> 4 ) );
			bytes[(int)offset+3] = (byte) ( ( ( tmpFract & 0xf00 ) >> 4 )
	                                      | ( ( tmpFract & 0xf000 ) >> 12 ) );
		}//* if( bytes != null ){}
	
		return;
	}//* BEDoubleToBytes
	
    
    /////////////////////////////////////////////// 固有の型を必要としないコマンド //////////////////////////

	//
	// LEバイト配列から型へ
	//
	public static int LEBytesToUint
		( 
			byte[] bytes,	/* バイト配列			*/
			long   offset,	/* オフセット値			*/
			int	   len		/* 変換するバイト列の長さ	*/
		){
		int tmp = 0;

		if( bytes != null && offset + len <= bytes.length){
			//intを最大リミットとしたバイトの変換
			for( int i = 0 ; i < len ; i++ )
	        {
				//byte型は符号付きなので&0xffする必要があることに注意！
				tmp |= ( bytes[(int)offset+i] & 0xff ) << ( 8 * i );
	        }//* for( int i = 0 ; 
        }//* if( bytes != null ){}

		return tmp;
	}//* LEBytesToUint
	
	public static int LEBytesToInt( 
							byte[] bytes,	/* バイト配列			*/
							long   offset,	/* オフセット値			*/
							int	   len		/* 変換するバイト列の長さ	*/
							){
		int tmp = 0;

		if( bytes != null && offset + len <= bytes.length){
			//intを最大リミットとしたバイトの変換
			for( int i = 0 ; i < len ; i++ )
	        {
				//byte型は符号付きなので&0xffする必要があることに注意！
			    if( i == len - 1 ) // 最上位バイトは符号を残すためマスクしない
			        tmp |= ( bytes[(int)offset+i] << ( 8 * i ) );
			    else
			        tmp |= ( bytes[(int)offset+i] & 0xff ) << ( 8 * i );
			        
	        }//* for( int i = 0 ; 
	    }//* if( bytes != null ){}
	    
	    return tmp;
	}//* LEBytesToInt

	public static long LEBytesToUlong
		( 
			byte[] bytes,	/* バイト配列			*/
			long   offset,	/* オフセット値			*/
			int	   len		/* 変換するバイト列の長さ	*/
		){
		long tmp = 0;

		if( bytes != null && offset + len <= bytes.length){
			//intを最大リミットとしたバイトの変換
			for( int i = 0 ; i < len ; i++ )
	        {
				// The cast to long before shifting keeps the top byte of a 4-byte value from
				// turning negative.
				tmp |= ((long)( bytes[(int)offset+i] & 0xff ) << ( 8 * i ) );
	        }//* for( int i = 0 ; 
		}//* if( bytes != null ){}

		return tmp;
	}//* LEBytesToUlong
	
	public static long LEBytesToLong( 
							byte[] bytes,	/* バイト配列			*/
							long   offset,	/* オフセット値			*/
							int	   len		/* 変換するバイト列の長さ	*/
							){
		long tmp = 0L;

		if( bytes != null && offset + len <= bytes.length){
			//intを最大リミットとしたバイトの変換
			for( int i = 0 ; i < len ; i++ )
	        {
				//byte型は符号付きなので&0xffする必要があることに注意！
			    if( i == len - 1 ) // 最上位バイトは符号を残すためマスクしない
			        tmp |= ( (long)bytes[(int)offset+i] << ( 8 * i ) );
			    else
			        tmp |= ( bytes[(int)offset+i] & 0xffL ) << ( 8 * i );
			        
	        }//* for( int i = 0 ; 
	    }//* if( bytes != null ){}
	    
	    return tmp;
	}//* LEBytesToLong
	

	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//
	//バイト文字列からStringを取得
	//
	public static String BytesToString( 
			byte[] bytes,	/* バイト配列			*/
            long   offset,	/* オフセット値			*/
			int	   len,		/* 変換するバイト列の長さ	*/
			String encode	/* バイト列のエンコード	*/
			){
		String		sRet = null;				/* 戻り値						*/

		//バイト配列が有効な場合
		if( bytes != null && offset + len <= bytes.length){
			//指定したエンコードで文字列に変換します。
			if(encode != null && encode.length() > 0){
				try{
					sRet = new String( bytes, (int)offset, len, encode );
				}catch( Exception e ){ sRet = null; }//* try{
			}else{
				// A null or empty encoding falls back to the platform default charset.
				sRet = new String( bytes, (int)offset, len );
			}//* if(encode != null && encode.length() > 0){
		}//* if( bytes != null && offset + len <= bytes.length){

		return( sRet );
	}//* BytesToString
	
	//+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
	//
	//pascal文字列からStringへ
	//    Pascal文字列では、長さのデータが文字列の先頭に入っている。尚その長さは1バイトに収まるものとする。
	//
	public static String PascalStringToString(
	                        byte[] bytes,    /* バイト配列               */
	                        long   offset,  /* 読み込み開始位置         */
                            String sCode    /* 文字列エンコード          */
	                        ){
	    int nLen = 0;
	    //先頭1バイトから長さを取得
        nLen = ByteOperator.BEBytesToUint( bytes, offset, 1 );

        return BytesToString( bytes, offset+1, nLen, sCode );
	}//* PascalStringToString
	

    ///////////////////////////////////////////////// 基本コマンド ///////////////////////////
	
	//
	// [Byte]検索用
	//
	//!バイト配列のNullを検索します。
	public static int LengthBytesToNull(
					byte bytes[], 	/* バイト配列					*/
					long offset,	/* 読み込み開始位置				*/
					int  len		/* 読み込む長さ					*/
					){
		// Returns len when no zero byte is found within len or before the array ends; a null array
		// throws.
		int nRet = len;

		for( int i = 0 ; offset + i < bytes.length && i < len ; i++ ){
			if( bytes[(int)offset+i] == 0 ){
				nRet = i;
				break;
			}//* if( bytes[(int)offset+i] == 0x00 ){
		}//* for(

		return( nRet );
	}//* LengthBytesToNull
}//* class ByteOperator
