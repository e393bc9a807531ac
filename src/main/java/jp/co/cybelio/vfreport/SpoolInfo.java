package jp.co.cybelio.vfreport;

import java.io.File;

/**
 * スプールファイル名とページの情報を保持するクラスです。<br><br>
 * <p>
 */
public class SpoolInfo {
    /**
     * Holds the output printer, spool file, document, user, forms and page count for one print
     * job.
     */
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * 印刷先のプリンタ名です。
     */
    private String fPrinterName;

    /**
     * プリンタ言語名です。
     */
    private String fPrinterLanguage;

    /**
     * スプールファイル名です。
     */
    private File fSpoolFile;

    /**
     * 印刷ドキュメントの名前です。
     */
    private String fDocName;

    /**
     * ユーザー名です。
     */
    private String fUserName;

    /**
     * レポートを構成するフォーム名の配列です。
     */
    private File[] fFormName;

    /**
     * ページ数です。
     */
    private int fPage;

    /**
     * 印刷先プリンタ名をセットします。
     *
     * @param printerName 印刷先のプリンタ名
     */
    public void setPrinterName(String printerName) {
        fPrinterName = printerName;
    }

    /**
     * 印刷先のプリンタ名を返します。
     *
     * @return 印刷先のプリンタ名
     */
    public String getPrinterName() {
        return fPrinterName;
    }

    /**
     * 印刷先プリンタ言語名をセットします。
     *
     * @param printerLang プリンタ言語名
     */
    public void setPrinterLanguage(String printerLang) {
        fPrinterLanguage = printerLang;
    }

    /**
     * 印刷先のプリンタ言語名を返します。
     *
     * @return 印刷先のプリンタ言語名
     */
    public String getPrinterLanguage() {
        return fPrinterLanguage;
    }

    /**
     * 印刷先スプール名をセットします。
     *
     * @param spoolFile 印刷先のスプールファイル
     */
    public void setSpoolFile(File spoolFile) {
        // The File is stored as given, and nothing here checks that it exists.
        fSpoolFile = spoolFile;
    }

    /**
     * 印刷先スプール名のファイルを返します。
     *
     * @return 印刷先のスプールファイル
     */
    public File getSpoolFile() {
        return fSpoolFile;
    }

    /**
     * 印刷ドキュメント名をセットします。
     *
     * @param documentName 印刷ドキュメントの名前
     */
    public void setDocumentName(String documentName) {
        fDocName = documentName;
    }

    /**
     * 印刷ドキュメントの名前を返します。
     *
     * @return 印刷ドキュメントの名前
     */
    public String getDocumentName() {
        return fDocName;
    }

    /**
     * ユーザー名をセットします。
     *
     * @param userName ユーザー名
     */
    public void setUserName(String userName) {
        fUserName = userName;
    }

    /**
     * ユーザー名を返します。
     *
     * @return ユーザー名
     */
    public String getUserName() {
        return fUserName;
    }

    /**
     * レポートを構成するフォーム名の配列をセットします。
     *
     * @param formName レポートを構成するフォーム名の配列
     */
    public void setFormName(File[] formName) {
        // The array reference is stored as given, so later changes to it by the caller are visible
        // through getFormName.
        fFormName = formName;
    }

    /**
     * レポートを構成するフォーム名の配列を返します。
     *
     * @return レポートを構成するフォーム名の配列
     */
    public File[] getFormName() {
        return fFormName;
    }

    /**
     * ページ数をセットします。
     *
     * @param page ページ数
     */
    public void setPageCount(int page) {
        // The value is not checked, so it can be 0 or negative.
        fPage = page;
    }

    /**
     * ページ数を返します。
     *
     * @return ページ数
     */
    public int getPageCount() {
        // Returns 0 until setPageCount has been called.
        return fPage;
    }
}
