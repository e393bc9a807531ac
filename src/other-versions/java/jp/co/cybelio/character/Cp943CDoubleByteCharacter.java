/*
 * Subclass of Cp943DoubleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * Cp943Cの全角文字を操作するクラス<br>
 */
public class Cp943CDoubleByteCharacter extends Cp943DoubleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
