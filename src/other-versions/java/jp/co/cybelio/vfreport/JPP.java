package jp.co.cybelio.vfreport;

/**
 * JPPドライバ．
 * JPPドライバはPostscriptドライバを継承しています．
 * @see jp.co.cybelio.vfreport.POSTSCRIPT
 */
public class JPP extends POSTSCRIPT {
    /** CVS revision */
    public static final String cvsid =
        "$Revision: 5.0 $";

    /**
     * Only the name and version differ; all output comes from POSTSCRIPT.
     */
    private static final String MASINE_NAME = "JPP";
                                         // 機種名
    private static final String DEVELOP_VERSION = "$Revision: 5.0 $";
                                         // モジュールリビジョン


    //////////////////////////
    // ドライバ情報通知
    //////////////////////////

    /**
     * 機種名を返す．
     * @return 機種名("JPP")
     */
    public String getName() {
        return MASINE_NAME;
    }

    /**
     * ドライババージョンを返す．
     * @return ドライババージョン
     */
    public String getVersion() {
        return DEVELOP_VERSION;
    }

}
