/*
 * Plain holder for one entry's values, with one getter and setter per field and no checks; unset
 * fields stay 0 or null.
 */
package jp.co.cybelio.resource;

/**
 * リソース情報管理ファイル (SRU_update.list) の1行分の情報です。
 * 種別 0 はフォントで、ファミリ名、フォント名、スタイル、インデックスを持ちます。
 */
public class ResourceUpdateInfo {

	/**
	 * Type 0 marks a font entry; no other type value is interpreted in this class.
	 */
	private int type;
	private String filePath;
	private String familyName;
	private String fontName;
	private int style;
	private int index;

	public int getType() { return type; }
	public void setType(int type) { this.type = type; }

	public String getFilePath() { return filePath; }
	public void setFilePath(String filePath) { this.filePath = filePath; }

	public String getFamilyName() { return familyName; }
	public void setFamilyName(String familyName) { this.familyName = familyName; }

	public String getFontName() { return fontName; }
	public void setFontName(String fontName) { this.fontName = fontName; }

	public int getStyle() { return style; }
	public void setStyle(int style) { this.style = style; }

	public int getIndex() { return index; }
	public void setIndex(int index) { this.index = index; }
}
