/*
 * Holds an arc's attributes and CPY string, read by ArcData through Base.
 */
package jp.co.cybelio.vfreport;

/**
*    円・楕円・扇形・立体ＢＧ情報
*/
public class ArcBaseData {
  static final public String cvsid = "$Revision: 5.0 $";

  ArcAttribute Attr = new ArcAttribute();

  String strCpy;        // ＣＰＹ情報

  ArcBaseData() {}
}
