/*
 * Subclass of Cp949DoubleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * Cp949Cの全角文字を操作するクラス<br>
 */
public class Cp949CDoubleByteCharacter extends Cp949DoubleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
