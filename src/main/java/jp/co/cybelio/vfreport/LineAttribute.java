package jp.co.cybelio.vfreport;

/**
 * Line drawing attributes; nWidth is used as a table index unless nThickKind is nonzero.
 */
public class LineAttribute { // 線属性
    public static final String cvsid = "$Revision: 8.0 $";

    byte nKind;
    byte nWidth; // 線幅
    byte nCaps;
    byte nLog; // 対数配分の指定
    byte nThickKind; // 線幅種類
    byte[] nColor; // 色
}
