package jp.co.cybelio.character;

/**
 * MS936用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class MS936DoubleByteCharacter extends Cp935DoubleByteCharacter {
    /**
     * Uses the Cp935 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
