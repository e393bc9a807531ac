/*
 * Produces TIFF fax output and, after printing, passes the spool file to FaxPressDropDirectory,
 * which builds the FAX send metadata. startJob must run first: it gives an already existing spool
 * file a unique name and creates the post-processor. quitPrinter then runs that post-processor
 * with any send info stored through setFaxPressInfo.
 */
package jp.co.cybelio.vfreport;

import java.io.File;

public class FAXPRESSPREMIER extends TIFF {

    /**
     * rcsID
     */
    public final static String cvsid = "$Revision: 5.0 $";
    /**
     * ファイル名生成の排他制御用オブジェクト
     */
    private static String SYNCRONIZED_FLAG = "SVF-FAXPRESS PREMIER";
    /**
     * 生成されるFAXデータ実ファイル
     */
    protected File fSpoolFile;
    /**
     * 後処理でFAX送信用メタデータを生成するクラス
     */
    protected FaxPressDropDirectory fProcess;

    /**
     * FAXPRESS-PREMIER送信情報
     */
    protected String fSendInfo;

    /**
     * getName ドライバ名の取得
     */
    @Override
    public String getName() {
        return "FAXPRESSPREMIER";
    }

    /**
     *startJob ドライバ開始 FaxPress投入後処理を持たせるクラスの初期化
     */
    @Override
    public void startJob() {
        // Mode 0 keeps the extension, 1 always replaces it, and 2 replaces it only for .ucx or
        // .tmp files; see getNewFile.
        int mode = this.fProps.getProperty("OutputExt.Mode", 0);
        String extName = this.fProps.getProperty("OutputExt.Name", ".tif");
        if (extName.charAt(0) != '.') {
            extName = "." + extName;
        }
        this.fSpoolFile = this.fVfrSpooler.getSpoolFile();
        if (this.fSpoolFile.exists()) {
            File newFile = getNewFile(this.fSpoolFile, mode, extName);
            // getNewFile returns the same object when no suffixed name was needed, so the spooler
            // is updated only when a new name was chosen.
            if (newFile != this.fSpoolFile) {
                this.fSpoolFile = newFile;
                this.fVfrSpooler.setSpoolFile(this.fSpoolFile);
            }
        }
        // FaxPressDropDirectoryの設定初期化
        this.fProcess = new FaxPressDropDirectory();
        this.fProcess.initialize(this.fProps, this.fDebug);
    }

    /**
     * ModeとExtに従い生成ファイル名の調整.
     */
    protected File getNewFile(File f, int mode, String ext) {
        // file名の重複チェックとユニークファイル名作成
        File file = f;
        String fileName = file.getAbsolutePath();
        String fileExt = "";
        int pos = fileName.lastIndexOf(".");
        if (pos > 0) {
            fileExt = fileName.substring(pos);
            fileName = fileName.substring(0, pos);
        }
        // modeによるchange extention
        if (mode == 1) {
            fileExt = ext;
        } else if (mode == 2 && pos > 0) {
            if (fileExt.equalsIgnoreCase(".ucx")
                    || fileExt.equalsIgnoreCase(".tmp")) {
                fileExt = ext;
            }
        }

        // The lock is a static string shared by every instance, so the existence check and the
        // name search run one job at a time. Example: for an existing "/spool/a.tmp" with mode 2
        // and ext ".tif", the loop tries "/spool/a_1.tif", then "/spool/a_2.tif", and so on until
        // one is absent; suffix > 0 stops the loop if the counter overflows.
        synchronized (SYNCRONIZED_FLAG) {
        /* ファイルがすでに存在する場合は、suffixとして連番をfile名の後ろに加える */

            int suffix = 1;
            while (file.exists() && suffix > 0) {
                file = new File(fileName + "_" + suffix++ + fileExt);
            }
        } // end of synchronized block

        return file;
    }

    /**
     * FaxPressDropDirectory送信情報の設定
     */
    @Override
    public void setFaxPressInfo(String info) {
        super.debugPrint(3, "FAXPRESS-Premier !! set FaxPress Info =" + info);
        this.fSendInfo = info;
    }

    /**
     * quitPrinter 印刷終了後にFaxPress投入後処理の実行
     */
    @Override
    public void quitPrinter() {
        super.quitPrinter();
        // A failed job, or one where startJob never created the processor, gets no control file.
        if (getStatus() != 0 || this.fProcess == null) {
            return;
        }
        if (this.fSendInfo != null && this.fSendInfo.length() > 0) {
            this.fProcess.setSendInfo(this.fSendInfo);
        }
        // Reads the spooler's current file, which startJob may have replaced with a unique name.
        String spoolFile = this.fVfrSpooler.getSpoolFile().getAbsolutePath();   // 元管理ファイル
        if (spoolFile.length() > 0) {
            int ret = this.fProcess.processing(spoolFile);
            super.debugPrint("FAXPRESS-Premier !! make Control file status=" + ret);
        }
    }
}
