package jp.co.cybelio.character;

/**
 * Cp943用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class Cp943SingleByteCharacter extends SJISSingleByteCharacter {
    /**
     * Uses the SJIS rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
