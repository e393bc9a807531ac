package jp.co.cybelio.character;

/**
 * MS950用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class MS950DoubleByteCharacter extends Cp950DoubleByteCharacter {
    /**
     * Uses the Cp950 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
