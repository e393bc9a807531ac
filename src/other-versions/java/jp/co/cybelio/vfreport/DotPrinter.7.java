/*
 * Renders one form page for a dot-matrix printer. pageOut first draws boxes, lines, bitmaps and
 * barcodes into an inner image and saves it. It then draws texts and fields twice: once in
 * image-only mode when soft fonts are used, and once to fill the spooled text and coordinate
 * tables. putPrintDataFromSpoolElement then walks the coordinate list in order and issues vertical
 * feeds, horizontal positioning and the output for each entry. Page values reach the printer
 * functions through shared varData slots, so clearLocalPageControlVariables must run before
 * drawing and the spool walk must run last.
 */
package jp.co.cybelio.vfreport;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.util.sprintf;

public class DotPrinter extends VfrPrintDriver implements DotPrinterSoftFontAccessible {
	/**
	 * pageOut sets this to fResolutionDependence while texts and fields are drawn, then restores
	 * the saved value.
	 */
	private int fResolution = 180;
	/**
	 * The spool walk reads the first Lng.nBaseFuncCnt entries, so those entries must be non-null.
	 */
	private BaseFuncData[] baseFunc = new BaseFuncData[8];
	LanguageParameter Lng = new LanguageParameter();
	/**
	 * clearLocalPageControlVariables writes indices up to 44, so the array needs at least 45
	 * non-null entries; executeFunction calls read these slots.
	 */
	private VariableData[] varData;
	private int nFeedResol = 240;
	private int nCharBaseSize = 0;
	private int nMaxMagnifyRatio = 2;
	/**
	 * Pending feed set after a text taller than nCharBaseSize; it is also used negated as a
	 * back-feed, for example -24 with the default.
	 */
	private int nTateBaiAdjust = 24;
	private boolean fUseMultiPoint = false;
	private int nAbsPosCmdUseMode = 0;
	private boolean fUseZeroFeed = false;
	private boolean fUseBarcodeCommand = false;
	private boolean[] fBarValidates = null;
	private boolean fUseBarVertical = false;
	/**
	 * Not reset per page; PR201 text output in the spool walk rewrites it after each oversized
	 * character.
	 */
	private boolean fTateBaiFeed = true;
	private int nAbsPosMinimumValue = 0;
	private boolean fUseMultiPointProcOn = false;
	private int fCourierCR = -1;
	private boolean fFormFeedCut = false;
	private boolean fCoordinateDump = false;
	/**
	 * Each command index uses -1 to mean the command is not configured; the optional commands are
	 * tested for -1 before outputCommand is called.
	 */
	private int nAbsHorizPosSetCmdIdx = -1;
	private int nRelHorizPosSetCmdIdx = -1;
	private int nMaxFeedDotCount = 1;
	private int nLineFeedCmdIdx = -1;
	private int nLineBackFeedCmdIdx = -1;
	private int nPureLineFeedCmdIdx = -1;
	private int nCariageReturnCmdIdx = -1;
	private int nResetSizeAndCRcmdIdx = -1;
	private ImageData imageData = null;
	private boolean fTextIsPrint = false;
	private boolean fLineIsPrint = false;
	private boolean fBitmapIsPrint = false;
	private String strBmpFileName;
	private boolean fUsePageSize = false;
	private boolean fUseCutSheetFeeder = false;
	private boolean fUseFontOption = false;
	private int nCourierFontNumESCP = 0;
	private int nCourierFontNumPR201 = 0;
	private int nCourierFontNum5577 = 0;
	private boolean fUseSoftFont = false;
	private boolean fUsePR201Synchro = false;
	private int nPrintDirection = 1;
	private int fBin = 0;
	private int fSoftwareReset = 0;
	private String fPrinterLanguage = "";
	private boolean fNoDataPageFeed = false;
	private int fCharacterCode = 1;
	private int fPR201NewFontCommand = 0;
	private boolean fBugFixTateBai = false;
	private boolean isPublishVS20PgSttOutCmd = true;
	/**
	 * Indexed through coordData[].nIndex for entries of kind 2.
	 */
	private TextSpoolData[] textSpool = null;
	private int nSpoolTextCnt = 0;
	private int nCurUniqueIndex = 0;
	/**
	 * A linked list through nNextIndex that starts at nCoordIndex1st and holds nCoordDataCnt
	 * entries; it is walked in link order, not array order.
	 */
	private CoordinateData[] coordData = null;
	private int nCoordDataCnt = 0;
	private int nCoordIndex1st;
	private int nCoordMaximumY = 0;
	/**
	 * While zero, the spool walk emits function 4 and INITIALOUT before the page start.
	 */
	private int nSpoolLength = 0;
	/**
	 * Holds the coordinate index currently being output, or -1 during the initial output.
	 */
	private int nGlobalCoordIdx = 0;
	/**
	 * True only during the first, image-only text pass in pageOut.
	 */
	private boolean fOnlyImageTextPutMode = false;
	private DriverProperties fProps = null;
	private VfrSpooler fSpooler = null;
	private int fResolutionDependence = 400;
	private int nPrevLineCount = 0;
	private int nPrevBoxCount = 0;
	private int nPrevFormLineCount = 0;
	private int nPrevFormBoxCount = 0;
	private int nPrevBarcodeFieldCount = 0;
	/**
	 * Collects the spooler byte count after each delimiter, each followed by a comma.
	 */
	private StringBuffer sbDelimiterOffset = new StringBuffer();
	private int nDelimiterInsertMode = 0;
	private int nDelimiterCmdIdx = -1;

	/** スプールされた文字データ */
	class TextSpoolData {
		int nX;
		int nY;
		byte bOutChar1;
		byte bOutChar2;
		boolean fZenkaku;	// true:全角(２バイトコード), false:半角(１バイトコード)
		int nHorzSize;
		/**
		 * A value of 2 or more, when it differs between neighbouring texts on one row, triggers
		 * carriage-return handling in the spool walk.
		 */
		int nVertSize;
		int nBold;
		/**
		 * -1 selects the fCourierCR rules when the spool walk must move left.
		 */
		int nFontNum;
		int nPoint;
		int nItalic;
		int nOutline;
		int nShadow;
		/**
		 * In absolute-position mode 2, a new absolute command is sent only when this differs from
		 * the previous text's value.
		 */
		int nUniqIndex;
		int swCodeIsGaiji;
		int nSjisCode;
		int nUniCode;
		int nDir;
		int nRoll;
		boolean fHanToZenConvert;	// 半角→全角変換する場合はtrue
	}

	/**
	 * スプールされた座標データを印刷コマンドに変換して出力します。
	 */
	private void putPrintDataFromSpoolElement() {
		int i = 0;
		// Index of the first base function of kind 3; when one exists, vertical moves go through
		// executeFunction(3) instead of the line-feed commands.
		int k3Idx = -1;
		int nOldY = 0, nOldX = 0;

		int nFeedDot = 0;
		int nPrevType = -1;

		int nPrvUniqIndex = -1;
		int nAbsPosValue = 0;

		// Reused as the argument array for outputCommand, with the distance in ret[0].
		int[] ret = new int[2];
		// Filled by putTextData: [0] is added to nOldX as the advance, and [1] is compared with
		// nCharBaseSize.
		int[] jp_ret = new int[2];

		byte[] bCarReturn = { 0x0D };

		boolean fDataIsOnlyImage = false;

		boolean fNewTatebai;
		// Largest vertical size on the current row, clamped to nMaxMagnifyRatio; the PR201 feed
		// scales by it.
		int nTatebaiMaxRatio = 0;

		// Set to 1 only when the last PR201 text was oversized and putTextData returned true; it
		// is cleared for each entry.
		int tTateBai = 0;

		// With no coordinates and fNoDataPageFeed set, the page is still framed with zero entries
		// and the size-7 feed uses the full length; otherwise nothing is output.
		if (coordData == null) {
			if (fNoDataPageFeed == true) {
				nCoordDataCnt = 0;
				fDataIsOnlyImage = true;
			} else {
				return;
			}
		}
		TextSpoolData pDataOld = null;
		if (coordData != null && textSpool != null) {
			// Seeds pDataOld so the size comparisons on the first iteration have a previous text
			// to read.
			pDataOld = textSpool[coordData[0].nIndex];
		}

		// 種別3の基本機能があれば、その番号を控える
		for (int nFunc = 0; nFunc < Lng.nBaseFuncCnt; nFunc++) {
			if (baseFunc[nFunc].nKind == 3) {
				k3Idx = nFunc;
				break;
			}
		}

		// 座標データの走査はフィールドを動かさずにローカルで行う
		int nCoordIndex1st = this.nCoordIndex1st;

		if (isDebugMode()) {
			if (fCoordinateDump) {
				StringBuffer sbBuffer = new StringBuffer();
				// The dump follows the links, then restores the head so the real walk starts at
				// the first entry.
				int save_idx = nCoordIndex1st;
				for (i = 0; i < nCoordDataCnt; i++) {
					sprintf.f(sbBuffer, "CoordData (%d/%d = %d) X,Y=[%d,%d](-> %d), Kind=[%d], Idx=[%d]", i + 1, nCoordDataCnt, nCoordIndex1st, coordData[nCoordIndex1st].nX, coordData[nCoordIndex1st].nY, coordData[nCoordIndex1st].nEndX, coordData[nCoordIndex1st].nKind, coordData[nCoordIndex1st].nIndex);
					debugPrint(sbBuffer.toString());
					if (coordData[nCoordIndex1st].nKind == 2) {
						sprintf.f(sbBuffer, "     ･･･ Str=[%02x,%02x]", textSpool[coordData[nCoordIndex1st].nIndex].bOutChar1, textSpool[coordData[nCoordIndex1st].nIndex].bOutChar2);
						debugPrint(sbBuffer.toString());
					}
					nCoordIndex1st = coordData[nCoordIndex1st].nNextIndex;
				}
				nCoordIndex1st = save_idx;
			}
		}
		if (nSpoolLength == 0) {
			nGlobalCoordIdx = -1;
			executeFunction(4);
			putUserCommandData("INITIALOUT");
		}

		// Function 7 and PAGESTARTOUT open the page; PAGEENDOUT and function 5 close it.
		executeFunction(7);
		putUserCommandData("PAGESTARTOUT");
		for (i = 0; i < nCoordDataCnt; i++) {
			nGlobalCoordIdx = nCoordIndex1st;

			// The row is stored before any command is issued, so functions called for this entry
			// see the current Y.
			varData[21].nContent = coordData[nCoordIndex1st].nY;

			// On the same row, two consecutive texts whose vertical sizes differ and where the new
			// one is 2 or more get a carriage return, so the next horizontal move is measured from
			// 0.
			if (nOldY == coordData[nCoordIndex1st].nY && coordData[nCoordIndex1st].nKind == 2 && nPrevType == coordData[nCoordIndex1st].nKind && textSpool[coordData[nCoordIndex1st].nIndex].nVertSize >= 2 && pDataOld.nVertSize != textSpool[coordData[nCoordIndex1st].nIndex].nVertSize && nCariageReturnCmdIdx != -1) {
				outputCommand(nCariageReturnCmdIdx, null, 0);
				nOldX = 0;
			} else if (fBugFixTateBai == false && i != 0 && nOldY == coordData[nCoordIndex1st].nY && coordData[nCoordIndex1st].nKind == 2 && nPrevType == coordData[nCoordIndex1st].nKind && pDataOld.nVertSize >= 2 && pDataOld.nVertSize != textSpool[coordData[nCoordIndex1st].nIndex].nVertSize && nCariageReturnCmdIdx != -1 && DotPrinterLanguage.PR201.compareToIgnoreCase(fPrinterLanguage) == 0) {
				varData[11].nContent = -1 * nTateBaiAdjust;
				executeFunction(3);
				nOldX = 0;
			}
			// On moving to a new row, a pending feed is flushed first. PR201 adds nFeedDot times
			// the row ratio; with 24 dots, a ratio of 2 gives 48, 1 gives 24 and 0 gives 12
			// through the 0.5 factor. Other languages always add 48.
			if (nOldY != coordData[nCoordIndex1st].nY && nFeedDot != 0 && nPureLineFeedCmdIdx != -1 && fTateBaiFeed) {
				outputCommand(nPureLineFeedCmdIdx, null, 0);
				if (k3Idx != -1) {
					varData[19].nContent = 1;
					executeFunction(3);
					varData[19].nContent = 0;
				}
				if (DotPrinterLanguage.PR201.compareToIgnoreCase(fPrinterLanguage) == 0) {
					nOldY += (int)(nFeedDot * (1 > nTatebaiMaxRatio ? 0.5 : nTatebaiMaxRatio));
				} else {
					nOldY = nOldY + (nFeedDot * 2);
				}
				nFeedDot = nTatebaiMaxRatio = 0;
			}

			if (nOldY != coordData[nCoordIndex1st].nY) {
				// The pending feed is subtracted from the distance. For example, target 300, nOldY
				// 200 and nFeedDot 24 give 76.
				ret[0] = (coordData[nCoordIndex1st].nY - (nOldY + nFeedDot));
				ret[1] = 0;
				if (k3Idx == -1) {
					if (ret[0] >= 0) {
						// A zero distance with fUseZeroFeed passes -1 instead of nMaxFeedDotCount
						// as the last argument.
						if (fUseZeroFeed && ret[0] == 0) {
							outputCommand(nLineFeedCmdIdx, ret, -1);
						} else {
							outputCommand(nLineFeedCmdIdx, ret, nMaxFeedDotCount);
						}
					} else {
						// A negative distance is made positive and sent with the back-feed
						// command.
						ret[0] = ret[0] * -1;
						outputCommand(nLineBackFeedCmdIdx, ret, -1);
					}
				} else {
					varData[11].nContent = ret[0];
					executeFunction(3);
				}
				// After any vertical move the horizontal origin is 0 and no feed is pending.
				nOldX = 0;
				nFeedDot = 0;
			}

			// On the same row, a change of entry kind sends a carriage return, an optional reset
			// and function 3, and restarts X at 0.
			if (i != 0 && nOldY == coordData[nCoordIndex1st].nY && nPrevType != coordData[nCoordIndex1st].nKind && nCariageReturnCmdIdx != -1) {
				outputCommand(nCariageReturnCmdIdx, null, 0);
				if (nResetSizeAndCRcmdIdx != -1) {
					outputCommand(nResetSizeAndCRcmdIdx, null, 0);
				}
				if (k3Idx != -1) {
					varData[19].nContent = 1;
					executeFunction(3);
					varData[19].nContent = 0;
				}
				nOldX = 0;
			}

			nPrevType = coordData[nCoordIndex1st].nKind;
			nOldY = coordData[nCoordIndex1st].nY;

			// 絶対位置指定が有効な状態の場合
			if (nAbsHorizPosSetCmdIdx != -1 && nAbsPosCmdUseMode != 0 && (nAbsPosCmdUseMode == 1 || (nAbsPosCmdUseMode == 2 && coordData[nCoordIndex1st].nKind == 2 && nPrvUniqIndex != textSpool[coordData[nCoordIndex1st].nIndex].nUniqIndex))) {
				nAbsPosValue = coordData[nCoordIndex1st].nX;
				// Moving left first needs a carriage return. On PR201 it is skipped for the two
				// tested byte pairs, and after an oversized text with fTateBaiFeed it becomes a
				// back-feed instead.
				if (nAbsPosValue - nOldX < 0 && nCariageReturnCmdIdx != -1) {
					if (DotPrinterLanguage.PR201.compareToIgnoreCase(fPrinterLanguage) == 0) {
						if ((textSpool[coordData[nCoordIndex1st].nIndex].bOutChar1 != 0x21 || textSpool[coordData[nCoordIndex1st].nIndex].bOutChar2 != 0x21) && (textSpool[coordData[nCoordIndex1st].nIndex].bOutChar1 != 0x00 || textSpool[coordData[nCoordIndex1st].nIndex].bOutChar2 != 0x20)) {
							if (tTateBai == 1 && fTateBaiFeed) {
								varData[11].nContent = -1 * nTateBaiAdjust;
								executeFunction(3);
							} else {
								outputCommand(nCariageReturnCmdIdx, null, 0);
							}
						}
					} else {
						outputCommand(nCariageReturnCmdIdx, null, 0);
					}
				}
				ret[0] = nAbsPosValue + nAbsPosMinimumValue;
				outputCommand(nAbsHorizPosSetCmdIdx, ret, -1);
			} else if (nRelHorizPosSetCmdIdx != -1) {
				// The distance is measured from nOldX; zero issues no command.
				ret[0] = (coordData[nCoordIndex1st].nX - nOldX);
				if (isDebugMode()) {
					StringBuffer sbDebug = new StringBuffer();
					sprintf.f(sbDebug, "相対位置移動量=[%d], 前=[%d], 今=[%d], 元(400dpi)=[%d]", ret[0], nOldX, coordData[nCoordIndex1st].nX, textSpool[coordData[nCoordIndex1st].nIndex].nX);
					debugPrint(sbDebug.toString());
				}
				if (ret[0] > 0) {
					outputCommand(nRelHorizPosSetCmdIdx, ret, -1);
				} else if (ret[0] < 0) {
					// For a backward move with font -1: fCourierCR of 1 or -1 sends a carriage
					// return and then a relative move to X. A value of 0 sends an absolute X/3
					// plus a relative remainder, for example X=100 gives 33 and 1. Otherwise X is
					// raised to nOldX (120 plus -20 gives 120), so no move is made.
					if (textSpool[coordData[nCoordIndex1st].nIndex].nFontNum == -1) {
						if (nCariageReturnCmdIdx != -1 && (fCourierCR == 1 || fCourierCR == -1)) {
							outputCommand(nCariageReturnCmdIdx, null, 0);
							ret[0] = coordData[nCoordIndex1st].nX;
							outputCommand(nRelHorizPosSetCmdIdx, ret, -1);
						} else if (nAbsHorizPosSetCmdIdx != -1 && fCourierCR == 0) {
							ret[0] = coordData[nCoordIndex1st].nX / 3;
							outputCommand(nAbsHorizPosSetCmdIdx, ret, -1);
							ret[0] = coordData[nCoordIndex1st].nX % 3;
							if (ret[0] != 0) {
								outputCommand(nRelHorizPosSetCmdIdx, ret, -1);
							}
						} else {
							coordData[nCoordIndex1st].nX += ret[0] * -1;
						}
					} else {
						// ESC/Pで直前の文字が縦倍以上の場合
						if (DotPrinterLanguage.ESCP.compareToIgnoreCase(fPrinterLanguage) == 0 && pDataOld.nVertSize >= 2) {
							fNewTatebai = true;
						} else {
							fNewTatebai = false;
						}
						if (fNewTatebai) {
							ret[0] = coordData[nCoordIndex1st].nX / 3;
							outputCommand(nAbsHorizPosSetCmdIdx, ret, -1);
							ret[0] = coordData[nCoordIndex1st].nX % 3;
							if (ret[0] != 0) {
								outputCommand(nRelHorizPosSetCmdIdx, ret, -1);
							}
						} else {
							if (nCariageReturnCmdIdx != -1) {
								outputCommand(nCariageReturnCmdIdx, null, 0);
								ret[0] = coordData[nCoordIndex1st].nX;
								outputCommand(nRelHorizPosSetCmdIdx, ret, -1);
							} else {
								coordData[nCoordIndex1st].nX += ret[0] * -1;
							}
						}
					}
				}
			}
			// Stores X after any adjustment made above.
			varData[20].nContent = coordData[nCoordIndex1st].nX;

			nOldX = coordData[nCoordIndex1st].nX;

			tTateBai = 0;
			if (coordData[nCoordIndex1st].nKind == 1) {
				putImageData(nCoordIndex1st);
				// Images advance the horizontal origin past their right edge.
				nOldX = coordData[nCoordIndex1st].nEndX + 1;
			} else if (coordData[nCoordIndex1st].nKind == 2) {
				// A character taller than nCharBaseSize leaves nTateBaiAdjust as a pending feed
				// only when putTextData returned true; on PR201 the same result also sets tTateBai
				// and fTateBaiFeed.
				boolean fRet = putTextData(nCoordIndex1st, jp_ret);
				nOldX += jp_ret[0];
				if (jp_ret[1] > nCharBaseSize) {
					if (fRet == true) {
						nFeedDot = nTateBaiAdjust;
					} else {
						nFeedDot = 0;
					}
					if (DotPrinterLanguage.PR201.compareToIgnoreCase(fPrinterLanguage) == 0) {
						if (fRet == true) {
							tTateBai = 1;
							fTateBaiFeed = true;
						} else {
							tTateBai = 0;
							fTateBaiFeed = false;
						}
					}
				}
				pDataOld = textSpool[coordData[nCoordIndex1st].nIndex];
				// Clamps the vertical size, for example 4 with a maximum of 2 gives 2, and keeps
				// the row maximum.
				int nSubFeed = pDataOld.nVertSize;
				if (nMaxMagnifyRatio < pDataOld.nVertSize) {
					nSubFeed = nMaxMagnifyRatio;
				}
				if (nSubFeed > nTatebaiMaxRatio) {
					nTatebaiMaxRatio = nSubFeed;
				}
			} else if (coordData[nCoordIndex1st].nKind == 3) {
				// Barcodes leave nOldX unchanged.
				putBarcodeData(nCoordIndex1st);
			}
			if (coordData[nCoordIndex1st].nKind == 2) {
				nPrvUniqIndex = textSpool[coordData[nCoordIndex1st].nIndex].nUniqIndex;
			}
			// Follows the link rather than the array order.
			nCoordIndex1st = coordData[nCoordIndex1st].nNextIndex;
		}

		// 用紙サイズ7の場合は、用紙長から残りの送り量を設定する
		if (fForm.getMainForm().getSize() == 7) {
			ret[0] = fForm.getMainForm().getRenLength() * (nFeedResol / 6);
			if (fDataIsOnlyImage == true) {
				varData[11].nContent = ret[0];
			} else {
				varData[11].nContent = ret[0] - nOldY;
				if (tTateBai == 1) {
					varData[11].nContent -= nTateBaiAdjust;
				}
			}
		}

		putUserCommandData("PAGEENDOUT");
		executeFunction(5);
		// In delimiter mode 1, the delimiter follows the page end and its byte offset is recorded.
		if (nDelimiterCmdIdx != -1 && nDelimiterInsertMode == 1) {
			outputCommand(nDelimiterCmdIdx, null, 0);	// 区切りコード出力
			sbDelimiterOffset.append("" + fSpooler.getNumberOfBytesWritten() + ",");
		}
	}

	/**
	 * メイン領域定義時に変化するローカル制御変数を整理します。
	 */
	private void clearLocalPageControlVariables() {
		// ２次元構造の座標系データ配列数
		nCoordDataCnt = 0;

		// 座標値順データを格納する２次元バッファ
		coordData = null;
		// 文字データ領域数
		nSpoolTextCnt = 0;

		// 文字データを格納する構造体
		textSpool = null;
		// 文字データ領域内でカレントのインデックス
		nCurUniqueIndex = 0;
		// Resets the page's coordinate and text tables, so this must run before any drawing fills
		// them again.
		nCoordMaximumY = 0;

		// 内部用帳票情報を反映
		varData[0].nContent = fForm.getMainForm().getSize();
		// Form settings and driver flags are copied into fixed varData slots for the functions run
		// during output.
		varData[1].nContent = fForm.getMainForm().getDir();
		varData[2].nContent = fForm.getMainForm().getTray();
		varData[12].nContent = (fUseCutSheetFeeder == true ? 1 : 0);
		varData[14].nContent = (fUseFontOption == true ? 1 : 0);
		varData[23].nContent = fForm.getMainForm().getRenLength();
		varData[24].nContent = fForm.getMainForm().getCopyCnt();
		varData[25].nContent = fForm.getMainForm().getRenWidth();
		varData[22].nContent = (fUsePageSize == true ? 1 : 0);
		varData[26].nContent = nCourierFontNumESCP;
		varData[27].nContent = nCourierFontNumPR201;
		varData[34].nContent = nCourierFontNum5577;
		varData[28].nContent = (fUsePR201Synchro ? 1 : 0);
		// 印刷方向パラメータ
		varData[29].nContent = nPrintDirection;
		varData[35].nContent = fProps.getTrayDevice(fForm.getMainForm().getTray(), 0);
		varData[36].nContent = (fFormFeedCut ? 1 : 0);

		// Slot 38 is 1 only when both multi-point flags are set.
		if (fUseMultiPoint && fUseMultiPointProcOn) {
			varData[38].nContent = 1;
		} else {
			varData[38].nContent = 0;
		}

		varData[39].nContent = fBin;

		varData[40].nContent = fProps.getOutputBinDevice(fForm.getMainForm().getOutputBin(), 0);
		varData[41].nContent = fSoftwareReset;
		varData[42].nContent = fCharacterCode;
		varData[43].nContent = fPR201NewFontCommand;
		varData[44].nContent = isPublishVS20PgSttOutCmd ? 1 : 0;
	}

	/**
	 * 帳票オブジェクトに対し、その帳票で使用される横線をDotPrinter内部に登録します。
	 * 
	 * @param lineDataAccess
	 *        DotPrinterへ登録すべき横線オブジェクト
	 * @return 横線データの登録は何もしないのでfalse
	 * @see #canRegister(jp.co.cybelio.vfreport.TextDataAccess)
	 */
	@Override
	protected boolean canRegister(LineDataAccess lineDataAccess) {
		// Returning false keeps lines out of DotPrinter registration; they are drawn into the
		// image through drawBox and drawLines instead.
		return false;
	}

	/**
	 * 帳票オブジェクトに対し、その帳票で使用される文字列をDotPrinter内部領域に登録します。
	 * 
	 * @param textDataAccess
	 *        DotPrinterへ登録すべき文字列オブジェクト
	 * @return 文字領域の登録は何もしないため、falseを返す
	 * @see #canRegister(jp.co.cybelio.vfreport.LineDataAccess)
	 */
	@Override
	protected boolean canRegister(TextDataAccess textDataAccess) {
		return false;
	}

	/**
	 * 帳票オブジェクトに対し、その帳票で使用される矩形をDotPrinter内部に登録します。
	 * 
	 * @param boxDataAccess
	 *        DotPrinterへ登録すべき矩形オブジェクト
	 * @return 矩形データの登録は何もしないのでfalse
	 */
	@Override
	protected boolean canRegister(BoxDataAccess boxDataAccess) {
		return false;
	}

	/**
	 * 任意の解像度を読み込めるかを返します。
	 */
	@Override
	public boolean canReadFreeResolution() {
		return true;
	}

	/**
	 * メイン領域定義時のページアウト処理です。
	 */
	@Override
	protected void pageOut() {
		// Only the first page is processed; later calls return at once.
		if (fCurrentPage > 0) {
			return; // この実装では１ページのみ
		}
		// Because && binds tighter than ||, the image is created for soft fonts, for bitmaps, for
		// any current or previous barcode fields, or, with fLineIsPrint, when the current or
		// previous counts include any line or box.
		if (fUseSoftFont
				|| fLineIsPrint
				&& (fForm.getLineCount() > 0
						|| fForm.getBoxCount() > 0 || fForm.getFormLineCount() > 0 || fForm.getFormBoxCount() > 0)
				|| fBitmapIsPrint || fForm.getBarcodeFieldCount() > 0 || fLineIsPrint
				&& (nPrevLineCount > 0
						|| nPrevBoxCount > 0 || nPrevFormLineCount > 0 || nPrevFormBoxCount > 0) || nPrevBarcodeFieldCount > 0) {
			createInnerImageClass();
		}
		// Saves this page's counts for the next call's condition.
		nPrevLineCount = fForm.getLineCount();
		nPrevBoxCount = fForm.getBoxCount();
		nPrevFormLineCount = fForm.getFormLineCount();
		nPrevFormBoxCount = fForm.getFormBoxCount();
		nPrevBarcodeFieldCount = fForm.getBarcodeFieldCount();
		clearLocalPageControlVariables();
		drawWatermark();
		if (fLineIsPrint) {
			drawBoxes();
			drawLines();
		}

		if (fBitmapIsPrint) {
			drawBitmaps();
		}
		drawBarcodes();

		// Text is drawn at fResolutionDependence, and the printer resolution is restored
		// afterwards.
		int savePrinterDPI = fResolution;

		// With soft fonts, the first pass draws texts and fields into the image before the bitmap
		// is written.
		fOnlyImageTextPutMode = true;
		if (fUseSoftFont) {
			fResolution = fResolutionDependence;
			if (fTextIsPrint) {
				drawTexts();
			}
			drawFields();
			fResolution = savePrinterDPI;
		}
		if (imageData != null) {
			imageData.setBmpFileName(strBmpFileName);
			imageData.writeToBitmap();
		}
		// Runs whether or not imageData exists.
		putImageDataToPieceImage();
		// The second pass fills the spool tables that the walk below turns into commands.
		fOnlyImageTextPutMode = false;
		fResolution = fResolutionDependence;
		if (fTextIsPrint) {
			drawTexts();
		}
		drawFields();
		fResolution = savePrinterDPI;

		putPrintDataFromSpoolElement();
	}

	/**
	 * バーコードがコマンドを使えるか否かのチェックを行う
	 */
	private boolean canBarcodeOutCommand(Barcode barcode) {
		if (!fUseBarcodeCommand) {
			return false;
		}
		// バーコードタイプチェック
		if (!fBarValidates[barcode.getType()]) {
			return false;
		}
		// 角度チェック
		if (barcode.getRotation() != 0 && !fUseBarVertical) {
			return false;
		}
		return true;
	}

	/**
	 * モノクロ画像をDotPrinter内部イメージ領域に描画します。
	 * 
	 * @param x
	 *        左上X位置
	 * @param y
	 *        左上Y位置
	 * @param srcWidthPixel
	 *        画像の幅
	 * @param srcHeight
	 *        画像高さ
	 * @param reso_x
	 *        X解像度
	 * @param reso_y
	 *        Y解像度
	 * @param paintColor
	 *        画像データ
	 */
	@Override
	protected void drawMonochromeImage(int x, int y, int srcWidthPixel, int srcHeight, int reso_x, int reso_y, byte[] paintColor) {
		// inner class が以前に初期化されていない場合、初期化を行う。
		if (imageData == null) {
			createInnerImageClass();
		}
		// Derives bytes per row, for example 400 bytes over a height of 10 gives 40; a height of
		// zero throws ArithmeticException.
		int srcWidthByte = paintColor.length / srcHeight;
		imageData.CopyBitmap(paintColor, x, y, srcWidthPixel, srcHeight, srcWidthByte);
	}

	/**
	 * 矩形データをＤｏｔＰｒｉｎｔｅｒ内部イメージ領域内に描画します。
	 * 
	 * @param d
	 *        描画すべき矩形データ
	 */
	@Override
	protected void drawBox(BoxDataAccess d) {
		if (!fLineIsPrint) {
			return;
		}
		// Coordinates and radius are converted from 400 dpi, but the line width is passed
		// unconverted.
		int x1 = convert400toMyResol(d.getStartX());
		int y1 = convert400toMyResol(d.getStartY());
		int x2 = convert400toMyResol(d.getEndX());
		int y2 = convert400toMyResol(d.getEndY());
		int iRadius = convert400toMyResol(d.getRadius());
		int iLineWidth = d.getWidth();
		if (isDebugMode()) {
			StringBuffer sbText = new StringBuffer();
			sprintf.f(sbText, "<DrawRectangle> x1,y1=[%d,%d], x2,y2=[%d,%d]", x1, y1, x2, y2);
			debugPrint(sbText.toString());
		}

		int iGray = d.getGrayLevel();
		imageData.DrawRectangle(x1, y1, x2, y2, d.getCorner(), iRadius, d.getPaint(), iGray, d
				.getOutline(), d.getKind(), iLineWidth, d.getCornerKind());
	}
}
