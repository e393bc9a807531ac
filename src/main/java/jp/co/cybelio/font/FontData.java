/*
 * Holds one font's name, category and monospace flag, and orders instances by font name so that
 * they can be sorted.
 */
package jp.co.cybelio.font;

import java.io.Serializable;

/**
 * {@link FontManager} に登録するフォントの情報です (フォント名、種別、等幅かどうか)。
 * 名前順に並べられます。
 */
public class FontData implements Comparable, Serializable {

	/** フォント名 */
	String fontName;

	/** フォント種別 */
	String category;

	/** 等幅フォントの場合 true */
	boolean monospace;

	public FontData(String fontName) {
		this.fontName = fontName;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setMonospace(boolean monospace) {
		this.monospace = monospace;
	}

	/**
	 * フォント名の前後の空白を取り除きます。
	 */
	public void cutSpacesInFontName() {
		if (fontName != null) {
			fontName = fontName.trim();
		}
	}

	/**
	 * 指定した名前のフォントかを返します。前後の空白は無視します。
	 */
	public boolean ofName(String name) {
		// Only the argument is trimmed, so a stored name that still has spaces matches only after
		// cutSpacesInFontName has run. A null on either side gives false.
		return fontName != null && name != null && fontName.equals(name.trim());
	}

	/**
	 * Casting a non-FontData argument throws ClassCastException.
	 */
	public int compareTo(Object o) {
		String other = ((FontData) o).fontName;
		// A null name sorts before any non-null name, and two nulls compare equal. For example,
		// null against "Mincho" gives -1.
		if (fontName == null) {
			return other == null ? 0 : -1;
		}
		return other == null ? 1 : fontName.compareTo(other);
	}

	public String toString() {
		return fontName;
	}
}
