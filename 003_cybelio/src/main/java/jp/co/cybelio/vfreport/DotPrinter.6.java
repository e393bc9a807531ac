package jp.co.cybelio.vfreport;

import java.io.Serializable;
import java.util.Formatter;

import jp.co.cybelio.barcode.Barcode;
import jp.co.cybelio.util.SoftFontManager;

public class DotPrinter extends VfrPrintDriver {
	private BaseFuncData[]	 baseFunc = new BaseFuncData[8];
	LanguageParameter Lng = new LanguageParameter();
	private CommandData[] cmdData;

	private VariableData[] varData;

	private int nImageDataBitDir		= 0;

	private int[] nMultiCharPoints	  = null;
	private int[] nMultiCharDotCnts	 = null;
	private boolean fChangeByte = false;
	
	private String strEncoding;
	private int    nGaijiRegistCmdIdx = -1;

	private ImageData imageData		 = null;
	private boolean   fUseSoftFont	  = false;	
	
	private DotPrinterSoftFontManager fSoftFontManager;

	private final byte[] bMaskBits = { (byte) 0x80, 0x40, 0x20, 0x10, 0x08,
										0x04, 0x02, 0x01   };

	class StatementData implements Serializable {
		 int	nType;
		 int	nLineNum;
		 CommandOutputData cmdOutData;
		 StmtSetVariable   stmtSetVar;
		 ConditionData	 stmtCond;
		 ForLoopData	   stmtFor;
		 
		public String toString(){
			String ret;
			switch(nType){
				case 1:
					ret = cmdOutData.toString();
					break;
				case 2:
					ret = stmtSetVar.toString();
					break;
				case 3:
					ret = stmtCond.toString();
					break;
				case 4:
					ret = stmtFor.toString();
					break;
				case 5:
					ret = "Exit文";
					break;
				default:
					ret = "Unknown";
			}
			return ret;
		}
	}

	class VariableData implements Serializable {
		 String strVarName;
		 int	nType;
		 String strContent;
		 int	nContent;
		 byte[] bHugeData;
		 
		 public String toString(){
			StringBuilder strRet  = new StringBuilder(256);
			Formatter	formatter = new Formatter(strRet);
			formatter.format("変数名=[%s], 内容(数値)=[%s]", strVarName, nContent);
			if(null != strContent){
				formatter.format(", 内容=[%s]",  strContent);
			}
			return strRet.toString();
		}
	}; // class VariableData

	class CommandOutputData implements Serializable {
		 int nCmdIndex;
		 CommandOutParameter[] cmdParams;

		public String toString(){
			StringBuilder strRet = new StringBuilder(256);
			Formatter	formatter = new Formatter(strRet);
			formatter.format("ｺﾏﾝﾄﾞIdx=[%s]", this.nCmdIndex);

			CommandOutParameter[] parArr = this.cmdParams;
			int iMax = null != parArr ? parArr.length : -1;

			if(0 < iMax){
				strRet.append(", ﾊﾟﾗﾒｰﾀｰ ･･･ ");

				for(int i = 0; ; ){
					if(0 < i) strRet.append(", ");
					formatter.format("(%s/%s) %s", i+1, iMax, parArr[i]);
					if(iMax <= ++i) break; 
				}
			}
			return strRet.toString();
		}
	};

	class StmtCondition implements Serializable {
		 int nLeftSideType;
		 int nLeftSideValue;
		 int nCmpOperator;
		 int nRightSideType;
		 int nRightSideValue;	
		 
		 public String toString(){
			StringBuilder strRet = new StringBuilder(64);
			Formatter formatter = new Formatter(strRet);
			formatter.format("<左辺 ﾀｲﾌﾟ=[%s], 値=[%s]> 比較=[%s], <右辺 ﾀｲﾌﾟ=[%s], 値=[%s]>",
					nLeftSideType, nLeftSideValue,
					nCmpOperator,
					nRightSideType, nRightSideValue
					);
			return strRet.toString();
		 }
	} // class StmtCondition

	class ForLoopData implements Serializable {
		 ConditionData stmtCond;
		 int[] nLogicalConditions;
		 StatementData[] stmts;

		 public String toString() {
			StringBuilder strRet  = new StringBuilder(256);
			Formatter	  formatter = new Formatter(strRet);
			formatter.format("(For文)%s%n      ... For･･･Loop の中",
					this.stmtCond);

			int iMax = null != this.stmts ? this.stmts.length : -1;
			if (0 < iMax) {
				for (int i = 0;;) {
					if (0 < i)
						formatter.format("%n                   ");

					formatter.format("(%s/%s) %s", i + 1, iMax,
							this.stmts[i]);
					if (iMax <= ++i) break;
				}
			}
			return strRet.toString();
		}
	} // class ForLoopData

	private final class CoordinateData {
		int nX;
		int nY;
		int nRealY;
		byte nKind;
		int nIndex;
		int nEndX;
		Barcode barcode;
	}
	
	private void outputCommand(final CommandOutputData invOut) {
		CommandData cmdDat = this.cmdData[invOut.nCmdIndex];
		byte[]	  bDatas   = null;
		byte[]	  b		   = null;
		int		  i;

		if (cmdDat.param == null || cmdDat.param.length == 0) {
			this.putPrintData(cmdDat.bData, -1);
			return;
		}

		int nParamCount = invOut.cmdParams.length;
		// Works on a copy so the stored command template is never changed by the substitutions.
		bDatas = new byte[cmdDat.bData.length];
		System.arraycopy(cmdDat.bData, 0, bDatas, 0, cmdDat.bData.length);

		for (i = 0; i < nParamCount; i++) {
			if (invOut.cmdParams[i].nType == 1) {
				if (cmdDat.param[i].nType == 1) { // １文字だけ書き変える（１バイト固定）
					bDatas[cmdDat.param[i].nCharPos] = (byte) invOut.cmdParams[i].nConstantValue;
				}
				else if (cmdDat.param[i].nType == 2) // 数値を書き変える
					this.setDecimalChar(bDatas, cmdDat.param[i].nCharPos,
					invOut.cmdParams[i].nConstantValue, cmdDat.param[i].nWidth);
			}
			else if (invOut.cmdParams[i].nType == 2) {
				int nVarIndex = invOut.cmdParams[i].nVariableIndex;

				if (cmdDat.param[i].nType == 1) { // １文字だけ書き変える
					bDatas[cmdDat.param[i].nCharPos] = (byte) this.varData[nVarIndex].nContent;
				}
				else if (cmdDat.param[i].nType == 3) { // ２バイト書き変える

					// fChangeByte selects high byte first; otherwise the low byte is written
					// first. Only the low 16 bits of the value are used.
					if (fChangeByte) {
						bDatas[cmdDat.param[i].nCharPos] = (byte) ((byte) ((this.varData[nVarIndex].nContent >> 8)) & 0xff);
						bDatas[cmdDat.param[i].nCharPos + 1] = (byte) ((byte) (this.varData[nVarIndex].nContent) & 0xff);

					}
					else {
						bDatas[cmdDat.param[i].nCharPos] = (byte) ((byte) (this.varData[nVarIndex].nContent) & 0xff);
						bDatas[cmdDat.param[i].nCharPos + 1] = (byte) ((byte) ((this.varData[nVarIndex].nContent >> 8)) & 0xff);
					}
				}
				else if (cmdDat.param[i].nType == 2) // 数値を書き変える
					this.setDecimalChar(bDatas, cmdDat.param[i].nCharPos,
					this.varData[nVarIndex].nContent, cmdDat.param[i].nWidth);
				else if (cmdDat.param[i].nType == 5) // 文字列を書き変える
				{
					byte[] dummy = bDatas;

					if (this.varData[nVarIndex].strContent.length() != 0) {
						try {
							b = this.varData[nVarIndex].strContent
								.getBytes(strEncoding);
						}
						catch (Exception e) {
						}

						// バッファを新調する
						bDatas = new byte[cmdDat.bData.length - 1 + b.length];
						// Copies the whole current buffer, so bytes after nCharPos are shifted by
						// b.length - 1 only if the copy lands earlier; here they stay at their old
						// offsets.
						System.arraycopy(dummy, 0, bDatas, 0, dummy.length);

						System.arraycopy(b, 0, bDatas, cmdDat.param[i].nCharPos,
							b.length);
					}

				}
				else if (cmdDat.param[i].nType == 4) { // バイナリー書き換え
					byte[] dummy = bDatas;
					// Same sizing as the string case: one placeholder byte is replaced by the
					// whole binary block.
					bDatas = new byte[cmdDat.bData.length - 1
						+ this.varData[nVarIndex].bHugeData.length];

					System.arraycopy(dummy, 0, bDatas, 0, dummy.length);
					System
						.arraycopy(this.varData[nVarIndex].bHugeData, 0, bDatas,
							cmdDat.param[i].nCharPos,
							this.varData[nVarIndex].bHugeData.length);
				}
			}
		}

		this.putPrintData(bDatas, -1);

	}
	
	private void substituteValueToVariable(final StmtSetVariable ssv) {
		int nValue = 0;
		boolean fString = false;
		String strCon = null;

		// Type 3 carries a string constant; only the =, and add forms use it, the others apply
		// nValue, which stays 0.
		if (ssv.nType == 1)
			nValue = ssv.nConstant;
		else if (ssv.nType == 2)
			nValue = this.varData[ssv.nVarIndex].nContent;
		else if (ssv.nType == 3) {
			fString = true;
			strCon = ssv.strConstant;
		}else
			return;

		switch (ssv.nSubstituteType) {
		case 0: // = 代入
			if(fString == true) {
				this.varData[ssv.nDestVarIdx].strContent = strCon;
			} else {
				this.varData[ssv.nDestVarIdx].nContent = nValue;
			}

			break;
		case 1: // OR 代入
			this.varData[ssv.nDestVarIdx].nContent |= nValue;
			break;
		case 2: // AND 代入
			this.varData[ssv.nDestVarIdx].nContent &= nValue;
			break;
		case 3: // ADD 代入
			if(fString == true) {
				// The word Kanma appends a comma rather than itself.
				if(strCon.equalsIgnoreCase( "Kanma" )){
					this.varData[ssv.nDestVarIdx].strContent =
						new StringBuilder().append(
								this.varData[ssv.nDestVarIdx].strContent)
						.append(",").toString();
				} else {
					this.varData[ssv.nDestVarIdx].strContent =
						new StringBuilder().append(
								this.varData[ssv.nDestVarIdx].strContent)
						.append(strCon).toString();
				}
			} else {
				this.varData[ssv.nDestVarIdx].nContent += nValue;
			}

			break;
		case 4: // SUB 代入 -
			this.varData[ssv.nDestVarIdx].nContent -= nValue;
			break;
		case 5: // MUL 代入 *
			this.varData[ssv.nDestVarIdx].nContent *= nValue;
			break;
		case 6: // DIV 代入 /
			// Division and remainder by a zero value throw ArithmeticException.
			this.varData[ssv.nDestVarIdx].nContent /= nValue;
			break;
		case 7: // MOD 代入 %
			this.varData[ssv.nDestVarIdx].nContent %= nValue;
			break;
		}

	}

	private boolean getResultCondition(final ConditionData conData) {
		boolean fCondition = false;
		int		nLeftSide  = 0;
		int		nRightSide = 0;

		// With nCount 0 the result is false, so an If runs its else branch.
		for (int i = 0; i < conData.nCount; i++) {
			// 左辺
			StmtCondition cond = conData.conditions[i];

			if (cond.nLeftSideType == 1) {
				nLeftSide = cond.nLeftSideValue;
			}
			else if (cond.nLeftSideType == 2) {
				nLeftSide = this.varData[cond.nLeftSideValue].nContent;
			}

			if (cond.nRightSideType == 1) {
				nRightSide = cond.nRightSideValue;
			}
			else if (cond.nRightSideType == 2) {
				nRightSide = this.varData[cond.nRightSideValue].nContent;
			}

			boolean fCnd = false;
			switch (cond.nCmpOperator) {
				case 1: // ==
					if (nLeftSide == nRightSide) fCnd = true;
					break;
				case 2: // !=
					if (nLeftSide != nRightSide)	  fCnd = true;
					break;
				case 3: // >
					if (nLeftSide > nRightSide) 	  fCnd = true;
					break;
				case 4: // >=
					if (nLeftSide >= nRightSide)	  fCnd = true;
					break;
				case 5: // <
					if (nLeftSide < nRightSide) 	  fCnd = true;
					break;
				case 6: // <=
					if (nLeftSide <= nRightSide)	  fCnd = true;
					break;
			}

			fCondition = fCnd;
			// Conditions are read left to right with no precedence: a true term joined by 2 ends
			// as true, a false term joined by 1 ends as false, otherwise the last term's result
			// decides.
			if (fCnd && conData.nCount > 1
				&& conData.nLogicalConditions[i] == 2) {
				fCondition = true;
				break;
			}

			if (!fCnd && conData.nCount > 1
				&& conData.nLogicalConditions[i] == 1) {
				fCondition = false;
				break;
			}

		}

		return fCondition;
	}

	private boolean executeCondition(final ConditionData conData) {
		StatementData[] stmts;

		if (this.getResultCondition(conData)) {
			stmts = conData.stmtThen;
		}
		else {
			stmts = conData.stmtElse;
		}

		if (stmts == null) {
			return true;
		}

		int count = stmts.length;
		for (int i = 0; i < count; i++) {
			if (this.executeStatement(stmts[i]) == false) {
				return false;
			}
		}

		return true;
	}

	private boolean executeForLoop(final ForLoopData forData) {
		// A loop with no condition or no body is skipped, since an empty condition would never be
		// true anyway.
		if (forData.stmtCond.nCount == 0) {
			return true;
		}

		if (forData.stmts == null || forData.stmts.length == 0) {
			return true;
		}

		// Runs while the condition holds; the body must change a variable it reads or hit an Exit,
		// or this never ends.
		while (this.getResultCondition(forData.stmtCond)) {
			int count = forData.stmts.length;
			for (int i = 0; i < count; i++) {
				if (this.executeStatement(forData.stmts[i]) == false) return false;
			}
		}
		return true;
	}

	/**
	 * Returns false only after an Exit statement; callers pass this up so the Exit ends the whole
	 * function, not just the enclosing block.
	 */
	private boolean executeStatement(final StatementData sd) {
		switch (sd.nType) {
		case 1: // Out 文
			this.outputCommand(sd.cmdOutData);
			break;
		case 2: // Set 文
			this.substituteValueToVariable(sd.stmtSetVar);
			break;
		case 3: // If 文
			if (this.executeCondition(sd.stmtCond) == false) return false;
			break;
		case 4: // For 文
			if (this.executeForLoop(sd.stmtFor) == false) return false;
			break;
		case 5:
			return false;
		}

		return true;
	}

	private void executeFunction(final int kind) {

		/*	関数テーブルからkindに一致する関数の添字を取得する	*/
		int i;

		// Linear search for the first function of the given kind among the first nBaseFuncCnt
		// entries.
		for (i = 0; i < this.Lng.nBaseFuncCnt
			&& this.baseFunc[i].nKind != kind; i++)
			;

		if (i >= this.Lng.nBaseFuncCnt) { /*	存在しない関数だった場合			*/

			return; /*	何もせずに、return							*/

		}

		int stmtsCount = this.baseFunc[i].statements.length;
		for (int idxStmt = 0; idxStmt < stmtsCount; idxStmt++)
			if (this.executeStatement(this.baseFunc[i].statements[idxStmt]) == false) return;
	}

	// 各ラスタから必要なbitを取ってくる
	private byte[] cutAndPasteFromWholeImage(final int nLeft,
		final int nTop, final int nRight, final byte[] image,
		final int nLBytes) {
		final int PRINTER_RASTER_COUNT = 24;

		int[] nRasterAdr = new int[PRINTER_RASTER_COUNT];
		// Byte offset of the top-left pixel: nLeft / 8 picks the byte within a raster line, nTop *
		// nLBytes picks the line; e.g. nLeft=10, nTop=2, nLBytes=3 gives 1 + 6 = 7.
		int nAdr = (nLeft / 8) + nTop * nLBytes;
		int j = 0;
		do{
			nRasterAdr[j] = nAdr + nLBytes * j;
		} while(PRINTER_RASTER_COUNT > ++j);

		int nDotWidth = nRight - nLeft + 1;
		int nAllocBytes = nDotWidth * 3;
		int nBitDir = 0;
		nBitDir = this.nImageDataBitDir;

		byte[] bRet = new byte[nAllocBytes];
		byte[] bMask = this.bMaskBits;
		int nDotPos = nLeft % 8;
		int nBytePos = 0;
		int posBit = 0;
		int nBitX = 7;

		for (int idxX = 0;;) {
			for(int idxY = 0;;){
				// Reads 24 rasters down from nTop, so the image must hold at least nTop + 24 lines
				// or this index runs past the buffer.
				if (0 != (image[nRasterAdr[idxY] + nBytePos] & bMask[nDotPos])) {
					// A direction of 1 fills each output byte from bit 7 down via a shift; any
					// other value uses the mask table, where index 7 selects bit 0.
					if (1 == nBitDir) { // 左から右
						bRet[posBit] |= 1 << nBitX;
					}
					else {	// 右から左
						bRet[posBit] |= bMask[nBitX];
					}
				}
				if (--nBitX < 0) {
					nBitX = 7;
					++posBit;
					// Clears the next output byte before bits are ORed into it; the guard stops a
					// write past the end after the last column's third byte.
					if (nAllocBytes > posBit) bRet[posBit] = 0;
				}
				if(PRINTER_RASTER_COUNT <= ++idxY) break;
			}
			// Moves to the next source pixel; after bit 7 of a byte the column continues in the
			// next byte of every raster.
			if (++nDotPos > 7) {
				nDotPos = 0;
				nBytePos++;
			}
			if (nDotWidth <= ++idxX) break; // 全体のX方向ループ
		}
		
		return bRet;
	}

	private void putImageData(CoordinateData crd) {

		int nLeft = crd.nX;
		int nTop  = crd.nRealY;
		int nRight = crd.nEndX;

		ImageData imageData = this.imageData;

		byte[] bLines = null;
		bLines = cutAndPasteFromWholeImage(nLeft, nTop, 
				nRight, imageData.bDataBuffer.getImage(), imageData.nLineByteCnt);

		// Hands the strip width and its column bytes to the script through system variables before
		// running function kind 2.
		this.updateVaribleContents(strSystemVars[4], nRight - nLeft + 1);
		this.updateVaribleContents(strSystemVars[5], bLines);
		this.executeFunction(2);
		
	}

	private int convertPointSizeToDotSize(int nCellPointSize, int nCellSizeInDot) {
		if (	null == this.nMultiCharPoints
			|| null == this.nMultiCharDotCnts)
			return nCellSizeInDot;

		int nPointCnt = nMultiCharPoints.length;
		int nDotCntCnt = nMultiCharDotCnts.length;

		// Both tables are read by the same index, so a length mismatch falls back to the cell size
		// given.
		if (nPointCnt != nDotCntCnt) return nCellSizeInDot;

		int nMatchIndex = -1;

		// Picks the last size band whose lower bound is at most nCellPointSize; nMultiCharPoints
		// must be ascending. E.g. points {0,10,20} and size 15 give index 1; any size of 20 or
		// more gives the last entry.
		for (int i = 0; i < nPointCnt; i++) {
			if (i >= nPointCnt - 1) {
				nMatchIndex = nPointCnt - 1;
				break;
			}

			if (nCellPointSize < nMultiCharPoints[i + 1]) {
				nMatchIndex = i;
				break;
			}
		}

		if (nMatchIndex != -1) {
			return nMultiCharDotCnts[nMatchIndex];
		}
		else {
			return nCellSizeInDot;
		}
	}
	
	private void outputGaiji(int kanjiType, int jisCodeH, int jisCodeL,
		int nCellSizeInPoint, int nBold, int nRatate, int nUpsideDown,
		int nEscArg, int nMultiCharType, int nMappingCode) {

		final int HEI = 24;
		final int BUFLEN = 72;
		boolean fErr = false;
		byte[] data = new byte[BUFLEN];

		int jisCode;
		int[] nCharWidths = new int[6];

		// Joins the two code bytes into one 16-bit code, e.g. 0x30 and 0x21 give 0x3021.
		jisCode = (jisCodeH & 0xff) << 8 | jisCodeL & 0xff;

		int jisMappingCode = fSoftFontManager.getForgeFont(kanjiType, jisCode);

		SoftFontManager manager = null;
		if (jisMappingCode != 0) {
			jisCode = jisMappingCode;
			manager = fSoftFontManager.getManager();
		} else {
			manager = fSoftFontManager.getManager(kanjiType);
		}

		if (null == manager) {
			fErr = true;
		} else {
			// A non-zero caller mapping code replaces the code chosen above, even one taken from
			// the forge font table.
			if (nMappingCode != 0) jisCode = nMappingCode;

			data = manager.getSoftFont(jisCode, HEI, nCellSizeInPoint,
					nCharWidths, nBold != 0, nRatate != 0);
			if (null == data) fErr = true;
		}

		if (fErr) {
			data = new byte[BUFLEN];

			for (int j = 0; j < BUFLEN; j++) {
				data[j] = (byte) 0xff;
			}
		}

		// Inverts every byte, so the all-0xff fallback pattern ends up as a blank glyph.
		for (int i = 0; i < BUFLEN; i++) {
			data[i] ^= 0xFF;
		}

		// The 72-byte glyph is read as 24 lines of 3 bytes, so columns 0..23 give 24 columns of 3
		// bytes each.
		byte[] bRet = cutAndPasteFromWholeImage(0, 0, 23, data, 3);

		int[] nParam = new int[2];

		nParam[0] = 0x77;
		nParam[1] = 0x21;

		// Nothing is sent when no registration command was configured.
		if (this.nGaijiRegistCmdIdx != -1)
			this.outputCommand(this.nGaijiRegistCmdIdx, nParam, -1, bRet);
	}

	public void addCharCodeMapping(int kanjiType, int from, int to,
		String fileName) {
		fSoftFontManager.addCharCodeMapping(kanjiType, from, to, fileName);
		fSoftFontManager.setSoftFontImageOut(true);
		fUseSoftFont = true;
	}

	private void putBarcodeData(Barcode barcode ){
		byte[] hugeData = null;
		varData[30].nContent = barcode.getType();
		varData[31].bHugeData = hugeData;
		varData[32].nContent = hugeData.length;

		/* 自解像度に変換する */
		varData[33].nContent = this.convert400toMyResol(barcode.getOrgHeight());
		executeFunction(8);
	}
}
