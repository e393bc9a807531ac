/*
 * POSTSCRIPT driver variant that reports its own name and version and returns false from
 * canPrintFreeSizePaper, inheriting all other output behavior unchanged.
 */
package jp.co.cybelio.vfreport;

public class JPP extends POSTSCRIPT {

    public static final String cvsid = "$Revision: 8.0 $";

    //******************** static field ********************//
    private static final String MASINE_NAME= "JPP";
    private static final String DEVELOP_VERSION = "$Revision: 8.0 $";

    /**
     * モジュール名を渡す(abstractの実装)
     *
     */
    public String getName() {
        return MASINE_NAME;
    }
    /**
     * ドライバーのバージョンを返す。
     */
    public String getVersion() {
        return DEVELOP_VERSION;
    }

    boolean canPrintFreeSizePaper(){
        return false;
    }

}
