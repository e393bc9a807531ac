package jp.co.cybelio.vfreport;

/**
 * <pre>
 * バーコード印字のための情報を格納するための構造体です。
 *
 * </pre>
 */
public class BarcodeBaseData
{

    /** CVSバージョン(識別子) */
    public static final String cvsid = "$Revision: 5.0 $";

    /** バーコード印字幅 */
    public int nWidth;

    /** バーコード印字高さ */
    public int nHeight;

    /** バーコードの種別 */
    public int nKind;

    /** バーコードの桁数 */
    public int nKeta;

    /** バーコードの印字方向 */
    public int nDir;

    /** バーコードの可読文字印字モード */
    public int nHumanChar;

    /**
     * Copied unchanged from the field's nZenPitch when barcode data is built; nothing shown here
     * reads it.
     */
    public int nZenPitch;

    /** コメント文字列 */
    public String strComment;

    /** バーコード文字列 */
    public String strData;

    /** 複写バーコードか否か */
    public String strCpy;

    /** バーコードカラーのインデックス */
    public byte[] nColor;

    //ハイライト色
    public String strHighlightFgColor;
    public String strHighlightBgColor;
}
