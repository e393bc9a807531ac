/*
 * Rasterizes report output for a dot printer. Lines go straight into the in-memory ImageData
 * bitmap. Text characters are turned into a two-byte output code, normally by converting Shift-JIS
 * to JIS, and queued as TextSpoolData entries whose positions are registered through
 * appendCoordinateInfo or appendCoordinateInfo2. In image-only mode, soft-font glyph bitmaps are
 * instead fetched, inverted, rotated, rescaled and decorated, then copied into the bitmap.
 * Incoming coordinates are converted by convert400toMyResol before use, and barcodes other than
 * kind 19 are passed to the superclass with checking disabled.
 */
package jp.co.cybelio.vfreport;
import jp.co.cybelio.util.SoftFontManager;
import jp.co.cybelio.util.sprintf;

/**
 * ラスター形式のドットプリンタ用ドライバです。
 */
public class DotPrinter extends VfrPrintDriver implements DotPrinterSoftFontAccessible {

	/**
	 * 作業用変数(解像度)
	 */
	private int nResolution = 400;

	/**
	 * 作業用変数(COURIERの処理種別)
	 */
	private int nCourierProcessKind = 0;

	/**
	 * 作業用変数(JIS変換しないフラグ)
	 */
	private boolean fEncoding = false;

	/**
	 * 作業用変数(通常半角スペースカットするかしないかのフラグ)
	 */
	private boolean fHanSpaceCut = false;

	/**
	 * 作業用変数(半角片仮名の区分)
	 */
	private int nHankakuKubun = 0;

	/**
	 * 今回印字するとある範囲のイメージを内部生成するクラスです。
	 */
	private ImageData imageData = null;

	/**
	 * ラインを印字するか否かを指定します。
	 * <br>TRUEにすると、ラインを描画する。
	 */
	private boolean fLineIsPrint = false;

	/**
	 * ソフトフォントを利用するか否かを指定します。
	 * <br>TRUEにすると、イメージ出力する。
	 */
	private boolean fUseSoftFont = false;

	/**
	 * 処理を高速化するかしないかのフラグです。
	 */
	private boolean fPerformanceUp = false;

	/**
	 * ソフトフォントの文字サイズを強制するか否か
	 */
	private boolean fSoftFontCompulsionMode = false;

	/**
	 * 強制するソフトフォントの文字サイズ
	 */
	private int fSoftFontCompulsionSize = 0;

	/**
	 * タブを半角スペースに置換するか否かを指定します。
	 */
	private boolean isTabToHanSpace;

	/**
	 * スプールする1文字分のデータ
	 *
	 */
	class TextSpoolData {
		/**
		 * Positions here are already converted to device resolution; bOutChar1 and bOutChar2 hold
		 * the converted output code, and bOutChar1 is 0 for a half-width byte that was not mapped.
		 */
		int nX;
		int nY;
		byte bOutChar1;
		byte bOutChar2;
		boolean fZenkaku;
		int nHorzSize;
		int nVertSize;
		int nBold;
		int nFontNum;
		int nPoint;
		int nItalic;
		int nOutline;
		int nShadow;
		int nUniqIndex;
		/**
		 * Set to the value returned by judgeGaijiCode. The code acts on 1 (a Unicode glyph, when
		 * the returned flag is also set) and 2 (a soft-font glyph). An exception during the check
		 * leaves it at 0.
		 */
		int swCodeIsGaiji;
		int nSjisCode;
		int nUniCode;
		int nDir;
		int nRoll;

		/**
		 * True only when a half-width byte was replaced through the full-width table before JIS
		 * conversion.
		 */
		boolean fHanToZenConvert;
	}

	/**
	 * 文字スプールバッファ
	 *
	 */
	private TextSpoolData[] textSpool = null;
	/**
	 * Number of filled slots in textSpool, which is also the index the next append2SpoolText call
	 * writes to.
	 */
	private int nSpoolTextCnt = 0;
	/**
	 * Copied into every entry spooled by one drawVariablePitchText call. It advances once per
	 * call, so entries from the same string share a value.
	 */
	private int nCurUniqueIndex = 0;

	/**
	 * 文字コード変換に使用するワーク
	 */
	private byte[] bWork4append = new byte[2];

	/**
	 * イメージ対象の文字のみを印字するか否か
	 */
	private boolean fOnlyImageTextPutMode = false;

	/**
	 * 作業用変数(ソフトフォントアクセス用クラス)
	 */
	private DotPrinterSoftFontManager fSoftFontManager;

	/**
	 * 解像度依存モードをメモります。
	 */
	private int fResolutionDependence = 400;

	/**
	 * ラインを描画します。
	 * @param ld			ライン描画に関するデータ。
	 * @see LineData
	 *
	 */
	protected void drawLine(LineDataAccess ld) {
		// Lines are drawn only when line printing is enabled. Otherwise the call has no effect,
		// and imageData is not touched.
		if (!fLineIsPrint) {
			return;
		}

		int nKind;
		int w, x1, y1, x2, y2;


		w = ld.getWidth();
		x1 = ld.getStartX();
		y1 = ld.getStartY();
		x2 = ld.getEndX();
		y2 = ld.getEndY();
		nKind = ld.getKind();

		// All four endpoints are converted to device resolution before clamping, so the clamp
		// below works in device dots.
		x1 = convert400toMyResol(x1);
		y1 = convert400toMyResol(y1);
		x2 = convert400toMyResol(x2);
		y2 = convert400toMyResol(y2);

		if (isDebugMode()) {
			StringBuffer s = new StringBuffer();
			sprintf.f(s, "<DrawLine> x1,y1=[%d,%d], x2,y2=[%d,%d]", x1, y1, x2, y2);
			debugPrint(s.toString());
		}

		// ライン描画を行う
		if (x1 < 0) x1 = 0;
		if (y1 < 0) y1 = 0;
		// Assumes imageData already exists; this method does not create it.
		imageData.DrawLine(x1, y1, x2, y2, nKind, w);
	}

	/**
	 * Writes a two-byte code into rtnCode and returns whether a half-width byte was first mapped
	 * to a full-width one. With nHankakuKubun other than 1, or a byte below 0x20, the result is
	 * {0, original byte} and no conversion takes place.
	 */
	private boolean convertSJisToJis(byte[] sTxt, boolean fZen, byte[] rtnCode) {


		int s0 = 0;
		int e1;

		byte[] work = new byte[2];
		boolean fHanToZenConvert = false;

		// 半角の処理
		if (fZen == false){
			// The char cast sign-extends a negative byte, so the mask is needed to get 0..255.
			s0 = ((char)sTxt[0]) & 0xFF;
			if (nHankakuKubun !=1 || s0 < 0x20) {
				//テーブルにはコードが存在しない
				rtnCode[0] = (byte)0;
				rtnCode[1] = sTxt[0];
				return fHanToZenConvert;
			} else {
				//テーブルに存在する
				fHanToZenConvert = true;
				// Each table entry is two bytes. For byte 0x41 the pair is read from indices 66
				// and 67.
				work[0] = bZenkakuTBL[((s0 - 0x20)*2)];
				work[1] = bZenkakuTBL[((s0 - 0x20)*2)+1];
			}
		} else {
			work = sTxt;
		}


		s0 = ((char)work[0]) & 0xFF;
		e1 = ((char)work[1]) & 0xFF;

		// Lead-byte mapping. For Shift-JIS 0x82 0xA0: 0x82-0x71=0x11, then (0x11<<1)+1=0x23.
		// Because 0xA0>=0x9f, the trail becomes 0xA0-0x7e=0x22 and the lead becomes 0x24, giving
		// 0x24 0x22.
		s0 = (s0 <= 0x9f)? (s0 - 0x71) : (s0 - 0xb1);
		s0 = (s0 << 1) + 0x01;
		// Trail bytes in the upper range move to the next row, so the lead byte is incremented.
		// Trail bytes above 0x7f subtract 0x20, and lower ones subtract 0x1f; for example 0x81
		// 0x40 becomes 0x21 0x21.
		if (e1 >= 0x9f) {
			e1 = e1 - 0x7e;
			s0 = s0 + 0x01;
		} else if (e1 > 0x7f) {
			e1 = e1 - 0x20;
		} else {
			e1 = e1 - 0x1f;
		}

		rtnCode[0] = (byte)s0;
		rtnCode[1] = (byte)e1;

		return fHanToZenConvert;

	}

	/**
	 * 文字列をスプールします。
	 * @param nPosX			X座標
	 * @param nPosY			Y座標
	 * @param sMoji			文字領域
	 * @param fZen			全角か？
	 * @param nHorzSize		横サイズ
	 * @param nVertSize		縦サイズ
	 * @param nBold			太字か否か
	 * @param nFontNum		フォント番号
	 * @param nPoint		書体サイズ
	 * @param nItalic		イタリックか否か
	 * @param nOutline		アウトラインか否か
	 * @param nShadow		影付きか否か
	 * @param nDir			向き
	 * @param nRoll			回転
	 * @param nHKIsZen		半角種別
	 * @param nUniCode		ユニコード文字
	 * @param sfMngr		ソフトフォント管理
	 */
	private void append2SpoolText(int nPosX, int nPosY, byte[] sMoji, boolean fZen, int nHorzSize, int nVertSize,
								  int nBold, int nFontNum, int nPoint, int nItalic, int nOutline,
								  int nShadow, int nDir, int nRoll, int nHKIsZen, int nUniCode, SoftFontManager sfMngr) {

		int nPosY4SoftF2 = nPosY;
		byte[] s = new byte[2];
		int[] e = new int[2];
		boolean fHanToZenConvert = false;

		int x1;
		int y1;


		int sjisCode;

		if (isDebugMode()) {
			StringBuffer buf = new StringBuffer();
			if (fZen == true) {
				sprintf.f(buf, "X,Y=[%d,%d], Str=[%x,%x], W,H=[%d,%d], Bold=[%d], Font=[%d], Point=[%d], Dir=[%d]", nPosX, nPosY, ((char)sMoji[0]) & 0xFF, ((char)sMoji[1]) & 0xFF, nHorzSize, nVertSize, nBold, nFontNum, nPoint, nDir);
			} else {
				sprintf.f(buf, "X,Y=[%d,%d], Str=[%x], W,H=[%d,%d], Bold=[%d], Font=[%d], Point=[%d], Dir=[%d]", nPosX, nPosY, ((char)sMoji[0]) & 0xFF, nHorzSize, nVertSize, nBold, nFontNum, nPoint, nDir);
			}
			debugPrint(buf.toString());
		}

		// Half-width spaces are dropped only when fHanSpaceCut is set. Full-width spaces (0x81
		// 0x40) are always dropped.
		if (fZen == false) {
			//半角スペースカット
			if (sMoji[0] == (byte)0x20) {
				if (fHanSpaceCut == true)	return;
			}
		} else {
			//全角スペースはカットする
			if ((sMoji[0] & 0xff) == 0x81 && sMoji[1] == 0x40) {
				return;
			}
		}


		// A count of zero always starts a fresh 100-slot array. When the array is full, it grows
		// by 100 slots with the old entries copied across.
		if (nSpoolTextCnt == 0){
			//スプールバッファを確保
			textSpool = new TextSpoolData[100];
		}else{
			//スプールバッファの上限に到達した場合
			if(nSpoolTextCnt >= (textSpool.length)){
				TextSpoolData[] tmpWkBuf = textSpool;
				int incSize = textSpool.length + 100;
				textSpool =  new TextSpoolData[incSize];
				System.arraycopy(tmpWkBuf,0,textSpool,0,tmpWkBuf.length);
			}
		}


		// Half-width bytes for font -1 under Courier mode 1 keep the raw byte with a zero second
		// byte. drawVariablePitchText passes -1 when a half-width kind is enabled.
		if ((fZen == false)&&(nFontNum == -1)&&(nCourierProcessKind==1)) {
			// COURIER用JIS変換しない
			bWork4append[0] = sMoji[0];
			bWork4append[1] = 0;
		} else {
			// With fEncoding set, both input bytes are copied unchanged. For half-width input, the
			// second byte is whatever follows in sMoji.
			if (fEncoding) {
				bWork4append[0] = sMoji[0];
				bWork4append[1] = sMoji[1];
			} else {
				fHanToZenConvert = convertSJisToJis(sMoji, fZen, bWork4append);
			}
		}


		//スプールバッファに必要項目をコピー
		textSpool[nSpoolTextCnt] = new TextSpoolData();
		// The unadjusted position is stored first; the glyph branches below may overwrite it with
		// a baseline-corrected one.
		textSpool[nSpoolTextCnt].nX = x1 = convert400toMyResol(nPosX);
		textSpool[nSpoolTextCnt].nY = y1 = convert400toMyResolY(nPosY);
		textSpool[nSpoolTextCnt].bOutChar1 = bWork4append[0];
		textSpool[nSpoolTextCnt].bOutChar2 = bWork4append[1];
		textSpool[nSpoolTextCnt].fZenkaku = fZen;
		textSpool[nSpoolTextCnt].nHorzSize = nHorzSize;
		textSpool[nSpoolTextCnt].nVertSize = nVertSize;
		textSpool[nSpoolTextCnt].nBold = nBold;
		textSpool[nSpoolTextCnt].nFontNum = nFontNum;
		textSpool[nSpoolTextCnt].nPoint = nPoint;
		textSpool[nSpoolTextCnt].nItalic = nItalic;
		textSpool[nSpoolTextCnt].nOutline = nOutline;
		textSpool[nSpoolTextCnt].nShadow = nShadow;
		textSpool[nSpoolTextCnt].nUniqIndex = nCurUniqueIndex;
		textSpool[nSpoolTextCnt].nDir = nDir;
		textSpool[nSpoolTextCnt].nRoll = nRoll;
		textSpool[nSpoolTextCnt].fHanToZenConvert = fHanToZenConvert;
		textSpool[nSpoolTextCnt].nUniCode = 0;
		s[0] = (byte)0;

		//装飾指定があるか
		boolean bSFCFlag = true;
        // bSFCFlag tells judgeGaijiCode whether any decoration (bold, italic, outline, shadow) is
        // requested.
        if (   nBold     == 0
            && nItalic   == 0
            && nOutline  == 0
            && nShadow   == 0
        ) {
            bSFCFlag = false;
        }

		try{
			// The forced size affects only the glyph check and later DPI conversions. The spooled
			// nPoint was already stored with the requested size.
			if(fSoftFontCompulsionMode == true){
				//無理やり文字サイズセット
				nPoint = fSoftFontCompulsionSize;
			}

			if(fZen==true){
				// Builds the 16-bit Shift-JIS value. For 0x82,0xA0, (char)0x82 is 0xFF82; shifting
				// gives 0xFF8200, and the char cast keeps 0x8200. ORing in 0xA0 gives 0x82A0.
				sjisCode = (char)((char)sMoji[0] << 8)  |  (char)((char)sMoji[1] & 0xff);
				textSpool[nSpoolTextCnt].nSjisCode = sjisCode;
				// judgeGaijiCode also fills s and e. s[0]==1 selects the Unicode path below, and e
				// is not read in this method.
				textSpool[nSpoolTextCnt].swCodeIsGaiji = fSoftFontManager.judgeGaijiCode(nFontNum, (char)sMoji[0] & 0xff, (char)sMoji[1] & 0xff, nPoint, nDir, (nBold==0?false:true), (nItalic==0?false:true), bSFCFlag, nHKIsZen, this.pointToDpi(nPoint,nResolution,1), fUseSoftFont, fSoftFontCompulsionMode,nUniCode, s, e);
			}else{
				if(fUseSoftFont){
					textSpool[nSpoolTextCnt].swCodeIsGaiji = fSoftFontManager.judgeGaijiCode(nFontNum, 0, ((char)sMoji[0]&0xff), nPoint, nDir, (nBold==0?false:true), (nItalic==0?false:true), bSFCFlag, nHKIsZen, this.pointToDpi(nPoint,nResolution,1),fUseSoftFont, fSoftFontCompulsionMode,nUniCode, s, e);
				}else{
					// Half-width characters are never classified as glyphs when soft fonts are
					// off.
					textSpool[nSpoolTextCnt].swCodeIsGaiji = 0;
				}

			}
		} catch (Exception e1) {
			textSpool[nSpoolTextCnt].swCodeIsGaiji = 0;
		}


		int[] j = new int[2];
		j[1] = 0;
		j[0] = 0;
		// For a Unicode glyph, the Unicode value is kept, and the Y position is moved down by the
		// 24-dot descent. This happens only if ascent or descent is non-negative.
		if(textSpool[nSpoolTextCnt].swCodeIsGaiji==1  && s[0]==1){
			//ユニコード文字の描写
			textSpool[nSpoolTextCnt].nUniCode = nUniCode;
			//ascent, descentの各内容からY位置補正を行う。
			int pitchs		  = sfMngr.getAscent(24);
			int pitchc		  = sfMngr.getDesecnt(24);

			if( pitchs < 0 &&  pitchc  < 0 ){
				//有効域の指定なし
			}else{
				//有効域の指定あり
				j[1] += pitchc;
				textSpool[nSpoolTextCnt].nX = x1 = convert400toMyResol(nPosX);
				// The offset is added in 400-based units before conversion. For example, nPosY
				// 1000 with descent 5 converts 1005.
				textSpool[nSpoolTextCnt].nY = y1 = convert400toMyResolY(nPosY+j[1]);
			}
		}else{
			// A soft-font glyph has its position shifted by the descent along the rotated
			// baseline, then the method returns early. This leaves nSpoolTextCnt unchanged and
			// registers no coordinates, so the next append reuses this slot.
			if(textSpool[nSpoolTextCnt].swCodeIsGaiji==2){
				//ソフトフォントの描写
				//ascent, descentの各内容から位置補正を行う。
				int nRealPoint = this.pointToDpi(nPoint,nResolution,1);

				if(sfMngr != null){
					int	pitchs = sfMngr.getAscent(nRealPoint);
					int	pitchc = sfMngr.getDesecnt(nRealPoint);

					if( pitchs < 0 &&  pitchc  < 0 ){
						//有効域の指定なし
					}else{
						//有効域の指定あり
						switch(nRoll){
							case 0:
								j[1] -= pitchc;
								break;
							case 90:
								j[0]	-= pitchc;
								break;
							case 180:
								j[1] += pitchc;
								break;
							case 270:
								j[0] += pitchc;
								break;
						}
						textSpool[nSpoolTextCnt].nX = x1 = convert400toMyResol(nPosX+j[0]);
						textSpool[nSpoolTextCnt].nY = y1 = convert400toMyResolY(nPosY+j[1]);
					}
				}
				return;
			}
		}


		// Registers the converted position and spool index for the entry. The performance flag
		// only chooses which of the two registration methods is used.
		if(fPerformanceUp == true){
			//座標情報に登録する
			this.appendCoordinateInfo2(x1, y1, 2, nSpoolTextCnt, 0, y1, null);
		}else{
			//座標情報に登録する
			this.appendCoordinateInfo(x1, y1, 2, nSpoolTextCnt, 0, y1, null);

		}
		//スプールバッファ番号を次のバッファに進める
		nSpoolTextCnt++;

	}

	/**
	 * 可変ピッチの文字列を描画します。
	 * @param tp			文字列印字に関するデータ。
	 * @see TextData
	 *
	 */
	protected void drawVariablePitchText(TextDataAccess tp) {

		int nStrLen;

		// sMoji holds the byte string, and aryMoji holds one char per character. The byte index i
		// and the character index j/nPitchLoop move apart by one after each full-width character.
		byte[] sMoji = tp.getString();
		nStrLen = sMoji.length;
		if(0==nStrLen) return;
		String sData = tp.getDataString();
		char[] aryMoji = sData.toCharArray();


		//パラメータの取出し
		int nFontNo = tp.getPoint();
		int nDir = tp.getDir();
		// These two values are passed as the arguments to getPositions, which supplies one
		// position per character.
		int nReDir = tp.getPosX(fResolutionDependence);
		int nReRoll = tp.getPosY(fResolutionDependence);
		int nBold = tp.getBold();
		int nItalic = tp.getItalic();
		int nOutline = tp.getOutline();
		int nShadow = tp.getShadow();
		int nRollMode = tp.getRoll();

		int nVHan = tp.getHSizeU();
		int nVHanInv = tp.getHSizeD();
		int nMag = tp.getWSizeU();
		int nMagInv = tp.getWSizeD();

		int nKind = tp.getKind();
		int fHankiEnabled = tp.getHanKind();

		int j = 0;
		boolean fZenFlg = false;

		int[] e = new int[2];
		byte[] s = new byte[2];

		TextPitch textPitch = tp.getPitch(fResolutionDependence);
		Position[] aryPos = textPitch.getPositions(nReDir, nReRoll);

		SoftFontManager sfMngr = fSoftFontManager.getManager(nKind);

		// Tabs are replaced in both the byte and char arrays so the two representations stay
		// consistent.
		if(true == isTabToHanSpace){
			//タブキャラクタを半角スペースに置換
			for(int i = 0 ; nStrLen > i ; i++){
				//タブキャラクタ？
				if( 0x09 == sMoji[i] ){
					sMoji[i] = 0x20;
				}
			}

			{
				//タブキャラクタを半角スペースに置換
				int nMojiLen = aryMoji.length;
				for(int i = 0 ; nMojiLen > i ; i++)	 {
					//タブキャラクタ？
					if( 0x09 == aryMoji[i] ){
						aryMoji[i] = 0x20;
					}
				}
			}
		}

		//===============================================
		// イメージ対象のみを印字する処理
		//===============================================
		if(fOnlyImageTextPutMode == true){
			int sjisCode = 0;
			// ソフトフォント調査パラメータの作成
			boolean bSFCFlag = true;
			//装飾指定が無い場合
            if (   nBold       == 0
                && nItalic     == 0
                && nOutline    == 0
                && nShadow     == 0
            ) {
                bSFCFlag = false;
            }

			int i = 0;
			while (nStrLen > i) {
				s[0] = 0;
				int swCodeIsGaij;
				// 半角か否か
				int nHanFlag;
				int nFontKind;
				// A lead byte consumes the following byte too. This requires sMoji[i+1] to exist.
				if(DoubleByteCharacter.chkctype(sMoji[i],0) != 0){
					try{
						if(fSoftFontCompulsionMode == true){
							//無理やり文字サイズセット
							nFontNo = fSoftFontCompulsionSize;
						}
						swCodeIsGaij = fSoftFontManager.judgeGaijiCode(nKind, ((char)sMoji[i])&0xff, ((char)sMoji[i+1]&0xff), nFontNo, nDir, (nBold==0?false:true), (nItalic==0?false:true),bSFCFlag, fHankiEnabled, this.pointToDpi(nFontNo,nResolution,1),fUseSoftFont, fSoftFontCompulsionMode,aryMoji[j], s, e);
					}catch(Exception e2){
						swCodeIsGaij = 0;
					}
					if(swCodeIsGaij == 2){
						sjisCode = (char)((char)sMoji[i] << 8)  |  (char)((char)sMoji[i+1] & 0xff);
					}
					i++;
					nHanFlag = 0;
					nFontKind = nKind;
				}else{
					try{
						// Half-width characters use font -1 when a half-width kind is set. The
						// font kind used for glyph lookup is then 2 for kind 1 and 3 otherwise.
						swCodeIsGaij = fSoftFontManager.judgeGaijiCode((fHankiEnabled!=0?-1:nKind), 0, ((char)sMoji[i])&0xff, nFontNo, nDir, (nBold==0?false:true), (nItalic==0?false:true),bSFCFlag, fHankiEnabled, this.pointToDpi(nFontNo,nResolution,1),fUseSoftFont, fSoftFontCompulsionMode,aryMoji[j], s, e);
					}catch(Exception e3){
						swCodeIsGaij = 0;
					}
					if(swCodeIsGaij == 2){
						sjisCode = (char)sMoji[i] & 0xff;
					}
					nHanFlag = 1;
					if(fHankiEnabled != 0){
						nFontKind = (fHankiEnabled == 1 ? 2 : 3);
					}else{
						nFontKind = nKind;
					}
				}


				if(swCodeIsGaij == 2){
					// イメージバッファを作成する。
					if(imageData == null){
						createInnerImageClass();
					}
					int nRealPoint = this.pointToDpi(nFontNo,nResolution,1);
					//108指定時は24ドットとして扱う
					if((nFontNo==108 )&& (nRealPoint !=24) && (fSoftFontManager.getSoftFontImageOut()!=true)&& fSoftFontCompulsionMode != true){
						nRealPoint = 24;
					}
					int nRealPoint1 = nRealPoint;
					int nOrgW;
					// Target size equals point dots times magnification over its divisor. For 24
					// dots, width 1/2 and height 2/1, this gives 12 by 48.
					int nDothV = nOrgW = nMag * ((int)nRealPoint)/nMagInv ;
					int nOrgH;
					int nDothH = nOrgH = nVHan * ((int)nRealPoint)/nVHanInv ;

					// Rotated half-width glyphs swap proportions. For example, 24x24 becomes
					// 12x48.
					if ((nHanFlag != 0)&&((nRollMode==90)||(nRollMode==270))) {
						nDothV = nOrgW = nDothV/2;
						nDothH = nOrgH = 2*nDothH;
					}
					int nEffectiveWidthAndHeight = (nDothV >= nDothH ? nDothV : nDothH);
					//ソフトフォントの詳細情報を確保する(単なる配列)
					int[] abk = new int[6];
					SoftFontManager appFontManager = null;
					byte[] work = null;

					// A non-zero substitute code replaces the glyph code and is drawn with the
					// default manager instead of the kind-specific one.
					int nSjisCode = fSoftFontManager.getForgeFont(nFontKind,sjisCode);

					if(nSjisCode!=0){
						//置き換えられたコードを使用する
						sjisCode = nSjisCode;
						appFontManager = fSoftFontManager.getManager();
					}else{
						appFontManager = fSoftFontManager.getManager(nFontKind);
					}


					if(appFontManager != null){
						if(s[0]==1){
							//ユニコード
							sjisCode = aryMoji[j];
						}
						work = appFontManager.getSoftFont(sjisCode, e[0], nDir, abk,(nBold==0?false:true),(nItalic==0?false:true));
					}

					if(work != null){
						//ソフトフォントは反転させる。
						int ii;
						// Every glyph byte is inverted before rotation and copying.
						for(ii=0 ; ii< work.length ; ii++){
							work[ii] ^= 0xff;
						}

						//回転
						if(nRollMode != 0){
							work = appFontManager.rotateSoftFont(work,abk,nRollMode);
						}

						if(work != null){
							//変倍を実施してみる(イメージ配列の数を見る)
							int nByteLen = (nDothV+7)/8;
							// Rescaling is triggered by a size mismatch, a non-square target, or a
							// difference between abk[0] and abk[2].
							if( (nEffectiveWidthAndHeight != abk[0])
							 ||
							 ((nRealPoint != nEffectiveWidthAndHeight))
							 || (nDothV!=nDothH)
							 || (abk[0] !=abk[2])
							 ){
								//変倍が必要
								double xF1,xF2;
								byte[] work2;

								nOrgW = nDothV;
								nOrgH = nDothH;

								if (abk[0] == abk[2]) {
									work2 = new byte[nByteLen * nDothH];
									ImageData.ImageResize(work, abk[0], abk[0], nDothV, nDothH, work2, 7);
								} else {
									// When abk[0] differs from abk[2], the target is scaled by
									// abk[2]/abk[0]. A width of 24 with abk[0]=32 and abk[2]=24
									// becomes 18, giving rows of (18+7)/8=3 bytes.
									xF1 = (double) ((double) nDothV * ((double)abk[2]/(double)abk[0]));
									xF2 = (double) ((double) nDothH * ((double)abk[2]/(double)abk[0]));
									nDothV = (int)xF1;
									nDothH = (int)xF2;
									nByteLen = (nDothV+7)/8;
									work2 = new byte[nByteLen * nDothH];
									ImageData.ImageResize(work, abk[2], abk[2], nDothV, nDothH, work2, 7);
								}
								work = work2;
								work2 = null;
							}

							//回転による文字の座標補正

							int x2 = 0;
							int y2 = 0;
							// px and py measure how much rescaling changed the size. They are used
							// to keep rotated glyphs anchored at their corner.
							int px = nDothV - nOrgW;
							int py = nDothH - nOrgH;
							switch(nRollMode) {
							case 90:
								y2 = -py;
								if (nHanFlag != 0) {
									y2 -= nOrgH/2;
								}
								break;
							case 180:
								x2 = -px;
								y2 = -py;
								if (nHanFlag != 0) {
									x2 -= nOrgW/2;
								}
								break;
							case 270:
								x2 = -px;
								break;
							}

							//アウトライン・影付きの装飾
							if(nOutline != 0 || nShadow != 0){
								SoftFontManager sf = appFontManager;
								work = sf.decorateSoftFont(work,nDothV,nDothH,abk,((nOutline==0)?false:true),((nShadow==0)?false:true));
								// Outline or shadow decoration can change the bitmap size. The new
								// width and height come back in abk[4] and abk[5], and the row
								// byte count is recomputed.
								nDothV = abk[4];
								nDothH = abk[5];
								nByteLen = (nDothV+7)/8;
							}


							int ascent 	 = appFontManager.getAscent(nEffectiveWidthAndHeight);
							int pitchc   = appFontManager.getDesecnt(nEffectiveWidthAndHeight);

							if(  (ascent < 0 )
							 &&
							     (pitchc  < 0 )
							  ){
								//有効域の指定なし
							}else{
								// The descent shift applies only when abk[0] differs from abk[2].
								// It is scaled by target height over abk[2], or target width over
								// abk[2] when rotated 90 or 270 degrees.
								if( (abk[0] != abk[2])) {
									boolean fSideways = (nRollMode == 90 || nRollMode == 270);
									double xf = (fSideways?((double)nDothV / (double)abk[2]):((double)nDothH / (double)abk[2]));
									double yf = (fSideways?((double)nDothH / (double)abk[2]):((double)nDothV / (double)abk[2]));

									int aa   = (int)(ascent*xf);
									int dd   = (int)(pitchc*xf);
									switch(nRollMode) {
									case 0:
										y2 -= dd;
										break;
									case 90:
										x2 -= dd;
										break;
									case 180:
										y2 += dd;
										break;
									case 270:
										x2 += dd;
										break;
									}
								}
							}

							// Character j's position is converted, then the rotation and baseline
							// offsets are added.
							int ya1 = convert400toMyResol(aryPos[j].getX());
							int ya2 = convert400toMyResol(aryPos[j].getY());

							imageData.CopyBitmap(work, ya1+x2, ya2+y2, nDothV, nDothH, nByteLen);
							work = null;
						}

					}

				}
				// The byte index advances once more here, and the character index once per
				// character.
				i++;
				j++;
			}
			return;
		}

		// ピッチ情報を取得
		int kPtx		  = textPitch.getMoji1XDot();
		int kPty		  = textPitch.getMoji2XDot();
		int kY			  = textPitch.getMojiYDot();
		int mc			  = textPitch.getPitchSeisu();
		int ms			  = textPitch.getPitchSyosu();
		byte[] bTemp = new byte[2];
		// A divisor of 2 is encoded as size 0 (half size). Otherwise the multiplier itself is
		// passed.
		int mojiXSize = (nMagInv==2?0:nMag); // 0の場合：1/2
		int mojiYSize = (nVHanInv==2?0:nVHan); // 0の場合：1/2

		int nRealPoint = this.pointToDpi(nFontNo,nResolution,1);

		// 文字列数をループ
		for (int i = 0,	nPitchLoop = 0; i < nStrLen; i++,nPitchLoop++) {
			// Positions are indexed by character, not by byte.
			int gsX = aryPos[nPitchLoop].getX();
			int gsY = aryPos[nPitchLoop].getY();

			if (0 != DoubleByteCharacter.chkctype(sMoji[i],0)) {
				//=======================================================
				// 文字データが全角であれば...
				//=======================================================

				System.arraycopy(sMoji,i,bTemp,0,2);
				//全角スペースは読み飛ばす
				if(((bTemp[0] & 0xff) == 0x81)
				   && (bTemp[1] == 0x40)
				   ){
					i++;
				}else{
					fZenFlg = true;
					append2SpoolText(
								gsX,
								gsY,
								bTemp,
								true,
								mojiXSize, mojiYSize, nBold, nKind,
								nFontNo, nItalic, nOutline, nShadow,
								nDir, nRollMode, fHankiEnabled, aryMoji[nPitchLoop], sfMngr);
					//バイトレベル文字コードの列の次の文字を指す
					i++;
				}
			} else {
				//=======================================================
				// 文字データが半角・・
				//=======================================================

				bTemp[0] = sMoji[i];
				// The continue still runs the loop update, so nPitchLoop advances and later
				// characters keep their positions.
				if(bTemp[0] == (byte)0x20){
					if (fHanSpaceCut == true) {
						continue;
					}
				}
				fZenFlg = true;
				append2SpoolText(gsX, gsY, bTemp ,false, mojiXSize, mojiYSize, nBold, (fHankiEnabled!=0)?-1:nKind, nFontNo, nItalic,
									nOutline, nShadow, nDir, nRollMode, fHankiEnabled, aryMoji[nPitchLoop], sfMngr);
			}
		}

		// The flag is set before appending even if append2SpoolText drops the character, so the
		// index advances whenever any non-skipped character was handed to it.
		if (fZenFlg == true) {
			nCurUniqueIndex++;
		}

	}

	/**
	 * ソフトフォントを描画します。
	 * <br>DotPrinterでは何もしません。
	 * @param td			今回印字する文字列データ。
	 * @see TextData
	 *
	 */
	protected void drawSoftFont(TextDataAccess td)
	{
	}

	/**
	 * バーコード付属文字列の描画開始です。
	 * DotPrinterでは何もしません。
	 */
	protected void drawBarcodeTextsStart()
	{
	}

	/**
	 * バーコード付属文字列の描画終了です。
	 * DotPrinterでは何もしません。
	 */
	protected void drawBarcodeTextsEnd()
	{
	}

	/**
	 * バーコードに付属する文字列を描画します。
	 * <p>DotPrinterでは何もしません。
	 * @param td			テキスト描画に関するデータ。
	 * @see TextData
	 * @see BarcodeData
	 *
	 */
	protected void drawBarcodeText(TextDataAccess td)
	{
	}

	/**
	 * バーコードを描画します。
	 * 種別19以外のバーコードを、バーコードチェックを抑止して描画します。
	 * @param	bi			今回印字するバーコードのデータ。
	 *
	 */
	protected void drawBarcode(BarcodeDataAccess bi) {
		// Kind 19 barcodes produce no output.
		if (bi.getKind() == 19) {
			return;
		}
		// Every other kind is drawn by the superclass after barcode checking is turned off.
		bi.enableBarcodeCheck(false);
		super.drawBarcode(bi);
	}



}
