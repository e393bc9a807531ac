/*
 * Parses a font list string into named families, each an ordered list of MultiLangFont objects
 * loaded from files in one directory, and answers lookups by family name. Every lookup scans
 * families in load order and takes the first whose name matches exactly. getFont returns the first
 * font in that family that has a glyph for the character, so list order sets fallback priority.
 * isLoaded is true only when at least one family was parsed.
 */
package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;
import java.util.Vector;

import jp.c2software.documentparser.util.DocumentParserImplements;

/**
 * マルチ言語の環境でVirtualFontを管理するクラス
 */
public class MultiLangFontManager {

	public static final String cvsid = "$Revision: 5.0 $";
	private Vector fonts = new Vector();
	private boolean loaded= false;

	/**
	 * フォント一覧ファイルのエントリをもとにフォントをロードする
	 * @param lists マルチ言語の環境で使用するフォント一覧を持つ項目
	 * @param fontDir フォントを格納しているディレクトリ
	 */
	public MultiLangFontManager(String lists, String fontDir) {
		if (lists != null && lists.length() != 0) {
			// Brackets and line breaks split the string into groups, e.g.
			// [Gothic,"a.vf",100,"b.vf",200] gives a family Gothic with two fonts.
			StringTokenizer  frToken = new StringTokenizer(lists, "[]\r\n", false);
			StringTokenizer  irToken;
			String           aLine;

			while(frToken.hasMoreTokens()) {
				aLine  = (String)frToken.nextToken();
				// Separator tokens that are exactly a comma or a single space are skipped.
				if (!aLine.equals(",") && !aLine.equals(" ")) {

					// Within a group the first token is the family name, followed by pairs of file
					// name and code page.
					irToken = new StringTokenizer(aLine, ",\"\r\n", false);

					Fonts afonts = new Fonts(irToken.nextToken());

					while(irToken.hasMoreTokens()) {

						// fontDir is prefixed directly, so it must end with a path separator.
						byte[] buffer = DocumentParserImplements.loadBytes(fontDir + irToken.nextToken());
						// A file name without a following code page makes nextToken throw, and a
						// non-numeric code page throws NumberFormatException; either escapes the
						// constructor.
						int codePage = Integer.parseInt(irToken.nextToken());
						afonts.add(new MultiLangFont(buffer,codePage));
					}
					fonts.addElement(afonts);
				}
			}
		}
		if (fonts.size() != 0) {
			loaded = true;
		}
	}

	/**
	 * マルチフォントとしてフォントがロードされているかを返す
	 * @return true = マルチフォントとしてフォントがロードされている
	 */
	public boolean isLoaded() {
		return(loaded);
	}


	/**
	 * 与えられたキャラクターに一致するフォントを返す
	 * @param aname フォントファミリー名
	 * @param aCharacter 検索するキャラクター
	 * @return フォント
	 */
	public MultiLangFont getFont(String aname, char aCharacter) {
		Fonts afonts   = null;
		MultiLangFont  afont    = null;
		int           end      = fonts.size();

		/***************************************************************
		 * チェックするフォントの名前と同じ名前のフォントを検索する
		 **************************************************************/
		for (int i = 0;i < end;i++) {
			afonts = (Fonts)fonts.get(i);
			if (afonts.getName().equals(aname)) {
				break;
			}
			// Reset so that a loop finishing without a match leaves afonts null.
			afonts = null;
		}
		// If no name matches, afonts is null and null is returned.
		if (afonts != null) {
			end = afonts.size();
			for (int i = 0;i < end;i++) {
				afont = afonts.get(i);
				if (afont.hasGlyph(aCharacter)) {
					return(afont);
				}
			}
		}
		return(null);
	}


	/**
	 * Names come back in load order; duplicate family names appear more than once.
	 */
	public String[] getFontNames() {
		String[] list = new String[fonts.size()];

		for (int i = 0; i < list.length; i++) {
			list[i] = ((Fonts)fonts.get(i)).getName();
		}
		return(list);
	}


	/**
	 * 指定の名前のフォントが何種類あるかを返す
	 * @param aname チェックするフォントファミリ名
	 * @return いくつフォントがあるか
	 */
	public int howManyFont(String aname) {
		// Returns -1 for an unknown family, otherwise its font count, which may be 0.
		Fonts    afonts   = null;
		int     end      = fonts.size();

		/*******************************************************
		 * チェックするフォントの名前と同じ名前のフォントを検索する
		 *******************************************************/
		for (int i = 0;i < end;i++) {
			if (((Fonts)fonts.get(i)).getName().equals(aname)) {
				afonts = (Fonts)fonts.get(i);
				break;
			}
		}
		if (afonts != null) {
			return(afonts.size());
		}
		return(-1);
	}


	/**
	 * 指定のフォントファミリから、指定順位のフォントを返す
	 * @param aname チェックするフォントファミリ名
	 * @param anumber いくつ目のフォントか
	 *
	 * @return 指定のフォント
	 */
	public MultiLangFont getFontByNumber(String aname, int anumber) {
		Fonts afonts   = null;
		int    end      = fonts.size();

		/*******************************************************
		 * チェックするフォントの名前と同じ名前のフォントを検索する
		 *******************************************************/
		for (int i = 0;i < end;i++) {
			afonts = (Fonts)fonts.get(i);
			if (afonts.getName().equals(aname)) {
				break;
			}
			afonts = null;
		}
		if (afonts != null) {
			// An index outside the family throws from Vector.get.
			return(afonts.get(anumber));
		}
		return(null);
	}


	/**
	 * 指定のフォントファミリの先頭のフォントを返す
	 * @param aname チェックするフォントファミリ名
	 * @return 先頭のフォント
	 */
	public MultiLangFont getDefaultFont(String aname) {
		Fonts afonts   = null;
		int    end      = fonts.size();

		/*******************************************************
		 * チェックするフォントの名前と同じ名前のフォントを検索する
		 *******************************************************/
		for (int i = 0;i < end;i++) {
			afonts = (Fonts)fonts.get(i);
			if (afonts.getName().equals(aname)) {
				break;
			}
		}
		return(afonts.get(0));
	}


	/**
	 * マルチフォント変換結果をデバッグする。
	 * @param afont 複数言語フォント対応で選択されたフォント
	 * @param aChar 変換されたキャラクター
	 * @return 情報文字列
	 */
	public String debug(MultiLangFont afont, char aChar) {
		// Pads the hex code to four digits, e.g. 'A' gives "0041" and the result "Select A(U+0041)
		// ---> " plus the PostScript name.
		String chc = Integer.toHexString(aChar).toUpperCase();

		while(chc.length() < 4) {
			chc = ("0" + chc);
		}
		return("Select " + aChar + "(U+" + chc + ")  ---> " + afont.getPostscriptName());
	}


	/**
	 * A named, ordered list of fonts; order sets priority in getFont.
	 */
	class Fonts {

		/**
		 * フォント一覧
		 */
		private Vector fonts = new Vector();
		private String name;

		public Fonts(String sname) {
			name = sname;
		}

		public void add(MultiLangFont afont) {
			fonts.addElement(afont);
		}

		public MultiLangFont get(int index) {
			return ((MultiLangFont)fonts.get(index));
		}

		public String getName() {
			return(name);
		}

		public int size() {
			return(fonts.size());
		}
	}
}
