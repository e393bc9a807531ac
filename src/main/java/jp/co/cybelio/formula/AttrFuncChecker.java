/*
 * Checks whether attribute-function arguments are in range and whether a function can be used in
 * the current situation. Most checks compare a value against fixed bounds, often with a narrow
 * legacy-compatible range and a wider extended range. The colour and font checks read the form
 * currently being processed from the shared AttrFormulaManager. The style-reference checks ask
 * that manager whether the named item exists. Each method answers with a boolean instead of
 * throwing, so callers decide how to report a failure.
 */
package jp.co.cybelio.formula;

import jp.co.cybelio.vfreport.FormInfo;

/**
 * 属性関数の引数の値が使える範囲にあるか、関数を使える状況かを判定します。
 */
public class AttrFuncChecker {

	/**
	 * 座標の最大値です(座標は 0 以上)。
	 */
	public static final double MAX_COORD = 32767;

	/**
	 * 旧形式互換の色番号の数です。
	 */
	public static final int FRM_COLORS = 16;

	/**
	 * Supplies the current form and the item lookup; the checker keeps no other state, so each
	 * result follows whatever form the manager is on when the method is called.
	 */
	private final AttrFormulaManager manager;

	public AttrFuncChecker(AttrFormulaManager manager) {
		this.manager = manager;
	}

	/**
	 * 0 か 1 かを返します。
	 */
	public boolean isValidBoolean(int value) {
		return value == 0 || value == 1;
	}

	/**
	 * 色番号(1から)がパレットの範囲にあるかを返します。
	 * @param extended 拡張パレット(フォームのパレット全体)を使えるかどうか
	 * @param convertible 旧形式のアイテムデータで出力するかどうか
	 */
	public boolean isValidColorIndex(int index, boolean extended, boolean convertible) {
		// Starts from the 16-colour legacy limit, and only extended mode may raise it to the
		// form's palette size; a missing or empty palette keeps 16. Example: extended mode with a
		// 40-entry palette accepts 1 to 40, while 0 is rejected in every mode.
		int max = FRM_COLORS;
		if (extended) {
			FormInfo form = (FormInfo) manager.getCurForm();
			if (form != null && form.colorPalette != null && form.colorPalette.length > 0) {
				max = form.colorPalette.length;
			}
		}
		return index >= 1 && index <= max;
	}

	/**
	 * 座標が範囲にあるかを返します。
	 */
	public boolean isValidCoord(double value) {
		return value >= 0 && value <= MAX_COORD;
	}

	/**
	 * 図形の拡大率が範囲にあるかを返します。旧形式互換では 0.1 から 10 倍、拡張では 0 を超え 100 倍までです。
	 */
	public boolean isValidFigScale(double scale, boolean extended) {
		return extended ? (scale > 0 && scale <= 100) : (scale >= 0.1 && scale <= 10);
	}

	/**
	 * 文字の拡大率が範囲にあるかを返します。旧形式互換では 0.5 から 4 倍、拡張では 0.1 から 10 倍です。
	 */
	public boolean isValidCharScale(double scale, boolean extended) {
		return extended ? (scale >= 0.1 && scale <= 10) : (scale >= 0.5 && scale <= 4);
	}

	/**
	 * 回転角が範囲にあるかを返します。旧形式互換では 90 度単位、拡張では -360 から 360 度です。
	 */
	public boolean isValidRotate(double angle, boolean extended) {
		// The ±360 test runs first so both modes share it; in legacy mode 180 and -270 then pass,
		// while 45 fails because 45 % 90 is 45.
		if (angle < -360 || angle > 360) {
			return false;
		}
		return extended || angle % 90 == 0;
	}

	/**
	 * 全角フォント番号(1から)がフォームのフォントの範囲にあるかを返します。
	 */
	public boolean isValidFontID(int id) {
		FormInfo form = (FormInfo) manager.getCurForm();
		// With no form or no full-width font names, the upper bound falls back to 1, so only font
		// 1 is accepted.
		int max = (form != null && form.zenFontNames != null && form.zenFontNames.length > 0)
				? form.zenFontNames.length : 1;
		return id >= 1 && id <= max;
	}

	/**
	 * 半角フォント番号がフォームのフォントの範囲にあるかを返します。0 は全角フォントと同じ指定です。
	 */
	public boolean isValidHalfFontID(int id) {
		FormInfo form = (FormInfo) manager.getCurForm();
		int max = (form != null && form.hanFontNames != null && form.hanFontNames.length > 0)
				? form.hanFontNames.length : 1;
		// The lower bound is 0 here, unlike isValidFontID, because 0 stands for using the
		// full-width font.
		return id >= 0 && id <= max;
	}

	/**
	 * 文字サイズ(ポイント)が範囲にあるかを返します。
	 */
	public boolean isValidFontSize(double point) {
		return point >= 1 && point <= 999;
	}

	/**
	 * フォームの国が全角フォントを使える国(日本、中国、韓国、台湾、未指定)かを返します。
	 */
	public boolean isFullWidthUsableCountry(FormInfo form) {
		// A missing or empty country counts as usable; otherwise the lower-cased code is matched
		// by prefix, so "JA_JP" and "zh-TW" both pass.
		String country = (form != null && form.FormInfo != null) ? form.FormInfo.getCountry() : null;
		if (country == null || country.length() == 0) {
			return true;
		}
		String c = country.toLowerCase();
		return c.startsWith("ja") || c.startsWith("jp") || c.startsWith("zh")
				|| c.startsWith("ko") || c.startsWith("kr") || c.startsWith("tw") || c.startsWith("cn");
	}

	/**
	 * 文字スタイルの参照先を使えるかを返します。参照先は処理中のアイテム以外です。
	 */
	public boolean isEnableFontStyle(String targetName, String curItemName) {
		return isOtherItem(targetName, curItemName);
	}

	/**
	 * 矢印スタイルの参照先を使えるかを返します。
	 */
	public boolean isEnableArrowStyle(String targetName, String curItemName) {
		return isOtherItem(targetName, curItemName);
	}

	/**
	 * 線スタイルの参照先を使えるかを返します。
	 */
	public boolean isEnableStrokeStyle(String targetName, String curItemName) {
		return isOtherItem(targetName, curItemName);
	}

	/**
	 * 塗りスタイルの参照先を使えるかを返します。
	 */
	public boolean isEnableFillStyle(String targetName, String curItemName) {
		return isOtherItem(targetName, curItemName);
	}

	private boolean isOtherItem(String targetName, String curItemName) {
		// The name must be non-empty, must be found by the manager, and must differ (ignoring
		// case) from the current item, so an item cannot reference its own style; with a null
		// curItemName the last test is always true.
		return targetName != null && targetName.length() > 0
				&& manager.findItem(targetName) != null
				&& !targetName.equalsIgnoreCase(curItemName);
	}
}
