/*
 * Holds the four byte channels of a CMYK palette colour, with no methods.
 */
package jp.co.cybelio.vfreport;

/**
 * <b>パレット色定義コンテナクラス(CMYK)</b><br>
 * CMYK色を保持する。
 */
public class PaletteColorCMYK {
	public static final String cvsid = "$Revision: 5.0 $";

    byte	nCyan;
    byte	nMagenta;
    byte	nYellow;
    byte	nBlack;
}
