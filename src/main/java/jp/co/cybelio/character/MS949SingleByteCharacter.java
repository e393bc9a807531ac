package jp.co.cybelio.character;

/**
 * MS949用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class MS949SingleByteCharacter extends Cp949SingleByteCharacter {
    /**
     * Uses the Cp949 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
