package jp.co.cybelio.vfreport;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.util.SoftFontManager;

public class DotPrinter extends VfrPrintDriver {

	/** 解像度(dpi) */
	private int nResolution = 400;
	private int nFeedResol = 240;

	/**	半角スペースを一括削除する */
	private boolean fHanSpaceCut = false;

	/** イメージデータ処理用オブジェクト */
	private ImageData imageData = null;

	/**	ソフトフォントを使用するフラグ */
	private boolean fUseSoftFont = false;

	/**	ソフトフォントを強制サイズで印刷するフラグ */
	private boolean fSoftFontCompulsionMode = false;
	private int fSoftFontCompulsionSize = 0;

	/** 半角文字にも強制サイズを適用するフラグ */
	private boolean fBugFixSoftFontCompulsionMode;

    /** ソフトフォントイメージのY座標を0以上に補正するフラグ */
    private boolean fBugFixPrintSoftFontImage = false;
	
	/** タブを半角スペースに変換するフラグ */
	private boolean isTabToHanSpace;
	
	/** テキストスプールの開始インデックス(最小値) */
	private int nTextStartIndex;
	
	/** 現在のユニークインデックス */
	private int nCurUniqueIndex;
	/** 文字をイメージで出力するモード */
	private boolean fOnlyImageTextPutMode = false;
	
	private DotPrinterSoftFontManager fSoftFontManager;
	/* 座標計算の基準解像度 */
	private int fResolutionDependence = 400;

	private int intelligentImageCanvas;

    class TextSpoolData {
    	int nX;
    	int nY;
    	byte bOutChar1;
    	byte bOutChar2;
    	boolean fZenkaku;
    	byte nHorzSize;
    	byte nVertSize;
    	int nBold;
    	int nFontNum;
    	int nPoint;
    	int nItalic;
    	int nOutline;
    	int nShadow;
    	int nUniqIndex;
    	int swCodeIsGaiji;
    	int nSjisCode;             // 文字の SJIS コード
    	int nUniCode;              // 文字の UNICODE
    	int nDir;
    	int nRoll;
		boolean fHanToZenConvert;
	}
	
    class LanguageParameter {
    	int nBaseFuncCnt;
    }

	/**	座標を保持しておく構造体			*/
	private final class CoordinateData {
		int nX;
		int nY;
		int nRealY;
		byte nKind;
		int nIndex;
		int nEndX;
		Barcode barcode;
	}
	
    @Override
	protected void drawSoftFont(TextDataAccess item) {
		// TODO: 未サポート
		
	}

	@Override
	protected void maskSoftFont(TextDataAccess item) {
		// TODO: 未サポート
		
	}

	@Override
	protected void drawBarcodeTextsStart() {
		// TODO: 未サポート
    	
	}

	@Override
	protected void drawBarcodeTextsEnd() {
		// TODO: 未サポート
		
	}

	@Override
	protected void drawBarcodeText(TextDataAccess item) {
		// TODO: 未サポート
    	
	}

	@Override
	protected void drawBarcode(BarcodeDataAccess item) {
		/* 種別19のバーコードは出力しない */
		if(item.getKind() != 19) {
			// Bit 1 of intelligentImageCanvas switches on reading the raw stored position through
			// a proxy. Example: a value of 2 or 3 enables it, 0 or 1 does not. The barcode check
			// is turned off after any wrapping, so it also applies to the proxy.
			if(1 == ((intelligentImageCanvas >>> 1) & 1)){
				item = createAdjustCanceller((ItemData) item, BarcodeDataAccess.class);
			}
			item.enableBarcodeCheck(false);
			super.drawBarcode(item);
		}
	}

	/**
	 * This scales a coordinate from the base resolution (fResolutionDependence) to the print
	 * resolution, truncating toward zero. When the two are equal the value passes through
	 * unchanged. Example: 1000 at base 400 and nResolution 400 stays 1000; at nResolution 200 it
	 * would be 500.
	 */
	private int convert400toMyResol(int nValue) {
		int result = 0;
		if(this.fResolutionDependence != nResolution)
			result = (int)((double)nValue / this.fResolutionDependence * nResolution);
		else
			result = nValue;
		return result;
	}
	
	/**
	 * This uses the feed resolution, not nResolution, and always scales. Example: 400 at base 400
	 * with nFeedResol 240 gives 240.
	 */
	private int convert400toMyResolY(int nValue) {
	    return (int)((double)nValue / fResolutionDependence * nFeedResol);
	}

	private int getIndexFromCommandName(String strCommandName) {
		int i;
		int result = -1;
		for (i = 0; i < nCmdUserDataCount; i++) {
			if(strCommandName.equalsIgnoreCase(cmdUserData[i].strCommandName)) {
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * A name is matched case-insensitively, so a repeated command overwrites its earlier bytes
	 * instead of adding an entry. The array grows by exactly one slot per new name, which keeps
	 * nCmdUserDataCount equal to its length. Element 0 is the name; the rest are converted to
	 * bytes, and a name with no data gives an empty conversion input.
	 */
	private void storeUserCommandData(String[] awszSplitText) throws Exception {
		int		i;
		if((i = getIndexFromCommandName(awszSplitText[0])) < 0) {
			if(nCmdUserDataCount == 0) {
				cmdUserData = new CommandData[1];
				i = 0;
			} else {
				CommandData[] tmp = cmdUserData;
				int len = cmdUserData.length;
				cmdUserData = new CommandData[len + 1];
				System.arraycopy(tmp, 0, cmdUserData, 0, len);
				i = cmdUserData.length - 1;
			}
			cmdUserData[i] = new CommandData();
			nCmdUserDataCount++;
		}
		cmdUserData[i].strCommandName = awszSplitText[0];
		
		String[] chars = new String[awszSplitText.length - 1];
		System.arraycopy(awszSplitText, 1, chars, 0, awszSplitText.length - 1);
		
		cmdUserData[i].bData = ASCII.convertAsciiToHex(chars);
		
	}

	@Override
	public int comout(String strCommandLone, String[] awszSplitText) {
		
		int iRetValue = 0;
		if(awszSplitText != null &&
				1 < awszSplitText.length) {
			if(true == awszSplitText[0].equalsIgnoreCase("INITIALOUT") ||
					true == awszSplitText[0].equalsIgnoreCase("FINALOUT") ||
					true == awszSplitText[0].equalsIgnoreCase("PAGESTARTOUT") ||
					true == awszSplitText[0].equalsIgnoreCase("PAGEENDOUT")) {
				
				try {
					storeUserCommandData(awszSplitText);
				} catch(Exception e) {
					/* 引数異常 -40 */
					iRetValue = -40;
					warningPrint(e);
				}
			} else if(true == awszSplitText[0].equalsIgnoreCase("JBID")) {
				/* 区切りコード出力タイミング変更 */
				int nMode = Integer.parseInt(awszSplitText[1]);
				/* 0-フィーダ交換 1-改ページ時 2-リモートOFF時 */
				if( nMode >= 0 && nMode <= 2 )
					nDelimiterInsertMode = nMode;

			}
		}
		return iRetValue;
	}

	private void putUserCommandData(String szCommandName) {
		int i;
		if((i = getIndexFromCommandName(szCommandName)) >= 0) {
			if(cmdUserData[i].bData != null) {
				putPrintData(cmdUserData[i].bData, -1);
			}
		}
	}

	/**
	 * len must be str.length(). Each code point above 0xFFFF takes two chars and is replaced by
	 * one full-width space, so the result can be shorter than the input. Example: "a" plus one
	 * emoji (3 chars) becomes 2 chars.
	 */
	private static String SurrogateToFullWidthSpace(String str, int len){
		  	
		StringBuilder strForOutput = new StringBuilder(len);
		int j = 0;
		int nCode;
		while(len > j){
			nCode = str.codePointAt(j);
			if ( 0xFFFF < nCode){
			    /** 全角スペースに置き換え */
			    strForOutput.append('\u3000');
			    j += 2;
			} else {
				strForOutput.append((char)nCode);
			    j++;
			}
		}
		return strForOutput.toString();
	}
	
	/**
	 * TextData(ItemData)を元に文字列描画処理を担当するメソッド
	 * @param item 文字列描画に関わる情報を保持する
	 */
	@Override
	protected void drawVariablePitchText(TextDataAccess item) {
		byte[] aNCharaBuffer;
    	/* 文字列 */
    	String str = item.getDataString();
    	int len = str.length();
    	
		if (1 > len) {
			return;
		}

        /* 指定エンコーディングでバイト列へ変換 */
    	try {
    		// Supplementary characters become full-width spaces before encoding. This keeps one
    		// encoded character per code point in str, which the byte walk below relies on to stay
    		// in step with codePointAt.
    		String strForOutput = SurrogateToFullWidthSpace(str, len);
			aNCharaBuffer = strForOutput.getBytes(item.getEncoding());
		} catch (UnsupportedEncodingException e1) {
			/* 異常な場合はリターン */
			return;
		}
		
		int nBufferLangth = aNCharaBuffer.length;

		if(1 == ((intelligentImageCanvas >>> 1) & 1)){
			item = createAdjustCanceller((ItemData) item, TextDataAccess.class);
		}
	
		/* ドット数で算出された描画情報 */
		/* ポイント */
		int ptFontSize = item.getPoint();
		/* 方向 */
		int nDir = item.getDir();

		int nStartX = item.getPosX(this.fResolutionDependence);
		int nStartY = item.getPosY(this.fResolutionDependence);
		
		int nBold = item.getBold();
		int nItalic = item.getItalic();
		int nOutline = item.getOutline();
		int nShadow = item.getShadow();
		int nRoll = item.getRoll();
		/*   拡大率 */
		int nHorzSizeU = item.getHSizeU();
		int nHorzSizeD = item.getHSizeD();
		int nVertSizeU = item.getWSizeU();
		int nVertSizeD = item.getWSizeD();	
		/*   フォント種別（内部モ-ド） */
		int nKind = item.getKind();
		
		/* 半角のフォント種別 */
		int HanKind = item.getHanKind();

		byte[] gaijiCode = new byte[2];
        int[] gaijiSize = new int[2];
        
   		/* 使用ピッチ */
		TextPitch DotPitch = item.getPitch(this.fResolutionDependence);
		// One Position is taken per character in order, so the index advances once per character
		// whether it is single- or double-byte.
		Position[] aPositions = DotPitch.getPositions(nStartX, nStartY);
		
		SoftFontManager softFontManager = fSoftFontManager.getManager(nKind);

		int nHanCount = 0;	/* 半角文字カウント */
		
		int nUniCode;
		
		/* タブを半角スペースに変換するか */
		if (true == isTabToHanSpace) {
			int h0 = 0;
			for ( ; h0<nBufferLangth ; h0++ ) {
				if ( 0x09 == aNCharaBuffer[h0] ) {
					aNCharaBuffer[h0] = 0x20;
				}
			}
		}

		if (true == fOnlyImageTextPutMode){
			int nKjiCode = 0;
			boolean fSimulate = false;
			if((0 != nBold) || (0 != nItalic) || (0 != nOutline) || (0 != nShadow)) {
				fSimulate = true;	/* 模擬デコレーションが必要 */
			}
			

			// iCount walks encoded bytes, iCharCount walks UTF-16 chars and iPosCount walks
			// positions. All three must move together for each character, or positions and glyphs
			// fall out of line.
			for(int iCount = 0, iCharCount = 0, iPosCount = 0; nBufferLangth > iCount; iPosCount++) {

				
 				nUniCode = str.codePointAt(iCharCount);
	
				if(true == isTabToHanSpace){
					if(0x09 == nUniCode){
						nUniCode = 0x20;
					}
				}
				/* 文字が全角または半角かを判別 */
				gaijiCode[0] = 0;
				int nGaiji;
				int nFontKind;

				// A double-byte lead byte is read together with the byte after it. The encoding
				// must therefore never end a buffer on a lone lead byte, or iCount + 1 would
				// overflow the array.
				if(0 != DoubleByteCharacter.chkctype(aNCharaBuffer[iCount], 0)) {
					/* 全角 */
					try {
						if(fSoftFontCompulsionMode) {
							ptFontSize = fSoftFontCompulsionSize;
						}
						nGaiji = fSoftFontManager.judgeGaijiCode(nKind, (char)aNCharaBuffer[iCount] & 0xFF, (char)aNCharaBuffer[iCount + 1] & 0xFF,
								ptFontSize, nDir, (0 != nBold), (0 != nItalic), fSimulate, HanKind, 
								pointToDpi(ptFontSize, nResolution, 1),
								fUseSoftFont, fSoftFontCompulsionMode, nUniCode, gaijiCode, gaijiSize);

					} catch(Exception ex) {
						nGaiji = 0;
					}

					if (nGaiji == 0x02) {
						/* ソフトフォント */
						nKjiCode = (char)(((char)aNCharaBuffer[iCount] << 8) | ((char)aNCharaBuffer[iCount + 1] & 0x00ff));
					}
					iCount += 2;	/* 次へ */

					nHanCount = 0;
					nFontKind = nKind;
				} else {
					/* 半角 */
					nHanCount++;

					try {
						if( fBugFixSoftFontCompulsionMode ) {
							if( fSoftFontCompulsionMode ) {
								ptFontSize = fSoftFontCompulsionSize;
							}
						}

						nGaiji = fSoftFontManager.judgeGaijiCode((0 != HanKind) ? (-1) : (nKind), 0, (char)aNCharaBuffer[iCount] & 0xFF, 
								ptFontSize, nDir, (0 != nBold), (0 != nItalic), fSimulate, HanKind, 
								pointToDpi(ptFontSize, nResolution, 1),
								fUseSoftFont, fSoftFontCompulsionMode, nUniCode, gaijiCode, gaijiSize);

					} catch(Exception ex) {
						nGaiji = 0;
					}

					if (nGaiji == 0x02) {
						nKjiCode = (char)((char)aNCharaBuffer[iCount] & 0xFF);
					}
					if(HanKind != 0) {
						if(HanKind == 1) {	/* 英字フォントを使う */
							nFontKind = 2;
						} else {			/* 欧文フォントを使う */
							nFontKind = 3;
						}
					} else {
						nFontKind = nKind;
					}
					iCount += 1;	/* 次へ */
	
				}
					

				if(nGaiji == 0x02) { /* ソフトフォントの有効性 */
					int nTkSizeX = pointToDpi(ptFontSize, nResolution, 1);
					
					// At 108 points the cell is forced to 24 dots unless soft-font image output or
					// compulsion mode is on.
					if ((ptFontSize == 108) && (nTkSizeX != 24) && !fSoftFontManager.getSoftFontImageOut() && !fSoftFontCompulsionMode) {
						nTkSizeX = 24;
					}
					
					/* 表示サイズ */
					int nWidth = nTkSizeX * nVertSizeU / nVertSizeD;
					int nHeight = nTkSizeX * nHorzSizeU / nHorzSizeD;
					// A single-byte character rotated by 90 or 270 degrees occupies a half-width
					// cell on its side, so its width is halved and its height doubled.
					if((nHanCount != 0) && ((nRoll == 90) || (nRoll == 270))) {	/* 90および270度の回転のサイズ */
						nWidth = nWidth / 2;
						nHeight = nHeight * 2;
					}
					int iWidth = nWidth;
					int iHeight = nHeight;
					int nMaxSize = (iWidth >= iHeight) ? iWidth : iHeight;

					int[] summarys = new int[6];
					byte[] softFont = null;
					SoftFontManager softFontMgr = null;
					/** ソフトフォントの転倒文字対応*/
					int nTmp = fSoftFontManager.getForgeFont(nFontKind, nKjiCode);
					if(nTmp != 0){
						nKjiCode = nTmp;
						softFontMgr = fSoftFontManager.getManager();
					}
					else{
						softFontMgr = fSoftFontManager.getManager(nFontKind);
					}
					
					if(softFontMgr != null){
						if(gaijiCode[0] == 1) {	/* インデックス文字の場合 */
							nKjiCode = nUniCode;
						}

						softFont = softFontMgr.getSoftFont(nKjiCode, gaijiSize[0], nDir, summarys, (0 != nBold), (0 != nItalic));
					}
					
					if (softFont != null) {
						/* ビット反転 */
						for (int i = 0; i < softFont.length; i++) {
							// Every bit is inverted, since the font bitmap and the canvas use
							// opposite polarity for ink.
							softFont[i] ^= -1;
						}

						// フォント回転
						if (nRoll != 0) {
							softFont = softFontMgr.rotateSoftFont(softFont, summarys, nRoll);
						}
						if (softFont != null) {
							// iAmari is the row stride in bytes, rounded up. Example: a width of
							// 20 dots gives 3 bytes per row.
							int iAmari = (iWidth + 7) / 8;
							
							/* ポイント数から計算で求められたサイズと実際に取得したフォントのサイズが
							 *  異なる場合はリサイズを行う */
							if((nMaxSize != summarys[0]) || (nTkSizeX != nMaxSize) || (iWidth != iHeight) || (summarys[0] != summarys[2])){
							
								nWidth = iWidth;	/*	リサイズ前のサイズ	*/
								nHeight = iHeight;
							
								byte[] bitmap;
								if(summarys[0] == summarys[2]){
									bitmap = new byte[iAmari * iHeight];
									imageData.ImageResize( 
											softFont, summarys[0], summarys[0], 
											iWidth, iHeight, bitmap, 7);
								}else{
									/* 取得したフォントのサイズ比で表示サイズを拡大する */
									double dSoftSizeWidth2 = (double)iWidth * ((double)summarys[2] / summarys[0]);
									double dSoftSizeHeight2 = (double)iHeight * ((double)summarys[2] / summarys[0]);
									iWidth = (int)dSoftSizeWidth2;
									iHeight = (int)dSoftSizeHeight2;

									/* バイト境界補正 */
									iAmari = (iWidth + 7) / 8;
									bitmap = new byte[iAmari * iHeight];
									imageData.ImageResize( 
											softFont, summarys[2], summarys[2], 
											iWidth, iHeight, bitmap, 7);
								}
								softFont = bitmap;
							}

							int nItalicMoveX = 0;
							int nItalicMoveY = 0;

							// The growth from resizing is taken back on the rotated axes so that
							// the glyph keeps its anchor corner.
							int nWidthDiff = iWidth - nWidth;
							int nHeightDiff = iHeight - nHeight;
							switch (nRoll) {
							case 90:
									nItalicMoveY = -1 * nHeightDiff;	/* 90度回転時の補正 */
									if (nHanCount != 0) {
										nItalicMoveY = nItalicMoveY - (nHeight / 2);
									}
								break;

							case 180:
									nItalicMoveX = -1 * nWidthDiff;
									nItalicMoveY = -1 * nHeightDiff;
									if (nHanCount != 0) {
										nItalicMoveX = nItalicMoveX - (nWidth / 2);
									}
								break;

							case 270:
 								nItalicMoveX = -1 * nWidthDiff;
								break;
							default:
								break;
							}
							
							/** 模擬デコレーション対応用 */
							if ((nOutline != 0) || (nShadow != 0)) {
								softFont = softFontMgr.decorateSoftFont(softFont, iWidth, iHeight,summarys, (0 != nOutline), (0 != nShadow));
								// Decoration can enlarge the bitmap. The new size comes back in
								// summarys[4] and [5], and the stride must be recomputed to match.
								iWidth = summarys[4];	/* デコレーション後のイメージサイズ更新 */
								iHeight = summarys[5];
								iAmari = (iWidth + 7) / 8;
							}
															
							int dExtendAscent = softFontMgr.getAscent(nMaxSize);
							int dExtendDesecnt = softFontMgr.getDesecnt(nMaxSize);

							// The descent shift is applied only when the two sizes differ and the
							// ascent and descent are not both negative. The vertical scale uses
							// the width when the glyph is rotated by 90 or 270.
							if( !((dExtendAscent < 0.0) && (dExtendDesecnt < 0.0)) && (summarys[0] != summarys[2]) ) {
								double dYRate;
								if ((nRoll != 90) && (nRoll != 270)) {
									dYRate = (double)iHeight / summarys[2];  /* 縦方向倍率算出(回転を考慮) */
								} else {
									dYRate = (double)iWidth / summarys[2];
								}

								int nYMoveDotPitchForAscent = (int)(dExtendAscent * dYRate);
								int nYMoveDotPitchForDesecnt = (int)(dExtendDesecnt * dYRate);

								/* ディセント分の位置補正 */
								switch (nRoll) {
								case 0:
									nItalicMoveY = nItalicMoveY - nYMoveDotPitchForDesecnt;
									break;
								case 90:
									nItalicMoveX = nItalicMoveX - nYMoveDotPitchForDesecnt;
									break;
								case 180:
									nItalicMoveY = nItalicMoveY + nYMoveDotPitchForDesecnt;
									break;
								case 270:
									nItalicMoveX = nItalicMoveX + nYMoveDotPitchForDesecnt;
									break;
								default:
									break;
								}
							}

							Position pPos = aPositions[iPosCount];

							int nCmdX = convert400toMyResol(pPos.getX());
							int nCmdY = convert400toMyResol(pPos.getY());
									
							// With this flag on, a negative Y is clamped to 0 rather than passed
							// to CopyBitmap.
							if (fBugFixPrintSoftFontImage) {
								int nTmpY = nCmdY + nItalicMoveY;
								if ( nTmpY < 0 ) {	/* Y座標が0未満の場合0を設定 */
									nTmpY = 0;
								}
								imageData.CopyBitmap(softFont, nCmdX + nItalicMoveX, nTmpY, iWidth, iHeight, iAmari );
							} else {
								imageData.CopyBitmap(softFont, nCmdX + nItalicMoveX, nCmdY + nItalicMoveY, iWidth, iHeight, iAmari );
							}
								
						}
					}
				}
				iCharCount += Character.charCount(nUniCode);
			}
			return;
		}

		int nMF1Yoko = DotPitch.getMoji1XDot();
		int nMF2Yoko = DotPitch.getMoji2XDot();
		int nMFYYoko = DotPitch.getMojiYDot();
		int nSeisu = DotPitch.getPitchSeisu();
		int nSyosu = DotPitch.getPitchSyosu();

		byte[] pOutChar = new byte[2];

		// A denominator of 2 sends 0 as the scale numerator into the spool.
		int nInHorzSizeU = (nVertSizeD == 2) ? 0 : nVertSizeU;
		int nInVertSizeU = (nHorzSizeD == 2) ? 0 : nHorzSizeU;

		pointToDpi(ptFontSize, nResolution, 1);
		
		int nSize = 0;
		int nOutCharacter = 0;
		boolean fExecCutHanSpace = false;	/* 半角スペース以外を出力したかのフラグ */
		int nStartIndex = Integer.MIN_VALUE;	/* テキスト用の最初のインデックス(初期値) */

		int i = 0;
		for(int ii = 0; nBufferLangth > i; ) {
			
			nUniCode = str.codePointAt(nOutCharacter);
			/* 文字が全角または半角かを判別 */
			if(0 != DoubleByteCharacter.chkctype(aNCharaBuffer[i], 0)) {
				/* 全角 */
				System.arraycopy(aNCharaBuffer, i, pOutChar, 0, 2);
				/* 全角スペース(0x8140)は出力しない */
				if ((nUniCode > 0xFFFF) || ((pOutChar[0] & 0xFF) != 0x81) || (pOutChar[1] != 0x40)) {
					fExecCutHanSpace = true;
					nSize = append2SpoolText(aPositions[ii].getX(), aPositions[ii].getY(), pOutChar, true,
								nInHorzSizeU, nInVertSizeU, nBold, nKind, ptFontSize, nItalic, nOutline, nShadow, 
								nDir, nRoll, HanKind, nUniCode, softFontManager);
					if (nSize != Integer.MIN_VALUE) {
						nStartIndex = nSize;
					}
				}

				i += 2;
			} else {
				/* 半角 */
				pOutChar[0] = aNCharaBuffer[i];

				// A single-byte space is dropped only when fHanSpaceCut is set.
				if ((0x20 != pOutChar[0]) || (true != fHanSpaceCut)) {
					fExecCutHanSpace = true;
					nSize = append2SpoolText(aPositions[ii].getX(), aPositions[ii].getY(), pOutChar, false,
								nInHorzSizeU, nInVertSizeU, nBold, (0 == HanKind) ? (nKind) : (-1),
								ptFontSize, nItalic, nOutline, nShadow, 
								nDir, nRoll, HanKind, nUniCode, softFontManager);
					if (nSize != Integer.MIN_VALUE) {
						nStartIndex = nSize;
					}
				}
				i += 1;
			}
			nOutCharacter += Character.charCount(nUniCode);
			ii++;
		}

		// The unique index advances once per call that spooled anything, not once per character.
		if (true == fExecCutHanSpace) {
			/* 一つでも出力した場合は、ユニークインデックスを進める */
			nCurUniqueIndex++;
		}

		// Integer.MIN_VALUE means nothing was spooled. nTextStartIndex only ever moves down to the
		// smallest index returned.
		if (nStartIndex != Integer.MIN_VALUE) {
			/* 正当なインデックスが返った場合は最小の値を保持しておく */
			if (nStartIndex < nTextStartIndex) {
				nTextStartIndex = nStartIndex;
			}
		}
	}
	
	private CommandData[] cmdUserData;
	
	private int nCmdUserDataCount = 0;

	private StringBuffer sbDelimiterOffset = new StringBuffer();
	private int nDelimiterInsertMode = 0; /* 0-フィーダ交換 1-改ページ時 2-リモートOFF時 */

	@Override
	public int getAttribute(String szFeatureName, String szAttributeName,
			StringBuffer szGetValue) {
		// Each read takes off the last character of the shared buffer itself, so repeated calls
		// keep shortening it. An empty buffer appends nothing to szGetValue.
		if(true == szAttributeName.equalsIgnoreCase("DelimiterCodeOffset")){
			if(sbDelimiterOffset.length() > 0){
				szGetValue.append(sbDelimiterOffset.deleteCharAt(
						sbDelimiterOffset.length() - 1
				).toString());	/* 末尾の1文字を除去 */
			}
		}
		return 0;
	}

	@Override
	boolean canPrintFreeSizePaper() {
		return true;
	}
	
	private <T> T createAdjustCanceller(final ItemData base, final Class<T> dataAccess) {
		return (T) Proxy.newProxyInstance(this.getClass().getClassLoader(),
				new Class[] {dataAccess},
				new InvocationHandler(){
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable{
						String methodName = method.getName();
						Field f = null;
						boolean isPos = false;
						int n = 0; // 0:Y, 1:X
						if (
							(TextDataAccess.class == dataAccess) ||
							(BarcodeDataAccess.class == dataAccess) ||
							(BmpDataAccess.class == dataAccess) ||
							(QRCodeDataAccess.class == dataAccess) ||
							(MaxiCodeDataAccess.class == dataAccess) ||
							(PDF417DataAccess.class == dataAccess) ||
							(DataMatrixDataAccess.class == dataAccess)
						){	
							if ((true == "getPosX".equals(methodName)) && (null != args)) {
								/* 引数は解像度指定 */
								n = 1;
							} else if ((true == "getPosY".equals(methodName)) && (null != args)) {
								n = 0;
							} else {
								return method.invoke(base, args);
							}
							f = base.getClass().getDeclaredField("pos");
							isPos = true;
						}else if((BoxDataAccess.class == dataAccess) ||
								(LineDataAccess.class == dataAccess)){
							if ((true == "getStartX".equals(methodName)) && (null == args)) {
								f = base.getClass().getDeclaredField("Start");
								n = 1;
							} else if ((true == "getStartY".equals(methodName)) && (null == args)) {
								f = base.getClass().getDeclaredField("Start");
								n = 0;
							} else if ((true == "getEndX".equals(methodName)) && (null == args)) {
								f = base.getClass().getDeclaredField("End");
			            		n = 1;
							} else if ((true == "getEndY".equals(methodName)) && (null == args)) {
								f = base.getClass().getDeclaredField("End");
			            		n = 0;
							} else {
								return method.invoke(base, args);
							}
						}else {
							throw new UnsupportedOperationException(dataAccess.getClass().getSimpleName());
						}
						f.setAccessible(true);
						if (true == isPos) {
							int nResolution = (Integer) args[0];
							return UnitConverter.convertDpi((1 == n) ? ((Point)f.get(base)).nX : ((Point)f.get(base)).nY, 400, nResolution);
						} else {
							return ((1 == n) ? ((Point)f.get(base)).nX : ((Point)f.get(base)).nY);
						}
					}
				}
		);
	}
	
	/**
	 * 2次元コード出力の実装
	 */
	@Override
	protected final void drawQRCodeEx(QRCodeDataAccess item, String data) throws Exception {
		if (1 == ((intelligentImageCanvas >>> 1) & 1)) {
			item = createAdjustCanceller((ItemData) item, QRCodeDataAccess.class);
		}
		super.drawQRCodeEx(item, data);
	}

	/**
	 * 2次元コード出力の実装
	 */
	@Override
	protected final void drawMaxiCodeEx(MaxiCodeDataAccess item, String data) throws Exception {
		if (1 == ((intelligentImageCanvas >>> 1) & 1)) {
			item = createAdjustCanceller((ItemData) item, MaxiCodeDataAccess.class);
		}
		super.drawMaxiCodeEx(item, data);
	}

	/**
	 * 2次元コード出力の実装
	 */
	@Override
	protected final void drawPDF417CodeEx(PDF417DataAccess item, String data) throws Exception {
		if (1 == ((intelligentImageCanvas >>> 1) & 1)) {
			item = createAdjustCanceller((ItemData) item, PDF417DataAccess.class);
		}
		super.drawPDF417CodeEx(item, data);
	}

	/**
	 * 2次元コード出力の実装
	 */
	@Override
	protected final void drawDataMatrixCodeEx(DataMatrixDataAccess item, String data) throws Exception {
		if (1 == ((intelligentImageCanvas >>> 1) & 1)) {
			item = createAdjustCanceller((ItemData) item, DataMatrixDataAccess.class);
		}
		super.drawDataMatrixCodeEx(item, data);
	}

	
}
