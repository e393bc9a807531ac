package jp.co.cybelio.character;

/**
 * Cp943C用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class Cp943CSingleByteCharacter extends Cp943SingleByteCharacter {
    /**
     * Uses the Cp943 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
