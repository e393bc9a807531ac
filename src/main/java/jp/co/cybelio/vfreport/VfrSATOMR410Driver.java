/*
 * Turns report text fields into printer commands using the inherited Pctl_ emitters: font,
 * position, rotation, magnification and the character bytes. initDriver reads the driver
 * properties once. controlDrawingTextsStart opens a send, and each field then goes to a
 * fixed-pitch or a variable-pitch drawing path. controlDrawingTextsFinally resets the send if
 * isTextOutCanceled is still set, meaning nothing was output. Font commands are chosen by printer
 * kind, resolution and point size in getZenFontCommand and getHanFontCommand, which also return
 * the dot sizes used to shift each glyph under rotation; the last angle sent
 * (getLastDir/setLastDir) and the outline size from the current field's comment are shared across
 * these calls.
 */
package jp.co.cybelio.vfreport;

import java.io.UnsupportedEncodingException;

import jp.co.cybelio.character.MonoByteCharacter;
import jp.co.cybelio.character.MultiByteCharacter;
import jp.co.cybelio.image.BitmapImage;

/**
 *
 * 特定機種向けのコマンド発行用のクラスを、パッケージ内限定で宣言する。
 *
 */
final class VfrSATOMR410Driver extends VfrSATOAbstractDriver {

	/**
	 *  コンストラクタ<br>
	 *  プリンタ機種別コードを設定します。
	 * @param pragma プリンタ機種別コード
	 */
	public VfrSATOMR410Driver( final byte pragma ) {
		// Goes through setPrinterKind, so kind 4 is folded to 1 and the SJIS/JIS selector is fixed
		// before any drawing starts.
		setPrinterKind( pragma );
	}

//=========================================================================================
//
//  New 変数・メソッドの宣言 - New Variables/Methods Declaration
//
//=========================================================================================
	/** SJIS/JIS 出力指定 */
	private byte			sjisOrJis;
	/** 文字出力取り消しが有効か否か */
	private boolean			isTextOutCanceled;
	/** ソフトフォントを操作したか否か */
	private boolean			isSoftFontOperation;
	/** プリンタ機種別コード */
	protected byte			fPrinterKind;

	/** [Option/MR410] フォント文字コード（1 の場合は JIS コードで出力） */
	private byte 			fFontCharCode;
	/** [Option/MR410] スムージング指定（ビット単位） */
	private short 			fSmoothing;
	/** [Major/MR410] デフォルトフォント（半角） */
	private byte 			fHanFontDefault;
	/** [Major/MR410] デフォルトフォント（全角） */
	private byte 			fZenFontDefault;
	/** [Constant/MR410] アウトラインレタースタイル */
	@Deprecated
	private char 			fOutLineMode;
	/** コメントを格納 */
	private String			fOutlineSize;
	/** [Constant/MR410] 可変ピッチコマンド */
	@Deprecated
	private byte 			fProportionalPitch;
	/** [Constant/MR410] 白黒反転時の余白（比率） */
	private double 			fWhiteBlackPercent;
	/** [Constant/MR410] 白黒反転時の補正値[DPIベース] X */
	private int 			fWhiteBlackHoseiX;
	/** [Constant/MR410] 白黒反転時の補正値[DPIベース] Y */
	private int 			fWhiteBlackHoseiY;

	/**
	 * [Constant/MR410] 半角・全角フォント選択。
	 * 1・2 バイト混在時に全角フォントと同系統の半角フォントを使用する。
	 */
	@Deprecated
	private byte 	fHanZenFontUse;

	/**
	 * プリンタ機種別コードを設定する
	 * @param kind プリンタ機種別コード（4 の場合は 1 として扱い、JIS を指定する）
	 */
	protected void setPrinterKind( final byte kind ){
		byte tempPragma = kind;
		// Example: kind 4 stores fPrinterKind 1 and sjisOrJis 0, while kind 2 stores 2 and
		// sjisOrJis 1. Later branches on fPrinterKind therefore never see the value 4.
		if ( 0x04 == kind ) {
			tempPragma = 0x01;
			sjisOrJis = 0x00;
		} else {
			sjisOrJis = 0x01;
		}
		fPrinterKind = tempPragma;
	}

	/**
	 *  プリンタ機種別コードを返します。
	 * @return byte プリンタ機種別コード
	 */
	@Override
	protected byte getPrinterKind(){
		return fPrinterKind;
	}

	/**
	 * ドライバ設定を行います。
	 * @param   properties	DriverProperties オブジェクト
	 * @see	DriverProperties
	 */
	@Override
	protected void initDriver( final DriverProperties properties ) {
		// Runs first; the dot conversions of the white/black offsets at the end of this method
		// read the inherited fResolution.
		super.initDriver( properties );

		/*
		 * Option/MR410
		 * フォント文字コード
		 * 1 の場合は 2 バイト文字を JIS コードに変換して出力する
		 */
		fFontCharCode = ( byte )properties.getProperty( "FontCharCode", 1 );


		/*
		 * Option/MR410
		 * スムージング係数
		 */

		switch ( properties.getProperty( "Smoothing.JA.ctrl", 0 ) ){

		// Smoothing.JA.ctrl picks the bit mask that getSmoothing reads. The value -1 clears every
		// bit and 1 sets bits 0 to 10 (2047). Any other value takes Smoothing.JA, whose default of
		// 11 sets bits 0, 1 and 3.
		case -1:
			fSmoothing = 0;
			break;

		case 1:
			fSmoothing = 2047;
			break;

		default:
			fSmoothing = ( short )properties.getProperty( "Smoothing.JA", 11 );
			break;

		}
		/*
		 * SATOMR410
		 * Defaultフォント（半角）
		 */
		fHanFontDefault = ( byte )properties.getProperty( "HanFontDefault", 0 );

		/*
		 * SATOMR410
		 * Defaultフォント（全角）
		 */
		fZenFontDefault = ( byte )properties.getProperty( "ZenFontDefault", 0 );

		/*
		 * Constant/MR410
		 * アウトラインレタースタイル
		 */
		final String str = properties.getProperty( "OutLineMode", "B" );
		// An empty OutLineMode falls back to 'B', so charAt(0) cannot fail. Only the first
		// character is kept, and it is later passed to Pctl_OutLineFont_Style.
		fOutLineMode = ( 0 < str.length() ) ? str.charAt( 0 ) : 'B';

		/*
		 * Constant/MR410
		 * 可変ピッチコマンド
		 */
		fProportionalPitch = ( byte )properties.getProperty( "ProportionalPitch", 1 );

		/*
		 * Constant/MR410
		 * 半角・全角フォント選択
		 */
		fHanZenFontUse = ( byte )properties.getProperty( "HanZenFontUse", 1 );

		/*
		 * Constant/MR410
		 * 白黒反転時の余白
		 */
		fWhiteBlackPercent =
			properties.getProperty( "WhiteBlackPercent", 25.0d ) / 100d;

		/*
		 * Constant/MR410
		 * 白黒反転時の補正値[DPIベース] X
		 */
		fWhiteBlackHoseiX = ( int )( properties.getProperty( "WhiteBlackHoseiX", 0.0d ) * fResolution / 25.4d );

		/*
		 * Constant/MR410
		 * 白黒反転時の補正値[DPIベース] Y
		 */
		fWhiteBlackHoseiY = ( int )( properties.getProperty( "WhiteBlackHoseiY", 0.0d ) * fResolution/ 25.4d );
	}

	/**
	 * フィールドのコメント（アウトラインサイズ指定）を保持します。
	 * @param field TextFieldAccess オブジェクト
	 */
	@Override
	protected void setFieldComment( final TextFieldAccess field ) {
		// Kept until controlDrawingText clears it after the field is drawn. getHanFontCommand
		// parses it as "width,height" when it chooses an outline ('$') half-width font.
		fOutlineSize = field.getComment();
	}

	/**
	 *  フォーム書式の文字列を登録するかどうかの判断
	 * @param satomr SATOMR410 オブジェクト
	 * @param text TextDataAccess オブジェクト
	 * @return 登録する場合は true 、しない場合は false を返します。
	 */
	@Override
	protected boolean isFormTextRegister( final SATOMR410 satomr, final TextDataAccess text ) {
		// Only non-empty base strings are registered as form text.
		return 1 <= text.getBaseString().length();
	}

	/**
	 *  フォーム書式登録の前処理
	 */
	@Override
	protected void controlDrawingFormTextsStart() {
		// Form registration opens the send the same way as ordinary drawing, which includes arming
		// isTextOutCanceled.
		controlDrawingTextsStart();
	}

	/**
	 *  帳票登録/帳票印字の前処理
	 */
	@Override
	protected void controlDrawingTextsStart() {

		// 登録開始処理
		controlDrawingStartRegist();

		// 文字出力取り消しは有効
		isTextOutCanceled = true;

		// データ送信開始
		Pctl_Data_Send_Start();

		// SJIS/JIS の指定
		Pctl_Select_SJis( sjisOrJis );
	}

	/**
	 * 帳票登録/帳票印字の後処理
	 */
	@Override
	protected void controlDrawingTextsFinally() {

		// 文字出力取り消し
		if ( true == isTextOutCanceled ) controlDrawingStartByReset();
	}

	/**
	 *  フォーム上のテキスト描画処理
	 * @param satomr SATOMR410 オブジェクト
	 * @param text TextDataAccess オブジェクト
	 * @param targetString 描画対象文字列
	 */
	@Override
	protected void controlDrawingFormText(
		final SATOMR410 satomr,
		final TextDataAccess text,
		final String targetString ) {

		// 可変ピッチ描画
		controlDrawingVariablePitchText( satomr, text, targetString );

		// 出力があればフォームのオーバーレイを指定
		if ( false == isTextOutCanceled ) Pctl_Form_Overlay( true );

	}

	/**
	 *  描画処理<br>
	 *  固定・可変の各描画処理を実行します。
	 * @param satomr SATOMR410 オブジェクト
	 * @param text TextDataAccess オブジェクト
	 * @param targetString 描画対象文字列
	 */
	@Override
	protected void controlDrawingText(
		final SATOMR410 satomr,
		final TextDataAccess text,
		final String targetString ) {

		// スペースの処理
		int i = 0;
		// Expects a non-empty string: the do-while reads charAt(0) before it tests the length, and
		// this check runs outside the try below.
		final int l = targetString.length();
		boolean allSpace = true;
		// Stops at the first non-whitespace char. A string of only whitespace sends nothing and
		// leaves isTextOutCanceled as it was.
		do {

			// 白文字か判断
			if ( false == Character.isWhitespace( targetString.charAt( i ) ) ) {
				allSpace = false;
				break;
			}

		} while ( l > ++i );

		// すべてスペースの場合
		if ( true == allSpace ) return;

		// Exceptions from either drawing path go to satomr.verifyAbortOnError. If that call
		// returns, the message is logged at debug level 5 when isDebugLog is set.
		try {

			// 固定・可変の選択
			if ( 1 == text.getPitchType()
				&& true == satomr.isFixedPitchTextApplicable( text )
				&& 0 == text.getRoll() ) {

				// Fixed pitch needs pitch type 1, no rotation and satomr's approval of the field.
				// Every other case, including all rotated text, takes the variable-pitch path.
				controlDrawingFixedPitchText( satomr, text, targetString );

			} else controlDrawingVariablePitchText( satomr, text, targetString );

			// Clears the field comment so an outline size applies to this one field. When an
			// exception occurs this line is skipped, and the value stays until the next
			// setFieldComment.
			fOutlineSize=null;
		} catch ( final Exception cause ) {

			// 独自例外設定処理
			satomr.verifyAbortOnError( cause );

			if ( true == isDebugLog ) fDebug.debugPrint( cause.getMessage(), 5, null );
		}
	}

	/**
	 *  文字描画処理（可変ピッチ）
	 * @param satomr SATOMR410 オブジェクト
	 * @param text TextDataAccess オブジェクト
	 * @param targetString 描画対象文字列
	 */
	@Override
	protected void controlDrawingVariablePitchText(
		final SATOMR410 satomr,
		final TextDataAccess text,
		final String targetString ) {

		byte[] str;
		int l;

		//通常のバイト配列を作成
		try {
			//エンコードを取得
			final String encoding = text.getEncoding();
			// The byte array drives all later loops. When a byte is a double-byte lead byte, the
			// byte after it is read as its trail byte.
			str = targetString.getBytes( encoding );
			l = str.length;
			//UTF-16 の場合は BOM を除去
			if( true == encoding.equals( "UTF-16" ) ) {
				// Strips a two-byte byte-order mark so that str[0] is the first character's byte;
				// l keeps the trimmed length.
				if( ( 2 < l && -1 == str[ 0 ] && -2 == str[ 1 ] )
					| ( -2 == str[ 0 ] && -1 == str[ 1 ] ) ) {
					l -= 2;
					final byte[] working = new byte[ l ];
					System.arraycopy( str, 2, working, 0, l );
					str = working;
				}
			}
		} catch ( final UnsupportedEncodingException ex ) {
			// An unknown encoding draws nothing and leaves isTextOutCanceled untouched.
			return;
		}

		//ポイント値を取得
		final int sz = text.getPoint();

		//フォントの拡大率を取得（縦幅（被除数））
		final int wp = text.getHSizeU();
		//フォントの拡大率を取得（縦幅（除数））
		int wr = text.getHSizeD();
		//フォントの拡大率を取得（横幅（被除数））
		final int bp = text.getWSizeU();
		//フォントの拡大率を取得（横幅（除数））
		int br = text.getWSizeD();
		//倍率が 1 未満の場合は除数を 1 とする
		if ( 0 == bp / br ) br = 1;
		// A factor below 1 is raised by forcing the divisor to 1, so the factor becomes the
		// numerator. Example: wp 1 and wr 2 give wr 1 and a factor of 1, never a shrink.
		if ( 0 == wp / wr ) wr = 1;

		//文字ピッチと文字サイズ（ドット）
		final int pitch = (int)( UnitConverter.pointToDpi( sz, fResolution, 0 ) * ( (double)bp/br ) );
		// pitch and dpi both come from UnitConverter.pointToDpi with different third arguments.
		// pitch feeds the half-width offsets below, while w and h size outline fonts; bs and ws
		// are the integer factors sent with Pctl_Spread.
		final int dpi = UnitConverter.pointToDpi( sz, fResolution, 1 );
		final int w = (int)( dpi * ( (double)bp/br ) );
		final int h = (int)( dpi * ( (double)wp/wr ) );

		//ROTATION取得 90 度単位
		final byte tmp90 = (byte)( text.getRoll() / 90 );
		//整数倍率
		byte bs = (byte)( bp / br );
		byte ws = (byte)( wp / wr );

		final MultiByteCharacter doubleByteCharacter = satomr.DoubleByteCharacter;

		//文字列中の文字種を確認
		//0x01:2バイトのみ、0x02:1バイトのみ、0x03:1・2バイト混在
		byte bfl = 0x00;
		// Classifies the string by scanning bytes. bfl becomes 0x01 for double-byte only, 0x02 for
		// single-byte only, and 0x03 at the first switch between the two. Example: "A" followed by
		// a two-byte char gives 0x02, then 0x03, and the scan stops; the extra loop++ skips each
		// trail byte.
		int loop = 0;
		do {
			if ( 1 == doubleByteCharacter.chkctype( str[ loop ], 0 ) ) {
				if ( 0x02 == bfl ) {
					bfl = 0x03;
					break;
				}
				bfl = 0x01;
				loop++;
			} else {
				if ( 0x01 == bfl ) {
					bfl = 0x03;
					break;
				}
				bfl = 0x02;
			}
		} while ( l > ++loop );

		final StringBuilder		fontname = new StringBuilder();

		/* ２バイト文字 */

		//フォントの設定
		final byte	fw = getZenFontCommand( text, fEncodingName, fontname, fResolution, sz, false, bfl );

		//フォントの幅を算出
		int orgZenWidth = fw * bs;
		// getZenFontCommand returns the full-width glyph size in dots at scale 1, and multiplying
		// by the integer factors gives its box. Example: 24 dots with bs 2 and ws 1 gives 48 by
		// 24.
		int orgZenHeight = fw * ws;

		//Font名を変数にセット
		String zen = fontname.toString();
		fontname.setLength( 0 );
		// The first letter names the font family ('K', or 'k' after the vertical switch below) and
		// drives the rotation and JIS choices.
		char zen1st = zen.charAt( 0 );

		/* １バイト文字 */
		int orgHanWidth;
		int orgHanHeight;
		final String han;
		//アウトラインフォントのスタイル（アウトラインでない場合は '\0'）
		final char hsm;
		final char han1st;

		//文字種が混在する場合は全角フォントと同系統の半角フォントを使用
		if( 0 < fHanZenFontUse && 0x03 == bfl ) {
			// Mixed strings reuse the full-width family for half-width chars. The trailing style
			// letter is dropped ("K9C" becomes "K9"), and getHanFontCommandWithoutOutline appends
			// a fresh one and returns the half-width box, 12*bs by 24*ws for K9.
			fontname.append( zen, 0, zen.length() - 1 );
			final long res = getHanFontCommandWithoutOutline( text, fontname, zen1st, bs, ws );
			// The packed long holds width in the high 32 bits and height in the low 32 bits. The
			// shift pair clears the high half to recover the height.
			orgHanWidth = (int)( res >>> 32 );
			orgHanHeight = (int)( res << 32 >>> 32 );
			han = fontname.toString();
			hsm = '\0';
			han1st = zen1st;
		} else {
			final long res = getHanFontCommand( text, fontname, fResolution, sz, w, h, bs, ws );
			orgHanWidth = (int)( res >>> 32 );
			orgHanHeight = (int)( res << 32 >>> 32 );

			// An outline half-width font comes back as '$' plus a style digit. han is kept as "$",
			// and the digit goes to hsm for Pctl_OutLineFont_Style.
			if( '$' == fontname.charAt( 0 ) ) {
				han = "$";
				han1st = '$';
				hsm = fontname.charAt( 1 );
			} else {
				han = fontname.toString();
				han1st = han.charAt( 0 );
				hsm = '\0';
			}
		}
		fontname.setLength( 0 );

		//縦書きの場合は全角フォントコマンドを小文字にする
		final byte dir = (byte)text.getDir();
		// Vertical writing (dir above 0) lowercases only the first letter of the full-width
		// command, so "K9C" becomes "k9C".
		if ( 0 < dir ) {
			fontname.append( zen );
			zen1st = Character.toLowerCase( zen1st );
			fontname.setCharAt( 0, zen1st );
			zen = fontname.toString();
		}

		//左右回転系の場合
		final boolean rv = ( 0 < tmp90 % 2 );

		//ページに対する回転角度(Rotation)ローカル変数
		final byte zen90;
		final boolean zenFlg;
		final byte han90;
		final boolean hanFlg;

		// tmp90 counts quarter turns, so a roll of 270 gives 3. rv is true for 1 and 3, the
		// sideways cases in which width and height trade places.
		if ( 0 < tmp90 ) {

			if ( 'K' != zen1st && 'k' != zen1st ) {
				zen90 = tmp90;
				zenFlg = rv;
			} else {
				//回転出力しない全角フォントは回転なしとする
				final char c = zen.charAt( 1 );
				// These full-width K fonts are sent unrotated even when the text is rotated; '3'
				// is in the list except when fPrinterKind is 2. Their zen90 of 0 also keeps their
				// box from being swapped below.
				if( ( 2 != fPrinterKind && '3' == c ) ||
					'A' == c ||
					'B' == c ||
					'D' == c ||
					'4' == c ||
					'5' == c ) {
					zen90 = 0x00;
					zenFlg = false;
				} else {
					zen90 = tmp90;
					zenFlg = rv;
				}
			}

			if ( 'K' == han1st ) {
				//回転出力しない半角フォントは回転なしとする
				final char c = han.charAt( 1 );
				// Half-width K fonts A, B and D are likewise held unrotated. X fonts and outline
				// fonts always follow tmp90.
				if( 'A' != c && 'B' != c && 'D' != c ) {
					han90 = tmp90;
					hanFlg = rv;
				} else {
					han90 = 0x00;
					hanFlg = false;
				}
			} else {
				han90 = tmp90;
				hanFlg = rv;
			}
		} else {
			han90 = tmp90;
			zen90 = tmp90;
			hanFlg = rv;
			zenFlg = rv;
		}

		//出力回転方向
		final byte zenadj = calcOutRotation( zen90 );
		// Separate angles are kept because one width class may be held unrotated while the other
		// turns. Pctl_Roll is sent only when the class being drawn needs a different angle.
		final byte haladj = calcOutRotation( han90 );

		//左右回転の場合は縦横を入れ替える
		if( true == rv ) {
			int swap;
			// Only the boxes of fonts that are actually rotated are swapped. The integer factors
			// are swapped whenever rv is true, so Pctl_Spread receives them in the rotated frame.
			if( 0 < zen90 ) {
				swap = orgZenWidth;
				orgZenWidth = orgZenHeight;
				orgZenHeight = swap;
			}
			if( 0 < han90 ) {
				swap = orgHanWidth;
				orgHanWidth = orgHanHeight;
				orgHanHeight = swap;
			}
			final byte tmp = bs;
			bs = ws;
			ws = tmp;
		}

		/**共通処理*/
		//文字間スペースを設定
		if( 0 < fProportionalPitch ) Pctl_ProportionalPitchOff();

		//拡大率を設定
		Pctl_Spread( bs, ws );

		//座標を設定
		final int x = text.getPosX( fResolution );
		final int y = text.getPosY( fResolution );

		// Holds one Position per character, not per byte. pos indexes this array while pos2 walks
		// the bytes, so a double-byte char advances pos once and pos2 twice.
		final Position[]	position = text.getPitch( fResolution ).getPositions( x, y );

		//[FontCharCode/MR410]取得
		final boolean bfl2;
		// JIS output applies only when FontCharCode is 1 and the full-width font is K or k with a
		// second char from '1' to '5'. Other fonts get the Shift-JIS bytes unchanged.
		if ( 1 == fFontCharCode && ( 'K' == zen1st || 'k' == zen1st ) ) {
			final char c = zen.charAt( 1 );
			bfl2 = ( '0' < c && '6' > c );
		} else {
			bfl2 = false;
		}

		//X20 系の半角フォントか否か
		final boolean isX20 = ( 'X' == han1st && true == han.startsWith( "X20" ) );

		//出力したか否か
		boolean bfl5 = false;
		final byte bright = (byte)text.getBright();
		//アウトラインスタイルを設定したか否か
		boolean bfl4 = false;
		//直前の文字が半角か（0:なし、1:半角、2:半角の後の全角）
		int hanPrev = 0;
		// Starts from the angle last sent, which may come from an earlier field. The final value
		// is stored back with setLastDir so the next field can skip a repeated Pctl_Roll.
		byte lastDir = getLastDir();
		final MonoByteCharacter	msc3 = satomr.SingleByteCharacter;

		//白黒反転パラメータ
		int tw = -1;
		int th = -1;
		int firstX = 0;
		int firstY = 0;
		int lastX = 0;
		int lastY = 0;
		//半角文字による横方向のずれの累積
		int hanOffset = 0;

		int pos = 0;
		int pos2 = 0;

		/*--LINE印字処理--*/
		do {
			final Position posHen = position[ pos ];
			final int ox = posHen.getX();
			final int oy = posHen.getY();
			final byte hch = str[ pos2 ];
			// firstX and firstY keep the first char's origin, and lastX and lastY the latest one.
			// For a one-char string lastX stays 0, which whiteBlackCtl reads as having no span.
			if( 1 > pos ) {
				firstX = ox;
				firstY = oy;
			} else {
				lastX = ox;
				lastY = oy;
			}
			int dx = 0;
			int dy = 0;

			// Each char is guarded on its own. A failure goes to verifyAbortOnError, and if that
			// returns, the loop moves on to the next char.
			try {
				// A lead byte marks a two-byte char whose trail byte is str[pos2 + 1]. A
				// full-width space is skipped unless the field is reversed (bright above 0), but
				// it still uses up its position.
				if( 1 == doubleByteCharacter.chkctype( hch, 0 ) ) {
					final byte ord3 = str[ pos2 + 1 ];
					final int code = ( hch & 0xff ) << 8 | ord3 & 0xff;

					//スペースは反転時のみ出力
					if ( true != doubleByteCharacter.isWhitespace( code ) || 0 < bright ) {

						//角度を設定
						if ( zenadj != lastDir ) {
							Pctl_Roll( zenadj );
							lastDir = zenadj;
						}

						if( 1 > dir ) {
							//通常座標系
							switch ( zen90 ) {
							// Each quarter turn shifts the glyph origin by its box; zen90 2 (180
							// degrees) moves it by both width and height. In horizontal text that
							// follows half-width chars, hanOffset is added and hanPrev becomes 2.
							case 1:
								dy = orgZenWidth;
								if( 0 < hanPrev ) {
									dx += hanOffset;
									hanPrev = 2;
								}
								break;
							case 2:
								dx = orgZenWidth;
								dy = orgZenHeight;
								break;
							case 3:
								dx = orgZenHeight;
								if( 0 < hanPrev ) {
									dx += hanOffset;
									hanPrev = 2;
								}
								break;
							default:
								if( 0 < hanPrev ) {
									dx = hanOffset;
									hanPrev = 2;
								}
								break;
							}
						} else {
							//縦書き座標系
							switch ( zen90 ) {
							// Vertical writing uses the same shifts without hanOffset, because
							// hanOffset only grows in horizontal text.
							case 1:
								dy = orgZenWidth;
								break;
							case 2:
								dx = orgZenWidth;
								dy = orgZenHeight;
								break;
							case 3:
								dx = orgZenHeight;
								break;
							default:
								break;
							}
						}

						final int cx = ox + dx;
						final int cy = oy + dy;
						// calcOutX and calcOutY turn the page position into printer coordinates
						// for the current rotation. The vertical position is then sent before the
						// horizontal one.
						final int bf = calcOutX( cx, cy, fResolution );
						final int by = calcOutY( cx, cy, fResolution );

						if( 0 < fPrintValidation ) {
							validPrintCharPosition( satomr, text, code, pos2, bf, by, fResolution, false );
						}
						//縦座標設定
						Pctl_Vertical_Position( by );

						//横座標設定
						Pctl_Horizontal_Position( bf );

						//フォント処理の実行（全角）
						Pctl_Font_Command( zen );

						//漢字文字の出力（SJIS→JIS）
						if( true == bfl2 ){
							// Converts the combined Shift-JIS code to JIS and sends its high byte
							// first, then its low byte.
							final int jis = doubleByteCharacter.toJISCode( code );
							output( (byte)( jis >> 8 & 0xff ) );
							output( (byte)( jis & 0xff ) );

						//漢字文字の出力（SJISのまま）
						}else{
							output( hch );
							output( ord3 );
						}
						// Records that something was printed, which later clears
						// isTextOutCanceled.
						bfl5 = true;

						//白黒反転パラメータの取得
						if( 0 < bright ) {
							// For sideways full-width glyphs the reversed box keeps the largest
							// height (horizontal text) or the largest width (vertical text). In
							// all other cases the last glyph's box is used.
							if( true == zenFlg ) {
								if( 1 > dir ) {
									if( th < orgZenHeight ) th = orgZenHeight;
									tw = orgZenWidth;
								} else {
									th = orgZenHeight;
									if( tw < orgZenWidth ) tw = orgZenWidth;
								}
							} else {
								tw = orgZenWidth;
								th = orgZenHeight;
							}
						}
					}
					// Skips the trail byte; the loop's ++pos2 then moves to the next char.
					pos2++;

				//半角文字（スペースは反転時のみ出力）
				} else if( true != msc3.isWhitespace( hch ) || 0 < bright ) {

					//角度を設定
					if ( haladj != lastDir ) {
						Pctl_Roll( haladj );
						lastDir = haladj;
					}

					// X20 offsets use quarter or half fractions of the box. Example: with
					// orgHanWidth 10 and han90 1 in horizontal text, dy is 5 for X20 and 10 for
					// other X fonts.
					if( 'X' == han1st ) {
						if( 1 > dir ) {
							switch ( han90 ) {
							case 1:
								dy = isX20 ? orgHanWidth / 2 : orgHanWidth;
								break;
							case 2:
								dx = orgHanWidth;
								dy = isX20 ? orgHanHeight - orgHanHeight / 4 : orgHanHeight;
								break;
							case 3:
								dx = isX20 ? orgHanHeight + orgHanHeight / 4 : orgHanHeight;
								break;
							default:
								break;
							}
						} else {
							switch ( han90 ) {
							case 1:
								dy = isX20 ? orgHanWidth - orgHanWidth / 4 : orgHanWidth;
								break;
							case 2:
								if( true == isX20 ) {
									dx = orgHanWidth + orgHanWidth / 4;
									dy = orgHanHeight - orgHanHeight / 4;
									break;
								}
								dx = orgHanWidth;
								dy = orgHanHeight;
								break;
							case 3:
								dx = isX20 ? orgHanHeight + orgHanHeight / 2 : orgHanHeight;
								break;
							default:
								if( true == isX20 ) {
									dx = orgHanWidth / 4;
								}
								break;
							}
						}

					} else if( 'K' == han1st ) {
						if( 1 > dir ) {
							switch ( han90 ) {
							case 1:
								dy = ws == bs ? orgHanWidth - orgHanWidth / 4 : orgZenWidth - orgHanWidth / 4;
								break;
							case 2:
								dx = orgHanWidth;
								dy = orgHanHeight;
								break;
							case 3:
								dx = orgHanHeight * 2;
								dy = ws == bs ? orgHanWidth / 4 : orgZenWidth / 4;
								break;
							default:
								break;
							}
						} else {
							switch ( han90 ) {
							case 1:
								dy = ws == bs ? orgHanWidth - orgHanWidth / 4 : orgZenWidth - orgZenWidth / 4;
								break;
							case 2:
								dx = w - pitch / 2;
								dy = orgHanHeight;
								break;
							case 3:
								dx = orgHanHeight * 2;
								dy = ws == bs ? orgHanWidth / 4 : orgZenWidth / 4;
								break;
							default:
								dx = pitch / 2;
								break;
							}
						}

					} else if( '$' == han1st ) {
						if( 1 > dir ) {
							switch ( han90 ) {
							case 1:
								dx -= orgHanHeight / 4;
								dy = orgHanWidth - orgHanWidth / 4;
								break;
							case 2:
								dx = orgHanWidth / 2;
								dy = orgHanHeight;
								break;
							case 3:
								dx = orgHanHeight - orgHanHeight / 4;
								dy = orgHanWidth / 4;
								break;
							default:
								break;
							}
						} else {
							switch ( han90 ) {
							case 1:
								dy = orgHanWidth - orgHanWidth / 4;
								break;
							case 2:
								dx = orgHanWidth - orgHanWidth / 4;
								dy = orgHanHeight;
								break;
							case 3:
								dx = orgHanHeight;
								dy = orgHanWidth / 4;
								break;
							default:
								dx = orgHanWidth / 4;
								break;
							}
						}
					}

					// hanOffset, built up by earlier half-width chars, moves every later
					// half-width char along x.
					final int cx = ox + ( dx + hanOffset );
					final int cy = oy + dy;
					final int bf = calcOutX( cx, cy, fResolution );
					final int by = calcOutY( cx, cy, fResolution );

					if( 0 < fPrintValidation ) {
						validPrintCharPosition( satomr, text, hch, pos2, bf, by, fResolution, false );
					}
					//縦座標設定
					Pctl_Vertical_Position( by );

					//横座標設定
					Pctl_Horizontal_Position( bf );

					//横書きの場合は半角文字によるずれを累積
					if( 1 > dir ) {
						// In horizontal text each half-width char adds to hanOffset: one pitch for
						// X fonts, and a width/height difference for sideways K fonts. Example:
						// equal factors, a full-width box no taller than wide, and a half-width
						// box of 24 by 12 add 12. Outline fonts add nothing and leave hanPrev
						// unchanged.
						if( 'K' == han1st ) {
							if( true == hanFlg ) {
								if( orgZenWidth >= orgZenHeight ) {
									hanOffset += ws == bs ? orgHanWidth - orgHanHeight
										: ws < bs ? orgHanHeight : orgHanWidth - orgHanHeight + orgHanHeight;
								} else {
									hanOffset += ws == bs ? orgHanHeight - orgHanWidth : orgHanHeight - orgHanWidth + orgHanWidth;
								}
							}
							hanPrev = 1;
						} else if( 'X' == han1st ) {
							hanOffset += pitch;
							hanPrev = 1;
						}
					}

					//フォント処理の実行（半角）
					if ( '\0' == hsm ) {
						Pctl_Font_Command( han );

					} else {

						if( false == bfl4 ) {
							Pctl_OutLineFont_Style( fOutLineMode, orgHanWidth, orgHanHeight, hsm );
							bfl4 = true;
						}
						Pctl_OutLineFont_Out();
					}
					//半角文字の出力
					output( hch );
					bfl5 = true;
				}
			} catch ( final Exception cause ) {

				// 独自例外設定処理
				satomr.verifyAbortOnError( cause );

				if ( true == isDebugLog ) fDebug.debugPrint( cause.getMessage(), 5, null );
			}

			pos++;
		} while( l > ++pos2 );

		// Only actual output lifts the cancel flag. A string of skipped spaces leaves the send to
		// be reset by controlDrawingTextsFinally.
		if ( true == bfl5 ) isTextOutCanceled = false;

		//2バイト文字のみの場合は白黒反転
		if ( 0 != bright && 0x01 == bfl ) {
			// Reversal runs only for strings that are entirely double-byte. The returned 0
			// replaces lastDir because whiteBlackCtl may have reset the angle.
			lastDir = whiteBlackCtl( fResolution, tmp90, rv, tw, th, orgHanWidth, orgHanHeight,
				firstX, lastX, firstY, lastY, dir, true, han, hanOffset );
		}

		// Saved so the next field can skip a repeated Pctl_Roll.
		setLastDir( lastDir );
	}

	/**
	 * 文字描画処理（固定ピッチ）
	 * @param satomr SATOMR410 オブジェクト
	 * @param text TextDataAccess オブジェクト
	 * @param targetString 描画対象文字列
	 */
	@Override
	protected void controlDrawingFixedPitchText(
		final SATOMR410 satomr,
		final TextDataAccess text,
		final String targetString ) {

		byte[] str;
		int l;

		//通常のバイト配列を作成
		try {
			//エンコードを取得
			final String encoding = text.getEncoding();
			// Same byte conversion and byte-order-mark stripping as the variable-pitch path.
			str = targetString.getBytes( encoding );
			l = str.length;
			//UTF-16 の場合は BOM を除去
			if( true == encoding.equals( "UTF-16" ) ) {
				if( ( 2 < l && -1 == str[ 0 ] && -2 == str[ 1 ] )
					| ( -2 == str[ 0 ] && -1 == str[ 1 ] ) ) {
					l -= 2;
					final byte[] working = new byte[ l ];
					System.arraycopy( str, 2, working, 0, l );
					str = working;
				}
			}
		} catch ( final UnsupportedEncodingException ex ) {
			return;
		}

		//角度を設定
		byte lastDir = getLastDir();

		//回転なしの出力回転方向
		final byte outDir = calcOutRotation( (byte)0 );
		// Fixed pitch always prints unrotated. The roll is sent only when the previous angle
		// differs.
		if ( outDir != lastDir ) {
			Pctl_Roll( outDir );
			lastDir = outDir;
		}

		//ポイント値を取得
		final int sz = text.getPoint();

		//文字サイズ（ドット）
		final int dpi = UnitConverter.pointToDpi( sz, fResolution, 1 );

		//フォントの拡大率を取得（横幅（被除数））
		final int bp = text.getWSizeU();
		//フォントの拡大率を取得（横幅（除数））
		int br = text.getWSizeD();
		//倍率が 1 未満の場合は除数を 1 とする
		final byte bs = (byte)(bp/br);
		// bs is the quotient taken before the divisor is forced to 1. Example: bp 1 and br 2 give
		// bs 0, then br becomes 1, so w uses a factor of 1.
		if ( 0 == bs ) br = 1;

		final int w = (int)( dpi * ( (double)bp/br ) );

		//フォントの拡大率を取得（縦幅（被除数））
		final int wp = text.getHSizeU();
		//フォントの拡大率を取得（縦幅（除数））
		int wr = text.getHSizeD();
		//倍率が 1 未満の場合は除数を 1 とする
		final byte ws = (byte)(wp/wr);
		if ( 0 == ws ) wr = 1;

		final int h = (int)( dpi * ( (double)wp/wr ) );

		/* ２バイト文字 */
		//フォントの設定
		final StringBuilder		fontname = new StringBuilder();

		// Passing bfl 0x00 keeps the mixed-string rule of getZenFontCommand out of fixed pitch.
		// fixedPitch true lets MS936/Cp935 choose a lowercase k9 for vertical text.
		final byte fw = getZenFontCommand( text, fEncodingName, fontname, fResolution, sz, true, (byte)0x00 );

		//フォントの幅を算出
		final int orgZenWidth = fw * bs;
		final int orgZenHeight = fw * ws;

		//Font名を変数にセット
		final String zen = fontname.toString();
		fontname.setLength( 0 );

		/* １バイト文字 */
		final long res = getHanFontCommand( text, fontname, fResolution, sz, w, h, bs, ws );
		// Width is decoded from the high half and height from the low half, as packed by the
		// getHanFontCommand family.
		final int orgHanWidth = (int)( res >>> 32 );
		final int orgHanHeight = (int)( res << 32 >>> 32 );

		final String han;
		//アウトラインフォントのスタイル（アウトラインでない場合は '\0'）
		final char hsm;
		if( '$' == fontname.charAt( 0 ) ) {
			han = "$";
			hsm = fontname.charAt( 1 );
		}else{
			han = fontname.toString();
			hsm = '\0';
		}

		/**共通処理*/
		//拡大縮小の設定
		Pctl_Spread( bs, ws );

		//文字間スペースを設定
		if ( 0 < fProportionalPitch ) Pctl_ProportionalPitchOn();

		//座標を設定
		final int x = text.getPosX( fResolution );
		final int y = text.getPosY( fResolution );
		final Position[]	position = text.getPitch( fResolution ).getPositions( x, y );

		//[FontCharCode/MR410]取得
		final boolean bfl2;
		// This checks only an uppercase 'K', because the full-width command is never lowercased on
		// this path.
		if ( 1 == fFontCharCode && 'K' == zen.charAt( 0 ) ) {
			final char c = zen.charAt( 1 );
			bfl2 = ( '0' < c && '6' > c );
		} else {
			bfl2 = false;
		}

		final byte bright = (byte)text.getBright();
		// Reversal in fixed pitch requires both a bright value above 0 and HanZen equal to 1.
		final byte hanzen = (byte)text.getHanZen();		//半角全角出力選択肢

		//アウトラインスタイルを設定したか否か
		boolean bfl4 = false;
		//現在のフォント（0:未設定、1:全角、2:半角）
		int currentFont = 0;
		final MultiByteCharacter doubleByteCharacter = satomr.DoubleByteCharacter;

		int firstX = 0;
		int firstY = 0;
		int lastY = 0;
		int tw = -1;
		int th = -1;

		int pos = 0;
		int pos2 = 0;

		/*--FIXED印字処理--*/
		do {
			final Position posZen = position[ pos ];
			final int ox = posZen.getX();
			final int oy = posZen.getY();
			final byte str2 = str[ pos2 ];

			if( 1 > pos ) {
				firstX = ox;
				firstY = oy;
			} else {
				lastY = oy;
			}

			//初回のみ座標を設定
			if( 1 > pos2 ) {
				// The position is sent only before the first byte. Later chars are output without
				// any positioning command.
				final int bf = calcOutX( ox, oy, fResolution );
				final int by = calcOutY( ox, oy, fResolution );

				if( 0 < fPrintValidation ) {
					validPrintCharPosition( satomr, text, -1, -1, bf, by, fResolution, true );
				}

				//縦座標設定
				Pctl_Vertical_Position( by );

				//横座標設定
				Pctl_Horizontal_Position( bf );
			}

			if( 1 == doubleByteCharacter.chkctype( str2, 0 ) ) {

				final byte ord2 = str[ pos2 + 1 ];

				/*** 切替の時点でフォント設定 ***/
				if( 1 != currentFont ) {
					Pctl_Font_Command( zen );
					currentFont = 1;
				}

				//漢字文字の出力（SJIS→JIS）
				if( true == bfl2 ) {
					final int jis = doubleByteCharacter.toJISCode( ( str2 & 0xff ) << 8 | ord2 & 0xff );
					output( (byte)( jis >> 8 & 0xff ) );
					output( (byte)( jis & 0xff ) );
				} else {
					output( str2 );
					output( ord2 );
				}

				//白黒反転パラメータの取得
				if( 0 < bright ) {
					// Each full-width char overwrites the reversed box, so the last one drawn sets
					// the height.
					tw = orgZenWidth;
					th = orgZenHeight;
				}
				pos2++;

			} else {

				/*** 切替の時点でフォント設定 ***/
				if( 2 != currentFont ) {
					currentFont = 2;
					if( '\0' == hsm ) {
						// Outline fonts send their style only once per call, and the
						// outline-output command is then sent on each switch to half-width.
						Pctl_Font_Command( han );
					} else {
						if( false == bfl4 ) {
							Pctl_OutLineFont_Style( fOutLineMode, orgHanWidth, orgHanHeight, hsm );
							bfl4 = true;
						}
						Pctl_OutLineFont_Out();
					}
				}

				//半角文字の出力
				output( str2 );

				//白黒反転パラメータの取得
				if( 0 < bright && 1 == hanzen ) {
					tw = orgHanWidth;
					th = orgHanHeight;
				}
			}

			pos++;
		} while( l > ++pos2 );

		// Every byte is output on this path, so the cancel flag is always lifted.
		isTextOutCanceled = false;

		if ( 0 < bright && 1 == hanzen ) {

			final byte rawDir = (byte)( text.getRoll() / 90 );

			// The span end is estimated from the byte count as firstX + (tw + 2*bs) * (l/2 - 1).
			// Example: l 6, tw 24 and bs 1 give firstX + 52.
			lastDir = whiteBlackCtl( fResolution, rawDir, 0 < rawDir % 2, tw, th, orgHanWidth, orgHanHeight,
				firstX, firstX + ( tw + 2 * bs ) * ( l / 2 - 1 ), firstY, lastY, (byte)text.getDir(), true, han, 0 );
		}

		setLastDir( lastDir );
	}


	/**
	 * ソフトフォント操作の有無を設定します。
	 * @param isDownLoadFont ソフトフォントを操作する場合は true
	 */
	@Override
	protected void controlDrawingSoftFont( final boolean isDownLoadFont ) {
		// Read by controlDrawingImage: while a soft-font operation is active, drawing an image
		// counts as output.
		isSoftFontOperation = isDownLoadFont;
	}

	/**
	 * イメージの制御処理
	 * @param x
	 * @param y
	 * @param resolution 解像度
	 * @param bitmap ビットマップ
	 */
	@Override
	protected void controlDrawingImage(
		final int x,
		final int y,
		final short resolution,
		final BitmapImage bitmap ) {

		super.controlDrawingImage( x, y, resolution, bitmap );

		// Image output during a soft-font operation counts as printed, so
		// controlDrawingTextsFinally does not reset the send.
		if ( true == isSoftFontOperation ) isTextOutCanceled = false;
	}

	/**
	 * 白黒反転を制御します。
	 * @return 回転方向（常に 0）
	 */
	private byte whiteBlackCtl(
		final short resolution,
		final byte rawDir,
		final boolean rv,
		int tw,
		int th,
		final int orgHanWidth,
		final int orgHanHeight,
		int pox,
		int pox2,
		int poy,
		int poy2,
		final byte dir,
		final boolean bfl3,
		final String han,
		int hanOffset ) {

		// Both callers pass bfl3 true, so width and height trade places whenever the text is
		// sideways (rv).
		if ( true == bfl3 && true == rv ) {
			final int swap = tw;
			tw = th;
			th = swap;
		}

		if ( 0 < rawDir ) {
			// A rotated field sets the printer angle back to 0 before the reversal. The method
			// returns 0 so callers record that angle.
			Pctl_Roll_ByTurnOut( (byte)0 );
		}

		// fWhiteBlackPercent is the WhiteBlackPercent property divided by 100, so the default of
		// 25 gives 0.25.
		final double rate = fWhiteBlackPercent;
		final int orgPox2 = pox2;
		final int orgPoy2 = poy2;
		int xwp;
		int ywp;

		//30%の場合は左に15％、上に15％ずつ両側にとる
		//25%の場合は左に12.5％、上に12.5％ずつ両側に取る
		if( 1.0 >= rate && 0.0 < rate ) {
			// With a rate of 0.25 and tw 24, xwp is 3, moving pox left by 3 and pox2 right by 3.
			// If pox drops below 0 it is clamped to 0 and xwp becomes the overshoot (pox 2 with
			// xwp 3 gives pox 0 and xwp 1). Rates outside (0, 1] add no margin.
			xwp = (int)( tw * rate / 2.0 );
			pox -= xwp;
			if( 0 > pox ){
				xwp = pox * -1;
				pox = 0;
			}
			pox2 += xwp;

			ywp = (int)( th * rate / 2.0 );
			poy -= ywp;
			if( 0 > poy ){
				ywp = poy * -1;
				poy = 0;
			}
			poy2 += ywp;
		} else {
			xwp = 0;
			ywp = 0;
		}

		//反転範囲の幅・高さ
		final int rw;
		final int rh;
		if( 1 > dir ) {
			if( 0 != orgPox2 ) {
				if ( true != bfl3 && true == rv ) hanOffset -= orgHanWidth - orgHanHeight;
				// Horizontal text with a span (orgPox2 not 0) covers pox to pox2 plus one box;
				// otherwise the area is one box plus both margins. Example: tw 24, pox 100, pox2
				// 148, rate 0.25 and hanOffset 0 give rw 24 + 54 = 78.
				rw = tw + ( pox2 - pox + hanOffset );
				rh = th + ywp * 2;
			} else {
				rw = tw + xwp * 2;
				rh = th + ywp * 2;
			}
		} else if( 0 != orgPoy2 ) {
			rw = tw + xwp * 2;
			rh = th + ( poy2 - poy );
		} else {
			rw = tw + xwp * 2;
			rh = th + ywp * 2;
		}

		final char c = han.charAt( 0 );
		if ( '$' != c && 'X' != c && true != bfl3 && true == rv ) {
			poy += (int)Math.round( orgHanWidth / 4.0 );
		}

		// The configured offsets are added only here. initDriver converts them from millimetres to
		// dots, so 1.0 at 305 dpi gives (int)(305 / 25.4) = 12.
		controlPosition( pox + fWhiteBlackHoseiX, poy + fWhiteBlackHoseiY, resolution );

		Pctl_WhiteBlack_Reversing( rw, rh );
		return 0;
	}

	/**
	 * スムージング係数取得
	 * @param pos ビット番号
	 */
	private boolean getSmoothing( final int pos ) {
		// True when bit pos itself is set in the low 16 bits of fSmoothing.
		return ( 0 < ( ( ( ( int )fSmoothing & 65535 ) >>> pos ) & 1 ) ) ? true : false;
	}

	/**
	 *  全角フォントコマンドの取得
	 * @param text TextDataAccess オブジェクト
	 * @param charset 文字セット
	 * @param command コマンド
	 * @param resolution 解像度
	 * @param fontSize フォントサイズ
	 * @param fixedPitch 固定ピッチの場合は true
	 * @param bfl 文字種（0x03 : 1・2バイト混在）
	 * @return 全角フォントのドットサイズ
	 */
	private byte getZenFontCommand(
		final TextDataAccess text,
		final String charset,
		final StringBuilder command,
		final short resolution,
		final int fontSize,
		final boolean fixedPitch,
		final byte bfl ) {

		String	str;
		byte		kind;
		boolean	bfl2;

		//文字セットを判定
		if ( 0 == charset.compareToIgnoreCase( "MS936" ) ||
			0 == charset.compareToIgnoreCase("Cp935" ) ) {
			// Charsets MS936 and Cp935 skip the size tables and the range check. They always use
			// K9, or k9 for vertical fixed pitch.
			str = ( true == fixedPitch ) ?
				( ( 1 > text.getDir() ) ? "K9" : "k9" ) :
				"K9";

		} else {

			//プリンタの種類で処理を変化
			if ( 1 > fPrinterKind ) {

				//印字密度毎で処理を変化
				switch ( resolution ) {

				//305dpiの場合
				case 305:

					//フォントサイズで選択肢を変化
					if ( fontSize <= 51 ) {
						// fontSize is in tenths of a point, as the error message divides it by 10.
						// The thresholds depend on the printer kind and on whether the resolution
						// is 305 dpi. Example: kind 0, 305 dpi and 60 give kind 2.
						kind = 0;
					} else if ( fontSize <= 55 ) {
						kind = 1;
					} else if ( fontSize <= 75 ) {
						kind = 2;
					} else if ( fontSize <= 94 ) {
						kind = 3;
					} else if ( fontSize <= 99999 ) {
						kind = 4;
					} else {
						kind = -1; //エラー
					}
					break;

				//その他の解像度
				default:

					//フォントサイズで選択肢を変化
					if ( fontSize <= 78 ) {
						kind = 0;
					} else if ( fontSize <= 83 ) {
						kind = 1;
					} else if ( fontSize <= 113 ) {
						kind = 2;
					} else if ( fontSize <= 141 ) {
						kind = 3;
					} else if ( fontSize <= 99999 ) {
						kind = 4;
					} else {
						kind = -1; //エラー
					}
					break;
				}
			} else if ( 2 > fPrinterKind ) {

				switch ( resolution ) {

				//305dpiの場合
				case 305:

					//フォントサイズで選択肢を変化
					if ( fontSize <= 55 ) {
						kind = 0;
					} else if ( fontSize <= 99999 ) {
						kind = 1;
					} else {
						kind = -1; //エラー
					}
					break;

				//その他の解像度
				default:
					//フォントサイズで選択肢を変化
					if ( fontSize <= 83 ) {
						kind = 0;
					} else if ( fontSize <= 99999 ) {
						kind = 1;
					} else {
						kind = -1; //エラー
					}
					break;
				}
			} else {

				switch ( resolution ) {

				//305dpiの場合
				case 305:

					//フォントサイズで選択肢を変化
					if ( fontSize <= 51 ) {
						kind = 0;
					} else if ( fontSize <= 55 ) {
						kind = 1;
					} else if ( fontSize <= 99999 ) {
						kind = 2;
					} else {
						kind = -1; //エラー
					}
					break;

				//その他の解像度
				default:
					//フォントサイズで選択肢を変化
					if ( fontSize <= 78 ) {
						kind = 0;
					} else if ( fontSize <= 83 ) {
						kind = 1;
					} else if ( fontSize <= 99999 ) {
						kind = 2;
					} else {
						kind = -1; //エラー
					}
					break;
				}
			}

			// Sizes above 99999 are rejected with an exception. Otherwise the K8/KA/K9/KB/KD row
			// is used when ZenFontDefault is 0 or a mixed string meets HanZenFontUse above 0, and
			// the K1 to K5 row in all other cases.
			if( 0 > kind ) {
				throw new IndexOutOfBoundsException( String.format( "wrong point size: %s pt", Float.valueOf( fontSize / 10F ) ) );
			}

			//プリンタの種類で処理を変化
			str = ( 1 > fPrinterKind ) ?

				( ( ( 0 < fHanZenFontUse && 0x03 == bfl ) || ( 1 > fZenFontDefault ) ) ?
				( ( 1 > kind ) ? "K8" : ( 2 > kind ) ? "KA" : ( 3 > kind ) ? "K9" : ( 4 > kind ) ? "KB" : "KD" ) :
				( ( 1 > kind ) ? "K1" : ( 2 > kind ) ? "K3" : ( 3 > kind ) ? "K2" : ( 4 > kind ) ? "K4" : "K5" ) )

				: ( 2 > fPrinterKind ) ?

				( ( ( 0 < fHanZenFontUse && 0x03 == bfl ) || ( 1 > fZenFontDefault ) ) ?
				( ( 1 > kind ) ? "K8" : "K9" ) :
				( ( 1 > kind ) ? "K1" : "K2" ) )

				: ( 3 > fPrinterKind ) ?

				( ( ( 0 < fHanZenFontUse && 0x03 == bfl ) || ( 1 > fZenFontDefault ) ) ?
				( ( 1 > kind ) ? "K8" : ( 2 > kind ) ? "K9" : "K9" ) :
				( ( 1 > kind ) ? "K1" : ( 2 > kind ) ? "K3" : "K2" ) )

				: ( ( ( 0 < fHanZenFontUse && 0x03 == bfl ) || ( 1 > fZenFontDefault ) ) ?
				( ( 1 > kind ) ? "K8" : ( 2 > kind ) ? "KA" : "K9" ) :
				( ( 1 > kind ) ? "K1" : ( 2 > kind ) ? "K3" : "K2" ) );

		}

		//フォントコマンドをセットする
		command.append( str );

		//スムージング係数設定
		switch ( str.charAt( 1 ) ) {

		// The second letter of the command sets both the smoothing bit and the dot size. Example:
		// kind 2 on printer kind 0 gives "K9", which means bit 3 and 24 dots; the default
		// Smoothing.JA of 11 sets bit 3, so a non-bold field gets "K9C".
		case '8':
			bfl2 = getSmoothing( 1 );
			kind = 16;
			break;

		case '9':
			bfl2 = getSmoothing( 3 );
			kind = 24;
			break;

		case 'A':
			bfl2 = getSmoothing( 2 );
			kind = 22;
			break;

		case 'B':
			bfl2 = getSmoothing( 4 );
			kind = 32;
			break;

		case 'D':
			bfl2 = getSmoothing( 5 );
			kind = 40;
			break;

		case '1':
			bfl2 = getSmoothing( 6 );
			kind = 16;
			break;

		case '3':
			bfl2 = getSmoothing( 7 );
			kind = 22;
			break;

		case '2':
			bfl2 = getSmoothing( 8 );
			kind = 24;
			break;

		case '4':
			bfl2 = getSmoothing( 9 );
			kind = 32;
			break;

		case '5':
			bfl2 = getSmoothing( 10 );
			kind = 40;
			break;

		// An unknown second letter gives no smoothing and a dot size of 0.
		default:
			bfl2 = false;
			kind = 0;
			break;
		}

		//プリンタの種類相違点１
		bfl2 = ( true == bfl2 && 2 >= fPrinterKind );

		//スタイルを設定
		command.append( ( true == bfl2 ) ?
			( ( 1 > text.getBold() ) ? 'C' : 'E' ) :
			( ( 1 > text.getBold() ) ? 'B' : 'D' ) );

		// kind is reused to carry the dot size back to the caller.
		return kind;
	}

	/**
	 *  半角フォントコマンドを取得
	 * @param text TextDataAccess オブジェクト
	 * @param cmd コマンド
	 * @param resolution 解像度
	 * @param value 文字点サイズ
	 * @param width 文字幅（ドット）
	 * @param height 文字高さ（ドット）
	 * @param bs 横倍率
	 * @param ws 縦倍率
	 * @return 上位 32 ビットに幅、下位 32 ビットに高さ
	 */
	private long getHanFontCommand(
		final TextDataAccess text,
		final StringBuilder cmd,
		final short resolution,
		final int value,
		final int width,
		final int height,
		final int bs,
		final int ws ) {

		final int fontSize;

		//プリンタの種類で処理を変化
		if ( 1 > fPrinterKind ) {

			//印字密度毎で処理を変化
			switch ( resolution ) {

			//305dpiの場合
			case 305:

				//フォントサイズで選択肢を変化
				if ( value <= 36 ) {
					// Buckets value (in tenths of a point) into fontSize 0 to 8 for printer kind
					// 0, and 0 to 5 otherwise. The bucket and fontNumber together index the
					// command tables below.
					fontSize = 0;
				} else if ( value <= 40 ) {
					fontSize = 1;
				} else if ( value <= 51 ) {
					fontSize = 2;
				} else if ( value <= 55 ) {
					fontSize = 3;
				} else if ( value <= 56 ) {
					fontSize = 4;
				} else if ( value <= 75 ) {
					fontSize = 5;
				} else if ( value <= 94 ) {
					fontSize = 6;
				} else if ( value <= 112 ) {
					fontSize = 7;
				} else if ( value <= 99999 ) {
					fontSize = 8;
				} else {
					fontSize = -1; //エラー
				}
				break;

			//その他の解像度
			default:

				//フォントサイズで選択肢を変化
				if ( value <= 55 ) {
					fontSize = 0;
				} else if ( value <= 60 ) {
					fontSize = 1;
				} else if ( value <= 78 ) {
					fontSize = 2;
				} else if ( value <= 83 ) {
					fontSize = 3;
				} else if ( value <= 85 ) {
					fontSize = 4;
				} else if ( value <= 113 ) {
					fontSize = 5;
				} else if ( value <= 141 ) {
					fontSize = 6;
				} else if ( value <= 169 ) {
					fontSize = 7;
				} else if ( value <= 99999 ) {
					fontSize = 8;
				} else {
					fontSize = -1; //エラー
				}
				break;
			}

		} else if ( 3 > fPrinterKind ) {

			switch ( resolution ) {

			//305dpiの場合
			case 305:

				//フォントサイズで選択肢を変化
				if ( value <= 36 ) {
					fontSize = 0;
				} else if ( value <= 40 ) {
					fontSize = 1;
				} else if ( value <= 55 ) {
					fontSize = 2;
				} else if ( value <= 56 ) {
					fontSize = 3;
				} else if ( value <= 112 ) {
					fontSize = 4;
				} else if ( value <= 99999 ) {
					fontSize = 5;
				} else {
					fontSize = -1; //エラー
				}
				break;

			//その他の解像度
			default:

				//フォントサイズで選択肢を変化
				if ( value <= 55 ) {
					fontSize = 0;
				} else if ( value <= 60 ) {
					fontSize = 1;
				} else if ( value <= 83 ) {
					fontSize = 2;
				} else if ( value <= 85 ) {
					fontSize = 3;
				} else if ( value <= 169 ) {
					fontSize = 4;
				} else if ( value <= 99999 ) {
					fontSize = 5;
				} else {
					fontSize = -1; //エラー
				}
				break;
			}

		} else {

			switch ( resolution ) {
			//305dpiの場合
			case 305:

				//フォントサイズで選択肢を変化
				if ( value <= 36 ) {
					fontSize = 0;
				} else if ( value <= 40 ) {
					fontSize = 1;
				} else if ( value <= 51 ) {
					fontSize = 2;
				} else if ( value <= 55 ) {
					fontSize = 3;
				} else if ( value <= 112 ) {
					fontSize = 4;
				} else if ( value <= 99999 ) {
					fontSize = 5;
				} else {
					fontSize = -1; //エラー
				}
				break;

			//その他の解像度
			default:

				//フォントサイズで選択肢を変化
				if ( value <= 55 ) {
					fontSize = 0;
				} else if ( value <= 60 ) {
					fontSize = 1;
				} else if ( value <= 78 ) {
					fontSize = 2;
				} else if ( value <= 83 ) {
					fontSize = 3;
				} else if ( value <= 169 ) {
					fontSize = 4;
				} else if ( value <= 99999 ) {
					fontSize = 5;
				} else {
					fontSize = -1; //エラー
				}
				break;
			}
		}
		if( 0 > fontSize ) {
			throw new IndexOutOfBoundsException( String.format( "wrong point size: %s pt", Float.valueOf( value / 10F ) ) );
		}

		// fontNumber starts from HanFontDefault. Only two cases choose the outline font '$':
		// printer kind 0 with fontNumber 2 or more and fontSize 5 or more, and kinds 1 or 2 with
		// fontNumber 2 or more and fontSize 4 or more.
		byte fontNumber = fHanFontDefault;
		int outWidth = 0;
		int outHeight = 0;
		int style = 0;
		String cmdStr;
		char cmd1st;
		boolean withoutOutline;
		int retry = 0;

		//アウトラインのサイズが小さい場合は、デフォルトフォントを変えて選択し直す
		do {
			if ( 1 > fPrinterKind ) {

				cmdStr = ( 1 > fontNumber ) ?
					( ( 1 > fontSize ) ? "X20," :
					( 2 > fontSize ) ? "K8" :
					( 3 > fontSize ) ? "X21," :
					( 4 > fontSize ) ? "KA" :
					( 5 > fontSize ) ? "K9" :
					( 6 > fontSize ) ? "K9" :
					( 7 > fontSize ) ? "KB" :
					( 8 > fontSize ) ? "KD" : "X23," )
					:
					( 2 > fontNumber ) ?
					( ( 1 > fontSize ) ? "X20," :
					( 2 > fontSize ) ? "K8" :
					( 3 > fontSize ) ? "X21," :
					( 4 > fontSize ) ? "KA" :
					( 5 > fontSize ) ? "X22," :
					( 6 > fontSize ) ? "X22," :
					( 7 > fontSize ) ? "KB" :
					( 8 > fontSize ) ? "KD" : "X23," )
					:
					( ( 1 > fontSize ) ? "X20," :
					( 2 > fontSize ) ? "K8" :
					( 3 > fontSize ) ? "X21," :
					( 4 > fontSize ) ? "KA" :
					( 5 > fontSize ) ? "X22," : "$" );

			} else if ( 3 > fPrinterKind ) {

				cmdStr = ( 1 > fontNumber ) ?
					( ( 1 > fontSize ) ? "X20," :
					( 2 > fontSize ) ? "K8" :
					( 3 > fontSize ) ? "X21," :
					( 4 > fontSize ) ? "K9" :
					( 5 > fontSize ) ? "K9" : "X23," )
					:
					( 2 > fontNumber ) ?
					( ( 1 > fontSize ) ? "X20," :
					( 2 > fontSize ) ? "K8" :
					( 3 > fontSize ) ? "X21," :
					( 4 > fontSize ) ? "X22," :
					( 5 > fontSize ) ? "X22," : "X23," )
					:
					( ( 1 > fontSize ) ? "X20," :
					( 2 > fontSize ) ? "K8" :
					( 3 > fontSize ) ? "X21," :
					( 4 > fontSize ) ? "X22," : "$" );

			} else {

				cmdStr = ( 1 > fontNumber ) ?
					( ( 1 > fontSize ) ? "X20," :
					( 2 > fontSize ) ? "K8" :
					( 3 > fontSize ) ? "X21," :
					( 4 > fontSize ) ? "KA" :
					( 5 > fontSize ) ? "K9" : "X23," )
					:
					( ( 1 > fontSize ) ? "X20," :
					( 2 > fontSize ) ? "K8" :
					( 3 > fontSize ) ? "X21," :
					( 4 > fontSize ) ? "KA" :
					( 5 > fontSize ) ? "X22," : "X23," );
			}

			cmd1st = cmdStr.charAt( 0 );
			// A non-outline pick ends the loop at once, and its size comes from
			// getHanFontCommandWithoutOutline.
			if( '$' != cmd1st ) {
				withoutOutline = true;
				break;
			}

			//コメントからアウトラインのサイズ（幅,高さ）を取得
			final String outlineSize = fOutlineSize;
			// The field comment is parsed as "width,height", with spaces allowed around each part:
			// " 30 , 40 " gives 30 and 40. A missing comma or a non-number throws inside the try,
			// which leaves both values at 0.
			if( null != outlineSize ){
				int l = outlineSize.length();
				int outlineWidth = 0;
				int outlineHeight = 0;
				if ( 0 < l ) {
					int i;
					//先頭に空白がある場合除去
					for ( i = 0 ; i < l && ' ' == outlineSize.charAt( i ); i++ ) ;

					//後方に空白がある場合除去
					for ( ; l > i && ' ' == outlineSize.charAt( l - 1 ); l-- ) ;

					if ( 0 < l - i ) {
						try {
							final int pos = outlineSize.indexOf( ',' );

							int end;
							for ( end = pos; ' ' == outlineSize.charAt( end - 1 ); end-- ) ;
							outlineWidth = Integer.parseInt( outlineSize.substring( i, end ) );

							int start;
							for ( start = pos + 1; ' ' == outlineSize.charAt( start ); start++ ) ;
							outlineHeight = Integer.parseInt( outlineSize.substring( start, l ) );
						} catch ( final Exception cause) {
							//書式が不正な場合は指定なしとして扱う
						}
					}
				}
				outWidth = outlineWidth;
				outHeight = outlineHeight;
			}else {
				outWidth = 0;
				outHeight = 0;
			}

			// Explicit sizes are scaled by the integer factors. Without them, the computed box of
			// width by height is used only when the point size exceeds 23 dots; otherwise both
			// stay 0.
			if ( 0 != outWidth && 0 != outHeight ) {
				//倍率に合わせる
				outWidth *= bs;
				outHeight *= ws;
			} else if ( 23 < UnitConverter.pointToDpi( value, resolution, 1 ) ) {
				outWidth = width;
				outHeight = height;
			}

			withoutOutline = false;

			//アウトラインのスタイル
			final byte italic = (byte)text.getItalic();
			final byte outline = (byte)text.getOutline();
			final byte shadow = (byte)text.getShadow();
			// The style digit comes from the italic, outline and shadow flags. Outline alone gives
			// '1', shadow alone '5', outline with shadow '6', italic alone '8' and all three '9';
			// every other combination gives '0'.
			style = 1 == italic ? 1 == outline ? 1 == shadow ? '9' : '0' : 0 == shadow ? '8' : '0'
				: 1 == outline ? 1 == shadow ? '6' : '1' : 1 == shadow ? '5' : '0';

			// The outline font is kept only when both sizes reach 24 dots.
			if ( 24 <= outWidth && 24 <= outHeight ) {
				break;
			}
			// Otherwise the next pass uses fontNumber 1, whose table never yields '$'. The second
			// pass therefore always ends with a non-outline font, and the loop runs at most twice.
			fontNumber = (byte)( 1 > retry ? 1 : 0 );
		} while ( 2 > ++retry );

		if ( true != withoutOutline ) {
			cmd.append( '$' );
			cmd.append( (char)style );
			// The outline result is '$' plus the style digit, with the box packed width-high and
			// height-low, for example 30*bs by 40*ws.
			return (long)outHeight << 32 >>> 32 | (long)outWidth << 32;
		}

		cmd.append( cmdStr );
		return getHanFontCommandWithoutOutline( text, cmd, cmd1st, bs, ws );
	}

	/**
	 * アウトライン以外の半角フォントのサイズを求め、スタイルを設定します。
	 * @param text TextDataAccess オブジェクト
	 * @param fontName フォントコマンド
	 * @param cmd1st フォントコマンドの先頭文字
	 * @param width 横倍率
	 * @param height 縦倍率
	 * @return 上位 32 ビットに幅、下位 32 ビットに高さ
	 */
	private long getHanFontCommandWithoutOutline(
		final TextDataAccess text,
		final StringBuilder fontName,
		final char cmd1st,
		final int width,
		final int height ) {

		int value, value2;
		int value4 = 0;

		// width and height here are the integer factors, not dots. The base cell comes from the
		// digit for X fonts (charAt(2), so "X21," gives 17 by 17) or from the letter after K
		// (charAt(1)).
		if ( 'X' == cmd1st ) {
			switch( fontName.charAt( 2 ) ) {
			case '0':
				value = 5*width;
				value2 = 9*height;
				break;

			case '1':
				value = 17*width;
				value2 = 17*height;
				break;

			case '2':
				value = 24*width;
				value2 = 24*height;
				break;

			case '3':
				value = 48*width;
				value2 = 48*height;
				//スムージング係数設定
				value4 = ( true == getSmoothing( 0 ) && 3 > fPrinterKind ) ? '1' : '0';
				break;

			default:
				value=value2=0;
				break;
			}
		} else {
			final boolean bfl;
			switch( fontName.charAt( 1 ) ) {

			case '8':
				// K half-width cells are half as wide as the matching full-width ones; K9 is 12 by
				// 24 here against 24 by 24 in getZenFontCommand.
				value = 8*width;
				value2 = 16*height;

				bfl = getSmoothing( 1 );
				break;

			case '9':
				value = 12*width;
				value2 = 24*height;

				bfl = getSmoothing( 3 );
				break;

			case 'A':
				value = 11*width;
				value2 = 22*height;

				bfl = getSmoothing( 2 );
				break;

			case 'B':
				value = 16*width;
				value2 = 32*height;

				bfl = getSmoothing( 4 );
				break;

			case 'D':
				value = 20*width;
				value2 = 40*height;

				bfl = getSmoothing( 5 );
				break;

			default:
				value=value2=0;
				bfl=false;
				break;
			}
			//プリンタの種類相違点１
			value4 = ( true == bfl && 2 >= fPrinterKind ) ?
				( ( 1 > text.getBold() ) ? 'C' : 'E' ) :
				( ( 1 > text.getBold() ) ? 'B' : 'D' );
		}

		// K fonts always append a style letter: C or E when smoothing is on and the printer kind
		// is 2 or less, B or D otherwise, with the second letter of each pair used for bold.
		if( 0 != value4 ) {
			//スタイルを設定
			fontName.append( (char)value4 );
		}

		// Packs the result the way the callers decode it, width in the high 32 bits and height in
		// the low 32 bits. Example: K9 with factors 2 and 1 packs 24 and 24.
		return (long)value2 << 32 >>> 32 | (long)value << 32;
	}

}
