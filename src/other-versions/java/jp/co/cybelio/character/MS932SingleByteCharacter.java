/*
 * Subclass of SJISSingleByteCharacter that adds only the cvsid constant.
 */
package jp.co.cybelio.character;

/**
 * MS932（MS拡張Shift-JIS）の半角文字を操作するクラス<br>
 */
public class MS932SingleByteCharacter extends SJISSingleByteCharacter {
	public static final String cvsid = "$Revision: 5.0 $";
}
