/*
 * Subclass of Cp950SingleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * MS950（ＭＳデフォルト繁体字）の半角文字を操作するクラス<br>
 */
public class MS950SingleByteCharacter extends Cp950SingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
