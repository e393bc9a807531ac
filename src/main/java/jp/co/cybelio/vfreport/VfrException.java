/*
 * Checked exception that carries an integer error code, with an optional message and cause. It
 * implements BarElmOption by returning a null element size and always reporting isError as true.
 */
package jp.co.cybelio.vfreport;

public class VfrException
  extends Exception
  implements BarElmOption
{
  private int         code;

  /* ＣＶＳ管理用  */
  public static final String  cvsid = "$Revision: 8.2 $";

  public VfrException(int err)
  {
    code = err;
  }

  public VfrException(int err, String msg)
  {
    super(msg);
    code = err;
  }

  public VfrException(int err, String msg, Throwable obj)
  {
    super(msg, obj);
    code = err;
  }

  public int getErrorCode() {
    return code;
  }

  /* Dummy method **/
  public int[] getElementSize() { return null; }

  /* Error Exception */
  public boolean isError() { return true; }
}
