package jp.co.cybelio.util.HexDump;

/** 16進ダンプクラス.
 *
 * バイト列を16進ダンプ文字列へ変換するクラス。
 * 全てがstaticメソッドとなるので、インスタンスを生成する必要は無い。
 */
public class HexDump {
	public static final String cvsid = "$Revision: 5.0 $" ;

	/** 16進ダンプ出力メソッド(メイン).
	 *
	 * バイト列をダンプ文字列に変換する。
	 * 内部的にはこのメソッドが実処理をしており、その他のメソッドはここにデータを渡している。
	 *
	 * @param prefix ダンプ文字列の先頭に付加するヘッダ文字列(プレフィクス)
	 * @param ba     ダンプ対象となるバイト列
	 *
	 * @return ダンプ文字列
	 */
	public static String hexDump( String prefix, Byte[] ba ) {
		StringBuilder sb = new StringBuilder() ;
		// An empty array produces an empty string, and a null array throws. Each pass emits one
		// line covering up to 16 bytes.
		for( int x = 0; x < ba.length; x += 16 ) {
			String aString = "" ;
			int y ;

			// The prefix is repeated at the start of every 16-byte line, not only the first.
			if( prefix != null )
				sb.append( prefix ) ;
			for( y = 0; y < 16; y++ ) {
				if( x + y < ba.length ) {
					// toHexString sign-extends negative bytes, so -1 becomes "ffffffff".
					// Prepending "0" and keeping the last two characters gives two digits in every
					// case: 0x0a gives "0a" and -1 gives "ff".
					String hexString = "0" + Integer.toHexString( ba[ x + y ] ) ;
					sb.append( hexString.substring( hexString.length() - 2 ) + " " ) ;
					// Bytes 0x80 to 0xFF are negative as Byte values, so they also print as "."
					// along with control characters.
					if( ba[ x + y ] < 0x20 )
						aString += "." ;
					else
						aString += (char)ba[ x + y ].intValue() ;
				}
				else
					sb.append( "   " ) ;
			}
			// The character column follows the hex column directly, with no separator.
			sb.append( aString ) ;

			sb.append( "\n" ) ;
		}
		
		return sb.toString() ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param ba ダンプ対象となるバイト列
	 * @return ダンプ文字列
	 */
	public static String hexDump( Byte[] ba ) {
		return hexDump( null, ba ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param prefix ダンプ文字列の先頭に付加するヘッダ文字列(プレフィクス)
	 * @param ba     ダンプ対象となるバイト列(byte型)
	 *
	 * @return ダンプ文字列
	 */
	public static String hexDump( String prefix, byte[] ba ) {
		// Each primitive byte is boxed so all overloads share the Byte[] implementation.
		Byte[] jba = new Byte[ ba.length ] ;

		for( int x = 0; x < ba.length; x++ )
			jba[x] = new Byte( ba[x] ) ;

		return hexDump( prefix, jba ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param ba     ダンプ対象となるバイト列(byte型)
	 *
	 * @return ダンプ文字列
	 */
	public static String hexDump( byte[] ba ) {
		Byte[] jba = new Byte[ ba.length ] ;

		for( int x = 0; x < ba.length; x++ )
			jba[x] = new Byte( ba[x] ) ;

		return hexDump( jba ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param prefix ダンプ文字列の先頭に付加するヘッダ文字列(プレフィクス)	
	 * @param str    ダンプ対象となる文字列データ
	 *
	 * @return ダンプ文字列
	 */
	public static String hexDump( String prefix, String str ) {
		// getBytes uses the platform default charset, so the dump shows that encoding's bytes.
		return hexDump( prefix, str.getBytes() ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param str    ダンプ対象となる文字列データ
	 * @return ダンプ文字列
	 */
	public static String hexDump( String str ) {
		return hexDump( str.getBytes() ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param prefix ダンプ文字列の先頭に付加するヘッダ文字列(プレフィクス)
	 * @param ba     ダンプ対象となるバイト列
	 * @param off    ダンプ対象となるバイト列の先頭位置(バイトオフセット)
	 * @param len    ダンプ対象となるバイト列の長さ(バイト単位)
	 *
	 * @return ダンプ文字列
	 */
	public static String hexDump( String prefix, Byte[] ba, int off, int len ) {
		len = (len > ba.length)? ba.length: len ;
		Byte tba[] = new Byte[len] ;
		for( int x = 0; x < len; x++ )
			tba[x] = ba[off + x] ;
		return hexDump( prefix, tba ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param ba     ダンプ対象となるバイト列
	 * @param off    ダンプ対象となるバイト列の先頭位置(バイトオフセット)
	 * @param len    ダンプ対象となるバイト列の長さ(バイト単位)
	 *
	 * @return ダンプ文字列
 	 */
	public static String hexDump( Byte[] ba, int off, int len ) {
		len = (len > ba.length)? ba.length: len ;
		Byte tba[] = new Byte[len] ;
		for( int x = 0; x < len; x++ )
			tba[x] = ba[off + x] ;
		return hexDump( null, tba ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param prefix ダンプ文字列の先頭に付加するヘッダ文字列(プレフィクス)	
	 * @param ba     ダンプ対象となるバイト列(byte型)
	 * @param off    ダンプ対象となるバイト列の先頭位置(バイトオフセット)
	 * @param len    ダンプ対象となるバイト列の長さ(バイト単位)
	 *
	 * @return ダンプ文字列
	 */
	public static String hexDump( String prefix, byte[] ba, int off, int len ) {
		len = (len > ba.length)? ba.length: len ;
		byte tba[] = new byte[len] ;
		for( int x = 0; x < len; x++ )
			tba[x] = ba[off + x] ;
		return hexDump( prefix, tba ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param ba     ダンプ対象となるバイト列(byte型)
	 * @param off    ダンプ対象となるバイト列の先頭位置(バイトオフセット)
	 * @param len    ダンプ対象となるバイト列の長さ(バイト単位)
	 *
	 * @return ダンプ文字列
	 */
	public static String hexDump( byte[] ba, int off, int len ) {
		len = (len > ba.length)? ba.length: len ;
		byte tba[] = new byte[len] ;
		for( int x = 0; x < len; x++ )
			tba[x] = ba[off + x] ;
		return hexDump( null, tba ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param prefix ダンプ文字列の先頭に付加するヘッダ文字列(プレフィクス)
	 * @param str    ダンプ対象となる文字列
	 * @param off    ダンプ対象となる文字列の先頭位置(文字オフセット)
	 * @param len    ダンプ対象となる文字列の長さ(文字単位)
	 *
	 * @return ダンプ文字列
	 */
	public static String hexDump( String prefix, String str, int off, int len ) {
		// off and len count characters, not bytes. One character may dump as several bytes under a
		// multibyte default charset.
		return hexDump( prefix, new String( str.substring( off, off+len ) ) ) ;
	}

	/** 16進ダンプ出力メソッド.
	 * @param str    ダンプ対象となる文字列
	 * @param off    ダンプ対象となる文字列の先頭位置(文字オフセット)
	 * @param len    ダンプ対象となる文字列の長さ(文字単位)
	 *
	 * @return ダンプ文字列
	 */
	public static String hexDump( String str, int off, int len ) {
		return hexDump( null, new String( str.substring( off, off+len ) ) ) ;
	}
}
