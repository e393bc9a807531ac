/*
 * Subclass of Cp950DoubleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * MS950（ＭＳデフォルト繁体字）の全角文字を操作するクラス<br>
 */
public class MS950DoubleByteCharacter extends Cp950DoubleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
