/*
 * Groups the element settings for each barcode type, with Code39 and NW7 sharing one element
 * class. clone deep-copies every member, so a cloned BarElement shares no element objects with its
 * source.
 */
package jp.co.cybelio.vfreport;

public class BarElement implements Cloneable {
  static public final String cvsid = "$Revision: 5.1 $";

  public BarElm39NW7 Code39;
  public BarElm39NW7 CodeNW7;
  public BarElmITF CodeITF;
  public BarElmJAN CodeJAN;
  public BarElm128 Code128;

  public BarElement() {
    Code39 = new BarElm39NW7();
    CodeNW7 = new BarElm39NW7();
    CodeITF = new BarElmITF();
    CodeJAN = new BarElmJAN();
    Code128 = new BarElm128();
  }
  
  /**
   * Copies the shell, then replaces each member with its own clone.
   */
  public Object clone() throws CloneNotSupportedException {
    BarElement newObj = (BarElement)super.clone();
    newObj.Code39 = (BarElm39NW7)Code39.clone();
    newObj.CodeNW7 = (BarElm39NW7)CodeNW7.clone();
    newObj.CodeITF = (BarElmITF)CodeITF.clone();
    newObj.CodeJAN = (BarElmJAN)CodeJAN.clone();
    newObj.Code128 = (BarElm128)Code128.clone();
    return newObj;    
  }
}
