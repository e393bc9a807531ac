package jp.co.cybelio.character;

/**
 * Cp949用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class Cp949SingleByteCharacter extends SingleByteCharacter {
    /**
     * Uses the base single-byte rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
