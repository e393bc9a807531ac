/*
 * Subclass of Cp949DoubleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * MS949（ＭＳデフォルト韓国語）の全角文字を操作するクラス<br>
 */
public class MS949DoubleByteCharacter extends Cp949DoubleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
