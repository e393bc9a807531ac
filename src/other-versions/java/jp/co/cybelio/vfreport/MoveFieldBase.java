/*
 * Plain field-description record holding a number, name, width, text attribute, style, type and
 * repeat settings; the constructor only allocates a TextAttribute, so Attr starts out non-null.
 */
package jp.co.cybelio.vfreport;

public class MoveFieldBase {
    int nNo;

    String strName;

    String strCpy;

    int nKeta;

    TextAttribute Attr;

    byte nEditStyle;

    byte nZenPitch;

    byte nType;

    int nRpID;

    int nRpCnt;

    byte nRpDir;

    int nRpPitch;

    byte nHanZen;

    MoveFieldBase() {
        Attr = new TextAttribute();
    }
    /**
     * 製造時の情報
     */
    public static final String cvsid = "$Revision: 5.0 $";
}
