/*
 * Unchecked exception that carries only a message, so methods can throw it without declaring it.
 */
package jp.co.cybelio.vfreport;

/*------------------------------*/
/* フォント情報例外             */
/*------------------------------*/
public class VfrFontException extends RuntimeException {
  private static final long    serialVersionUID = -8575225844507396214l;

  /* ＣＶＳ管理用 */
  public static final String cvsid = "$Revision: 8.0 $";

  public VfrFontException( String message )
  {
      super( message );
  }
}
