/*
 * TIFF output driver that hands its finished spool file to a FaxPressDropDirectory. startJob picks
 * a spool name that avoids existing files and creates the handler; quitPrinter forwards send data
 * stored by setFaxPressInfo, then processes the spool path.
 */
package jp.co.cybelio.vfreport;

import java.io.File;

/** FM/FAXPRESS-Premierクライアントドライバ <br>
 *
 */
public class FAXPRESSPREMIER extends TIFF {
    /** バージョン */
    public static final String cvsid = "$Revision: 8.0 $";
    
    /**
     * A string literal is interned, so every instance locks on the same object while searching for
     * a free name.
     */
    private static String SYNCRONIZED_FLAG = "SVF-FAXPRESS PREMIER";
    protected File fSpoolFile;
    protected FaxPressDropDirectory fProcess;
    protected String fSendInfo;

    /**
     * コンストラクタ
     *
     */
    public FAXPRESSPREMIER() {
    }

    /**
     * ドライバ名を取得する
     */
    public String getName() {
        return "FAXPRESSPREMIER";
    }

    /**
     * 印刷ジョブ開始処理
     */
    public void startJob() {
        int nMode = fProps.getProperty("OutputExt.Mode", 0);
        String sExt = fProps.getProperty("OutputExt.Name", ".tif");
        if (sExt.charAt(0) != '.') {
            sExt = '.' + sExt;
        }

        fSpoolFile = fVfrSpooler.getSpoolFile();
        if (fSpoolFile.exists()) {
            File newFile = getNewFile(fSpoolFile, nMode, sExt);
            // getNewFile returns the same object when no rename happens, so the spooler is only
            // updated on a real change.
            if (newFile != fSpoolFile) {
                fSpoolFile = newFile;
                fVfrSpooler.setSpoolFile(fSpoolFile);
            }
        }
        fProcess = new FaxPressDropDirectory();
        fProcess.initialize(fProps, fDebug);
    }

    /**
     * unique名のファイルを取得する
     * @param inFile ファイル名
     * @param mode 拡張子付加条件
     * @param extension 拡張子書式
     * @return 書き込むファイル名
     */
    protected File getNewFile(File inFile, int mode, String extension) {
        File newFile = inFile;
        String sPath = newFile.getAbsolutePath();
        String sExt = "";
        int nExt = sPath.lastIndexOf(".");
        if (nExt > 0) {
            sExt = sPath.substring(nExt);
            sPath = sPath.substring(0, nExt);
        }
        // Mode 1 always uses the configured extension, mode 2 only replaces .ucx or .tmp, and
        // other modes keep the original; e.g. /sp/a.tmp in mode 2 with .tif gives /sp/a plus .tif.
        if (mode == 1) {
            sExt = extension;
        } else if (mode == 2) {
            if (nExt > 0
                && (sExt.equalsIgnoreCase(".ucx")
                    || sExt.equalsIgnoreCase(".tmp"))) { //  一時ファイルの拡張子なら置き換える
                sExt = extension;
            }
        }
        synchronized (SYNCRONIZED_FLAG) {
            int num = 1;
            // Tries base_1, base_2 and so on until a name is free, stopping if num overflows; a
            // nonexistent inFile is returned unchanged, old extension included.
            while (newFile.exists() && num > 0) {
                newFile = new File(sPath + "_" + (num++) + sExt);
            }
        }
        return newFile;
    }

    /**
     * 送信情報を設定します。
     * @param sdata 送信情報
     */
    public void setFaxPressInfo(String sdata) {
        super.debugPrint(3, "FAXPRESS-Premier !! set FaxPress Info =" + sdata);
        fSendInfo = sdata;
    }

    /**
     * 帳票出力を終了する
     *
     */
    public void quitPrinter() {
        super.quitPrinter();
        // Hand-off happens only when the status is 0 and startJob created fProcess.
        if (getStatus() == 0
            && fProcess != null) {
            if (fSendInfo != null && fSendInfo.length() > 0) {
                fProcess.setSendInfo(fSendInfo);
            }
            String sPath = fVfrSpooler.getSpoolFile().getAbsolutePath();
            if (sPath.length() > 0) {
                int nRes = fProcess.processing(sPath);
                super.debugPrint("FAXPRESS-Premier !! make Control file status=" + nRes);
            }
        }
    }
}
