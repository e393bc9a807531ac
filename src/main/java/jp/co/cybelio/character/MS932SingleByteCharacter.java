package jp.co.cybelio.character;

/**
 * MS932用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class MS932SingleByteCharacter extends SJISSingleByteCharacter {
    /**
     * Uses the SJIS rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
