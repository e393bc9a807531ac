/*
 * Single-byte character set whose two kana checks always return false; all other checks come from
 * the base class.
 */
package jp.co.cybelio.character;

/**
 * デフォルト半角文字セット情報クラスです。
 *
 * @version $Revision: 8.0 $
 * @see SingleByteCharacter
 */
public class DefaultSingleByteCharacter extends SingleByteCharacter {
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * No byte is ever treated as kana.
     */
    protected boolean isKanaEx(byte b) {
        return false;
    }

    protected boolean isKanaMojiEx(byte b) {
        return false;
    }
}
