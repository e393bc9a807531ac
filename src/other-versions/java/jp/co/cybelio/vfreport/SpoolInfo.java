package jp.co.cybelio.vfreport;

import java.io.File;

/**
 * スプールファイル情報です。<BR>
 */
public class SpoolInfo {
    /** CVSバージョン */
    public static final String cvsid =
            "$Revision: 5.0 $";

    private String fPrinterName;
    private String fPrinterLanguage;
    private File fSpoolFile;
    private String fDocName;
    /**
     * The array is stored as given, so later changes by the caller show through getFormName.
     */
    private File[] fFormName;
    private int fPage;

    /**
     * 出力先プリンターを設定します。<BR>
     *
     * @param printerName プリンター名
     */
    public void setPrinterName(String printerName) {
        fPrinterName = printerName;
    }

    /**
     * 出力先プリンターを取得します。<BR>
     *
     * @return プリンター名
     */
    public String getPrinterName() {
        return fPrinterName;
    }

    /**
     * プリンターコントロール言語を設定します。<BR>
     *
     * @param printerLanguage プリンターコントロール言語
     */
    public void setPrinterLanguage(String printerLanguage) {
        fPrinterLanguage = printerLanguage;
    }

    /**
     * プリンターコントロール言語を取得します。<BR>
     *
     * @return プリンターコントロール言語
     */
    public String getPrinterLanguage() {
        return fPrinterLanguage;
    }

    /**
     * スプールファイルを設定します。<BR>
     *
     * @param spoolFile スプールファイル
     */
    public void setSpoolFile(File spoolFile) {
        // The File is held as given; nothing here checks that it exists or is readable.
        fSpoolFile = spoolFile;
    }

    /**
     * スプールファイルを取得します。<BR>
     *
     * @return スプールファイル
     */
    public File getSpoolFile() {
        return fSpoolFile;
    }

    /**
     * 印刷名を設定します。<BR>
     *
     * @param docName 印刷名
     */
    public void setDocumentName(String docName) {
        fDocName = docName;
    }

    /**
     * 印刷名を取得します。<BR>
     *
     * @return 印刷名
     */
    public String getDocumentName() {
        return fDocName;
    }

    /**
     * 帳票フォルダを設定します。<BR>
     *
     * @param formName フォルダパス
     */
    public void setFormName(File[] formName) {
        // No copy is taken; a null array is stored as is and returned by getFormName.
        fFormName = formName;
    }

    /**
     * 帳票フォルダを取得します。<BR>
     *
     * @return フォルダパス
     */
    public File[] getFormName() {
        return fFormName;
    }

    /**
     * 総ページ数を設定します。<BR>
     *
     * @param pageCount 総ページ数
     */
    public void setPageCount(int pageCount) {
        // Any int is accepted, including zero or negative values; no range is enforced here.
        fPage = pageCount;
    }

    /**
     * 総ページ数を取得します。<BR>
     *
     * @return 総ページ数
     */
    public int getPageCount() {
        return fPage;
    }

}
