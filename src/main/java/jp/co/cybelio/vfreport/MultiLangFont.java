package jp.co.cybelio.vfreport;

import jp.c2software.documentparser.fonts.virtualfont.VirtualFont;

/**
 * ＰＤＦ多言語フォントクラス
 * @version $Revision: 8.0 $
 */
public class MultiLangFont extends VirtualFont {
    /** このクラスのＣＶＳ−ＩＤ
     *  CVS-ID of this class */
    public final static String cvsid = "$Revision: 8.0 $";

	/** キャラクタコード */
	private int codepage = 0;		

	/**
	 * コンストラクタ
	 * @param data 字形データ
	 * @param cp キャラクタコード(MultiLangFontManagerクラス参照)
	 */
	public MultiLangFont(byte[] data,int cp) {
		// The codepage value is stored exactly as given; no range check is made here.
		super(data);
		codepage = cp;
	}
	
	/**
	 * このＰＤＦ多言語フォントのキャラクタコードを返す。
	 * @return キャラクタコード
	 */
	public int getCodePage() {
		return codepage;
	}

	/**
	 * このフォントの指定文字コード文字の文字幅を返す。
	 * @param ch 文字
	 * @return 文字幅,1000文字幅系
	 */ 
	@Override
	public int getWidth(char ch) {
		System.out.println("MultiLangFont:getWidth()");
		int no = 0;
		// Scales the glyph width from the font's own unit to a 1000-unit em; for example, width
		// 1024 with unit 2048 gives 500. The cast truncates toward zero.
		return (int)((double)super.getWidth(ch) / (double)super.getUnit() * 1000);
	}	

}
