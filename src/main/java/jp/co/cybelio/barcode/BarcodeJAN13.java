/*
 * Builds JAN-13 bar patterns from 12- or 13-digit strings and turns them into rectangles and text
 * on a Barcode object. getBarcode is the entry point. It encodes the digits into a 59-element run
 * of alternating bar and space entries: guards, six left digits chosen by the leading digit's
 * parity mask, a center guard and six right digits. It then records the check digit and passes the
 * run to the sizing routine picked by the option. When an image is wanted it calls CreateImgData,
 * which sets the bitmap size fields that DrawBarImage and the text placement read. checkData,
 * adjustWidth and checkBarcode validate input and size around that path.
 */
package jp.co.cybelio.barcode;

import java.io.ByteArrayOutputStream;

import jp.co.cybelio.util.FileProperties;

/*
 * 	バーコード JAN13
 */
public class BarcodeJAN13
extends	BarcodeFactory {

	/** バージョン */
	public static final String	cvsid = "$Revision: 5.0 $";

	private static final byte	P_BAR1	= 0;
	private static final byte	P_BAR2	= 1;
	private static final byte	P_BAR3	= 2;
	private static final byte	P_BAR4	= 3;
	private static final byte	P_SPC1	= 4;
	private static final byte	P_SPC2	= 5;
	private static final byte	P_SPC3	= 6;
	private static final byte	P_SPC4	= 7;
	
	/** JAN パターンテーブル(数字ごとに 奇数パリティ 4, 偶数パリティ 4, 右側 4) */
	private static final byte[] aJanData = {
		6, 1, 4, 0,		4, 0, 5, 2,		2, 5, 0, 4,		// 0
		5, 1, 5, 0,		4, 1, 5, 1,		1, 5, 1, 4,		// 1
		5, 0, 5, 1,		5, 1, 4, 1,		1, 4, 1, 5,		// 2
		4, 3, 4, 0,		4, 0, 7, 0,		0, 7, 0, 4,		// 3
		4, 0, 6, 1,		5, 2, 4, 0,		0, 4, 2, 5,		// 4
		4, 1, 6, 0,		4, 2, 5, 0,		0, 5, 2, 4,		// 5
		4, 0, 4, 3,		7, 0, 4, 0,		0, 4, 0, 7,		// 6
		4, 2, 4, 1,		5, 0, 6, 0,		0, 6, 0, 5,		// 7
		4, 1, 4, 2,		6, 0, 5, 0,		0, 5, 0, 6,		// 8
		6, 0, 4, 1,		5, 0, 4, 2,		2, 4, 0, 5,		// 9
	};
	
	// プロパティ
	private FileProperties	prop;

	// チェックコードモード
	private int			nMode;	// 0 : なし, 1 : あり, 2 : 省略可
	
	/**
	 * Bitmap size set by CreateImgData, with width and height swapped when rotated. DrawBarImage
	 * and the rotated text placement read these fields, so they hold the current barcode's size
	 * only after CreateImgData has run.
	 */
	private int			nBitmapWidth;
	private	int			nBitmapHeight;
	
	/**
	 * 初期化
	 * @param option オプション
	 * @param prop プロパティ
	 */
	public static BarcodeFactory createInstance( int option, FileProperties prop ) {

		// Returns a new instance for each call; nothing is cached.
		return	new BarcodeJAN13( option, prop );

	}

	/**
	 * コンストラクタ
	 * @param option	拡張種類
	 * @param prop プロパティ
	 */
	public BarcodeJAN13( int option, FileProperties prop ) {

		super( option, prop );
		
		// The properties are kept so adjustWidth can build a BarcodeJAN8 with the same settings
		// for 8-digit edges. The check-code mode read next is passed 0 as its default argument,
		// and checkData treats any value other than 1 or 2 like 0.
		this.prop = prop;	// プロパティ
		
		
		// チェックコードの種類 0 : なし, 1 : あり, 2 : 省略可
		nMode = prop.getProperty( "Barcode", "JAN13.CheckCode", 0 );


	}
	
	/**
	 * データをチェックする<br>
	 * ＜エラーコード＞<br>
	 *  　1	：	無効な文字が含まれる<br>
	 *  　6	：	文字数が無効<br>
	 * 
	 * コードセットとチェックコードの有効無効でチェックする
	 * 
	 * @param sb データ
	 * @param nMax 最大文字数(バーコードから取得できない場合に使用)
	 * @return エラーコード : 0 正常
	 */
	public int checkData( StringBuffer sb, int nMax ) {
		
		// When fCheckBarCode is 0 the data is trimmed rather than rejected: modes 1 and 2 keep at
		// most 13 characters, any other mode at most 12, no digit test is made and the result is
		// always 0. Otherwise the length is checked against nMax and then against the mode,
		// returning 6. Only after that are the characters tested, returning 1 at the first
		// non-digit.
		if( fCheckBarCode == 0 ) {
			
			// 文字数チェックなし
			
			// チェックコードあり？
			if( nMode == 1 ) {
				// 文字数
				if( sb.length() > 13 )
					sb.setLength( 13 );

			}
			else {
				// チェックコードなし or チェックコード省略可
				if( nMode == 2 ) {
					// 文字数
					if( sb.length() > 13 )
						sb.setLength( 13 );
				}
				else {
					// 文字数
					if( sb.length() > 12 )
						sb.setLength( 12 );
				}
			}
			
			return	0;

		}
		
		
		// 文字数チェック
		
		// 文字数
		if( sb.length() > nMax )
			 return	6;

		// チェックコードあり？
		if( nMode == 1 ) {

			// 文字数
			if( sb.length() != 13 )
				return	6;

		}
		else {

			// Mode 2 accepts either length, so 12 or 13 digits pass and 11 digits return 6. Any
			// mode value other than 1 or 2 falls through to the 12-only rule.
			if( nMode == 2 ) {
				
				// チェックコード省略可

				// 文字数
				if( sb.length() != 12 && sb.length() != 13 )
					return	6;

			}
			else {
				// 文字数
				if( sb.length() != 12 )
					return	6;

			}
		}
		
		
		// 文字チェック
		for( int x = 0; x < sb.length(); x++ )
			if( !Character.isDigit( sb.charAt( x ) ) )
				return	1;
			

		return	0;


	}
	
	
	/**
	 * バーコード幅を調整する
	 * @param sStr	文字列
	 * @param nWidth	幅
	 * @param nDirect	方向
	 * @param nEdge	桁数(チェックコードを含む)
	 * @return	幅
	 */
	public int adjustWidth( String sStr, int nWidth, int nDirect, int nEdge ) {
		
		// オプション 2 の場合、なにもしない
		if( getOption() == 2 )
			return	nWidth;


		// The width is returned unchanged for option 2, for direction 0, and for direction -1 when
		// fBarAdj is 0. Only the other cases rescale.
		if( ( nDirect == -1 && fBarAdj == 0 ) || nDirect == 0 )
			return	nWidth;

		
		// チェックコードの有無を考慮
		int nLen	= nEdge;
		int nStrLen	= sStr.length();
		
		// getBarcode will append a check digit to a 12-character string, so it is counted as 13
		// before being compared with nEdge.
		if( nStrLen == 12 )
			nStrLen++;
		
		// When the edge count already matches the string there is nothing to rescale; for example,
		// nEdge 13 with a 12- or 13-digit string.
		if( nEdge == nStrLen )
			return	nWidth;

		
		
		// 仮の数字列を作成する
		StringBuilder sb = new StringBuilder( nLen - 1 );
		
		// Builds a dummy of nEdge - 1 digits cycling 0 to 9. For nEdge 13 this is 012345678901,
		// which getBarcode accepts as a 12-digit code.
		for( int x = 0; x < nLen - 1; x++ )
			sb.append( (char) ( (int) '0' + ( x % 10 ) ) );
		
		
		// チェックコードを含まない仮文字列からバーコード生成してみる
		Barcode	barcode = new Barcode();
		
		// An edge of 8 is measured with a BarcodeJAN8 built from the same option and properties.
		// Any other edge goes through this class's getBarcode, which returns 1 unless the dummy
		// has 12 or 13 digits, so nWidth comes back unchanged.
		if( nEdge == 8 ) {
			
			// JAN-8
			if( new BarcodeJAN8( getOption(), prop ).getBarcode( sb.toString(), nWidth, 1, barcode, 0, 0, 0, null, false, 0 ) != 0 )
				return	nWidth;

		}
		else {
			
			// JAN-13
			if( getBarcode( sb.toString(), nWidth, 1, barcode, 0, 0, 0, null, false, 0 ) != 0 )
				return	nWidth;

		}
		
		
		// オプション 1 の場合
		if( getOption() == 1 ) {
			
			// Narrow幅を得る
			int nNarrow	= barcode.getNarrowSize();
			
			
			// 最新の文字列からバーコード生成
			if( getBarcode( sStr, nWidth, 1, barcode, 0, 0, 0, null, false, 0 ) != 0 )
				return	nWidth;
			// The narrow size must be read from the dummy before the second getBarcode call,
			// because that call clears and refills the same Barcode. The part of the real width
			// not made of default-width modules is kept here.
			int	nWidthEx	= barcode.getWidth() - barcode.getDefWidth() * barcode.getNarrowSize();

			// Only the module part is rescaled. Width 250, default width 100 and narrow 2 leave
			// 50; a dummy narrow of 3 then yields 50 + 300 = 350.
			nWidth = nWidthEx + barcode.getDefWidth() * nNarrow;
			
		}
		else {

			// Narrow幅を得る
			int nNarrow	= barcode.getNarrowSize();
			
			// 最新の文字列からバーコード生成
			if( getBarcode( sStr, nWidth, 1, barcode, 0, 0, 0, null, false, 0 ) != 0 )
				return	nWidth;

			// Without option 1 the result is the default width times the dummy's narrow size, with
			// no extra part kept; for example, 100 × 3 = 300.
			nWidth = barcode.getDefWidth() * nNarrow;
		}
		
		return	nWidth;
		
	}

	/**
	 * 描画した場合の特殊文字の幅と高さを取得する
	 * 
	 * @param nChar 文字数
	 * @param nN 配置
	 * @param es エッジサイズ
	 * @param nAdj 調整
	 * @param sText 文字列
	 * @return 　特殊文字の描画幅と高さ;
	 */
	public	int[]	getCharWH( int nChar, int nN, int es, int nAdj, String sText ) {


		// 0を戻す場合
		if( es == 0 )
			return	new int[] { 0, 0 };

		
		///---------------------------------
		/// 固定値 1
		//----------------------------------
		
		int	nCX	= 1;
		// Only es decides the result: 0 gives {0, 0} and any other value gives {1, 1}. The other
		// arguments are not read.
		int	nAX	= 1;
		
		return	new int[] { nCX, nAX };
		
	}

	/**
	 * 1Dバーコード生成
	 * @param sCode		バーコード文字列
	 * @param nCX		幅
	 * @param nCY		高さ
	 * @param barcode	バーコード
	 * @param nFlag		フラグ(0 以外のとき高さ 1, テキストなし)
	 * @param nTextSize		テキストサイズ
	 * @param nTextHeight	テキスト高さ
	 * @param sFontName		フォント名
	 * @param fCreate	イメージ生成フラグ
	 * @param nRotate	回転フラグ(0 以外のとき nRotAngle で回転)
	 * @return	エラーコード
	 */
	public	int	getBarcode( String sCode, int nCX, int nCY, Barcode barcode, int nFlag, int nTextSize, int nTextHeight, String sFontName, boolean fCreate, int nRotate ) {
		
		// Non-positive sizes and a text height taller than the barcode are rejected with error 1
		// before the Barcode is touched.
		if( nCX <= 0 || nCY <= 0 || nCY < nTextHeight ) {

			return	1; // 引数エラー

		}
		
		// データクリア
		if( this.getOption() == 2 ) {
			
			// Option 2 saves the element sizes before clear() and restores them after, so they
			// survive the reset. Other options start from a plain cleared Barcode.
			int	es[]	= barcode.getElementSize();
			barcode.clear();
			barcode.setElementSize( es );
			
		}
		else
			barcode.clear();

		
		// パラメータ設定
		barcode.setOrgString( sCode );	// 元文字列
		barcode.setOrgWidth( nCX );		// 元幅
		barcode.setOrgHeight( nCY );	// 元高さ
		barcode.setType( 3 );			// タイプ

		// 回転
		barcode.setRotation( ( nRotate == 0 ) ? 0 : nRotAngle );
		
		
		int			rc = 0;
		
		// バーパターンバッファの作成
		ByteArrayOutputStream	baos	= new ByteArrayOutputStream( 60 );
		
		// Both encoders write exactly 59 elements: a 3-element guard, 24 for the left digits, a
		// 5-element center guard, 24 for the right digits and a 3-element guard.
		int		nPatLength		= 0;

		
		//=========================================================================
		// バーパターン生成
		//=========================================================================
		
		int[]	nChkBuff		= new int[ 1 ];
		
		// 12桁分の場合
		if( sCode.length() == 12 ) {

			// JAN-13
			if( ( rc = BarCodeJAN13( sCode, baos, nChkBuff ) ) != 0 )
				return	rc;

			// パターン長さセット
			nPatLength = 59;

		}
		else {

			// 13桁分の場合
			if( sCode.length() == 13 ) {

				// JAN-13
				if( ( rc = BarCodeJAN13C( sCode, baos, nChkBuff ) ) != 0 )
					return	rc;
				

				// パターン長さセット
				nPatLength = 59;

			}
			else
				return	1; // 引数エラー
		}
		

		
		//========================
		// 文字列の後ろに１桁追加
		//========================
		barcode.setString( sCode + (char) nChkBuff[ 0 ] );
		// setString appends the check character computed by the encoder, so a 12-digit input is
		// stored as 13 digits. The check code is kept as a character code, for example 55 for the
		// digit 7.
		barcode.setCheckCode( nChkBuff[ 0 ] );
		
		
		// テキストオフセット
		int		nTextOfset	= 0;
		// The text offset applies only when the stored string has exactly 13 characters and a text
		// size is given. It is one and a half font widths, so a width of 10 gives 10 + 5 = 15.
		if( barcode.getString().length() == 13 && nTextSize > 0 ) {

			// 指定フォントに対する依存とする
			nTextOfset	= getFontWidth( nTextSize, nTextHeight, sFontName, sCode, 1 );
			nTextOfset += nTextOfset / 2;

		}
		
		
		
		
		///---------------------------------
		/// 外形サイズ調整
		//----------------------------------
		
		switch( this.getOption() ) {

			// Option 1 and the default path pass nFlag to their sizing routine; option 2 does not.
			case	1:
				rc = adjustSizeJANEx( baos, nPatLength, nCX, barcode, nFlag );
				break;
				
			case	2:
				rc = adjustSizeEx2( baos, nPatLength, nCX, barcode );
				break;
				
			default:
				rc = adjustSizeJAN( baos, nPatLength, nCX, barcode, nFlag );
				break;
		}
		
		// A non-zero sizing result returns before any image data is made.
		if( rc != 0 ) {

			// エラー

			try {

				// Closing a ByteArrayOutputStream has no effect on its contents, so any exception
				// is ignored.
				baos.close();

			}
			catch( Exception e ) {

			}
			return	rc;
		}
		
		
		
		///-----------------------------------
		/// テキストエリア分の高さについて
		//------------------------------------

		nCY	= ( nFlag != 0 ) ? 1 : nCY;


		

		
		///--------------------------------
		/// イメージデータ生成
		//---------------------------------

		// イメージを生成する場合、または、フラグ指定の場合
		if( nFlag != 0 || fCreate ) {
			
			// Image data is built when nFlag is set or fCreate is true; with nFlag set, the height
			// has just been forced to 1. Without either, no rectangles or text are added and rc
			// stays at the sizing result, 0.
			rc	= CreateImgData(	nFlag,
									nTextOfset,
									barcode.getWidth(),
									nCY,
									baos.toByteArray(),
									nPatLength,
									barcode.getString(),
									nTextSize,
									nTextHeight,
									sFontName,
									nRotate,
									barcode );

		}

		try {

			baos.close();

		}
		catch( Exception e ) {

		}

		
		return	rc;
		
	}


	/**
	 * JAN-13
	 */
	private int BarCodeJAN13( String sCode, ByteArrayOutputStream barbuf, int[] nChkBuff ) {

		// Encodes 12 digits and computes the check digit itself. The leading digit picks a parity
		// mask and is summed with weight 1. The next six digits are written as ODD or EVEN
		// patterns by the mask, then the center guard, then the last five digits as right-side
		// patterns. The computed check digit is written as a sixth right-side pattern before the
		// closing guard.
		int		UwPtnIndex = 0;
		byte	atJ11J12	= 0;
		int		nCheckDigit	= 0;
		int		nChk;
		
		
		// パリティテーブル
		byte[] wParityTablJ11  = { 0, 0x2C, 0x34, 0x38, 0x4C, 0x64, 0x70, 0x54, 0x58, 0x68 };

		
		
		// 引数チェック
		if( sCode.length() != 12 ) {
			
			return	1; // 引数エラー
			
		}
		
		// コードのチェック
		for( int i = 0; i < 12; i++ ) {
			if( sCode.charAt( i ) > '9' || sCode.charAt( i ) < '0' ) {
				
				return	1; // 引数エラー
				
			}
		}
		
		
		nChk	= 0;
		
		// 先頭桁からパリティ取得
		UwPtnIndex	= sCode.charAt( nChk++ );
		// The leading digit is not drawn as bars; it only picks the mask. The mask's top six bits,
		// most significant first, select EVEN (1) or ODD (0) for the six left digits, so leading
		// digit 0, with mask 0, gives all ODD.
		atJ11J12	= wParityTablJ11[ UwPtnIndex - (int) '0' ];


		// Ｌｅｆｔ生成
		nCheckDigit = UwPtnIndex - (int) '0';

		// ガードバーＬＥＦＴ
		setLRGuard( barbuf );

		// 左側部分生成
		for( int i = 0; i < 6; i++ ) {

			// Each digit owns 12 table bytes: offset digit × 12 for ODD, +4 for EVEN and +8 for
			// the right side.
			UwPtnIndex = sCode.charAt( nChk++ );

			// Testing 0x80 and then shifting left walks the mask one bit per digit. The compound
			// shift casts back to byte, so bit 7 holds the next parity bit even when the value
			// turns negative.
			if( ( atJ11J12 & 0x80 ) != 0 ) {

				// EVEN
				barbuf.write( aJanData, 4 + ( UwPtnIndex - (int) '0' ) * 12, 4 );

			}
			else {
				// ODD
				barbuf.write( aJanData, ( UwPtnIndex - (int) '0' ) * 12, 4 );

			}

			// 次の桁のパリティ
			atJ11J12	<<= 1;

			// チェックコード計算
			if( ( i & 1 ) != 0 )
				// 重み 1
				nCheckDigit += UwPtnIndex - (int) '0';
			else
				// 重み 3
				nCheckDigit += ( UwPtnIndex - (int) '0' ) * 3;

		}

		
		// 中ボーダー生成
		setCGuard( barbuf );

		
		// Ｒｉｇｈｔ生成
		for( int i = 0; i < 5; i++ ) {

			// Weights alternate 3 and 1 from the second digit on, across the center guard. The
			// right loop's i restarts at 0, and the eighth digit is again weight 3, so the pattern
			// continues.
			UwPtnIndex = sCode.charAt( nChk++ );
			barbuf.write( aJanData, 8 + ( UwPtnIndex - (int) '0' ) * 12, 4 ); // for JANCode

			// チェックコード計算
			if( ( i & 1 ) != 0 )
				// 重み 1
				nCheckDigit += UwPtnIndex - (int) '0';
			else
				// 重み 3
				nCheckDigit += ( UwPtnIndex - (int) '0' ) * 3;

		}


		// チェックコード計算
		nCheckDigit %= 10;
		// For 400638133393 the weighted sum is 89; 89 % 10 = 9 and 10 - 9 = 1, so the check digit
		// is 1. A remainder of 0 gives check digit 0.
		if( nCheckDigit != 0 )
			nCheckDigit = 10 - nCheckDigit;
		// Kept as a character code so getBarcode can append it directly.
		nChkBuff[ 0 ] = nCheckDigit + '0';


		// チェック コード
		UwPtnIndex = nCheckDigit;
		barbuf.write( aJanData, 8 + UwPtnIndex * 12, 4 ); // for JANCode

		
		// ガードバーＲＩＧＨＴ
		setLRGuard( barbuf );

		
		return	0;

	}
	


	/**
	 * JAN-13(チェックコード付き)
	 */
	private int BarCodeJAN13C( String sCode, ByteArrayOutputStream barbuf, int[] nChkBuff ) {

		// Encodes a 13-digit string whose last digit is already the check digit. All six digits
		// after the center guard, the last included, are written from the input and no computed
		// check pattern is added, so the run is again 59 elements.
		int		UwPtnIndex = 0;
		byte	atJ11J12	= 0;
		int		nCheckDigit	= 0;
		int		nChk;
		
		
		// パリティテーブル
		byte[] wParityTablJ11  = { 0, 0x2C, 0x34, 0x38, 0x4C, 0x64, 0x70, 0x54, 0x58, 0x68 };

		
		
		// 引数チェック
		if( sCode.length() != 13 ) {
			
			return	1; // 引数エラー
			
		}
		
		// コードのチェック
		for( int i = 0; i < 13; i++ ) {
			if( sCode.charAt( i ) > '9' || sCode.charAt( i ) < '0' ) {
				
				return	1; // 引数エラー
				
			}
		}
		
		
		nChk	= 0;
		
		// 先頭桁からパリティ取得
		UwPtnIndex	= sCode.charAt( nChk++ );
		atJ11J12	= wParityTablJ11[ UwPtnIndex - (int) '0' ];


		// Ｌｅｆｔ生成
		nCheckDigit = UwPtnIndex - (int) '0';

		// ガードバーＬＥＦＴ
		setLRGuard( barbuf );

		// 左側部分生成
		for( int i = 0; i < 6; i++ ) {

			UwPtnIndex = sCode.charAt( nChk++ );

			if( ( atJ11J12 & 0x80 ) != 0 ) {

				// EVEN
				barbuf.write( aJanData, 4 + ( UwPtnIndex - (int) '0' ) * 12, 4 );

			}
			else {
				// ODD
				barbuf.write( aJanData, ( UwPtnIndex - (int) '0' ) * 12, 4 );

			}

			// 次の桁のパリティ
			atJ11J12	<<= 1;

			// チェックコード計算
			if( ( i & 1 ) != 0 )
				// 重み 1
				nCheckDigit += UwPtnIndex - (int) '0';
			else
				// 重み 3
				nCheckDigit += ( UwPtnIndex - (int) '0' ) * 3;

		}

		
		// 中ボーダー生成
		setCGuard( barbuf );

		
		// Ｒｉｇｈｔ生成
		for( int i = 0; i < 6; i++ ) {

			UwPtnIndex = sCode.charAt( nChk++ );
			barbuf.write( aJanData, 8 + ( UwPtnIndex - (int) '0' ) * 12, 4 ); // for JANCode

			// チェックコード計算
			if( i < 6 ) {
				// Because i stays below 6 here, all six right digits are summed, the last with
				// weight 1.
				if( ( i & 1 ) != 0 )
					// 重み 1
					nCheckDigit += UwPtnIndex - (int) '0';
				else
					// 重み 3
					nCheckDigit += ( UwPtnIndex - (int) '0' ) * 3;
			}

		}


		// チェックコード計算
		nCheckDigit %= 10;
		// With the last digit included, the given digits sum to a multiple of 10 when that digit
		// is correct, and nChkBuff then receives the character 0. For example, 4006381333931 sums
		// to 89 + 1 = 90.
		if( nCheckDigit != 0 )
			nCheckDigit = 10 - nCheckDigit;
		nChkBuff[ 0 ] = nCheckDigit + '0';


		// ガードバーＲＩＧＨＴ
		setLRGuard( barbuf );

		
		return	0;

	}
	


	/**
	 * ガード(LRGUARD)をセット
	 * @param nDst	出力先
	 */
	private void setLRGuard( ByteArrayOutputStream nDst ) { 

	        // Writes the 3-element end guard, used at both ends. At indices 0 and 56 it starts on
	        // an even index, which DrawBarImage draws as a bar.
	        nDst.write( 0 );
	        nDst.write( 4 );
	        nDst.write( 0 );

	}

	/**
	 * ガード(CGUARD)をセット
	 * @param nDst	出力先
	 */
	private void setCGuard( ByteArrayOutputStream nDst ) { 

	        // Writes the 5-element center guard at indices 27 to 31. It starts on an odd (space)
	        // index, so its bars fall at 28 and 30, which CreateImgData redraws as extended guard
	        // bars.
	        nDst.write( 4 );
	        nDst.write( 0 );
	        nDst.write( 4 );
	        nDst.write( 0 );
	        nDst.write( 4 );

	}
	
	/**
	 * イメージデータ生成
	 * @param nFlag			フラグ(0 以外のときテキストなし)
	 * @param nTextOfs		テキストオフセット
	 * @param nCX			幅
	 * @param nCY			高さ
	 * @param barBuf		バーバッファ
	 * @param nPatLength	パターン長さ
	 * @param rsString	文字列
	 * @param nTextSize		テキストサイズ
	 * @param nTextHeight	テキスト高さ
	 * @param sFontName		フォント名
	 * @param rotAngle		回転フラグ
	 * @param barcode		イメージデータ
	 * @return	エラーコード
	 */
	private	int CreateImgData(	int nFlag,
								int nTextOfs,
								int nCX,
								int nCY,
								byte[] barBuf,
								int nPatLength,
								String rsString,
								int nTextSize,
								int nTextHeight,
								String sFontName,
								int rotAngle,
								Barcode barcode ) {

		
		// When text is wanted, text size and height are overridden to fit one digit cell and the
		// outer width is widened by a leading text offset. The bitmap size fields are set before
		// any drawing, the bars are drawn above a bottom text band, and the 13 characters are
		// placed. The three guards are then extended down into the band.
		int nL				= rsString.length();
		int	rc				= 0;
		
		int nAnkHeight		= 0;
		int nAnkPt			= 0;

		
		// テキストあり?
		if( nTextSize > 0 && nTextHeight > 0 ) {

			
			//-------------------------------------------------------
			// 文字列の位置調整
			//-------------------------------------------------------

			int	nCharLen	= rsString.length();

			// 左側6桁, 右側6桁の幅
			int nL12		= getPatWidth( barBuf, 3, 24 );
			// Indices 3 to 26 hold the left digits and 32 to 55 the right digits; the narrower
			// half sets the digit cell.
			int nR6			= getPatWidth( barBuf, 8 + 24, 24 );

			if( nL12 < nR6 ) {

				// A left width of 84 against a right width of 90 gives a cell of 14, and a text
				// size and height of 13.
				nAnkPt		= nL12 / 6;
				nAnkHeight	= nAnkPt - 1;

			}
			else {

				nAnkPt		= nR6 / 6;
				nAnkHeight	= nAnkPt - 1;

			}

			int	nMacroAnkHeight = nAnkHeight;
			
			// テキストサイズを1桁分の幅に合わせる
			if( nL12 < nR6 )
				nTextSize = nTextHeight = nL12 / 6 - 1;
			else
				nTextSize = nTextHeight =  nR6 / 6 - 1;

			
			// オフセット
			int			nSpacePt = ( nMacroAnkHeight - nTextSize ) / 2;
			int			nFontWidth = getFontWidth( nTextSize, nTextHeight, sFontName, rsString, 1 );
		

			// 先頭文字を配置する為のテキストオフセット
			nTextOfs = nFontWidth + nFontWidth / 2;

			// The offset is one and a half font widths, and the outer width grows by it so the
			// first digit fits left of the bars; a font width of 8 gives 12.
			nCX += nTextOfs;		// 外形の幅の修正


		}
		
		
		
		//-----------------
		// 回転に対する処理
		//-----------------
		if( rotAngle == 0 ) {

			// These fields must be set before DrawBarImage, whose 90- and 270-degree paths read
			// them.
			this.nBitmapWidth	= nCX;
			this.nBitmapHeight	= nCY;

		}
		else {

			this.nBitmapWidth	= nCY;
			this.nBitmapHeight	= nCX;

		}
		
		
		// テキストの角度
		int	nTextAngle = 0;
		if( nTextSize > 0 && nTextHeight > 0 && nFlag == 0 ) {
			
			// When rotation is on, the text angle is nRotAngle times ten.
			if( rotAngle != 0 )
				nTextAngle = nRotAngle * 10;
			
			// The offset is recomputed from getTextExtent's first value, so the bars shift by this
			// value rather than by the one added to nCX. The main bars then span 0 to nCY -
			// nTextHeight; with nCY 100 and text height 13 that is 0 to 87, and the guards later
			// extend to 94.
			int	nExtent	= getTextExtent( nTextSize, nTextHeight, sFontName, rotAngle, rsString, 1 )[ 0 ];
			nTextOfs = nExtent + nExtent / 2;
			
		}
		
		
		// バー描画
		DrawBarImage( barBuf, 0, nPatLength, nTextOfs, 0, nCY - nTextHeight, rotAngle, barcode );
		
		
		
		///---------------------------------
		/// テキスト処理
		//----------------------------------
		
		if( nTextSize > 0 && nTextHeight > 0 && nFlag == 0 ) {
			
			// The leading digit goes at x 0, inside the text offset left of the left guard.
			if( rotAngle == 0 ) {
				
				// 1文字目
				barcode.addText( rsString.charAt( 0 ), 0, nCY - nTextHeight, nTextSize, nTextHeight, nTextAngle );
			}
			else {
				
				// At 90 degrees the x position is mirrored into nBitmapHeight - 1 - x, and at 270
				// degrees it is used as is. Any other nRotAngle places no text.
				if( nRotAngle == 90 )
					barcode.addText( rsString.charAt( 0 ), nCY - nTextHeight, this.nBitmapHeight - 1, nTextSize, nTextHeight, nTextAngle );
				else
					if( nRotAngle == 270 )
						barcode.addText( rsString.charAt( 0 ), nTextHeight, 0, nTextSize, nTextHeight, nTextAngle );

				
			}

			
			///------------------------
			/// 各桁の文字位置
			//-------------------------

			// 左ガードの幅
			int nL2		= getPatWidth( barBuf, 0, 3 );

			// 左ガードから中央ガード直前までの幅
			int nL12_X	= getPatWidth( barBuf, 0, 32 );


			// 左側6桁, 右側6桁の幅
			int nLX12	= getPatWidth( barBuf, 3, 24 );
			// nL2 is the left guard's width, and nL12_X covers the first 32 elements (guard, left
			// digits and center guard), so right-side digits are measured from after the center
			// guard.
			int nRX6	= getPatWidth( barBuf, 8 + 24, 24 );
			
			
			// 左側6桁
			for( int i = 0; i < 6; i++ ) {

				// 文字幅
				int[] nTexptChar = getTextExtent( nTextSize, nTextHeight, sFontName, rotAngle, rsString.substring( i + 1 ), 1 );
				int	nWltX		= ( i == 0 ) ? 0 : ( nLX12 * i / 6 );
				// Each character is centred in its sixth of the half. With a half of 84, i = 2 and
				// a text width of 8, the cell starts at 28 and the padding is (14 - 8) / 2 = 3.
				int nWlptX      = nWltX + nL2 + ( ( nLX12 / 6 ) - nTexptChar[ 0 ] ) / 2;

    			if( rotAngle == 0 ) {
    				
    				// 回転なし
    				barcode.addText( rsString.charAt( 1 + i ), nWlptX + nTextOfs, nCY - nTextHeight, nTextSize, nTextHeight, nTextAngle );
    			}
    			else {
    				
    				if( nRotAngle == 90 )
    					barcode.addText( rsString.charAt( 1 + i ), nCY - nTextHeight, this.nBitmapHeight - 1 - (nWlptX + nTextOfs), nTextSize, nTextHeight, nTextAngle );
    				else
    					if( nRotAngle == 270 )
    						barcode.addText( rsString.charAt( 1 + i ), nTextHeight, nWlptX + nTextOfs, nTextSize, nTextHeight, nTextAngle );

    			}

			}

			
			// 右側6桁
			for( int i = 0; i < 6; i++ ) {

				// 文字幅
				int[] nTexptChar = getTextExtent( nTextSize, nTextHeight, sFontName, rotAngle, rsString.substring( i + 7 ), 1 );
				int	nWltX		= ( i == 0 ) ? 0 : ( nRX6 * i / 6 );
				// Same centring as the left side, shifted by nL12_X.
				int nWlptX      = nL12_X + nWltX + ( ( nRX6 / 6 ) - nTexptChar[ 0 ] ) / 2;

    			if( rotAngle == 0 ) {
    				
    				// 回転なし
    				barcode.addText( rsString.charAt( 7 + i ), nWlptX + nTextOfs, nCY - nTextHeight, nTextSize, nTextHeight, nTextAngle );
    			}
    			else {
    				
    				if( nRotAngle == 90 )
    					barcode.addText( rsString.charAt( 7 + i ), nCY - nTextHeight, this.nBitmapHeight - 1 - (nWlptX + nTextOfs), nTextSize, nTextHeight, nTextAngle );
    				else
    					if( nRotAngle == 270 )
    						barcode.addText( rsString.charAt( 7 + i ), nTextHeight, nWlptX + nTextOfs, nTextSize, nTextHeight, nTextAngle );

    			}


			}
			
			
			// 左端のバー
			DrawBarImage( barBuf, 0, 3, nTextOfs, nCY - nTextHeight, nCY - nTextHeight / 2, rotAngle, barcode );
			
			// 中央のバー
			DrawBarImage( barBuf, 28, 3, nTextOfs, nCY - nTextHeight, nCY - nTextHeight / 2, rotAngle, barcode );
			
			// 右端のバー
			DrawBarImage( barBuf, 56, 3, nTextOfs, nCY - nTextHeight, nCY - nTextHeight / 2, rotAngle, barcode );
			
			
			
		}


		
		///--------------------------------
		/// イメージ設定
		//---------------------------------

		// 回転されない
		if( rotAngle == 0 ) {

			// Unrotated, the width is nCX including the text offset; rotated, the swapped bitmap
			// fields are used.
			barcode.setWidth( nCX );
			barcode.setHeight( nCY );

		}
		else {

			barcode.setWidth( this.nBitmapWidth );
			barcode.setHeight( this.nBitmapHeight );

		}
		
		return	rc;
		
	}
	
	
	/**
	 * p1 から p2 個の要素を指定した範囲で描画する
	 * @param barBuf	バッファ
	 * @param p1		開始インデックス
	 * @param p2		要素の数
	 * @param pOffset	オフセット
	 * @param fromP		開始
	 * @param toP		終了
	 * @param rotAngle	回転フラグ
	 * @param barcode		イメージデータ
	 */
	private void DrawBarImage( byte[] barBuf, int p1, int p2, int pOffset, int fromP, int toP, int rotAngle, Barcode barcode ) {


		// 回転されない
		if( rotAngle == 0 ) {

			// Draws elements p1 to p1 + p2 - 1, starting after pOffset plus the pattern width of
			// the first p1 elements. Even indices become rectangles and odd ones only advance the
			// position, so callers must keep bars on even indices.
			int nR2		= getPatWidth( barBuf, 0, p1 );
			int Rpos	= ( pOffset + nR2 );
			int fy		= fromP;
			int ty		= toP;

			int		pt		= Rpos;
			int		ptR;

			for( int i = p1, p = p1 + p2; i < p; i++ ) {

				// Masking with 0xFF reads each byte as 0 to 255 instead of a signed value.
				ptR	= pt + ( barBuf[ i ] & 0xFF );

				// 偶数の場合、描画する
				if( ( i & 1 ) == 0 ) {

					barcode.addRect( pt, fy, ptR, ty );

				}

				pt	= ptR;

			}


		}
		else {

			// 90度
			if( nRotAngle == 90 ) {

				int nR2		= getPatWidth( barBuf, 0, p1 );
				// At 90 degrees the elements run upward from nBitmapHeight, so each one subtracts
				// its width, and fromP and toP become the x span.
				int Rpos	= nBitmapHeight - ( pOffset + nR2 );
				int fx		= fromP;
				int tx		= toP;

				int		pt		= Rpos;
				int		ptR;

				for( int i = p1, p = p1 + p2; i < p; i++ ) {

					ptR	= pt - ( barBuf[ i ] & 0xFF );

					// 偶数の場合、描画する
					if( ( i & 1 ) == 0 ) {

							barcode.addRect( fx, ptR, tx, pt );

					}

					pt	= ptR;

				}

			}
			else {

				// 270度
				if( nRotAngle == 270 ) {

					// Any rotation angle other than 90 or 270 draws nothing.
					int nR2		= getPatWidth( barBuf, 0, p1 );
					int Rpos	= ( pOffset + nR2 );
					// Positions grow downward and the span is mirrored against nBitmapWidth; width
					// 100 with a span of 0 to 87 becomes 13 to 100.
					int fx		= nBitmapWidth - toP;
					int tx		= nBitmapWidth - fromP;

					int		pt		= Rpos;
					int		ptR;

					for( int i = p1, p = p1 + p2; i < p; i++ ) {

						ptR	= pt + ( barBuf[ i ] & 0xFF );

						// 偶数の場合、描画する
						if( ( i & 1 ) == 0 ) {

								barcode.addRect( fx, pt, tx, ptR );

						}

						pt	= ptR;

					}
					

				}
			}
		}
		
	}
	
	
	

	/**
	 * データチェック
	 * 
	 * @param barcode	チェックするJANコード
	 * @return 0 ... 正常, 8 ... ドットのはみ出し
	 */
	public	int checkBarcode( Barcode barcode ) {

		// For options other than 2, returns 8 when the width (unrotated) or height (rotated) is
		// under twice the default width. A default width of 100 makes 199 fail and 200 pass.
		// Option 2 always returns 0.
		int	rc = 0;

		// オプション 2 以外
		if( getOption() != 2 ) {

			// 回転なしの場合
			if( barcode.getRotation() == 0 ) {

				if( barcode.getWidth() < barcode.getDefWidth() * 2 ) {

					// 幅設定は満足するも、そもそもサイズの細さでバーがはみ出す
					rc	= 8;

				}

			}
			else {

				if( barcode.getHeight() < barcode.getDefWidth() * 2 ) {

					// 幅設定は満足するも、そもそもサイズの細さでバーがはみ出す
					rc	= 8;

				}

			}

		}

		
		return	rc;
		
	}


}
