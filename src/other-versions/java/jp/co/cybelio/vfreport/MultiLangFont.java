/*
 * A VirtualFont built from font bytes that also records a code page number. Its width lookup
 * rescales the parent's width to thousandths of the font unit.
 */
package jp.co.cybelio.vfreport;

import jp.c2software.documentparser.fonts.virtualfont.VirtualFont;

/**
 * VirtualFontをMultiLangFontManagerで拡張する有効なCode Pageの情報を保持するフォント
 */
public class MultiLangFont extends VirtualFont {

	public static final String cvsid = "$Revision: 5.0 $";
	
	private int codepage=0;
	
	public MultiLangFont(byte[] file,int codepage) {
		super(file);
		this.codepage=codepage;
	}
	
	public int getCodePage(){
		return codepage;
	}
	
	@Override
	public int getWidth(char ch){
	System.out.println("MultiLangFont:getWidth()");
		int width=0;
		// Divides by the unit before scaling and truncates, e.g. width 512 with unit 2048 gives
		// 250.
		return (int)((double)super.getWidth(ch)/super.getUnit()*1000.0);
	}
}
