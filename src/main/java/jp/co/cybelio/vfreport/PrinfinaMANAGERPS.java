/*
 * PostScript driver that reports a fixed name and revision and declines free-size paper.
 */
package jp.co.cybelio.vfreport;

/**
 * PFIマネージャ（POSTSCRIPT）用のポストスクリプトフォーム出力プリンタドライバ
 */
public class PrinfinaMANAGERPS extends POSTSCRIPT {

    public static final String cvsid = "$Revision: 8.0 $";

    private static final String MACHINE_NAME = "PrinfinaMANAGERPS";

    private static final String DEVELOP_VERSION = "$Revision: 8.0 $";

    public String getName(){return MACHINE_NAME;}
    public String getVersion() {return DEVELOP_VERSION;}

    /**
     * フリーサイズ用紙（用紙サイズ = WxH（＃WxH））で印刷できるか
     */
    
    boolean canPrintFreeSizePaper() {
        // Constant false: every call reports that width-by-height paper cannot be printed by this
        // driver.
        return false;
    }

}
