/*
 * Holds an RGB palette colour as three signed bytes, which the getters return as 0-255; clone
 * copies all three fields through Object.clone.
 */
package jp.co.cybelio.vfreport;

/**
 * <b>パレット色定義コンテナクラス(RGB)</b><br>
 * RGB色を保持する。
 */

public class PaletteColorRGB implements PaletteColorRGBAccess, Cloneable {
	public static final String cvsid = "$Revision: 5.1 $";

    byte	nRed;
    byte	nGreen;
    byte	nBlue;

    /**
     * コンストラクタ
     */
    public PaletteColorRGB() {
    }

    public PaletteColorRGB(byte r, byte g, byte b) {
        nRed =r;
        nGreen =g;
        nBlue =b;
    }

	/**
	 * 赤を返す(0-255)
	 */
	public int getRed() {
		// Masking undoes sign extension: a stored (byte)200 reads as -56 but returns 200.
		return (nRed & 0xff);
	}
	
	/**
	 * 緑を返す(0-255)
	 */
	public int getGreen() {
		return (nGreen & 0xff);
	}
    
	/**
	 * 青を返す(0-255)
	 */
	public int getBlue() {
		return (nBlue & 0xff);
	}
    
    /**
     * 複製原本の作成
     */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
