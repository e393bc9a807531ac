package jp.co.cybelio.character;

/**
 * Cp942用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class Cp942DoubleByteCharacter extends SJISDoubleByteCharacter {
    /**
     * Uses the SJIS rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
