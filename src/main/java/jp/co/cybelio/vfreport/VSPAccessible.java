/*
 * Shared constants: VSP identifier, default shadow width string, and int ids 0 to 2.
 */
package jp.co.cybelio.vfreport;

/**
 * VSPにアクセスするクラスが実装するべきフィールド
 */
interface VSPAccessible {
	public final static String VSP_ID = "VSP";
	public final static String DEFAULT_SHADOW_WIDTH = "9";
	public static final int VSP_2 = 0;
	public static final int FMLBP = 1;
	public static final int FNP = 2;
}
