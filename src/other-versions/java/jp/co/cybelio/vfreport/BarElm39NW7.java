/*
 * Holds the element widths of an NW-7 or CODE-39 barcode as public int fields (narrow and wide
 * bar, narrow and wide space, inter-character gap), copied by a shallow Object.clone.
 */
package jp.co.cybelio.vfreport;

/**
 * バーコード属性(NW7,CODE39用の変数群)
 */
public class BarElm39NW7 implements Cloneable
{

    /** CVSバージョン(識別子) */
    public static final String cvsid = "$Revision: 5.1 $";

    /** 細バー幅 */
    public int nNarrowBar;

    /** 太バー幅 */
    public int nWideBar;

    /** 細スペース幅 */
    public int nNarrowSpace;

    /** 太スペース幅 */
    public int nWideSpace;

    /** キャラクタ間ギャップ */
    public int nCharGap;

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
