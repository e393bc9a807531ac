/*
 * Subclass of SJISSingleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * Cp942（IBM拡張 Shift-JIS）の半角文字を操作するクラス<br>
 */
public class Cp942SingleByteCharacter extends SJISSingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
