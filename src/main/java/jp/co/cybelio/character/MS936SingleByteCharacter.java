package jp.co.cybelio.character;

/**
 * MS936用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class MS936SingleByteCharacter extends Cp935SingleByteCharacter {
    /**
     * Uses the Cp935 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
