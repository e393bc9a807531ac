/*
 * Subclass of Cp942SingleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * Cp942Cの半角文字を操作するクラス<br>
 */
public class Cp942CSingleByteCharacter extends Cp942SingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
