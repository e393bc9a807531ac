package jp.co.cybelio.character;

/**
 * 2バイト文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see MultiByteCharacter
 */
public class DoubleByteCharacter extends MultiByteCharacter {
    /**
     * Inherits every default from MultiByteCharacter.
     */
    public static final String cvsid = "$Revision: 8.0 $";
}
