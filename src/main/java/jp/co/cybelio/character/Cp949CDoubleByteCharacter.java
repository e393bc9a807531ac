package jp.co.cybelio.character;

/**
 * Cp949C用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class Cp949CDoubleByteCharacter extends Cp949DoubleByteCharacter {
    /**
     * Uses the Cp949 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
