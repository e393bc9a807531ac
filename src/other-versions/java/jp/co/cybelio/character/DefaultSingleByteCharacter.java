/*
 * Turns off kana detection: isKanaEx and isKanaMojiEx return false for every byte, and the other
 * checks come from SingleByteCharacter.
 */
package jp.co.cybelio.character;

/**
 * デフォルト文字コードの半角文字を操作するクラス<br>
 */
public class DefaultSingleByteCharacter extends SingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";

	protected boolean isKanaEx(byte chdt) {
		return false;
	}

	protected boolean isKanaMojiEx(byte chdt) {
		return false;
	}
}
