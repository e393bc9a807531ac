/*
 * Subclass of SingleByteCharacter that adds only the cvsid constant; Cp949DoubleByteCharacter
 * holds one instance of it for its isPrint test.
 */
package jp.co.cybelio.character;

/**
 * Cp949（ＭＳデフォルト韓国語）の半角文字を操作するクラス<br>
 */
public class Cp949SingleByteCharacter extends SingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
