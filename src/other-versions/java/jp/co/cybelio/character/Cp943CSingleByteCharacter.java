/*
 * Subclass of Cp943SingleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * Cp943Cの半角文字を操作するクラス<br>
 */
public class Cp943CSingleByteCharacter extends Cp943SingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
