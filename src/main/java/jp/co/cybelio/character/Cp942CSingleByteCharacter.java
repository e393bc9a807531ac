package jp.co.cybelio.character;

/**
 * Cp942C用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class Cp942CSingleByteCharacter extends Cp942SingleByteCharacter {
    /**
     * Uses the Cp942 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
