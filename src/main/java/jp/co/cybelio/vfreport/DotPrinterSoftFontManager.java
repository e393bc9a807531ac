package jp.co.cybelio.vfreport;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import jp.co.cybelio.util.SoftFontManager;

/**DotPrinterSoftFontManager ソフトフォント一括管理クラス
 */
class DotPrinterSoftFontManager
extends	CodeSpecificFontHandler
implements DotPrinterSoftFontAccessible {
	// フォントインデックスは[0-3]
	private SoftFontManager[] fSoftFonts = new SoftFontManager[4];
	private String[][] strImageFontFileNames;

	// 外字・イメージ出力の設定フラグ
	private boolean fGaijiToImageOut = false;
	private boolean fNECextIsGaiji = false;
	private boolean fIBMextIsGaiji = false;
	private boolean fSoftFontImageOut = false;

	// 使用フォントコードレンジ取得用クラス
	private	Ranger	ranger = null;

	// 作業ディレクトリのソフトフォントを優先するか
	private boolean fUseWorkDir;


	DotPrinterSoftFontManager(File Home, boolean useWorkDir) {
		super(Home);
		fUseWorkDir = useWorkDir;
	} // constructor DotPrinterSoftFontManager


	/**使用フォントの設定
	 * （フォントコードレンジの整数化も行う）
	 */
	void initFontNames(String pPrinterGroupName, DriverProperties prop) {
		// One file-name list per font index 0-3; a missing key leaves that entry null, and
		// judgeGaijiCode then prints as code.
		strImageFontFileNames = new String[4][];
		strImageFontFileNames[0] = prop.getProperty(pPrinterGroupName, "ImageFont1", (String[])null, ",");
		strImageFontFileNames[1] = prop.getProperty(pPrinterGroupName, "ImageFont2", (String[])null, ",");
		strImageFontFileNames[2] = prop.getProperty(pPrinterGroupName, "ImageFont3", (String[])null, ",");
		strImageFontFileNames[3] = prop.getProperty(pPrinterGroupName, "ImageFont4", (String[])null, ",");

		// フォントコードレンジ
		ranger	=	new Ranger();
		ranger.initialize(prop);
	} // private DotPrinterSoftFontManager.initFontNames


	/**イメージフォントコードの検査
	 *
	 * @param	fontIndex		・・・ [IN] フォントインデックス
	 * @param	cdH		・・・ [IN] 部品が必要とする文字コード(上位コード)
	 * @param	cdL		・・・ [IN] 部品が必要とする文字コード(下位コード)
	 * @param	fontId		・・・ [IN] フォントID（未使用）
	 * @param	fontTableNbr	・・・ [IN] フォントテーブル
	 * @param	actualSize		・・・ [IN] フォントサイズ
	 * @param	boolSB	・・・ [IN] 太字フォントフラグ
	 * @param	boolSI	・・・ [IN] 斜体フォントフラグ
	 * @param	forceImage		・・・ [IN] 強制的にイメージ印字する
	 * @param	expandCode		・・・ [IN] 拡張コード
	 * @param	iOnHeapSoftFontImage		・・・ [OUT] 0:通常処理 1:可変長イメージ
	 * @param	imgSize		・・・ [OUT] 切出し印字フォントのイメージサイズ
	 * @return	0:コード印字 1:外字印字 2:イメージ印字
	 */
	private int judgeCodeIsSoftFont(int fontIndex,
			int cdH, int cdL, int fontId, int fontTableNbr, int actualSize,
			boolean boolSB, boolean boolSI, boolean forceImage, int expandCode,
			byte[] iOnHeapSoftFontImage, int[] imgSize)
			throws Exception
	{
		// Only element 0 is read, as the variable-length flag filled in by existFontImage2.
		byte[] sImageIsVariableLength 	= new byte[2];
		int i =0;

		iOnHeapSoftFontImage[0] = 0;

		try {
			// Combines the two code bytes into one value, e.g. cdH 0x88 and cdL 0x9F give 0x889F.
			i = cdH << 8 | cdL;
			if (fSoftFonts[fontIndex] == null)
				return CODE_IS_CODE;	// そのままコード印字

			// 可変長か固定長かを取得
			imgSize[0]
					= fSoftFonts[fontIndex].existFontImage2(i, expandCode,
							actualSize, fontTableNbr, boolSB,
							boolSI, sImageIsVariableLength);
			// A zero size means the font has no image for this code, so the method fails rather
			// than print nothing.
			if (imgSize[0] == 0) {
				throw new Exception("font image not exist: " + Integer.toHexString(i).toUpperCase());
			}
			iOnHeapSoftFontImage[0] = sImageIsVariableLength[0];

			// 上位コード0(ANK)、強制イメージ、外字イメージ出力指定時は一律イメージ印字
			if (cdH == 0)
				return CODE_IS_IMAGE;	// イメージ印字で返す

			if (forceImage)
			{
				return CODE_IS_IMAGE;	// イメージ印字で返す
			}

			if (fGaijiToImageOut)
				return CODE_IS_IMAGE;	// イメージ印字で返す

			if (actualSize == 24)	// フォントサイズ２４のみ外字印字対象
				return CODE_IS_GAIJI;

			return CODE_IS_IMAGE;	// イメージ印字で返す
		} catch(Exception e) {
			throw e;
		}
	} // private DotPrinterSoftFontManager.judgeCodeIsSoftFont


	/**外字コードの検査
	 *
	 * @param	fontIndex		・・・ [IN] フォントインデックス（-1時はxactionで決定）
	 * @param	cdH		・・・ [IN] 部品が必要とする文字コード(上位コード)
	 * @param	cdL		・・・ [IN] 部品が必要とする文字コード(下位コード)
	 * @param	fontId		・・・ [IN] フォントID（108時はサイズを24に補正）
	 * @param	fontTableNbr	・・・ [IN] フォントテーブル
	 * @param	boolSB	・・・ [IN] 太字フォントフラグ
	 * @param	boolSI	・・・ [IN] 斜体フォントフラグ
	 * @param	forceImage		・・・ [IN] 強制的にイメージ印字する
	 * @param	xaction		・・・ [IN] 1:AF, それ以外:RF
	 * @param	actualSize		・・・ [IN] フォントサイズ
	 * @param	pCodeAccessIsGaiji		・・・ [IN] フォントマネージャが無ければ生成する
	 * @param	keepActualSize		・・・ [IN] サイズの補正を行わない
	 * @param	expandCode		・・・ [IN] 拡張コード
	 * @param	iOnHeapSoftFontImage		・・・ [OUT] 0:通常処理 1:可変長イメージ
	 * @param	imgSize		・・・ [OUT] 切出し印字フォントのイメージサイズ
	 * @return	0:コード印字 1:外字印字 2:イメージ印字
	 */
	int judgeGaijiCode(int	fontIndex,		// フォントインデックス
			int cdH, int cdL, int fontId, int fontTableNbr, boolean boolSB, boolean boolSI,
			boolean forceImage, int	xaction, 	// AF(=1)/RF
			int	actualSize, boolean pCodeAccessIsGaiji,
			boolean keepActualSize, int expandCode,
			byte[] iOnHeapSoftFontImage, int[] imgSize)
			throws Exception
	{
		byte[] sImageIsVariableLength 	= new byte[2];
		int i =0;

		iOnHeapSoftFontImage[0] = 0;
		// フォントインデックス
		if (fontIndex == -1) {
			if (xaction == 1) {
				fontIndex = 2;	// AF
			} else {
				fontIndex = 3;	// RF
			}
		}

		// Font id 108 is forced to size 24 unless image output is on or the caller keeps the size;
		// imgSize reports the adjusted size.
		if ((fontId == 108) && (actualSize != 24) && (!fSoftFontImageOut) && (!keepActualSize))
			actualSize = 24;
		imgSize[0] = actualSize;

		i = cdH << 8 | cdL;
		int j[] = new int[6];
		// 初期化
		for (int k = 0; k < j.length; k++)
			j[k] = 0x00;
		//
		int	fonttablenumber = getForgeFont(fontIndex, i);
		// 置換フォントの対象か？
		if (fonttablenumber != 0 && fSoftFontImageOut) {

			if (!getManager().existFontImage(fonttablenumber, actualSize,
						fontTableNbr, boolSB, boolSI)) {
					throw new Exception("font image not exist: " + Integer.toHexString(fonttablenumber).toUpperCase());
			}
			return CODE_IS_IMAGE;	// イメージ印字で返す
		}
		// フォントマネージャーが無ければ生成
		if(true == pCodeAccessIsGaiji)
		{
			// The manager is created lazily and only when the first configured file name is
			// non-empty; once created it stays cached for later calls.
			if (fSoftFonts[fontIndex] == null) {
				if(	strImageFontFileNames[fontIndex] != null
					&& strImageFontFileNames[fontIndex].length != 0
					&& strImageFontFileNames[fontIndex][0] != null
					&& strImageFontFileNames[fontIndex][0].length() != 0	)
				{
					fSoftFonts[fontIndex]
							= new SoftFontManager(strImageFontFileNames[fontIndex],
												  home, fUseWorkDir);
				}
			}
		}

		if (fSoftFonts[fontIndex] == null) {
			return CODE_IS_CODE;	// そのままコード印字
		}

		// 使用範囲外の拡張コードを弾く
		if(!ranger.check(fontIndex, expandCode))
			return CODE_IS_CODE;

		try {
			// 上位コード0xED以上かつサイズ24の場合
			// 可変長か固定長かを取得
			if ((cdH >= 0xED) && (actualSize == 24)) {
				imgSize[0] = fSoftFonts[fontIndex].existFontImage2(i,
								expandCode, actualSize, fontTableNbr,
								boolSB, boolSI, sImageIsVariableLength);
				if (imgSize[0] == 0) {
					throw new Exception("font image not exist: " + Integer.toHexString(i).toUpperCase());
				}

				// For a variable-length image, the lookup below uses expandCode instead of the
				// combined code.
				if (sImageIsVariableLength[0] == 1) {
					i = expandCode;
					iOnHeapSoftFontImage[0] = 1;
				}
			}
			else
			{
				return judgeCodeIsSoftFont(fontIndex,
								cdH, cdL, fontId, fontTableNbr, actualSize,
								boolSB, boolSI, forceImage, expandCode,
								iOnHeapSoftFontImage, imgSize);
			}
		} catch(Exception e) {
			throw e;
		}
		// コード番号でソフトフォントイメージを取得
		fSoftFonts[fontIndex].getSoftFont(i, 24, fontTableNbr, j, false, false);

		// The 0xED-0xEF and 0xFA-0xFC blocks each need their own flag; with the flag off they
		// always print as code.
		if ((cdH >= 0xED) && (cdH <= 0xEF)) {
			// NEC拡張文字
			if(fNECextIsGaiji == false) {
				return CODE_IS_CODE;
			}

			if (forceImage) {
				return CODE_IS_IMAGE;
			}

			if (fGaijiToImageOut) {
				return CODE_IS_IMAGE;	// イメージ印字で返す
			}

			if ((j[0] == 24) && (j[2] == 24)) {
				return CODE_IS_GAIJI;	// 24ｘ24は外字印字
			} else {
				// 24x24以外はコード印字
				return CODE_IS_CODE;
			}
		} else if((cdH >= 0xFA) && (cdH <= 0xFC)) {
			// IBM拡張文字
			if(fIBMextIsGaiji == false) {
				return CODE_IS_CODE;
			}

			if (forceImage) {
				return CODE_IS_IMAGE;
			}

			if (fGaijiToImageOut) {
				return CODE_IS_IMAGE;	// イメージ印字で返す
			}

			if ((j[0] == 24) && (j[2] == 24)) {
				return CODE_IS_GAIJI;	// 24ｘ24は外字印字
			} else {
				// 24x24以外はコード印字
				return CODE_IS_CODE;
			}
		}

		// ユーザー外字が、強制イメージ、又は指定がイメージ
		if(forceImage) {
			return CODE_IS_IMAGE; // 強制的にイメージで印字
		}
		if (fGaijiToImageOut) {
			return CODE_IS_IMAGE;	// イメージ印字で返す
		}

		if ((j[0] == 24) && (j[2] == 24)) {
			return CODE_IS_GAIJI;	// 24ｘ24は外字印字
		} else {
            return CODE_IS_CODE;	// 24ｘ24以外はコード印字
		}

	}	// judgeGaijiCode


	/**フォントマネージャを返す
	 *
	 */
	SoftFontManager getManager(int iIndex) {
		SoftFontManager	Man = null;
		// Index 4 passes this test but is out of bounds for the four-element array and throws.
		if (iIndex >= 0 && iIndex <= 4)
			Man = fSoftFonts[iIndex];
		return Man;
	} // getManager


	/**フォントマネージャを返す
	 *
	 */
	SoftFontManager[] getManagers() {
		// Returns the live array, so changes made by the caller affect this manager.
		return fSoftFonts;
	}


	/**フラグ設定
	 */
	void setIBMextIsGaiji(boolean b) {
		fIBMextIsGaiji = b;
	}


	/**フラグ設定
	 */
	void setNECextIsGaiji(boolean b) {
		fNECextIsGaiji = b;
	}


	/**フラグ設定
	 */
	void setGaijiToImageOut(boolean b) {
		fGaijiToImageOut = b;
	}


	/**フラグ設定
	 */
	void setSoftFontImageOut(boolean b) {
		fSoftFontImageOut = b;
	}


	/**フラグ取得
	 */
	boolean getSoftFontImageOut() {
		return fSoftFontImageOut;
	}


	/** 登録されていればそのフォントコードを、無ければ0を返す
	 *
	 */
	int	getForgeFont(int iIndex, int scode){
		// 0 means not registered, so 0 itself cannot be a substitute code.
		if(checkExist(iIndex,scode))
			return getCode();
		else
			return 0;
	}


	/** フォントファイル名設定
	 *
	 */
    void setStrImageFontFileNamesCnt(String s ,int iIndex)
	{
		 // stdno marks a duplicate name in the list being checked; it is reset for each list when
		 // iIndex is 99.
		 boolean stdno=false;
		// Only indexes 0 and 1 are updated; 99 means both.
		for(int ii=0;ii<=1;ii++){
			if ((ii == iIndex) || (iIndex == 99)) {
				   stdno = false;

				   if(strImageFontFileNames[ii] != null){
					   for(int i=0;i<strImageFontFileNames[ii].length;i++){	// フォントファイル数分繰り返す。

						   // フォントファイル名が一致していたら追加しない
						   if(s.compareTo(strImageFontFileNames[ii][i]) == 0){
					   		stdno = true;
							break;
						   }
					   }
					   if (stdno) continue;

					   // 既存のstrImageFontFileNamesを一度配列にコピーする
					   int len = strImageFontFileNames[ii].length;
					   // Grows the array by one and appends s at the end, keeping the existing
					   // order.
					   String oldimage[] = new String[len];
					   System.arraycopy(strImageFontFileNames[ii], 0, oldimage, 0, len);

					   // strImageFontFileNamesを増やされた長さで再度初期化する
					   strImageFontFileNames[ii] = new String[len + 1];

					   // 元の配列をコピーして、新しい値をセットする
					   System.arraycopy(oldimage, 0, strImageFontFileNames[ii], 0, len);
					   strImageFontFileNames[ii][len] = s;

				   } else {
					   // 未登録時は新規に登録する
					   strImageFontFileNames[ii] = new String[1];
					   strImageFontFileNames[ii][0] = s;
				   }
			   }
		   }
	   }


	//****************************************************************************
	// Ranger クラス （指定したフォントコードが使用上OKか判定を行うためのクラス）
	//								（ソフトフォントマネージャ初期化で使用）
	//****************************************************************************
	private static class Ranger {

		// フォントごとのコード範囲[最小, 最大]の一覧
		private int[][][]	fFontCodeArea;

		public Ranger() {
		}
	
		// 初期化：プロパティからフォントごとのコード範囲を取得する
		public void initialize(DriverProperties prop) {
			fFontCodeArea	= new int[4][][];
			fFontCodeArea[0] = getFontCodeArea(prop.getProperty("SoftFont.Code.Mincho", ""));
			fFontCodeArea[1] = getFontCodeArea(prop.getProperty("SoftFont.Code.Gothic", ""));
			fFontCodeArea[2] = getFontCodeArea(prop.getProperty("SoftFont.Code.Courier", ""));
			fFontCodeArea[3] = getFontCodeArea(prop.getProperty("SoftFont.Code.OCR-B", ""));
		}

		//
		// プロパティ文字列（16進、カンマ区切り、'-'で範囲指定）を範囲の配列にする
		//
		private static int[][]	getFontCodeArea(String stream) {
			// カンマ区切り分で回す
			StringTokenizer	st	= new StringTokenizer(stream, ",");
			ArrayList<int[]>	list	= new ArrayList<int[]>();
			int	value1, value2;
			int	token_count = 0;
			while(st.hasMoreTokens()) {
				token_count++;
				try {
					String token	= st.nextToken();
					int pos	= token.indexOf('-');
					if(pos >= 0) {
						// Tokens are hex with no trimming, so a token with spaces is dropped;
						// "A0-9F" is stored as [0x9F, 0xA0].
						value1	= Integer.parseInt(token.substring(0, pos), 16);
						value2	= Integer.parseInt(token.substring(pos + 1), 16);
					} else {
						value1	= Integer.parseInt(token, 16);
						value2	= value1;
					}
					list.add(new int[]{
						Math.min(value1, value2),
						Math.max(value1, value2)});
				} catch(NumberFormatException e) {
					// 不正な指定は無視
				}
			}
			// Null, not an empty array, when nothing is valid, which check treats as no limit.
			int[][] array	= null; // 空返し
			int size	= list.size();
			if(size > 0) {
				array	= new int[size][];
				list.toArray(array);
			}
			return	array;
		}
		
		// 指定した index（フォント種類）の fcode がプロパティ設定値の範囲内かどうか判定する．
		// 範囲指定が無ければ常に範囲内とする
		public boolean	check(int index, int fcode)
		{
			// index must be 0-3; an invalid index throws.
			int[][]	area	= fFontCodeArea[index];
			if(area != null) {
				for(int i = 0; i < area.length; i++) {
					int[]	pair	= area[i];
					if(fcode >= pair[0] && fcode <= pair[1])
						return	true;
				}
				return	false;
			}
			// No setting for this font allows every code.
			return	true;
		}
	}	// private static class Ranger
} // class DotPrinterSoftFontManager
