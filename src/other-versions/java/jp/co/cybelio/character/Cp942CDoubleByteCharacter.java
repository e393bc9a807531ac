/*
 * Subclass of Cp942DoubleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * Cp942Cの全角文字を操作するクラス<br>
 */
public class Cp942CDoubleByteCharacter extends Cp942DoubleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
