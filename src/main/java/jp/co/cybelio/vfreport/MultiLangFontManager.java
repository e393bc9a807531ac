package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;
import java.util.Vector;

import jp.c2software.documentparser.util.DocumentParserImplements;

/**
 * ＰＤＦ多言語フォント管理クラス
 * @version $Revision: 8.0 $
 */
public class MultiLangFontManager {
    /** このクラスのＣＶＳ−ＩＤ
     *  CVS-ID of this class */
    public final static String cvsid = "$Revision: 8.0 $";

	/** 書体単位のフォントリスト */
	private Vector fonts = new Vector();

	/** 生成時にフォントデータ正常読み込めたかどうか。 */
	private boolean loaded = false;

	/**
	 * コンストラクタ。
	 * @param dat フォント情報配列
	 * @param basedir ベースディレクトリ
	 */
	public MultiLangFontManager(String dat,String basedir) {
		// A null or empty string leaves the list empty, so the manager reports not loaded.
		if(dat != null && dat.length() != 0){
			/*
			 * データを読む
			 */
			StringTokenizer all = new StringTokenizer(dat,"[]\r\n",false);
			while(all.hasMoreTokens()) {
				String s = all.nextToken();
				// Separator pieces of a lone comma or space between bracketed entries are skipped.
				if(!s.equals(",") && !s.equals(" ")) { 
					/* 先頭行を読む */
					StringTokenizer first = new StringTokenizer(s,",\"\r\n",false);
					// The first token of an entry is the typeface name; the rest come as pairs of
					// file path and code number.
					Fonts f = new Fonts(first.nextToken());
					/* ２行目以降を読む */
					int codetype = -1;
					while(first.hasMoreTokens()) {
						byte[] data = DocumentParserImplements.loadBytes(basedir+first.nextToken());
						// Each file token must be followed by a number, or parseInt or nextToken
						// throws and construction fails.
						codetype = Integer.parseInt(first.nextToken());
						f.add(new MultiLangFont(data,codetype));
					}
					fonts.addElement(f);
				}
			}
		}
		// Loaded is true when at least one typeface entry was read, even an entry that holds no
		// fonts.
		if(fonts.size() != 0)
			loaded = true;
	}

	/**
	 * フォントファイルが正常にCID等のMultiLangFont用フォントとして読み込めたかチェックする
	 * @return 設定ファイルが存在しない、またはファイルはあるがCID等でフォント読み込めない
	 * 場合はFalse、それ以外はTrue
	 */
	public boolean isLoaded(){
		return loaded;
	}

	/**
	 * この文字を持つＰＤＦ多言語フォントを一つ返す。
	 * @param fontname 書体名。設定ファイルに記述されている名前。
	 * @param ch 文字
	 * @return 存在しなければnull
	 */
	public MultiLangFont getFont(String fontname,char ch) {
		
		/* 該当書体を選択 */
		Fonts f = null;
		// When no name matches, f is left null, so null is returned.
		for(int i=0,imax=fonts.size();i<imax;i++) {
			f = (Fonts)fonts.get(i);
			if(f.getName().equals(fontname))
				break;
			f = null;
		}

		/* 見つけた書体から該当する文字を含むフォントを一つ選択 */
		if(f != null) {
			// Fonts are searched in file order, so the first font with the glyph wins.
			for(int i=0,imax=f.size();i<imax;i++) {
				MultiLangFont font = f.get(i);
				if(font.hasGlyph(ch))
					return font;
			}
		}

		return null;
	}

	/**
	 * この文字を持つＰＤＦ多言語フォントを一つ返す
	 * @param fontname 書体名。設定ファイルに記述されている名前
	 * @param codepoint　UCS-4の文字コード
	 * @return 存在しなければnull
	 */
	public MultiLangFont getFont(String fontname, int codepoint) {
		
		/* 該当書体を選択 */
		Fonts f = null;
		for(int i=0,imax=fonts.size();i<imax;i++) {
			f = (Fonts)fonts.get(i);
			if(f.getName().equals(fontname))
				break;
			f = null;
		}

		/* 見つけた書体から該当する文字を含むフォントを一つ選択 */
		if(f != null) {
			for(int i=0,imax=f.size();i<imax;i++) {
				MultiLangFont font = f.get(i);
				if(font.hasGlyph(codepoint))
					return font;
			}
		}

		return null;
	}
	
	/**
	 * 登録されている書体名リストを返す
	 * @return 書体名リスト
	 */
	public String[] getFontNames() {
		String[] names = new String[fonts.size()];
		for(int i=0;i<names.length;i++) {
			names[i] = ((Fonts)fonts.get(i)).getName();
		}
		return names;
	}

	/**
	 * 登録されている＃のフォントを持っているなら候補を数える
	 * @param fontname 書体名
	 * @return 見つけたフォント候補のいくつ。
	 */
	public int howManyFont(String fontname) {
		/* 指定した書体のフォントリストを取得 */
		Fonts f = null;
		for(int i=0,imax=fonts.size();i<imax;i++) {
			if(((Fonts)fonts.get(i)).getName().equals(fontname)) {
				f = (Fonts)fonts.get(i);
				break;
			}
		}

		if(f != null) {
			return f.size();
		}
		// Returns -1 when no typeface has this name.
		return -1;	
	}

	/**
	 * 登録されている＃のフォントの候補の指定順番のフォントを取得
	 * @param fontname 書体名。設定ファイルに記述されている名前
	 * @param number[0..]
	 * @return MultiLangFont
	 */
	public MultiLangFont getFontByNumber(String fontname,int number) {
		
		/* 該当書体を選択 */
		Fonts f = null;
		for(int i=0,imax=fonts.size();i<imax;i++) {
			f = (Fonts)fonts.get(i);
			if(f.getName().equals(fontname))
				break;
			f = null;
		}

		/* 見つけた書体から指定したフォントを選択 */
		if(f != null) {
			// An index outside 0 to size-1 throws from Vector.get.
			return f.get(number);
		}

		return null;
	}
	
	/**
	 * ＃デフォルトフォント取得用
	 * @param code 書体名
	 * @return MultiLangFont
	 */
	public MultiLangFont getDefaultFont(String code) {
		
		
		/* 単一書体を選択 */
		Fonts f = null;
		for(int i=0,imax=fonts.size();i<imax;i++) {
			f = (Fonts)fonts.get(i);
			if(f.getName().equals(code))
				break;
		}

		// Throws if no typeface is registered or the chosen entry holds no fonts.
		return f.get(0);
	}
	
 	/**
 	 * ＃デバグ関数。描画で利用されているフォント情報を文字列にして返す。
 	 * @param userfont 選択されている多言語フォント
 	 * @param ch 表示したい文字(コードポイント)
 	 * @return 例「Select ○(U+25CB)  ---> PostScript名」
 	 */
 	public String debug(MultiLangFont userfont, char ch){
 		String str = Integer.toHexString(ch).toUpperCase();
 		while(str.length() < 4) str = "0" + str;

 		return "Select " +ch+ "(U+"+str+")  ---> "+userfont.getPostscriptName();
 	}

 	/**
 	 * ＃内部クラス
 	 */
	class Fonts {
		private Vector fonts = new Vector();
		private String name	= null;

		public Fonts(String name) {
			this.name = name;
		}

		public void add(MultiLangFont f) {
			fonts.addElement(f);
		}

		public MultiLangFont get(int i) {
			return (MultiLangFont)fonts.get(i);
		}

		public String getName() {
			return name;
		}

		public int size() {
			return fonts.size();
		}
	}
}
