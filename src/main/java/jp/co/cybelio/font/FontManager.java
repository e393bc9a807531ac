package jp.co.cybelio.font;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/**
 * フォント登録を行うクラスです。
 */
public class FontManager{
	
	/** Locale用FontData */
	FontData localeFontData;

	/** Latin用FontData */
	FontData latinFontData;

	/** 全フォント登録Vector */
	Vector registeredFonts = new Vector();
	
	/** 半角フォント登録Vector */
	Vector registeredFontsHankaku = new Vector();

	/** フォント名検索用Hashtable */
	Hashtable fontNameTable = new Hashtable();

	/** $EUDC用のFontData */
	static FontData privateFont = new FontData( "EUDC");

	/** フォントメトリクス取得用の共通AWTコンポーネント */
	static Component awtComponent = null;
	
	/**
	 * コンストラクタ
	 */
	public FontManager() {
		// privateFont is static, so every FontManager construction resets the same shared object.
		privateFont.setCategory( "EUDC");
		privateFont.setMonospace( true);
	}
	
	/**
     * Fontを登録します。<br>
     * カテゴリがLATIN0の場合は半角フォントとして登録します。
     * @param fontName
     *            物理的なフォント名
     * @param category
     *            フォント種別
     * @param isProporName
     *            プロポーショナルであるかどうか
     * @return {@link FontData} インスタンス
     */
    public FontData addFont(String fontName, String category, boolean isProporName) {
        // Only the LATIN0 category goes to the hankaku list. A null category is treated as not
        // LATIN0.
        return addFont( fontName, category, isProporName, "LATIN0".equals(category));
    }
	
	/**
	 * Fontを登録します。
	 * @param fontName 物理的なフォント名
	 * @param category フォント種別
	 * @param isProporName プロポーショナルであるかどうか
	 * @param isMonoFont 半角フォントにまとめるフォント種別であるかどうか
	 * @return {@link FontData} インスタンス
	 */
	public FontData addFont(String fontName, String category, boolean isProporName, boolean isMonoFont ) {
		FontData fd= new FontData( fontName);
		fd.setCategory( category);
		fd.setMonospace( ! isProporName);
		fd.cutSpacesInFontName();
		// Keyed by the name as passed, before cutSpacesInFontName runs. Re-adding a name replaces
		// the lookup entry, but both FontData objects stay in the vectors.
		fontNameTable.put(fontName, fd);
        
		if ( isMonoFont) {
			registeredFontsHankaku.add(fd);		
		} else {
			registeredFonts.add(fd);			
		}
		return fd;
	}
	
	/**
	 * 登録したFontをクリアします。
	 */	
	public void clear() {
		this.registeredFonts.clear();
		this.registeredFontsHankaku.clear();
		this.fontNameTable.clear();
		// Once cleared, getFontDataIndex returns 0 until fonts are registered again.
		this.localeFontData = null;
		this.latinFontData = null;
	}
	
	/**
	 * Font情報をリセットします。
	 */	
	public void reset() {
		this.clear();
		// Repeats the constructor's setup in case the shared EUDC font was modified.
		privateFont.setCategory( "EUDC");
		privateFont.setMonospace( true);
	}
	
	/**
	 * Locale用FontDataを戻します。
	 * @return Locale用FontData
	 */
	public FontData getLocaleFontData() {
		return this.localeFontData;
	}
	
	/**
	 * Latin用FontDataを戻します。
	 * @return Latin用FontData
	 */
	public FontData getLatinFontData() {
		return this.latinFontData;
	}

	/**
	 * FontDataを取得します。
	 * @param idx Font格納配列ID
	 * @param isMonoFont 半角フォント対象とするかどうか
	 * @return FontData
	 */
	public FontData getFontData( int idx, boolean isMonoFont) {
		Vector target;

		target= isMonoFont ? registeredFontsHankaku : registeredFonts;
        return (FontData)target.get( idx);
    }

	/**
	 * Font格納配列ID(Load順の位置)を取得します。
	 * @param fontdata FontDataインスタンス
	 * @return 位置。見つからない場合は0
	 */
	public int getFontDataIndex( FontData fontdata) {
		Vector target;
		int rv = 0;

		if (fontdata != null) {
	        // The list is chosen by where the argument itself was registered.
	        target= registeredFontsHankaku.contains( fontdata) ? registeredFontsHankaku : registeredFonts;
			if ( target.contains( fontdata)) {
				// Returns 0 both for the first entry and for a font that is not found.
				rv= target.indexOf( fontdata);
			}
		}
		return rv;
	}
	
	/**
	 * Locale Font インデックス値を取得します。
	 */
	public int getLocaleFontIndex() {
        return this.getFontDataIndex(this.localeFontData);
	}
	 
	/**
	 * Latin Font インデックス値を取得します。
	 */
	public int getLatinFontIndex() {
		return this.getFontDataIndex( this.latinFontData);
	}
	
    /**
     * $EUDC用のFontData
     */
    public static FontData getPrivateFontData() {
        return privateFont;
    }
	
    /**
     * フォントデータを検索する
     * @param fontName フォント名
     * @return マッチするフォントデータ、無ければnull
     */
    public FontData getFontData(String fontName) {
        final FontData result = (FontData)fontNameTable.get(fontName);
        return result;
    }

    /**
     * プロポーショナルフォントか判断する
     * @param fontName フォント名
     * @return プロポーショナルの場合true
     * フォントデータが無い場合もtrueで返す。
     */
    public boolean isProportionalFont(String fontName) {
        final FontData data = (FontData)fontNameTable.get(fontName);
        if (data != null) {
            return !data.monospace;
        }
        // Unknown names count as proportional.
        return true;
    }
    
	/**
	 * Fontの登録リストを戻します。
	 * @return ソート済みの全登録フォント
	 */
	public Vector getRegisteredFonts() {
		Vector v = new Vector();
		v.addAll( getRegisteredFonts( false));
		v.addAll( getRegisteredFonts( true));
	    // The FontData elements must be mutually Comparable, or sort throws ClassCastException.
	    Collections.sort( v );
		return v;
	}
		
	/**
	 * Fontの登録リストを戻します。
	 * @param isMonoFonts 半角フォントのみの場合、true
	 * @return 登録フォントの複製
	 */
	public Vector getRegisteredFonts( boolean isMonoFonts) {
		return new Vector( isMonoFonts ? registeredFontsHankaku : registeredFonts);
	}
	
	/**
	 * LocaleFont を設定します。
	 */
	public void setLocaleFont( FontData fd ) {
		this.localeFontData = fd;
	}

	/**
	 * LatinFont を設定します。
	 */
	public void setLatinFont( FontData fd ) {
		this.latinFontData = fd;
	}

    /**
     * フォント が日本語フォントか、判断します。 <br>
     * @param font フォント名
     * @return 日本語を表示できる場合"JA"、それ以外はnull
     */
    public static String getLanguage(String font) {
        String l = null;
        Font f = new Font(font, Font.PLAIN, 16);
        // Only one probe code point decides the result; no other character is checked.
        if (f.canDisplay( (char)0x337C)) {
            l = "JA";
        }
        return l;
    }

    /**
     * Font を取得します。
     * @param fontName
     *            フォント名
     * @param fontSize
     *            フォントサイズ
     * @param bold
     *            太字の場合true
     * @param italic
     *            斜体の場合true
     * @param loclColWToBaseFill
     *            横方向の倍率
     * @return Font
     */
    public static Font getFont( String fontName, float fontSize, boolean bold, boolean italic, float loclColWToBaseFill) {
        // The int constructor truncates the size, for example 10.5 becomes 10. deriveFont(float)
        // then restores 10.5.
        final Font base = new Font( fontName, Font.PLAIN, (int)fontSize).deriveFont( fontSize);
        int s = 0;
        if (bold) s |= Font.BOLD;
        if (italic) s |= Font.ITALIC;
        // A width factor of 2 scales glyphs horizontally only, doubling their width while the
        // height stays the same. Exactly 1 skips the transform.
        return ( loclColWToBaseFill == 1f) ? base.deriveFont( s)
        			: base.deriveFont( s , AffineTransform.getScaleInstance( loclColWToBaseFill, 1d));
    }

    /**
     * 当該フォントのフォントメトリクスを取得します。 <br>
     * AWTコンポーネントのインスタンスは一度だけ生成して使いまわします。
     * 
     * @param font フォントインスタンス
     * @return {@link FontMetrics}
     */
    public static FontMetrics getFontMetrics(Font font) {
        // Lazy creation without locking; concurrent first calls may each build a Canvas.
        if (awtComponent == null)
            awtComponent = new Canvas();
        return (awtComponent.getFontMetrics(font));
    }

}
