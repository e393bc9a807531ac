package jp.co.cybelio.character;

/**
 * Cp943C用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class Cp943CDoubleByteCharacter extends Cp943DoubleByteCharacter {
    /**
     * Uses the Cp943 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
