/*
 * Holds an editable copy of one report field's position and character attributes, taken from a
 * FieldData when constructed, and lets callers check, set and read attributes either by name or by
 * their index in ATTR_ITEMS. The name-based methods look the name up case-insensitively with
 * getItemIndex and pass the index to the index-based overloads. For an unknown name that index is
 * -1, and -1 matches no branch. When size, scale, digit count, direction, half/full width or
 * position change, setValue keeps nEndPos consistent with the new values. To do that it measures
 * the pitch with getPitchDot before the change and rebuilds the end with getEndPos after it.
 * setValue then passes the attribute on to an ExtendedFormInfo if one is given. checkValue and
 * getValue are static: the first checks value strings, the second reads a FieldData directly, and
 * getTextPitch turns the current geometry into a TextPitch.
 */
package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;

/**
 * 帳票定義のフィールドの属性情報を保持する.
 */
public class FieldAttribute {

	//$Revision: 5.2 $という文字列をバイナリに含める
	public static final String cvsid = "$Revision: 5.2 $"; //$NON-NLS-1$

	//属性項目名の一覧（配列の位置がATTR_***の識別Indexに対応する）
	public static final String[] ATTR_ITEMS = {
		      "ZenFont",
		      "HanFont",
		      "Size",
		      "Keta",
		      "TateBai",
		      "YokoBai",
		      "Meido",
		      "Bold",
		      "Italic",
		      "OutLine",
		      "Shadow",
		      "Hensyu",
		      "DataStyle",
		      "Direction",
		      "Rotation",
		      "Calc",
		      "Edit",
		      "Lock",
		      "HanZen",
		      "UnderLine",
		      "LinkField",
		      "X",
		      "Y",
		      "Tsuzuri",
		      "Palette",
		      "Paint",
		      "Option",
		      "CellOut",
		      "FFEject",
		      "RDBanner",
		      "Hypl",
		      "Fit",
		      "HighlightFgColor",
		      "HighlightBgColor",
			};

	//個々の属性項目の識別Index
	public static final int ATTR_ZENFONT = 0;
	/**
	 * Each constant must equal the position of its name in ATTR_ITEMS. getItemIndex returns the
	 * array position, and checkValue, setValue and getValue compare it with these constants, so
	 * reordering the array without renumbering would make a name act on a different attribute.
	 */
	public static final int ATTR_HANFONT = 1;
	public static final int ATTR_SIZE = 2;
	public static final int ATTR_KETA = 3;
	public static final int ATTR_TATEBAI = 4;
	public static final int ATTR_YOKOBAI = 5;
	public static final int ATTR_MEIDO = 6;
	public static final int ATTR_BOLD = 7;
	public static final int ATTR_ITALIC = 8;
	public static final int ATTR_OUTLINE = 9;
	public static final int ATTR_SHADOW = 10;
	public static final int ATTR_HENSYU = 11;
	public static final int ATTR_DATASTYLE = 12;
	public static final int ATTR_DIRECTION = 13;
	public static final int ATTR_ROTATION = 14;
	public static final int ATTR_CALC = 15;
	public static final int ATTR_EDIT = 16;
	public static final int ATTR_LOCK = 17;
	public static final int ATTR_HANZEN = 18;
	public static final int ATTR_UNDERLINE = 19;
	public static final int ATTR_LINKFIELD = 20;
	public static final int ATTR_X = 21;
	public static final int ATTR_Y = 22;
	public static final int ATTR_TSUZURI = 23;
	public static final int ATTR_PALETTE = 24;
	public static final int ATTR_PAINT = 25;
	public static final int ATTR_OPTION = 26;
	public static final int ATTR_CELLOUT = 27;
	public static final int ATTR_FFEJECT = 28;
	/**
	 * Matches the item name "RDBanner" at position 29 of ATTR_ITEMS.
	 */
	public static final int ATTR_BANNER = 29;
	public static final int ATTR_HYPL = 30;
	public static final int ATTR_FIT = 31;
	/**
	 * checkValue validates the two highlight colours, but setValue and getValue have no branch for
	 * them. Setting them therefore only reaches ExtendedFormInfo, and reading them returns "".
	 */
	public static final int ATTR_HFGCOLOR = 32;
	public static final int ATTR_HBGCOLOR = 33;

	//FieldData からコピー
	public int nX;
    public int nY;
    /**
     * End coordinate along the writing direction. It is measured from nX when nDir is 0
     * (horizontal) and from nY otherwise, so the field length is nEndPos minus that start.
     */
    public int nEndPos;

    //FieldData.FieldBase からコピー
    public byte nKind;
    /**
     * Each scale is stored as a numerator/denominator pair, U over D. A scale of 0.5 is kept as
     * 1/2 and whole scales as n/1.
     */
    public byte nHSizeU;
    public byte nHSizeD;
    public byte nWSizeU;
    public byte nWSizeD;
    public byte nDir;
    public byte nBright;
    public byte nBold;
    public byte nItalic;
    public byte nOutline;
    public byte nShadow;
    public byte nHanKind;
    /**
     * Holds its own copy of the source colour bytes (see the constructor), so ATTR_PALETTE writes
     * change only this copy. It may be null.
     */
    public byte[] nColor;
    public int nRoll;
    /**
     * Font size in tenths of a point: setValue stores the size times 10, and getValue divides by
     * 10.
     */
    public int nPoint;
    public String strCpy;
    public byte nEditStyle;
    /**
     * Digit count. It is the divisor when ATTR_KETA rescales the length, and it sets how many
     * characters getPitchDot and getEndPos lay out.
     */
    public int nKeta;
    public byte nType;
    public String strLnkFldName;
    public byte nHanZen;
    public byte nLockFlag;
    public String strCalcFormula;
    public String strEditFormula;
    public byte nPitchType;
    public int nPitchDot;
    public byte nFFEject;
    public byte nBanner;

    /**
     * The constructor does not fill this field, so it stays null until ATTR_HYPL is set.
     */
    public String hyperlink;
    public String strFitCmd;

    /**
     * Dots per unit taken from the FieldData. UnitConverter.pointToDpi uses it to turn nPoint into
     * a character size in dots.
     */
    private int resolution; //ピッチ計算に使う解像度


    //FieldData.Base のフィールド名（文字列の参照をコピー）
    public String strFieldName;

    //呼び出し側から渡されたインデックス
    public int index;
    //このフィールドは繰り返しか否か
    public  boolean isRepeat;


    /**
     * 引数で渡された1つの帳票フィールドの属性値を各メンバーにコピーする
     *
     * @param _fd コピー元のフィールド
     * @param _index このフィールドのインデックス
     */
    public FieldAttribute(FieldData _fd, int _index) {
        //FieldData から属性値をコピー
    	resolution = _fd.getResolution();
    	// Position and end come from the FieldData itself, the character attributes from
    	// Base.Attr, and the remaining settings from Base.
    	nX = _fd.pos.nX;
        nY = _fd.pos.nY;
        nEndPos = _fd.nEndPos;
        nKind = _fd.Base.Attr.nKind;
        nHSizeU = _fd.Base.Attr.nHSizeU;
        nHSizeD = _fd.Base.Attr.nHSizeD;
        nWSizeU = _fd.Base.Attr.nWSizeU;
        nWSizeD = _fd.Base.Attr.nWSizeD;
        nDir = _fd.Base.Attr.nDir;
        nBright = _fd.Base.Attr.nBright;
        nBold = _fd.Base.Attr.nBold;
        nItalic = _fd.Base.Attr.nItalic;
        nOutline = _fd.Base.Attr.nOutline;
        nShadow = _fd.Base.Attr.nShadow;
        nHanKind = _fd.Base.Attr.nHanKind;
        nColor = _fd.Base.Attr.nColor != null ? _fd.Base.Attr.nColor.clone() : null; //Nullが入っている場合あり
        nRoll = _fd.Base.Attr.nRoll;
        nPoint = _fd.Base.Attr.nPoint;
        strCpy = _fd.Base.strCpy;
        nEditStyle = _fd.Base.nEditStyle;
        nKeta = _fd.Base.nKeta;
        nType = _fd.Base.nType;
        strLnkFldName = _fd.Base.strLnkFldName;
        nHanZen = _fd.Base.nHanZen;
        nLockFlag = _fd.Base.nLockFlag;
        strCalcFormula = _fd.Base.strCalcFormula;
        strEditFormula = _fd.Base.strEditFormula;
        nPitchType = _fd.Base.Attr.nPitchType;
        nPitchDot = _fd.Base.Attr.nPitchDot;
        nFFEject = _fd.Base.nFFEject;
        nBanner = _fd.Base.nBanner;
        strFieldName = _fd.Base.strFieldName;
        strFitCmd = _fd.Base.strFitCmd;

        // Stored exactly as passed, with no range check.
        index = _index;
        //繰り返し行ヘッダー指定された場合には、自身を繰り返しフラグ付ける。
        isRepeat = (_fd.nRpCnt > 0)  ? true : false;
    }


    /**
	 * Attribute属性文字列から指定属性項目の配列識別インデックスを返す
	 *
	 * @param _sztName
	 *            属性文字列指定
	 * @return ATTR_*** (個々の属性項目名に対応する識別インデックス(整数)を返す）。指定を受け付けない属性項目名の場合は-1を返す
	 */
	public static int getItemIndex(String _sztName) {
		// Stays -1 when no name matches. A null name also gives -1, because equalsIgnoreCase
		// returns false for null.
		int nItemIndex = -1;

		for (int i=0; i<ATTR_ITEMS.length; i++) {
			// The match ignores case, so "keta" and "KETA" both give ATTR_KETA (3).
			if ( ATTR_ITEMS[i].equalsIgnoreCase(_sztName)) {
				nItemIndex = i;
				// Stops at the first match, so the lowest position wins.
				break;
			}
		}


		return nItemIndex;
	}

	/**
	 * 指定属性が、指定値を許容するかをチェックする
	 *
	 * @param _sztName
	 *            属性文字列指定
	 * @param _szValue
	 *            属性項目に対する値文字列指定（パラメータ有り属性の場合は、パラメータも含めた文字列で渡す)
	 * @return 設定可能値ならtrue 設定不可能な値ならfalse
	 */
	public static boolean checkValue(String _sztName, String _szValue) {
		// An unknown name becomes -1, and the index overload accepts any value for -1.
		return checkValue(getItemIndex(_sztName), _szValue);
	}

	/**
	 * 指定属性が、指定値を許容するかをチェックする
	 *
	 * @param _nIndex
	 *            属性識別インデックス(ATTR_***)
	 * @param _szValue
	 *            属性項目に対する値文字列指定（パラメータ有り属性の場合は、パラメータも含めた文字列で渡す)
	 * @return 設定可能値ならtrue 設定不可能な値ならfalse
	 */
	public static boolean checkValue(int _nIndex, String _szValue) {
		// Stays true for -1 and for any index without a branch below, such as ATTR_HYPL. Every
		// numeric branch sets it to false when parsing fails; for integers this includes a null
		// value, because Integer.parseInt(null) throws NumberFormatException.
		boolean bOK = true; //未実装の属性はどんな値でもOK





		if (_nIndex==ATTR_ZENFONT || _nIndex==ATTR_HANFONT ) {
			//全角フォント、半角フォントは、文字列何でもこい　→ 未実装
		}else if ( _nIndex == ATTR_SIZE ) {
			//ポイントサイズ指定
			try {
				// The range is written as a negated inclusive test, so "NaN" parses but fails both
				// comparisons and is rejected. "10.5" passes, and "0.5" fails.
				float fSizeByPoint = Float.valueOf(_szValue);	//ポイントサイズ指定

				if (!(fSizeByPoint >= 1.0 && fSizeByPoint <= 96.0)) {
					//不正な値
					bOK = false;
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}

		}else if ( _nIndex == ATTR_KETA ) {
			//桁数
			try {
				// Whole digit counts from 1 to 999 inclusive are accepted.
				int nKeta = Integer.parseInt(_szValue);

				if ( nKeta < 1 || nKeta > 999 ) {
					bOK = false;	//NG
				}else {
					//1<= nKeta <= 999はOK
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex == ATTR_TATEBAI || _nIndex == ATTR_YOKOBAI ) {
			//縦倍、横倍の場合
			try {
				float fTateBai = Float.valueOf(_szValue);	//倍率指定

				// The comparison is exact, so "1.5" is rejected while "2.0" and "2" both pass as
				// 2.
				if (!(fTateBai == 0.5 || fTateBai == 1 || fTateBai == 2 || fTateBai == 3 || fTateBai == 4 || fTateBai == 6 || fTateBai == 8 )) {
					//不正な値
					bOK = false;
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex == ATTR_MEIDO ) {
			//明度
			try {
				int nMeido = Integer.parseInt(_szValue);

				// Only the two values 0 and 100 are allowed here, not the range between them.
				if ( nMeido == 0 || nMeido == 100 ) {
					//0,100の場合はOK
				}else {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex == ATTR_BOLD || _nIndex == ATTR_ITALIC || _nIndex == ATTR_OUTLINE || _nIndex == ATTR_SHADOW  ) {
			//0,1だけのON,OFF指定
			try {
				int nOnOff = Integer.parseInt(_szValue);

				if ( nOnOff == 0 || nOnOff == 1 ) {
					//0,1の場合はOK
				}else {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex == ATTR_HENSYU) {
			//表示書式
			try {
				int nHensyu = Integer.parseInt(_szValue);

				// Accepts the six display-format codes 0 to 5.
				if ( nHensyu < 0 || nHensyu > 5 ) {
					bOK = false;	//NG
				}else {
					//0<= nHensyu <= 5はOK
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex == ATTR_DATASTYLE) {
			//データ種別
			try {
				int nDataStyle = Integer.parseInt(_szValue);

				if ( nDataStyle == 0 || nDataStyle == 1 ) {
					//0,1だけがデータ種別に指定可
				}else {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex == ATTR_DIRECTION) {
			//方向
			try {
				int nDir = Integer.parseInt(_szValue);

				if ( nDir == 0 || nDir == 1 ) {
					//0,1だけが方向指定可
				}else {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex == ATTR_ROTATION) {
			//回転
			try {
				int nRotation = Integer.parseInt(_szValue);

				// Only the four right angles pass, so "45" or "-90" is rejected.
				if ( nRotation == 0 || nRotation == 90 || nRotation == 180 || nRotation == 270 ) {
					//0,90,180,270だけが指定可
				}else {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex==ATTR_CALC || _nIndex==ATTR_EDIT ) {
			//計算式、編集書式は、入力必須のみ → 未実装

		}else if ( _nIndex==ATTR_LOCK) {
			//ロック指定
			try {
				int nLockFlag = Integer.parseInt(_szValue);

				if ( nLockFlag == 0 || nLockFlag == 1 ) {
					//0,1だけが指定可
				}else {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex==ATTR_HANZEN) {
			//全半指定
			try {
				int nHanZen = Integer.parseInt(_szValue);

				if ( nHanZen == 0 || nHanZen == 1 ) {
					//0,1だけが指定可
				}else {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex==ATTR_UNDERLINE) {
			//アンダーライン指定
			try {
				// Only the first four items are parsed, so a non-numeric fifth item does not throw
				// here.
				final int[] naParameter = parseParameterForAttrUnderLine(_szValue);

				// At least three items are needed; a fourth is optional. For example "(1,3,2)"
				// passes, "(1,17,2)" fails on the pattern number (1–16), and "(1,3,2,3)" fails on
				// the spacing (0–2).
				if (naParameter.length < 3 ) {
					//パラメータが少ない
					bOK = false;	//NG
				}else {
					if ( naParameter.length <= 0 || (naParameter[0] >= 0 && naParameter[0] <= 5) ) {
						//アンダーライン種別コードを範囲チェック
					}else {
						bOK = false;	//NG
					}

					if ( naParameter.length <= 1 || (naParameter[1] >= 1 && naParameter[1] <= 16) ) {
						//線パターンNo.を範囲チェック
					}else {
						bOK = false;	//NG
					}

					if ( naParameter.length <= 2 || (naParameter[2] >= 1 && naParameter[2] <= 6) ) {
						//線ペン太さを範囲チェック
					}else {
						bOK = false;	//NG
					}

					if ( naParameter.length <= 3 || (naParameter[3] >= 0 && naParameter[3] <= 2) ) {
						//アンダーライン線間隔を範囲チェック
					}else {
						bOK = false;	//NG
					}
				}

			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if (_nIndex==ATTR_LINKFIELD) {
			//リンクフィールド名指定はチェックしようがない
		}else if (_nIndex==ATTR_X || _nIndex==ATTR_Y) {
			//0以上なら間違いがない
			try {
				// Any non-negative integer is accepted; there is no upper bound.
				int nValue = Integer.parseInt(_szValue);

				if ( nValue < 0 ) {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if (_nIndex==ATTR_TSUZURI) {
			//特にチェックすることはない？
		}else if (_nIndex==ATTR_PALETTE) {

			//色パレットコード
			try {
				// Palette codes run from 0 to 15.
				final int nColorCode = Integer.parseInt(_szValue);

				if ( nColorCode < 0 || nColorCode > 15 ) {
					//色パレットコードの範囲外
					bOK = false;	//NG
				}else {
					bOK = true;
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if (_nIndex==ATTR_PAINT) {

			//塗りつぶし(色パレットコード,濃度,パターン)
			try {
				// Expects colour, density and pattern in that order. For example "(3,50,1)" passes
				// and "(3,50,3)" fails on the pattern, while items after the third are ignored.
				final int[] naParameter = parseParameter(_szValue);

				if (naParameter.length < 3 ) {
					//パラメータが少ない
					bOK = false;	//NG
				}else {
					if ( naParameter[0] <0 || naParameter[0] >15 ) {
						//色パレットコードの範囲外
						bOK = false;	//NG
					}

					if ( naParameter[1] < 0 || naParameter[1] > 100 ) {
						//塗りつぶし濃度が0～100の範囲外
						bOK = false;	//NG
					}

					if ( naParameter[2] == 1 || naParameter[2] == 2 ) {
						//塗りつぶしパターンコードが1～2の範囲内
					}else {
						//塗りつぶしパターンコードの範囲外
						bOK = false;	//NG
					}

				}

			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}

		}else if (_nIndex==ATTR_OPTION) {

		}else if ( _nIndex==ATTR_CELLOUT) {
			//セル出力指定はチェックしない
		}else if ( _nIndex==ATTR_FFEJECT) {
			// Only 0 or 1 is accepted.
			try {
				int nFFEject = Integer.parseInt(_szValue);

				if ( nFFEject == 0 || nFFEject == 1 ) {
					//0,1だけが指定可
				}else {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}else if ( _nIndex==ATTR_BANNER) {
			//バナー印字の指定
			try {
				int nBanner = Integer.parseInt(_szValue);

				if ( nBanner == 0 || nBanner == 1 ) {
					//0,1だけが指定可
				}else {
					bOK = false;	//NG
				}
			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		} else if ( _nIndex == ATTR_FIT) {
			//拡大縮小指定
			try {
				// Items are kept as strings, so here only the third item is parsed and must be 0
				// or 1. The first two and the optional fourth are not checked.
				String[] szaParameter = parseStringParameter(_szValue);

				//４番目はオプションのため
				if ( szaParameter.length < 3 ) {
					bOK = false;	//NG
				} else if ( Integer.parseInt(szaParameter[2]) != 0 && Integer.parseInt(szaParameter[2]) != 1 ){
					//拡大縮小モード値だけが指定可
					bOK = false;	//NG
				}
			} catch(NumberFormatException _e) {
				// Also reached when the third item is not a number, because Integer.parseInt
				// throws inside the else-if test.
				bOK = false;	//NG
			}
		} else if (_nIndex == ATTR_HFGCOLOR || _nIndex == ATTR_HBGCOLOR) {
			//ハイライト色(R,G,B)
			try {
				// The count must be exactly three, each from 0 to 255. "(255,0,0)" passes, while
				// "(255,0)" and "(255,0,0,0)" fail. Spaces are not trimmed, so "(255, 0, 0)" fails
				// to parse.
				int[] naParameter = parseParameter(_szValue);

				if(naParameter.length!=3 || naParameter[0]<0 || naParameter[0]>255 ||
						naParameter[1]<0 || naParameter[1]>255 || naParameter[2]<0 || naParameter[2]>255) {
					bOK = false;
				}

			}catch( NumberFormatException nfe ) {
				//数値でないので、設定不可
				bOK = false;
			}
		}

		// A value can pass here and still be stored differently by setValue, for example a scale
		// of 3 becomes 3/1.
		return bOK;
	}

	/**
	 * このフィールド属性の指定属性を指定値に設定する（文字列引数インターフェース）
	 *
	 * @param _sztName
	 *            属性項目名文字文字列指定
	 * @param _szValue
	 *            属性項目に対する値文字列指定
	 */
	public void setValue(String _sztName, String _szValue, FormInfo fi, int formCount) {
		// An unknown name becomes -1. No attribute changes, but the ExtendedFormInfo hook is still
		// called with -1.
		setValue(getItemIndex(_sztName), _szValue, fi, formCount);
	}

	/**
	 * このフィールド属性の指定属性を指定値に設定する(インデックス引数インターフェース）<br>
	 * @param _nIndex
	 *            属性識別インデックス(ATTR_***)
	 * @param _szValue
	 *            属性項目に対する値文字列指定
	 */
	public void setValue(int _nIndex, String _szValue, FormInfo fi, int formCount) {

		if ( _nIndex ==  ATTR_ZENFONT) {
			//全角フォント
			nKind = (byte)Integer.parseInt(_szValue);

		} else	if ( _nIndex ==  ATTR_HANFONT) {
			//半角フォント
			nHanKind = (byte)Integer.parseInt(_szValue);

		} else	if ( _nIndex ==  ATTR_SIZE) {
			//フォントサイズ指定
			float fcs = Float.valueOf(_szValue);
			// The pitch must be measured with the old size before nPoint changes. getEndPos then
			// keeps that gap and applies the new character size. For example, with nX=100,
			// nKeta=10, old width 20 and nEndPos=350, the pitch is 50. If the new size makes the
			// width 40, nEndPos becomes 100+50+400=550.
			final int nPitchDot = this.getPitchDot(); //計算前のピッチを渡さなきゃならない

			// The cast truncates toward zero, so "10.55" is stored as 105.
			nPoint = ( int )(fcs * 10.0);   // ポイント単位
			this.nEndPos = this.getEndPos(nPitchDot);
		} else	if ( _nIndex ==  ATTR_KETA) {
			//桁数
			int nKtDot;

			int nKetaNew = Integer.parseInt(_szValue); // 桁数
			//現在の1桁あたりの長さから終了位置を再計算
			if(nDir != 0){
				// The length per digit stays the same and the length is scaled to the new digit
				// count. For example, nX=100, nEndPos=300 and nKeta 10 changing to 5 gives
				// 100+200/10*5=200.
				nKtDot = nY + (int)((double)(nEndPos - nY)/(double)nKeta * (double)nKetaNew);
			}else{
				nKtDot = nX + (int)((double)(nEndPos - nX)/(double)nKeta * (double)nKetaNew);
			}
			nKeta = nKetaNew;
			nEndPos = nKtDot;

		} else	if ( _nIndex ==  ATTR_TATEBAI) {
			//縦倍スケール
			float fS = Float.valueOf(_szValue).floatValue();
			// This local hides the field nX and holds the pitch taken before the scale changes, so
			// getEndPos can rebuild the end with the new scale.
			final int nX = getPitchDot();
			if ( fS == 0.5f ) {
				nHSizeU = (byte) 1 ;
				nHSizeD = (byte) 2 ;
			} else {
				// The byte cast truncates, so any scale other than 0.5 keeps only its whole part,
				// for example 3 gives 3/1.
				nHSizeU = (byte) fS ;
				nHSizeD = (byte) 1 ;
			}
			this.nEndPos = this.getEndPos(nX);

		} else	if ( _nIndex ==  ATTR_YOKOBAI) {
			//横倍スケール
			float fS = Float.valueOf(_szValue).floatValue();
			// Same order as the vertical scale: the pitch is measured first, the ratio changes,
			// and then the end is rebuilt.
			final int nX=getPitchDot();
			if ( fS == 0.5f ) {
				nWSizeU = (byte) 1 ;
				nWSizeD = (byte) 2 ;
			} else {
				nWSizeU = (byte) fS ;
				nWSizeD = (byte) 1 ;
			}
			this.nEndPos = this.getEndPos(nX);
		} else	if ( _nIndex ==  ATTR_MEIDO) {
			//明度
			nBright = (byte)Integer.parseInt(_szValue);
		} else	if ( _nIndex ==  ATTR_BOLD) {
			//ボールドON/OFF
			nBold = (byte)Integer.parseInt(_szValue);
		} else	if ( _nIndex ==  ATTR_ITALIC) {
			//イタリックON/OFF
			nItalic = (byte)Integer.parseInt(_szValue);
		} else	if ( _nIndex ==  ATTR_OUTLINE) {
			//アウトラインON/OFF
			nOutline =(byte)Integer.parseInt(_szValue);

		} else	if ( _nIndex ==  ATTR_SHADOW) {
			//影文字ON/OFF
			nShadow =(byte)Integer.parseInt(_szValue);

		} else	if ( _nIndex ==  ATTR_HENSYU) {
			//表示書式
			nEditStyle = (byte)Integer.parseInt(_szValue);

		} else	if ( _nIndex ==  ATTR_DATASTYLE) {
			//データ種別（文字・数字）
			nType =(byte)Integer.parseInt(_szValue);

		} else	if ( _nIndex ==  ATTR_DIRECTION) {
			//縦横書き
			int nDirNew = Integer.parseInt(_szValue);

			// The field keeps its length but moves it to the other axis. For example, nX=100,
			// nY=50 and nEndPos=300 going from horizontal to vertical gives 50+200=250. Only zero
			// versus nonzero matters, so changing 1 to 2 leaves nEndPos unchanged.
			if ( nDir == 0 && nDirNew != 0 ) {
				this.nEndPos = this.nY + (this.nEndPos - this.nX);
			}else if ( nDir != 0 && nDirNew == 0 ) {
				this.nEndPos = this.nX + (this.nEndPos - this.nY);
			}
			nDir = (byte) nDirNew;


		} else	if ( _nIndex ==  ATTR_ROTATION) {
			//回転
			nRoll = Integer.parseInt(_szValue);

		} else	if ( _nIndex ==  ATTR_CALC) {
			//計算式
			this.strCalcFormula = _szValue;
		} else	if ( _nIndex ==  ATTR_EDIT) {
			//入力書式
			this.strEditFormula = _szValue;

		} else	if ( _nIndex ==  ATTR_LOCK) {
			//ロック指定
			nLockFlag =(byte)Integer.parseInt(_szValue);

		} else	if ( _nIndex ==  ATTR_HANZEN) {
			//全角・半角指定
			int nHanZenNew = Integer.parseInt(_szValue);

			if (nHanZen !=0 && nHanZenNew==0 ) {
				/*
				 * フィールド長と桁数を今までの半分にする
				 */
				int nLength;
				// Integer division rounds down, so a length of 201 and 7 digits become 100 and 3.
				// Switching back doubles these to 200 and 6.
				if ( this.nDir != 0 )	//縦
					nLength = (this.nEndPos - this.nY);
				else				//横
					nLength = (this.nEndPos - this.nX);

				final int nLengthHalf = nLength/2;

				if ( this.nDir != 0 )	//縦
					this.nEndPos = this.nY + nLengthHalf;
				else				//横
					this.nEndPos = this.nX + nLengthHalf;

				this.nKeta = this.nKeta / 2;
			}else if ( nHanZen ==0 && nHanZenNew !=0 ) {
				// Length and digit count both double. For example, horizontal nX=100 and
				// nEndPos=300 become 500, and 10 digits become 20.
				final int nLengthHalf;
				if ( this.nDir != 0 )	//縦
					nLengthHalf = (this.nEndPos - this.nY)*2;
				else				//横
					nLengthHalf = (this.nEndPos - this.nX)*2;

				if ( this.nDir != 0 )	//縦
					this.nEndPos = this.nY + nLengthHalf;
				else				//横
					this.nEndPos = this.nX + nLengthHalf;

				this.nKeta = this.nKeta * 2;
			}

			// Parses the same string again, so the stored byte equals nHanZenNew.
			nHanZen =(byte)Integer.parseInt(_szValue);

		} else	if ( _nIndex ==  ATTR_UNDERLINE) {
			//アンダーライン（設定対象外）


		} else	if ( _nIndex ==  ATTR_LINKFIELD) {
			//リンクフィールド名
			this.strLnkFldName = _szValue;

		} else	if ( _nIndex ==  ATTR_X) {
			//座標：X
			if (this.nDir == 0  ) {
				// A horizontal field moves along X, so its length is saved first and added to the
				// new X. A vertical field's end lies on Y, so changing X leaves nEndPos alone.
				final int nLen = this.nEndPos - this.nX;	//横

				this.nX = Integer.parseInt(_szValue); //移動先X座標
				this.nEndPos = this.nX + nLen;
			}else {
				this.nX = Integer.parseInt(_szValue); //移動先X座標
			}

		} else	if ( _nIndex ==  ATTR_Y) {
			//座標：Y
			if (this.nDir != 0  ) {
				// Mirrors the X case: only a vertical field carries its end along when Y moves.
				final int nLen = this.nEndPos - this.nY;	//縦

				this.nY = Integer.parseInt(_szValue); //移動先Y座標
				this.nEndPos = this.nY + nLen;
			}else {
				this.nY = Integer.parseInt(_szValue); //移動先Y座標
			}

		} else	if ( _nIndex ==  ATTR_TSUZURI) {
			//文字列続
			int	nCopyLen = this.strCpy.length();
			// A shorter value is padded with '0' up to the current length, so current "12345" and
			// value "12" give "12000". A value of equal or greater length replaces it as given.
			int nStrLen = _szValue.length();

			if ( nCopyLen <= nStrLen ) {
				this.strCpy = _szValue; //そのままコピーでOK
			}else {
				//足りないぶんだけ'0' を補完
				final StringBuilder sb = new StringBuilder(_szValue);

				for ( int ii = nStrLen ; ii < nCopyLen ; ii++) {
					sb.append('0');
				}

				this.strCpy = sb.toString();
			}

		} else	if ( _nIndex ==  ATTR_PALETTE) {

			// 全色に色パレットコードをセット
			final int nColorCode = Integer.parseInt(_szValue);
			// Every colour entry gets the same code. A null array stays null and nothing is
			// written.
			if ( this.nColor != null ) {
				for ( int ii = 0 ; ii < this.nColor.length; ii++ ) {
					this.nColor[ii] = (byte)nColorCode;
				}
			}
		} else	if ( _nIndex ==  ATTR_PAINT) {
			//塗りつぶし（設定対象外）
		} else	if ( _nIndex ==  ATTR_OPTION) {

		} else	if ( _nIndex ==  ATTR_CELLOUT) {

		} else	if ( _nIndex ==  ATTR_FFEJECT) {

			// Stored as a byte without range checking; checkValue allows only 0 or 1.
			nFFEject =((byte)Integer.parseInt(_szValue));

		} else	if ( _nIndex ==  ATTR_BANNER) {

			nBanner =((byte)Integer.parseInt(_szValue));

		} else	if ( _nIndex ==  ATTR_HYPL) {

			//ハイパーリンクコマンド
			this.hyperlink = _szValue;
		} else if ( _nIndex == ATTR_FIT) {
			// The raw command string is kept, including its parentheses; none of its items are
			// parsed here.
			this.strFitCmd = _szValue;
		}

		// Runs for every index, including -1 and the branches that change nothing (underline,
		// paint, option, cell output, highlight colours). It does not run if a parse above throws.
		if (fi instanceof ExtendedFormInfo) {
			((ExtendedFormInfo)fi).setFieldAttribute(this, _nIndex, formCount);
		}
	}

	/**
	 *  現在の属性情報をもとにピッチ値を算出する
	 *
	 *  フィールドの長さから、桁数分の文字サイズを除いた残りのドット数を返す。
	 *
	 *  @return 算出したピッチ値
	 */
	private int getPitchDot() {

		// Axis flag 0 gives width and 1 gives height, scaled by U/D. Multiplication comes before
		// division, so a 20-dot character at scale 1/2 is 20*1/2=10 dots.
		int	nWidthX = UnitConverter.pointToDpi(this.nPoint, this.resolution, 0) * this.nWSizeU / this.nWSizeD;		//１文字サイズ（横）を算出
    	int	nHeightY = UnitConverter.pointToDpi(this.nPoint, this.resolution, 1) * this.nHSizeU / this.nHSizeD;	//１文字サイズ（縦）を算出

		int nPitchDot; // 算出したピッチの値（ゲット値）

		//縦
		if(this.nDir != 0){
			// A vertical half-width field counts half the digits. With nY=0, nEndPos=500, height
			// 40 and 10 digits, the pitch is 500-400=100 for full width and 500-200=300 for half
			// width. Horizontal fields always count nKeta characters of nWidthX.
			if ( this.nHanZen != 0 ) {
				//半角時の文字数の調整
				nPitchDot = this.nEndPos - this.nY - nHeightY * (this.nKeta/2);
			}else {
				nPitchDot = this.nEndPos - this.nY - nHeightY * (this.nKeta);
			}
		}
		//横
		else{
			nPitchDot = this.nEndPos - this.nX - nWidthX * (this.nKeta);
		}

		return nPitchDot;
	}


	/**
	 * 指定ピッチと現在の属性情報から終了位置を算出して返す。
	 *
	 * 文字サイズの計算式は getPitchDot の計算と同じ
	 *
	 * @param pitch getPitchDot で算出したピッチ値
	 * @return 算出した終了位置
	 */
	private int getEndPos(int pitch) {

		// Reverses getPitchDot for the same attributes, so getEndPos(getPitchDot()) returns the
		// current nEndPos unchanged. Only the attributes changed in between move the end.
		int	nWidthX = UnitConverter.pointToDpi(this.nPoint, this.resolution, 0) * this.nWSizeU / this.nWSizeD; 		//１文字サイズ（横）を算出
		int	nHeightY = UnitConverter.pointToDpi(this.nPoint, this.resolution, 1) * this.nHSizeU / this.nHSizeD;	//１文字サイズ（縦）を算出

		int nEndPos;

		//縦
		if(this.nDir != 0){
			if ( this.nHanZen != 0 ) {
				//半角時の文字数の調整
				nEndPos = this.nY  + pitch + nHeightY * ((this.nKeta/2));
			}else {
				nEndPos = this.nY  + pitch + nHeightY * (this.nKeta);
			}
		}
		//横
		else{
			nEndPos = this.nX  + pitch + nWidthX * (this.nKeta) ;
		}

		return nEndPos;
	}

	/**
	 * 属性パラメータを解析し数値の配列に変換する<br>
	 *
	 * @param _SzPramterlist
	 *            カッコ付きパラメータ文字列
	 * @return 数値の配列
	 */
	static public int[] parseParameter(String _SzPramterlist) {
		// Every item must be an integer, or Integer.parseInt throws NumberFormatException to the
		// caller. "(3,50,1)" gives [3,50,1].
		final String[] szparamList = parseStringParameter(_SzPramterlist);

		final int[] naNumberList = new int[szparamList.length];
		for ( int ii = 0; ii < szparamList.length; ii++ ) {
			naNumberList[ii] = Integer.parseInt(szparamList[ii]);
		}
		return naNumberList;
	}

	/**
	 * アンダーライン属性パラメータを解析し数値の配列に変換する<br>
	 * 先頭4個までを数値に変換し、残りは0とする
	 *
	 * @param _SzPramterlist
	 *            カッコ付きパラメータ文字列
	 * @return 数値の配列
	 */
	static public int[] parseParameterForAttrUnderLine(String _SzPramterlist) {
		// Items after the fourth become 0 without being parsed, so "(1,2,3,0,x)" gives
		// [1,2,3,0,0].
		final String[] szparamList = parseStringParameter(_SzPramterlist);

		final int[] naNumberList = new int[szparamList.length];
		final int const_VF_FIELD_DEFINE__underline_params_Length = 4;
		int maxIndex = const_VF_FIELD_DEFINE__underline_params_Length;
		if ( maxIndex > szparamList.length ) {
			maxIndex = szparamList.length;
		}

		int ii = 0;
		for ( ; ii < maxIndex; ii++ ) {
			// Items from the first to the fourth still go through Integer.parseInt, so a
			// non-numeric one throws NumberFormatException.
			naNumberList[ii] = Integer.parseInt(szparamList[ii]);
		}

		for ( ; ii < szparamList.length; ii++ ) {
			naNumberList[ii] = 0;
		}

		return naNumberList;
	}

	/**
	 * 属性パラメータを解析し文字列の配列に変換する
	 *
	 * @param _SzPramterlist
	 *            カッコ付きパラメータ文字列
	 * @return カンマで分割した文字列の配列
	 */
	static public String[] parseStringParameter(String _SzPramterlist) {
		final String[] szparamList;
		{
			final String szSurplusDelimiters_Fixedで除去済REturn;
			// Text starts after the first '(' and ends before the last ')'. Without '(' it starts
			// at index 0.
			final int nPos1 = _SzPramterlist.indexOf('(');
			final int nPos2 = _SzPramterlist.lastIndexOf(')');

			if (nPos2 == -1) {
				// Without ')', everything after '(' except the final character is kept, so
				// "(1,2,3" gives "1,2,3".
				szSurplusDelimiters_Fixedで除去済REturn = _SzPramterlist.substring(nPos1 + 1,
						_SzPramterlist.length() - 1);
			} else {
				szSurplusDelimiters_Fixedで除去済REturn = _SzPramterlist.substring(nPos1 + 1, nPos2);
			}

			//文字列を分割
			final StringTokenizer tokenizer = new StringTokenizer(szSurplusDelimiters_Fixedで除去済REturn,",");
			// countTokens is read before any token is taken, so the array holds exactly the tokens
			// the loop fills.
			szparamList = new String[tokenizer.countTokens()];
			int index = 0;
			while (tokenizer.hasMoreTokens()) {
				szparamList[index++] = tokenizer.nextToken();
			}
		}

		return szparamList;
	}

	/**
	 * 指定属性の属性値を返す
	 *
	 * @param _data
	 * @param _szAttribute
	 *            get 属性項目名文字列
	 */
	public static String getValue(FieldData _data, String _szAttribute) {
		// An unknown name becomes -1, which matches no branch and returns "".
		return getValue(_data, getItemIndex(_szAttribute));
	}

	/**
	 * 指定属性の属性値を返す
	 *
	 * @param _data
	 * @param _nItemIndex
	 *            get 属性項目名インデックス
	 */
	public static String getValue(FieldData _data , int _nItemIndex) {
		// Returned for any index without a branch, such as -1, ATTR_FIT or the highlight colours.
		// It reads the FieldData passed in, not any FieldAttribute instance.
		String szResultValue = "";

		if (_nItemIndex == ATTR_ZENFONT) {
			//全角フォント
			szResultValue = String.valueOf(_data.Base.Attr.nKind);
		} else	if (_nItemIndex == ATTR_HANFONT) {
			//半角フォント
			szResultValue = String.valueOf(_data.Base.Attr.nHanKind);
		} else	if (_nItemIndex == ATTR_SIZE) {
			//フォントサイズ
			szResultValue = String.valueOf(_data.Base.Attr.nPoint / 10.0);
		} else	if (_nItemIndex == ATTR_KETA) {
			//桁数
			szResultValue = String.valueOf(_data.Base.nKeta);
		} else	if (_nItemIndex == ATTR_TATEBAI) {
			//縦倍率
			szResultValue = String.valueOf((double)_data.Base.Attr.nHSizeU / (double)_data.Base.Attr.nHSizeD);
		} else	if (_nItemIndex == ATTR_YOKOBAI) {
			//横倍率
			szResultValue = String.valueOf((double)_data.Base.Attr.nWSizeU / (double)_data.Base.Attr.nWSizeD);
		} else	if (_nItemIndex == ATTR_MEIDO) {
			//明度
			szResultValue = String.valueOf(_data.Base.Attr.nBright);
		} else	if (_nItemIndex == ATTR_BOLD) {
			//ボールド
			szResultValue = String.valueOf(_data.Base.Attr.nBold);
		} else	if (_nItemIndex == ATTR_ITALIC) {
			//イタリック
			szResultValue = String.valueOf(_data.Base.Attr.nItalic);
		} else	if (_nItemIndex == ATTR_OUTLINE) {
			//アウトライン
			szResultValue = String.valueOf(_data.Base.Attr.nOutline);
		} else	if (_nItemIndex == ATTR_SHADOW) {
			//影文字
			szResultValue = String.valueOf(_data.Base.Attr.nShadow);
		} else	if (_nItemIndex == ATTR_HENSYU) {
			//表示書式
			szResultValue = String.valueOf(_data.Base.nEditStyle);
		} else	if (_nItemIndex == ATTR_DATASTYLE) {
			//データ種別
			szResultValue = String.valueOf(_data.Base.nType);
		} else	if (_nItemIndex == ATTR_DIRECTION) {
			//方向（縦横）
			szResultValue = String.valueOf(_data.Base.Attr.nDir);
		} else	if (_nItemIndex == ATTR_ROTATION) {
			//角度
			szResultValue = String.valueOf(_data.Base.Attr.nRoll);
		} else	if (_nItemIndex == ATTR_CALC) {
			//計算式
			szResultValue = _data.Base.strCalcFormula;
		} else	if (_nItemIndex == ATTR_EDIT) {
			//入力書式
			szResultValue = _data.Base.strEditFormula;
		} else	if (_nItemIndex == ATTR_LOCK) {
			//ロック
			szResultValue = String.valueOf(_data.Base.nLockFlag);
		} else	if (_nItemIndex == ATTR_HANZEN) {
			//全角半角
			szResultValue = String.valueOf(_data.Base.nHanZen);
		} else	if (_nItemIndex == ATTR_UNDERLINE) {
			//アンダーライン
			//未対応
			szResultValue = "";
		} else	if (_nItemIndex == ATTR_LINKFIELD) {
			//リンクフィールド名
			szResultValue = _data.Base.strLnkFldName;
		} else	if (_nItemIndex == ATTR_X) {
			//座標：X
			szResultValue = String.valueOf(_data.pos.nX);
		} else	if (_nItemIndex == ATTR_Y) {
			//座標：Y
			szResultValue = String.valueOf(_data.pos.nY);
		} else	if (_nItemIndex == ATTR_TSUZURI) {
			//文字列続
			szResultValue = _data.Base.strCpy;
		} else	if (_nItemIndex == ATTR_PALETTE) {
			//色パレット
			//未対応
			szResultValue = "";
		} else	if (_nItemIndex == ATTR_PAINT) {
			//塗りつぶし
			//未対応
			szResultValue = "";
		} else	if (_nItemIndex == ATTR_OPTION) {
			//オプション
			//未対応
			szResultValue = "";
		} else	if (_nItemIndex == ATTR_CELLOUT) {
			//セル出力
			//未対応
			szResultValue = "";
		} else	if (_nItemIndex == ATTR_FFEJECT) {
			//改頁
			szResultValue = String.valueOf(_data.Base.nFFEject);
		} else	if (_nItemIndex == ATTR_BANNER) {
			//バナー
			szResultValue = String.valueOf(_data.Base.nBanner);
		} else	if (_nItemIndex == ATTR_HYPL) {
			//ハイパーリンク
			szResultValue = _data.hyperlink;
		}

		return szResultValue;
	}

	/**
	 * 現在の属性情報から、指定単位での文字ピッチ情報を算出する
	 */
	public TextPitch getTextPitch(FormInfo _fi, int _unit) {
		// Built from this object's current geometry and the form's resolution and unit. Its
		// character sizes are read back below.
		TextPitch pitch = new TextPitch(nX, nY, nEndPos, nPoint, nWSizeU, nWSizeD, nHSizeU, nHSizeD, nDir, nRoll, nEditStyle, null, _fi.nResolution, _unit, 0, _fi.unicodeCharacter, 0);
		int mojiBai= pitch.getMoji1XDot();
		// Taken before mojiBai may be replaced for vertical fields, so it stays twice the
		// horizontal character size.
		int mojiBai2 = mojiBai * 2;
		int pitchBai = pitch.getMojiYDot();
		int mojiQuotient;
		long mojiRemainder;

		if (nDir == 0) {
			// The spare length is the field length in the target unit minus nKeta characters. It
			// is clamped at 0 so that oversized text leaves no negative gap.
			int size_moji = UnitConverter.convertDpi(nEndPos - nX, _fi.nResolution, _unit) - (mojiBai) * nKeta;
			if (size_moji < 0) {
				size_moji = 0;
			}
			if (nHanZen == 0) {
				// A full-width field spreads the spare length over nKeta-1 gaps. The two
				// UnitConverter.div2 modes give the values passed to setPitchSeisu and
				// setPitchSyosu; for example, spare 100 with 10 digits is split over 9 gaps.
				mojiQuotient = (int)UnitConverter.div2(size_moji, nKeta-1, 0);
				mojiRemainder = UnitConverter.div2(size_moji, nKeta-1, 1);
			} else {
				// A horizontal half-width field uses (nKeta/2-1)*2 as the divisor. For 10 digits
				// that is 8.
				mojiQuotient = (int)UnitConverter.div2(size_moji, (nKeta/2 - 1)*2, 0);
				mojiRemainder = UnitConverter.div2(size_moji, (nKeta/2 - 1)*2, 1);
			}
		} else {
			int size_moji = UnitConverter.convertDpi(nEndPos - nY, _fi.nResolution, _unit);
			// For vertical fields the vertical character size replaces the horizontal one for both
			// the subtraction and setMoji1XDot.
			mojiBai = pitchBai;
			if (nHanZen == 0) {
				size_moji = size_moji - (pitchBai) * nKeta;
				if (size_moji < 0) {
					size_moji = 0;
				}
				mojiQuotient =  (int)UnitConverter.div2(size_moji, nKeta-1, 0);
				mojiRemainder = UnitConverter.div2(size_moji, nKeta-1, 1);
			} else {
				// This evaluates as (pitchBai*nKeta)/2, so 40*7/2=140. Half the digits occupy the
				// length, and the spare is split over nKeta/2-1 gaps.
				size_moji = size_moji - (pitchBai) * nKeta / 2;
				if (size_moji < 0) {
					size_moji = 0;
				}
				mojiQuotient = (int)UnitConverter.div2(size_moji, (nKeta/2 - 1), 0);
				mojiRemainder = UnitConverter.div2(size_moji, (nKeta/2 - 1), 1);
			}
		}

		// Writes the derived sizes and both division results back into the TextPitch before
		// returning it.
		pitch.setMoji1XDot(mojiBai);
		pitch.setMoji2XDot(mojiBai2);
		pitch.setMojiYDot(pitchBai);
		pitch.setPitchSeisu(mojiQuotient);
		pitch.setPitchSyosu(mojiRemainder);
		return pitch;
	}

}
