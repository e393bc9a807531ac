/*
 * Subclass of Cp935DoubleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * MS936（ＭＳデフォルトＧＢ２３１２）の全角文字を操作するクラス<br>
 */
public class MS936DoubleByteCharacter extends Cp935DoubleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
