package jp.co.cybelio.character;

/**
 * Cp942用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class Cp942SingleByteCharacter extends SJISSingleByteCharacter {
    /**
     * Uses the SJIS rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
