/*
 * Subclass of Cp949SingleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * Cp949Cの半角文字を操作するクラス<br>
 */
public class Cp949CSingleByteCharacter extends Cp949SingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
