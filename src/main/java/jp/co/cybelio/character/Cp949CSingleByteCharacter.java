package jp.co.cybelio.character;

/**
 * Cp949C用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class Cp949CSingleByteCharacter extends Cp949SingleByteCharacter {
    /**
     * Uses the Cp949 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
