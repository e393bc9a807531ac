package jp.co.cybelio.vfreport;

/**
 * バーコード属性(JAN用の変数群)
 */
public class BarElmJAN implements Cloneable
{

    /** CVSバージョン(識別子) */
    public static final String cvsid = "$Revision: 5.1 $";

    /** バー領域1の幅 */
    public int nBar1;

    /** バー領域2の幅 */
    public int nBar2;

    /** バー領域3の幅 */
    public int nBar3;

    /** バー領域4の幅 */
    public int nBar4;

    /** スペース領域1の幅 */
    public int nSpace1;

    /** スペース領域2の幅 */
    public int nSpace2;

    /** スペース領域3の幅 */
    public int nSpace3;

    /** スペース領域4の幅 */
    public int nSpace4;

    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() throws CloneNotSupportedException
    {
        return super.clone();
    }
}
