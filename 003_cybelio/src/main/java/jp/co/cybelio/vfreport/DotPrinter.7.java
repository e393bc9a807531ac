package jp.co.cybelio.vfreport;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Formatter;

import jp.co.cybelio.barcode.Barcode;

public class DotPrinter extends VfrPrintDriver {

	///////////////////////////////////////////////////////////////////////////////////////////////
	// デバッグメッセージ関連
	///////////////////////////////////////////////////////////////////////////////////////////////
	private boolean fCoordinateDump = false;
	private StringBuilder dumpBuffer;
	private Formatter dumpFormatter;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 言語切替ファイルの内容に関するパラメータ
	///////////////////////////////////////////////////////////////////////////////////////////////
	class LanguageParameter
	{
		int nBaseFuncCnt;					// Bloc数
	}
	LanguageParameter Lng = new LanguageParameter();

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 言語切替ファイルの内容を保持する構造体
	///////////////////////////////////////////////////////////////////////////////////////////////
	private BaseFuncData[] baseFunc = new BaseFuncData[8];
	class BaseFuncData implements Serializable
	{
		int nKind;							// ファンクションの分類コード
		StatementData[] statements;		// ステートメント

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder(256);
			Formatter formatter = new Formatter(builder);
			formatter.format("分類=[%s](%s)", nKind, (nKind > nBaseFuncNameCnt) ? "" : strBaseFuncNames[nKind - 1]);

			StatementData[] stmts = statements;
			int nStmtLen = (null != stmts) ? stmts.length : -1;
			if (0 < nStmtLen) {
				for (int nStmtIndex = 0; nStmtLen > nStmtIndex; nStmtIndex++) {
					formatter.format("%n     %s", stmts[nStmtIndex]);
				}
			}
			return builder.toString();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 変数データ
	///////////////////////////////////////////////////////////////////////////////////////////////
	private VariableData[] varData;
	class VariableData implements Serializable
	{
		String strVarName;					// 変数名
		int   nType;						// 変数の型
		String strContent;					// 変数本体
		int nContent;						// 変数本体(数値)
		byte[] bHugeData;					// 変数本体(大容量のバイナリ)

		@Override
		public String toString()
		{
			StringBuilder builder = new StringBuilder(256);
			Formatter formatter = new Formatter(builder);
			formatter.format("変数名=[%s], 内容(数値)=[%s]", strVarName, nContent);

			if (null != strContent) {
				formatter.format(", 内容=[%s]", strContent);
			}
			return builder.toString();
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 描画に関するプリントドライバ固有のパラメータ
	///////////////////////////////////////////////////////////////////////////////////////////////
	private int nFeedResol				= 240;								// 改行時のフォーマット単位
	private int nCharBaseSize			= 0;								// 文字の基本サイズ
	private byte nMaxMagnifyRatio		= 2;								// 最大倍率
	private int nTateBaiAdjust			= 24;								// 縦倍角時の調整量
	private boolean fUseMultiPoint		= false;							// 複数ポイント機能を使うか否か
	private int nAbsPosCmdUseMode		= 0;
																			// 絶対位置移動モード（0:使わない、1:常に使う、2:新しい文字列の先頭のみ）
	private boolean fUseZeroFeed		= false;
																			// ０行フィード機能

	private int nCourierProcessKind		= 0;								// Courierの処理種別

	private int nCourierPitch			= -1;								// デフォルトのＣｏｕｒｉｅｒピッチ幅
	private boolean fTateBaiFeed		= true;							// 縦倍角終了後の改行処理を行うか否か
	private boolean fEncoding			= false;							// コード体系(true:SJIS , false:JIS)
	private int nAbsPosMinimumValue		= 0;

	private boolean fUseMultiPointProcOn = false;						// 複数ポイント処理を行うか否か
	private int fCourierCR				= -1;								// Courierで左へ戻る時の方法（1,-1:復帰、0:絶対位置）

	private boolean fHanSpaceCut		= false;							// 半角スペースのカット

	private boolean isLocaleOtherThanJapanese;
	private int nAbsHorizPosSetCmdIdx	= -1;								// 水平方向絶対位置設定コマンド
	private int nRelHorizPosSetCmdIdx	= -1;								// 水平方向相対位置設定コマンド
	private int nMaxFeedDotCount		= 1;								// 行フィードコマンドの１コマンド当り最大フィードドット数
	private int nLineFeedCmdIdx			= -1;								// 前方行フィード（垂直方向）コマンドの項番
	private int nLineBackFeedCmdIdx		= -1;								// 後方行フィード（垂直方向）コマンドの項番
	private int nPureLineFeedCmdIdx		= -1;								// ピュアラインフィードコマンド
	private int nCariageReturnCmdIdx	= -1;								// 復帰コマンド
	private int nResetSizeAndCRcmdIdx	= -1;								// サイズ復帰＋復帰コマンド

	private byte nUseCutSheetFeeder;

	private String fPrinterLanguage		= "";

	private boolean fNoDataPageFeed		= false;							// データが無くてもページ排出を行う場合

	private boolean fBugFixTateBai							= false;
	private boolean fBugFixQuarterWidthAdjust				= false;
	private boolean fBugFixIsPR201DoubleAngleMoveToMinusX;
	private boolean fBugFixIsPR201DoubleAngleWithoutReverseLF;
	// ＰＲ２０１
	private byte   eachIndividualCourierByPR201;

	///////////////////////////////////////////////////////////////////////////////////////////////
	// スプール領域
	///////////////////////////////////////////////////////////////////////////////////////////////
	private TextSpoolData[] textSpool;
	private int nTextStartIndex;
	private long nSpoolTextManage;
	private int nCurUniqueIndex;
	class TextSpoolData
	{
		int    nX;								// Ｘ座標
		int    nY;								// Ｙ座標
		byte bOutChar1;							// 文字コード第1バイト
		byte bOutChar2;							// 文字コード第2バイト
		boolean fZenkaku;							// 全角半角の区別
		byte nHorzSize;							// 水平サイズ
		byte nVertSize;							// 垂直サイズ
		int    nBold;							// 強調
		int    nFontNum;						// 文字ID
		int    nPoint;							// ポイント数
		int    nItalic;							// 斜体
		int    nOutline;						// アウトライン文字
		int    nShadow;							// 影文字
		int    nUniqIndex;						// スプール毎のユニークな値
		int    swCodeIsGaiji;					// 外字コードか否か
		int    nSjisCode;						// 文字コード
		int    nUniCode;						// ユニコード
		int    nDir;							// 方向コード
		int    nRoll;							// 回転コード
		boolean fHanToZenConvert;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// 座標データ
	///////////////////////////////////////////////////////////////////////////////////////////////
	private CoordinateData[] coordData;
	private long           nCoordDataManage;
	private final class CoordinateData
	{
		int   nX;														// Ｘ座標
		int   nY;														// Ｙ座標
		int   nRealY;													// 行フィード後のＹ座標値
		byte nKind;														// 1:イメージ, 2:テキスト, その他:バーコード
		int   nIndex;													// 行データの場合のテキストデータのオフセット
		int   nEndX;													// イメージの終端Ｘ座標
		Barcode barcode;															// バーコード用
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	// その他
	////////////////////////////////////////////////////////////////////////////////////////////////
	private int nSpoolLength			= 0;
	private int nGlobalCoordIdx			= 0;

	// スプーラインスタンス
	private VfrSpooler fSpooler			= null;

	// 区切りコマンド関連パラメータ
	private StringBuffer sbDelimiterOffset = new StringBuffer();
	private int nDelimiterInsertMode	= 0;
	private int nDelimiterCmdIdx		= -1;

	private int intelligentImageCanvas;
	private int adjustX;
	private int adjustY;
	private boolean isContinuousForm;

	// スプールされた座標データを順に出力し、ページを終える
	private void putPrintDataFromSpoolElement()
	{
		long nCoordDataManage = this.nCoordDataManage;
		// The element count is the low 32 bits of the manage word; the cast drops the high half.
		int nCoordDataLength = (int)nCoordDataManage;					// 座標データの個数
		long nSpoolTextManage = this.nSpoolTextManage;
		int nTextSpoolLength = (int)nSpoolTextManage;					// スプールの本数
		boolean fIsDebugMode = isDebugMode();
		boolean fPageFeedOnly;
		CoordinateData[] coordData;
		TextSpoolData[] textSpool;
		byte nCurLineSize;												// 直前の文字の垂直サイズ
		int nPrevY;

		// With no data, the page is only ejected when the no-data page feed flag is set.
		if(1 > nCoordDataLength){
			if (true != fNoDataPageFeed) {
				// データがない
				return;
			}
			// データなし、且つフォームだけの排出を必要とする場合。
			fPageFeedOnly = true;
			coordData = null;
			textSpool = null;
			nCurLineSize = -128;
			nPrevY = Integer.MIN_VALUE;
		}
		else{
			fPageFeedOnly = false;
			coordData = this.coordData;
			textSpool = this.textSpool;
			nPrevY = Integer.MIN_VALUE;
			// テキストデータの個数があるか
			if(0 < nTextSpoolLength) {
				// The first text entry sets the starting line size; -128 means no text has been
				// seen yet.
				nCurLineSize = textSpool[nTextStartIndex].nVertSize;
			}
			else {
				nCurLineSize = -128;
			}

			if(true == fIsDebugMode && true == fCoordinateDump){
				// 座標データの出力
				StringBuilder dumpTemp = dumpBuffer;
				Formatter dump         = dumpFormatter;
				boolean fSjis          = fEncoding;

				try {
					for(int nIndex = 0; nCoordDataLength > nIndex; nIndex++) {
						CoordinateData tCoordSds = coordData[nIndex];
						if(2 == tCoordSds.nKind) {
							int nSpoolIndex = tCoordSds.nIndex;
							TextSpoolData stSpoolStfSds = textSpool[nSpoolIndex];
							dump.format(
									"CoordData[TEXT]\t(%d/%d)\tX=%d, Y=%d, Spool[%d]=%s[%02X,%02X]",
									nIndex + 1, nCoordDataLength,
									tCoordSds.nX, tCoordSds.nY,
									nSpoolIndex,
									(true != stSpoolStfSds.fZenkaku && -1 == stSpoolStfSds.nFontNum && 1 == nCourierProcessKind) ?
											new Character((char)stSpoolStfSds.bOutChar1) :
											new String(new byte[]{stSpoolStfSds.bOutChar1, stSpoolStfSds.bOutChar2}, (true == fSjis) ? "SJIS" : "JIS"),
									stSpoolStfSds.bOutChar1, stSpoolStfSds.bOutChar2);
						}
						else {
							dump.format("CoordData[IMAGE]\t(%d/%d)\tX=%d, Y=%d, EndX=%d, RealY=%d",
									nIndex + 1, nCoordDataLength, tCoordSds.nX, tCoordSds.nY,
									tCoordSds.nEndX, tCoordSds.nRealY);
						}
						debugPrint(dumpTemp.toString());
						dumpTemp.setLength(0);
					} // endfor
				}catch (UnsupportedEncodingException e) {
					// 文字コード未対応エラー
					e.printStackTrace();
				}
			}
		}

		LanguageParameter paramLnh = Lng;
		BaseFuncData[] baseFuncSds = baseFunc;
		int nBaseFuncCnt = paramLnh.nBaseFuncCnt;
		int nFuncIdx = -1;
		for (int nBaseFunc = 0; nBaseFuncCnt > nBaseFunc; nBaseFunc++) {
			// Looks for the first language function of kind 3; when there is none, feeds go
			// through the raw commands below.
			if (3 == baseFuncSds[nBaseFunc].nKind) {
				nFuncIdx = nBaseFunc;
				break;
			}
		} // endfor

		// 初回ページのみ初期化コマンドを出力する
		if (0 == nSpoolLength) {
			// The initial command is sent only on the first page, which is detected by an empty
			// spool.
			nGlobalCoordIdx = -1;
			executeFunction(4);
			putUserCommandData("INITIALOUT");
		}

		executeFunction(7);
		putUserCommandData("PAGESTARTOUT"); // ページ開始コマンド追加
		boolean fPR201 = 0 == DotPrinterLanguage.PR201.compareToIgnoreCase(fPrinterLanguage);

		boolean fUseSheetFeeder = false;
		// fUseSheetFeeder starts as false and &= cannot set it, so it stays false; this means the
		// pending-Y branch below is never taken.
		fUseSheetFeeder &= (0 < nUseCutSheetFeeder);

		boolean fAdjustYPending;				// 最初の座標でＹ調整量を決めるか否か
		int nAdjustY;
		if (fPR201 &&
			1 == (1 & intelligentImageCanvas >>> 1) &&
			0 > this.adjustY &&
			fUseSheetFeeder) {
			fAdjustYPending = true;
			nAdjustY	= 0;
		} else {
			fAdjustYPending = false;
			nAdjustY	= this.adjustY;
		}

		boolean fESCP;
		boolean fBugFixQuarterWidthAdjust;
		boolean isLocaleOtherThanJapanese;
		if(0 == DotPrinterLanguage.ESCP.compareToIgnoreCase(fPrinterLanguage)) {
			fESCP = true;
			fBugFixQuarterWidthAdjust = this.fBugFixQuarterWidthAdjust;
			isLocaleOtherThanJapanese = this.isLocaleOtherThanJapanese;
		} else {
			fESCP = false;
			fBugFixQuarterWidthAdjust = false;
			isLocaleOtherThanJapanese = false;
		}

		boolean fTateBaiFeed = this.fTateBaiFeed;		// 縦倍角フラグ変数化
		int nTateBaiCount = 0;
		int nTateBaiAdjust = this.nTateBaiAdjust;
		int nCurLineY = 0;

		if (0 < nCoordDataLength) {
			VariableData[] varData = this.varData;
			boolean fBugFixIsPR201DoubleAngleMoveToMinusX = this.fBugFixIsPR201DoubleAngleMoveToMinusX;
			boolean fBugFixIsPR201DoubleAngleWithoutReverseLF = this.fBugFixIsPR201DoubleAngleWithoutReverseLF;
			boolean fMultiPointProc = (true == fUseMultiPoint) && (true == fUseMultiPointProcOn);
			boolean fCourierByPR201 = 0 < eachIndividualCourierByPR201;
			boolean fBugFixTateBai = this.fBugFixTateBai;
			byte nLastCharState = 0;					// 直前の文字出力後の状態
			byte nMaxMagnifyRatio = this.nMaxMagnifyRatio;
			byte nBaseSize = (byte)nCharBaseSize;
			byte nBackFeedCmdIdx = (byte)nLineBackFeedCmdIdx;
			byte nCourierPitchByte = (byte)nCourierPitch;
			byte nMaxLineVertSize = 0;					// 行内の最大垂直倍率
			int nCurLinePrintX = 0;
			int nPendingFeed = 0;						// 縦倍角のために残っている送り量
			byte nPrevKind = -1;
			int nPrevUniqIndex = -1;
			int[] saParam = new int[2];
			TextSpoolData pFirstTextData = (0 < nTextSpoolLength) ? textSpool[0] : null;
			int nAdjustX = this.adjustX;
			int nAdjustYBase = this.adjustY;

			for(int nCoordIdx = 0; nCoordDataLength > nCoordIdx; nCoordIdx++){
				nGlobalCoordIdx = nCoordIdx;
				CoordinateData pCoordSds = coordData[nCoordIdx];
				byte nKind = pCoordSds.nKind;
				int nTextIndex;
				TextSpoolData pTextData;
				byte nVertSize;
				boolean fText;
				if(2 == nKind){
					nTextIndex = pCoordSds.nIndex;
					pTextData = textSpool[nTextIndex];
					nVertSize = pTextData.nVertSize;
					fText = true;
				}
				else{
					pTextData = pFirstTextData;
					nVertSize = -128;
					nTextIndex = -1;
					fText = false;
				}

				if (fAdjustYPending) {
					// The first coordinate limits the Y adjustment so that its adjusted Y never
					// goes below 0. For example, with nY=30 and a base adjustment of -50, the
					// adjustment becomes -30.
					int nMinAdjustY = -pCoordSds.nY;
					nAdjustY = (nAdjustYBase < nMinAdjustY) ? nMinAdjustY : nAdjustYBase;
					fAdjustYPending = false;
				}

				int nTateBaiOffsetY;
				int nBackFeedAdjust;
				if (fESCP && 0 > nBackFeedCmdIdx) {
					if (fText) {
						byte nVertRatio = (nVertSize > nMaxMagnifyRatio) ? nMaxMagnifyRatio : nVertSize;
						if (1 < nVertRatio) {
							// On ESC/P without a back-feed command, tall text is printed lower by
							// the extra height. For example, a base size of 24 at ratio 2 gives an
							// offset of 24 dots.
							nTateBaiOffsetY = nBaseSize * (nVertRatio - 1);
							// The offset is taken back from the next feed only when the previous
							// element was text on another row at the same vertical ratio.
							nBackFeedAdjust = (2 == nPrevKind && nPrevY != pCoordSds.nY && nVertRatio == nCurLineSize) ? nTateBaiOffsetY : 0;
						} else {
							nTateBaiOffsetY = (0 > nPendingFeed) ? nPendingFeed : 0;
							nBackFeedAdjust = 0;
						}
					} else {
						// A negative pending feed left after tall text is applied when a non-text
						// element comes next, and then its sign is flipped back to positive.
						if (0 > nPendingFeed) {
							nBackFeedAdjust = (nKind != nPrevKind) ? nPendingFeed : 0;
							nCurLineY += nPendingFeed;
							nPendingFeed *= -1;
						} else {
							nBackFeedAdjust = 0;
						}
						nTateBaiOffsetY = 0;
					}
				} else {
					nTateBaiOffsetY = 0;
					nBackFeedAdjust = 0;
				}

				int nProcY = pCoordSds.nY + nAdjustY + nTateBaiOffsetY;
				varData[21].nContent = nProcY;

				// 同じ行で縦倍率が変わる場合は行頭に戻す
				if (nProcY == nCurLineY && fText && nKind == nPrevKind && 1 < nVertSize && nVertSize != nCurLineSize
						&& -1 != nCariageReturnCmdIdx) {
					if (!fPR201) {
						outputCommand(nCariageReturnCmdIdx, null, 0);
					} else {
						// On PR201 the carriage reliefs the head at the last tall line's extra
						// rows; rather than a return, it backs up (ratio-1) times nTateBaiAdjust
						// through function 3. For example, ratio 2 with an adjustment of 24 backs
						// up 24.
						int nPrevExtraLines = nCurLineSize - 1;
						if (true == fBugFixIsPR201DoubleAngleWithoutReverseLF && 1 <= nPrevExtraLines) {
							varData[11].nContent = -nPrevExtraLines * nTateBaiAdjust;
							executeFunction(3);
						} else {
							outputCommand(nCariageReturnCmdIdx, null, 0);
						}
					}
					nCurLinePrintX = 0;
				} else if (true != fBugFixTateBai && 0 < nCoordIdx && nProcY == nCurLineY && fText && nKind == nPrevKind
						&& 1 < nCurLineSize && nVertSize != nCurLineSize && -1 != nCariageReturnCmdIdx && fPR201) {
					varData[11].nContent = -nTateBaiAdjust;
					executeFunction(3);
					nCurLinePrintX = 0;
				}

				// 縦倍角の後で行が変わる場合の送り
				if (nProcY != nCurLineY && 0 != nPendingFeed && -1 != nPureLineFeedCmdIdx && true == fTateBaiFeed) {
					outputCommand(nPureLineFeedCmdIdx, null, 0);
					if (-1 < nFuncIdx) {
						varData[19].nContent = 1;
						executeFunction(3);
						varData[19].nContent = 0;
					}
					// PR201 scales the pending feed by the tallest vertical ratio seen on the
					// line, and by 0.5 when none was above zero; other languages always double it.
					// For example, a pending feed of 24 with a max ratio of 2 advances the line by
					// 48 on PR201, and by 48 elsewhere too.
					nCurLineY += fPR201 ? (int)(nPendingFeed * ((1 > nMaxLineVertSize) ? 0.5 : nMaxLineVertSize)) : nPendingFeed * 2;
					nMaxLineVertSize = 0;
					nPendingFeed = 0;
				}

				// 行送り
				if (nProcY != nCurLineY) {
					// The feed is measured from the line position plus any feed still pending, and
					// a positive back-feed adjustment is taken off for text so a tall line that
					// was already fed is not fed twice.
					int nFeed = nProcY - (nCurLineY + nPendingFeed) - ((fText && 0 < nBackFeedAdjust) ? nBackFeedAdjust : 0);
					saParam[0] = nFeed;
					saParam[1] = 0;
					if (-1 == nFuncIdx) {
						if (-1 < nFeed) {
							// With the zero-feed option on, a feed of 0 is still emitted, and -1
							// is passed as the per-command limit instead of nMaxFeedDotCount.
							outputCommand(nLineFeedCmdIdx, saParam, (true == fUseZeroFeed && 0 == nFeed) ? -1 : nMaxFeedDotCount);
						} else {
							// A negative feed is sent as a positive amount through the back-feed
							// command.
							saParam[0] *= -1;
							outputCommand(nBackFeedCmdIdx, saParam, -1);
						}
					} else {
						varData[11].nContent = nFeed;
						executeFunction(3);
						if (0 > nBackFeedAdjust && !fText) {
							nCurLineY -= nBackFeedAdjust;
						}
					}
					nCurLinePrintX = 0;
					nPendingFeed = 0;
				}

				// 同じ行でデータの種類が変わる場合は行頭に戻す
				if (0 < nCoordIdx && nProcY == nCurLineY && nKind != nPrevKind && -1 != nCariageReturnCmdIdx) {
					outputCommand(nCariageReturnCmdIdx, null, 0);
					if (-1 != nResetSizeAndCRcmdIdx) {
						outputCommand(nResetSizeAndCRcmdIdx, null, 0);
					}
					if (-1 != nFuncIdx) {
						varData[19].nContent = 1;
						executeFunction(3);
						varData[19].nContent = 0;
						if (0 > nBackFeedAdjust && !fText) {
							nCurLineY += nBackFeedAdjust;
						}
					}
					nCurLinePrintX = 0;
				}

				int nPrevLineY = nCurLineY;
				nCurLineY = nProcY;
				if (0 > nTateBaiOffsetY) {
					nCurLineY -= nTateBaiOffsetY;
				}

				int nProcX = coordData[nCoordIdx].nX + nAdjustX;
				if (-1 != nAbsHorizPosSetCmdIdx && 0 != nAbsPosCmdUseMode
						&& (1 == nAbsPosCmdUseMode || 2 == nAbsPosCmdUseMode && fText && nPrevUniqIndex != pTextData.nUniqIndex)) {
					// 絶対位置指定
					if (0 > nProcX - nCurLinePrintX && -1 != nCariageReturnCmdIdx) {
						if (fPR201) {
							byte bOutChar1 = pTextData.bOutChar1;
							byte bOutChar2 = pTextData.bOutChar2;
							// A return is skipped when the character is a full-width space code
							// 0x21,0x21 or a half-width space, 0x00,0x20.
							if ((33 != bOutChar2 || 33 != bOutChar1) && (32 != bOutChar2 || 0 != bOutChar1)) {
								if (1 <= nTateBaiCount && true == fTateBaiFeed) {
									// After tall text on the same row, the back-up uses the
									// previous line's extra rows instead of a single row.
									int nBackLines = (true == fBugFixIsPR201DoubleAngleMoveToMinusX && 2 == nPrevKind && nPrevLineY == nCurLineY
											&& 1 < nVertSize) ? -(nCurLineSize - 1) : -1;
									varData[11].nContent = nBackLines * nTateBaiAdjust;
									executeFunction(3);
								} else {
									outputCommand(nCariageReturnCmdIdx, null, 0);
								}
							}
						} else {
							outputCommand(nCariageReturnCmdIdx, null, 0);
						}
					} else if (fPR201 && fCourierByPR201 && nPrevLineY == nCurLineY) {
						if (2 == nLastCharState) {
							varData[11].nContent = -(nCurLineSize - 1) * nTateBaiAdjust;
							executeFunction(3);
						} else if (3 == nLastCharState) {
							outputCommand(nCariageReturnCmdIdx, null, 0);
						}
					}
					saParam[0] = nProcX + nAbsPosMinimumValue;
					outputCommand(nAbsHorizPosSetCmdIdx, saParam, -1);
				} else if (-1 != nRelHorizPosSetCmdIdx) {
					// 相対位置指定
					int nMoveX = nProcX - nCurLinePrintX;
					saParam[0] = nMoveX;
					if (true == fIsDebugMode && 0 < nTextSpoolLength && fText) {
						debugPrint(String.format("相対位置移動量=[%d], 前=[%d], 今=[%d], 元(400dpi)=[%d]",
								nMoveX, nCurLinePrintX, nProcX, pTextData.nX));
					}
					if (0 < nMoveX) {
						outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
					} else if (0 > nMoveX) {
						if (-1 == pTextData.nFontNum) {
							if (-1 != nCariageReturnCmdIdx && (1 == fCourierCR || -1 == fCourierCR)) {
								outputCommand(nCariageReturnCmdIdx, null, 0);
								saParam[0] = nProcX;
								outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
							} else if (-1 != nAbsHorizPosSetCmdIdx && 0 == fCourierCR) {
								// The absolute command takes units of 3 dots, and the remainder
								// below 3 is made up with a relative move. For example, X=100
								// gives 33 units plus 1 dot.
								saParam[0] = nProcX / 3;
								outputCommand(nAbsHorizPosSetCmdIdx, saParam, -1);
								int nRemainX = nProcX % 3;
								saParam[0] = nRemainX;
								if (0 != nRemainX) {
									outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
								}
							} else {
								// With no way to move left, the position is held where it is and
								// the text prints there instead.
								nProcX += -nMoveX;
							}
						} else if (fESCP && 1 < nCurLineSize) {
							saParam[0] = nProcX / 3;
							outputCommand(nAbsHorizPosSetCmdIdx, saParam, -1);
							int nRemainX = nProcX % 3;
							saParam[0] = nRemainX;
							if (0 != nRemainX) {
								outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
							}
						} else if (-1 != nCariageReturnCmdIdx) {
							outputCommand(nCariageReturnCmdIdx, null, 0);
							saParam[0] = nProcX;
							outputCommand(nRelHorizPosSetCmdIdx, saParam, -1);
						} else {
							nProcX += -saParam[0];
						}
					}
				}
				varData[20].nContent = nProcX;
				nCurLinePrintX = nProcX;

				if (fText) {
					// 文字の出力
					byte nHorzSize = pTextData.nHorzSize;
					byte nHorzRatio = (nHorzSize > nMaxMagnifyRatio) ? nMaxMagnifyRatio : nHorzSize;
					int nZenkaku;
					int nCharWidth;
					if (true == pTextData.fZenkaku) {
						nZenkaku = 1;
						// A full-width glyph is one base size wide, and a half-width glyph is half
						// of that, unless it is a converted half-width glyph at size 0, which
						// keeps the full base width.
						nCharWidth = fMultiPointProc ? convertPointSizeToDotSize(pTextData.nPoint, nBaseSize) : (int)nBaseSize;
					} else {
						nZenkaku = 0;
						int nHalfWidth = (0 == nHorzSize && true == pTextData.fHanToZenConvert) ? (int)nBaseSize : nBaseSize / 2;
						nCharWidth = fMultiPointProc ? convertPointSizeToDotSize(pTextData.nPoint, nHalfWidth) / 2 : nHalfWidth;
					}
					byte nVertRatio = (nVertSize > nMaxMagnifyRatio) ? nMaxMagnifyRatio : nVertSize;
					byte nDir = (byte)pTextData.nDir;
					if (32 == pTextData.bOutChar2 && 0 == pTextData.bOutChar1 && (!fPR201 || true == fHanSpaceCut)) {
						// 半角スペースは出力しない
						nLastCharState = (byte)(!fPR201 ? 0 : -1);
					} else {
						varData[8].nContent = nHorzRatio;
						varData[9].nContent = nVertRatio;
						varData[3].nContent = nZenkaku;
						varData[6].nContent = (char)pTextData.bOutChar1;
						varData[7].nContent = (char)pTextData.bOutChar2;
						varData[13].nContent = pTextData.nFontNum;
						varData[15].nContent = pTextData.nBold;
						varData[16].nContent = pTextData.nItalic;
						varData[17].nContent = pTextData.nOutline;
						varData[18].nContent = pTextData.nShadow;
						if (fMultiPointProc) {
							varData[10].nContent = pTextData.nPoint;
						}
						if (0 < nZenkaku && 1 == pTextData.swCodeIsGaiji) {
							// Gaiji are sent with their own glyph data, and then a fixed code pair
							// is put in place of the character for function 1.
							outputGaiji(pTextData.nFontNum, (char)pTextData.nSjisCode >>> 8, (char)pTextData.nSjisCode & 0xff, nDir,
									pTextData.nBold, pTextData.nItalic, pTextData.nOutline, pTextData.nShadow, pTextData.nRoll,
									pTextData.nUniCode);
							varData[6].nContent = 119;
							varData[7].nContent = 33;
						}
						executeFunction(1);
						// nLastCharState: 0 or -1 means the space was skipped, 1 means not PR201,
						// 2 or 3 means PR201 Courier with and without vertical magnification, 127
						// means other PR201 text, and -128 means an image or barcode.
						nLastCharState = fPR201
								? (-1 == pTextData.nFontNum && fCourierByPR201 && 0 == pTextData.nDir) ? (byte)((1 < nVertRatio) ? 2 : 3)
								: (byte)127 : (byte)1;
					}

					// 文字送り量
					int nAdvance = (1 > nZenkaku && -1 == pTextData.nFontNum && -1 != nCourierPitchByte)
							? (true == isLocaleOtherThanJapanese && 1 > nDir && 1 != nHorzRatio) ? (1 < nHorzRatio) ? nCourierPitchByte * nHorzRatio : nCourierPitchByte / 2 + 2
							: (int)nCourierPitchByte : (0 == nHorzRatio) ? nCharWidth / 2 : (1 < nHorzRatio) ? nCharWidth * nHorzRatio : nCharWidth;
					// An extra dot is added for quarter-size full-width characters on ESC/P when
					// that correction flag is on.
					nCurLinePrintX += (true == fBugFixQuarterWidthAdjust && 0 < nZenkaku && 0 == nVertSize && 0 == nHorzSize) ? nAdvance + 1
							: nAdvance;

					// Only text that comes out taller than the base size leaves a pending feed for
					// the rows below it.
					if (((0 == nVertRatio) ? nBaseSize / 2 : (1 < nVertRatio) ? nBaseSize * nVertRatio : (int)nBaseSize) > nBaseSize) {
						// 縦倍角
						nPendingFeed = (0 < nLastCharState) ? (0 < nTateBaiOffsetY) ? -nTateBaiOffsetY : nTateBaiAdjust : 0;
						if (127 != nLastCharState && 2 != nLastCharState) {
							if (-1 == nLastCharState || 3 == nLastCharState) {
								nTateBaiCount = 0;
								fTateBaiFeed = false;
							}
						} else {
							nTateBaiCount = 1;
							fTateBaiFeed = true;
						}
					} else if (127 == nLastCharState) {
						nTateBaiCount = 0;
					}
					nCurLineSize = nVertSize;
					// The spool and coordinate entries are cleared once they are printed, so each
					// one is output only once.
					textSpool[nTextIndex] = null;
					nMaxLineVertSize = (nVertRatio > nMaxLineVertSize) ? nVertRatio : nMaxLineVertSize;
					nPrevUniqIndex = pTextData.nUniqIndex;
				}
				else if (1 == nKind) {
					// イメージデータ
					putImageData(pCoordSds);
					nCurLinePrintX = pCoordSds.nEndX + nAdjustX + 1;
					nTateBaiCount = 0;
					nLastCharState = -128;
					if (fPR201) {
						fTateBaiFeed = false;
					}
				}
				else {
					// バーコード
					putBarcodeData(pCoordSds.barcode);
					nTateBaiCount = 0;
					nLastCharState = -128;
					if (fPR201) {
						fTateBaiFeed = false;
					}
				}
				nPrevY = pCoordSds.nY;
				nPrevKind = nKind;
				coordData[nCoordIdx] = null;
			}
		}

		this.fTateBaiFeed = fTateBaiFeed;
		nCurUniqueIndex = 0;
		// Only the low 32 bits of each manage word hold the count (it is read back through an int
		// cast), so shifting right then left by 32 keeps the high half and resets the count to
		// zero for the next page.
		this.nSpoolTextManage = nSpoolTextManage >>> 32 << 32;
		this.nCoordDataManage = nCoordDataManage >>> 32 << 32;
		nGlobalCoordIdx = -1;

		// 連続用紙の場合はページ長までの送り量を設定する
		if (true == isContinuousForm) {
			// getRenLength is taken as sixths of an inch; nFeedResol/6 converts it to feed units.
			// For example, a length of 66 at 240 gives 66*40=2640.
			int nFormFeed = fForm.getMainForm().getRenLength() * (nFeedResol / 6);
			if (fPageFeedOnly) {
				this.varData[11].nContent = nFormFeed;
			} else {
				this.varData[11].nContent = nFormFeed - nCurLineY;
				if (0 < nTateBaiCount) {
					// When a tall line is left open, its extra feed is taken off the remaining
					// feed to the end of the page.
					this.varData[11].nContent -= nTateBaiAdjust;
				}
			}
		}

		putUserCommandData("PAGEENDOUT");
		executeFunction(5);
		if (nDelimiterCmdIdx != -1 && nDelimiterInsertMode == 1) {
			outputCommand(nDelimiterCmdIdx, null, 0);
			// Records the spool byte offset after each delimiter, with values separated by commas.
			sbDelimiterOffset.append(Long.toString(fSpooler.getNumberOfBytesWritten()) + ",");
		}
	}

}
