package jp.co.cybelio.vfreport;

import java.util.List;

/**
 *  スナップショットファイル中の文字フィールドデータを扱うためのインタフェースです．<br>
 *  文字フィールドを繰り返すようなデータの場合にはTextDataAccessのリストを操作します．
 *  @see TextDataAccess
 */
public interface TextFieldAccess {
	/**
	 * cvsのIDを表します。
	 */
	public static final String cvsid =
		"$Revision: 8.2 $";

	/** XPOSを取得します．<br> */
	public int getPosX(int index);

	/**
	 * The same values as the form without nVfrRes, converted to the given resolution.
	 */
	public int getPosX(int index, int nVfrRes);

	/** YPOSを取得します．<br> */
	public int getPosY(int index);

	/**
	 * Y position converted to the given resolution.
	 */
	public int getPosY(int index, int nVfrRes);

	/** 文字列の終点を取得します．<br> */
	public int getEndPos(int index);

	/**
	 * End point converted to the given resolution.
	 */
	public int getEndPos(int index, int nVfrRes);

	/** フォント種別を取得します．<br>*/
	public int getKind(int index);

	/** ２バイトフォント種別を取得します．<br>*/
	public int getHanKind(int index);

	/** フォント種別(puiclic int型)を取得します．<br>*/
	public int getFontIndex(int index);

	/** ２バイトフォント種別(puiclic int型)を取得します．<br>*/
	public int getHanFontIndex(int index);

	/** フォント名を取得します．<br> */
	public String getFontName(int index);

	/** 半角フォント名を取得します．<br> */
	public String getHanFontName(int index);

	/** ポイントを取得します．<br> */
	public int getPoint(int index);

	/** Ｙ方向拡大率 分子を取得します．<br> */
	public int getHSizeU(int index);

	/** Ｙ方向拡大率 分母を取得します．<br> */
	public int getHSizeD(int index);

	/** Ｘ方向拡大率 分子を取得します．<br> */
	public int getWSizeU(int index);

	/** Ｘ方向拡大率 分母を取得します．<br> */
	public int getWSizeD(int index);

	/** 表示方向を取得します．<br> */
	public int getDir(int index);

	/** 回転角を取得します．<br> */
	public int getRoll(int index);

	/** ブライト(文字濃度)を取得します．<br> */
	public int getBright(int index);

	/** 太文字を取得します．<br> */
	public int getBold(int index);

	/** イタリックを取得します．<br> */
	public int getItalic(int index);

	/** アウトライン表示を取得します．<br> */
	public int getOutline(int index);

	/** 影付きを取得します．<br> */
	public int getShadow(int index);

	/** 半角全角区分を取得します．<br> */
	public int getHanZen(int index);

	/** ピッチの種類を取得します．<br> */
	public int getPitchType(int index);

	/** ピッチ数[ドット] を取得します．<br> */
	public int getPitchDot(int index);

	/** 文字列編集属性を取得します．<br> */
	public int getEditStyle(int index);

	/**
	 * 桁数を取得します。
	 */
	public int getKeta(int index);

	/**
	 * 項目種別を取得します。
	 * <p>計算項目の場合は、合計種別を取得します。
	 */	
	public int getType(int index);

	/** 
	 * 計算項目の合計計算式を取得します。
	 */
	public String getCalcFormula(int index);

	/** 編集文字の指定式を取得します。<br> */
	public String getEditFormula(int index);

	/** フィールドロック情報 */
	public int getLockFlag(int index);

	/** フィールドの属性値 */
	public String[] getAttribute(int index);
	/**
	 * Sets the attribute values for the text at index.
	 */
	public void setAttribute(int index, String attr[]);

	/** フィールドの前景色を取得します（繰返し指定なし…指定項目なのでないけど…）。<br> */
	public int getColorNo(int index, int colorType);

	/**
	 * フィールドの前景色を取得します（繰返し指定なし…指定項目なのでないけど…）。<br>
	 */
	public PaletteColorRGBAccess getColor(int index, int colorType);

	/**
	 *  指定されたIndexのTextDataを返します。
	 *  @param index フィールド内のTextDataのIndex
	 *  @return 有効なTextDataが無い場合やIndexが範囲内にない場合にはnull
	 */
	public TextDataAccess getTextData(int index, int colorType, int textAreaIndex);
	
	/**
	 * The name of this field.
	 */
	public String getFieldName();

	/**
	* コメント(項目属性)を取得します．<br>
	*/
	public String getComment();

	/**
	* インデックス情報を取得します．<br>
	*/
	public int getBookmarkLevel();

	/**
	 * 繰扱りの数を取得します．
	 * @return 繰扱りの数
	*/
	public int getRpCnt();

	/**
	 * 列が有効な部分かどうかを判定します。
	 */
	public boolean isValid(int iRep);

	/**
	 * Validity of repeat iRep for the text at index.
	 */
	public boolean isValid(int index, int iRep);

	/** レコードインデックス
	 * <i>getRecordNumber</i>をオーバライドすること。
	 * */
	public int getRecordNumber();

	/** 明細行インデックス
	 * <i>getMeisaiNumber</i>をオーバライドすること。
	 * */
	public int getMeisaiNumber();

	/**
	 * 繰返し表示属性に応じたフィールドの属性を設定します。
	 */
	public void setEditStyleParameter(int index, VfrPrintDriver p, DriverSoftFontManager sFontMgr);
	/**
	 * The background image path for the text at index.
	 */
	public String getMaskImage(int index);
	/**
	 * フィールドの属性値クラスを取得します。<br>
	 */
	public FieldAttribute getFieldAttribute(int index);
	
	/**
	 * フィールド内の文字データを非表示にする場合は <code>true</code> を返します。
	 * @return <code>true</code> フィールド内の文字データを非表示にする場合。
	 * 			 <code>false</code> フィールド内の文字データを通常表示する場合。
	 */
	public boolean isSuppressed();
	
	/**
	 * 下線に関する情報を取得します。
	 */
	public List<UnderlineInfo> getUnderlineInfo();
}
