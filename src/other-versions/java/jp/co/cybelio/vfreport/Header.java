/*
 * Declares no methods; implementers only inherit the revision string constant.
 */
package jp.co.cybelio.vfreport;

public interface Header {
  public static final String cvsid = "$Revision: 5.0 $";
}
