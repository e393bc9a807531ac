package jp.co.cybelio.character;

/**
 * MS949用2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class MS949DoubleByteCharacter extends Cp949DoubleByteCharacter {
    /**
     * Uses the Cp949 rules unchanged.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
