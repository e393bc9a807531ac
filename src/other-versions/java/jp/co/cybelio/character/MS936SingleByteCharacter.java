/*
 * Subclass of Cp935SingleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * MS936 （ＭＳデフォルトＧＢ２３１２）の半角文字を操作するクラス<br>
 */
public class MS936SingleByteCharacter extends Cp935SingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
