/*
 * Declares driver hooks for converting old-style form definition properties to the new style and
 * for getting the original underlying driver.
 */
package jp.co.cybelio.vfreport;

public abstract class ExtendedPrintDriver extends VfrPrintDriver {

    public final static String cvsid = "$Revision: 5.0 $";

    /**
     * PlafOnR共用時の旧様式帳票定義要素->新様式帳票定義要素変換
     */
    public abstract void convertPropsToNewStyle();

    /*
     * 元のドライバの取得
     */
    public abstract VfrPrintDriver getOriginalDriver(boolean isPeekMode);
}
