package jp.co.cybelio.character;

/**
 * MS950用半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class MS950SingleByteCharacter extends Cp950SingleByteCharacter {
    /**
     * Uses the Cp950 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
