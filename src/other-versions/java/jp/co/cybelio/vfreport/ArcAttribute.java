package jp.co.cybelio.vfreport;

/**
*    円・楕円・扇形・立体属性情報
*/
public class ArcAttribute {
  static final public String cvsid = "$Revision: 5.0 $";

  byte nWidth; // 線の太さ
  byte nLineType; // 線の種類
  byte nPaint; // 塗りパターン
  byte fOutline;//アウトライン[0=無,1=有 ]
  byte nGrayLevel; // 塗り 濃度
  /**
   * One colour index per kind, or null for no colour.
   */
  byte[] nLineColor; // 線の色(無:-1)
  byte[] nPaintColor; // 塗りの色(無:-1)
  byte nKind; // 種類
  byte nCrestColor; // 立体塗色
}
