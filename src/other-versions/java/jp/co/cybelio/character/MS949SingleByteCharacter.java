/*
 * Subclass of Cp949SingleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * MS949（ＭＳデフォルト韓国語）の半角文字を操作するクラス<br>
 */
public class MS949SingleByteCharacter extends Cp949SingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
