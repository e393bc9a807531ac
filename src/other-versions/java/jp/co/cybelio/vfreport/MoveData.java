/*
 * Plain data record: two names, a start position, a count and a copy string, with no logic.
 */
package jp.co.cybelio.vfreport;

public class MoveData {
    String strName1;

    int nStartCharPos;

    int nCnt;

    String strName2;

    String strCpy;
    /**
     * 製造時の情報
     */
    public static final String cvsid = "$Revision: 5.0 $";
}
