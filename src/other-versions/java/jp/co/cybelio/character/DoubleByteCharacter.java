/*
 * Subclass of MultiByteCharacter that adds only the cvsid constant, so every base hook applies.
 */
package jp.co.cybelio.character;

/**
 * 全角文字を操作するクラス<br>
 */
public class DoubleByteCharacter extends MultiByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
