package jp.co.cybelio.character;

/**
 * Cp942C用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class Cp942CDoubleByteCharacter extends Cp942DoubleByteCharacter {
    /**
     * Uses the Cp942 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
