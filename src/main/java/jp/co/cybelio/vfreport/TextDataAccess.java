package jp.co.cybelio.vfreport;

import jp.co.cybelio.util.CharConverter;
import jp.co.cybelio.util.ClusteredString;

/** 文字列一行分の情報（繰り返し）をすべてアクセスするためのインタフェースです．<br>
 * 
 * スナップショットファイル中の文字列データを扱うためのインタフェースです．
 */
public interface TextDataAccess {
	/**
	 * cvsのIDを表します。
	 */
	public static final String cvsid = "$Revision: 8.5 $";

	/*--- 取得系 ---*/
	/** XPOSを取得します．<br> */
	public int getPosX();

	/**
	 * XPOSを任意の解像度に合わせた値で取得します．<br>
	 * @param nVfrRes 取得する解像度
	 */
	public int getPosX(int nVfrRes);

	/** YPOSを取得します．<br> */
	public int getPosY();

	/**
	 * YPOSを任意の解像度に合わせた値で取得します．<br>
	 * @param nVfrRes 取得する解像度
	 */
	public int getPosY(int nVfrRes);

	/**
	 * 文字列の終点を取得します．<br>
	 * @param nVfrRes 取得する解像度
	 */
	public int getEndPos(int nVfrRes);

	/** フォント種別を取得します．<br> */
	public int getKind();

	/** ２バイトフォント種別を取得します．<br> */
	public int getHanKind();

	/** フォント種別(puiclic int型)を取得します．<br>*/
	public int getFontIndex();

	/** ２バイトフォント種別(puiclic int型)を取得します．<br>*/
	public int getHanFontIndex();

	/** フォント名を取得します．<br> */
	public String getFontName();

	/** 半角フォント名を取得します．<br> */
	public String getHanFontName();

	/** ポイントを取得します．<br> */
	public int getPoint();

	/** Ｙ方向拡大率 分子を取得します．<br> */
	public int getHSizeU();

	/** Ｙ方向拡大率 分母を取得します．<br> */
	public int getHSizeD();

	/** Ｘ方向拡大率 分子を取得します．<br> */
	public int getWSizeU();

	/** Ｘ方向拡大率 分母を取得します．<br> */
	public int getWSizeD();

	/** 表示方向を取得します．<br> */
	public int getDir();

	/** 回転角を取得します．<br> */
	public int getRoll();

	/** ブライト(文字濃度)を取得します．<br> */
	public int getBright();

	/** 太文字を取得します．<br> */
	public int getBold();

	/** イタリックを取得します．<br> */
	public int getItalic();

	/** アウトライン表示を取得します．<br> */
	public int getOutline();

	/** 影付きを取得します．<br> */
	public int getShadow();

	/** 半角全角区分を取得します．<br> */
	public int getHanZen();

	/** ピッチの種類を取得します．<br> */
	public int getPitchType();

	/** ピッチ数[ドット] を取得します．<br> */
	public int getPitchDot();

	/** 色を取得します。<br> */
	public int getColorNo(int nColorType);

	/** 色を取得します。<br> */
	public PaletteColorRGBAccess getColor(int nColorType);

	/** 文字列を取得します．<br> */
	public String getDataString();
	/** 文字列を取得します．<br> */
	public byte[] getDataBytes();

	/** 文字列を指定エンコーディングに従って取得します。引数で指定したエンコーディングは帳票内の文字列エンコーディングとは違うものが指定できます。<br> */
	public byte[] getDataBytes(String strEncoding);
	
	/** 現在の文字エンコーディングを取得します。<br> */
	public String getEncoding();

	/**
	 * このオブジェクトがもつ文字データのドット配置情報を返します。
	 * @param nDotsPerMili1000 changeDpiMode変更後の、1インチ当たりのドット数を１０００倍した値
	 */
	public TextPitch getPitch(int nDotsPerMili1000);

	/**
	 * このオブジェクトがもつ文字データのドット配置情報を返します。
	 * @param nDotsPerMili1000 changeDpiMode変更後の、1インチ当たりのドット数を１０００倍した値
	 */
	public TextPitch getPitch(int nDotsPerMili1000, int fAnk3Kanji2Mode);
	
	/*--- 変更系 ---*/

	/** データクラス自身の文字列ステータスを退避します．<br> */
	public void save();

	/** 退避された自身の文字列ステータスに戻します．<br> */
	public void restore();

	/**
	 * 文字列の指定されたインデックスに指定された文字を設定します。
	 */
	public void setCharAt(int index, char c);

	/**
	 * Code point form of setCharAt, for characters outside the BMP.
	 */
	public void setCharAt(int index, int cp);

	/*--- データクラス特有の変数を取得系 ---*/
	public boolean isValid(int iMeisai);

	/** 次オブジェクトを取得します．エントリの作成時に使用します．<br> */
	public Object getNextObject();

	/*--- データクラス専用メソッドの定義 ---*/
	public byte[] getString();
	/**
	 * The same value as getDataString.
	 */
	public String getStringObject();
	/**
	 * The bytes from before save() when a saved string exists; otherwise the current full string,
	 * encoded with the form's encoding.
	 */
	public byte[] getStringOrg();
	/**
	 * The background image path, or the empty string when there is no extended data.
	 */
	public String getMaskImage();

	/**
	 * このデータがバーコード用のテキストかどうかを取得します。
	 * @return バーコード用のテキストの場合trueが返ります。
	 */
	public boolean isBarcodeText();
	/**
	 * The highlight colour with one pair of surrounding parentheses removed; may be null.
	 */
	public String getHighlightFgColor();
	public String getHighlightBgColor();
	
	/**
	 * テキストの範囲を返します。<br>
	 * 返されるx, yはpitchのstartX, startYからのオフセット値です。<br>
	 * 
	 * @param nDotsPerMili1000 changeDpiMode変更後の、1インチ当たりのドット数を１０００倍した値
	 * @param trim テキストの右側のホワイトスペースを消すためtrue、消さない場合はfalse
	 * @return [w, h, dx, dy]の配列
	 */
	public int[] getTextDimension(int nDotsPerMili1000, boolean trim);
	
	/**
	 * Clusters a plain string before storing it.
	 */
	public void setString(String s);

	public void setString(ClusteredString s);
	
	/**
	 * The full and base forms of the clustered string; null when no string is set.
	 */
	public String getFullString();
	public String getBaseString();
	public ClusteredString getClusteredString();
	
	/**
	 * A null or unavailable converter leaves the string unchanged.
	 */
	public void decode(CharConverter converter);
	/**
	 * 文字データを非表示にする場合は <code>true</code> を返します。
	 * @return <code>true</code> 文字データを非表示にする場合。
	 * 			 <code>false</code> 通常表示する場合。
	 */
	public boolean isSuppressed();
}
