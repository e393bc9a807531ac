package jp.co.cybelio.character;

/**
 * MS932用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class MS932DoubleByteCharacter extends SJISDoubleByteCharacter {
    /**
     * Uses the SJIS rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
