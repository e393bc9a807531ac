/*
 * For one page at a time, builds a small XML print ticket from a main form's settings and the
 * parent XPS object's resolution. It also computes the printed output's X and Y extents from a
 * size table. The ticket is added as its own entry in the parent's ZIP writer. The XML is built
 * entirely in an in-memory buffer using the parent's XML encoding, then handed to the ZIP writer.
 * Entry names join a prefix, the page number and a suffix, so each page gets a separate entry.
 */
package jp.co.cybelio.vfreport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import jp.c2software.documentparser.xaml.io.XMLWriter;

import org.w3c.dom.Element;

/**
 * XPSファイルにWebClientのPrint Ticketのような印刷設定情報を作成して、書き込みます。
 *
 */
public class XPSPrintTicket4WebClient {

	/** リビジョン情報 */
    public static final String cvsid = "$Revision: 5.0 $";
    /**
     * Embedded in the XML comment written at the top of each ticket.
     */
    public static final String CVS_REVISION = "$Revision: 5.0 $";

    /** XML Document Commentテキスト */
    private static final String COMMENT = "SVF for XPS/PrintTicket(WebClient)";

    /** デフォルトのエントリ名接頭辞名 */
    protected static final String DEFAULT_ZIP_ENTRY_PREFIX = "SvfProp/WebClientPage";

    /** デフォルトのエントリ名後尾辞名 */
    protected static final String DEFAULT_ZIP_ENTRY_SUFFIX = "PT.xml";

    /** ZIPファイル内のエントリ名の接頭辞 */
    private String fZipEntryPrefix = DEFAULT_ZIP_ENTRY_PREFIX;

    /** ZIPファイル内のエントリ名の接尾辞 */
    private String fZipEntrySuffix = DEFAULT_ZIP_ENTRY_SUFFIX;

    /** 親XPSクラス */
    private XPS fParent = null;

    /**
     * コンストラクタ
     * @param parent 親XPSクラス
     */
    public XPSPrintTicket4WebClient(XPS parent) {
        // The parent must be non-null, because entryPagePrintTicket() reads the encoding,
        // resolution and ZIP writer from it.
        setParent(parent);
    }

    /**
     * 親XPSクラスをセットします。
     * @param parent 親XPSクラス
     */
    private void setParent(XPS parent) {
        fParent = parent;
    }

    /**
     * 親XPSクラスを取得します。
     * @return 親XPSクラス
     */
    private XPS getParent() {
        return fParent;
    }

    /**
     * ZIPファイルのエントリ名に使用される接頭辞をセットします。
     * @param entryName ZIPファイルのエントリ名に使用される接頭辞
     */
    protected void setZipEntryPrefix(String entryName) {
        // エントリ名の先頭が/である時は"/"を取り除く
        if (entryName.startsWith("/")) {
            // Only a single leading slash is stripped, for example "/SvfProp/P" becomes
            // "SvfProp/P".
            entryName = entryName.substring(entryName.indexOf('/') + 1);
        }
        fZipEntryPrefix = entryName;
    }

    /**
     * ZIPファイルのエントリ名に使用される接頭辞を取得します。
     * @return ZIPファイルのエントリ名に使用される接頭辞
     */
    private String getZipEntryPrefix() {
        return fZipEntryPrefix;
    }

    /**
     * ZIPファイルのエントリ名に使用される接尾辞をセットします。
     * @param entrySuffix ZIPファイルのエントリ名に使用される接尾辞
     */
    protected void setZipEntrySuffix(String entrySuffix) {
        // Unlike the prefix, the suffix is stored as given, without removing slashes.
        fZipEntrySuffix = entrySuffix;
    }

    /**
     * ZIPファイルのエントリ名に使用される接尾辞を取得します。
     * @return ZIPファイルのエントリ名に使用される接尾辞
     */
    private String getZipEntrySuffix() {
        return fZipEntrySuffix;
    }

    /**
     * ページ毎に作成されるPrint Ticket情報をZIPファイルのエントリに保存します。
     * ZIPファイルはXPS文書ファイルと共用です。
     * @param formInfo メインフォーム情報
     * @param pageNumber ページ番号
     * @throws Exception 書き込みに失敗した場合
     */
    protected void entryPagePrintTicket(
            MainFormAccess formInfo,
            int pageNumber) throws Exception {

        // XML文書書き出し用バッファ
        ByteArrayOutputStream tmpStm = new ByteArrayOutputStream();

        // XML作成用ライタ
        XMLWriter mLog_XMLWriter = new XMLWriter(
                tmpStm,
                getParent().getXmlEncoding());

        // XMLライタを初期化
        mLog_XMLWriter.initialize();

        // コメントを生成
        mLog_XMLWriter.createComment(COMMENT+"["+CVS_REVISION+"]");

        // Print Ticket情報
        int resolution = getParent().getResolution();
        // These settings are copied verbatim into the Page element's attributes below; only size,
        // direction, RenWidth and RenLength affect the computed output extents.
        int page_Size = formInfo.getSize();
        int page_Direction = formInfo.getDir();
        int ren_Width = formInfo.getRenWidth();
        int page_Length = formInfo.getRenLength();
        int Mini = formInfo.getMini();
        int Tray = formInfo.getTray();
        int Dup_Mode = formInfo.getDuplexMode();
        int Dup_Margin = formInfo.getDuplexMargin();
        int Output_Bin = formInfo.getOutputBin();
        int Staple = formInfo.getStaple();
        int Sort = formInfo.getSort();
        int Punch = formInfo.getPunch();

        //=================================================================================
        // 印刷物イメージの幅／長さを取得
        //=================================================================================

        // 用紙サイズと印刷方向から、サイズ表のどの要素を幅／長さに使うかを決める
        int Orient_Min = 1;
        // Index 0 of each EMF size array is compared with the size code, and indexes 1 and 2 hold
        // its two dimensions. Direction 0 takes index 1 for X and index 2 for Y, and any nonzero
        // direction swaps them.
        int Orient_Max = 2;
        if (page_Direction != 0) {
            Orient_Min = 2;
            Orient_Max = 1;
        }
        int Short_Length = 0;
        int Long_Length = 0;
        if (page_Size == EMF.POSTCARD[0]) {
            Short_Length = EMF.POSTCARD[Orient_Min];
            Long_Length = EMF.POSTCARD[Orient_Max];
        } else if (page_Size == EMF.A5[0]) {
            Short_Length = EMF.A5[Orient_Min];
            Long_Length = EMF.A5[Orient_Max];
        } else if (page_Size == EMF.A4[0]) {
            Short_Length = EMF.A4[Orient_Min];
            Long_Length = EMF.A4[Orient_Max];
        } else if (page_Size == EMF.A3[0]) {
            Short_Length = EMF.A3[Orient_Min];
            Long_Length = EMF.A3[Orient_Max];
        } else if (page_Size == EMF.B5[0]) {
            Short_Length = EMF.B5[Orient_Min];
            Long_Length = EMF.B5[Orient_Max];
        } else if (page_Size == EMF.B4[0]) {
            Short_Length = EMF.B4[Orient_Min];
            Long_Length = EMF.B4[Orient_Max];
        } else if (page_Size == EMF.LETTER[0]) {
            Short_Length = EMF.LETTER[Orient_Min];
            Long_Length = EMF.LETTER[Orient_Max];
        } else if (page_Size == EMF.REPORT[0]) {
            // 定義用紙サイズの時は連続用紙の幅と長さから求める
            // (0.42333...は1/6インチのcm換算値)
            Short_Length = ren_Width * 100;
            Long_Length = (int)(page_Length * 0.42333333333333334 * 10000.0);
        } else {
            // 該当する用紙サイズがない場合はA4とする
            Short_Length = EMF.A4[Orient_Min];
            Long_Length = EMF.A4[Orient_Max];
        }
        // An int is exactly representable as a double, so multiplying by 1.0 and casting back
        // leaves both values unchanged.
        int output_MmX = (int)(Short_Length * 1.0);
        int output_MmY = (int)(Long_Length * 1.0);
        //=================================================================================
        // ｘｍｌを作成
        //=================================================================================
        int kazu = -1;
        // The root's Type and Version are fixed, and the ticket always contains exactly one Page
        // element.
        Element ES_MLOG = mLog_XMLWriter.getDocument().createElement("SvfPrintTicket");
        ES_MLOG.setAttribute("Type", "WebClient");
        ES_MLOG.setAttribute("Version", "1.0");

        Element E_SHEET = mLog_XMLWriter.getDocument().createElement("Page");
        E_SHEET.setAttribute("Number",String.valueOf(pageNumber));
        E_SHEET.setAttribute("Resolution", String.valueOf(getParent().getResolution()));
        E_SHEET.setAttribute("Size", String.valueOf(page_Size));
        E_SHEET.setAttribute("Direction", String.valueOf(page_Direction));
        // RenWidth is not written as an attribute; it only feeds OutputMmX in the continuous-paper
        // case.
        E_SHEET.setAttribute("RenLength", String.valueOf(page_Length));
        E_SHEET.setAttribute("Mini", String.valueOf(Mini));
        E_SHEET.setAttribute("Tray", String.valueOf(Tray));
        E_SHEET.setAttribute("DupMode", String.valueOf(Dup_Mode));
        E_SHEET.setAttribute("DupMargin", String.valueOf(Dup_Margin));
        E_SHEET.setAttribute("OutputBin", String.valueOf(Output_Bin));
        E_SHEET.setAttribute("Staple", String.valueOf(Staple));
        E_SHEET.setAttribute("Sort", String.valueOf(Sort));
        E_SHEET.setAttribute("Punch", String.valueOf(Punch));
        E_SHEET.setAttribute("OutputMmX", String.valueOf(output_MmX));
        E_SHEET.setAttribute("OutputMmY", String.valueOf(output_MmY));
        ES_MLOG.appendChild(E_SHEET);
        // The root must be attached to the document before flush(), or the writer has nothing to
        // serialize.
        mLog_XMLWriter.getDocument().appendChild(ES_MLOG);

        // Writerをフラッシュ
        mLog_XMLWriter.flush();

        // ライタをクローズ
        mLog_XMLWriter.close();

        // バッファをクローズ
        tmpStm.flush();
        // Closing a ByteArrayOutputStream has no effect, so toByteArray() on the next line still
        // returns the full XML.
        tmpStm.close();

        //=================================================================================
        // XPS文書へPrint Ticketのエントリを追加
        //=================================================================================
        getParent().getXPSObject().getZipWriter().add(getZipEntryName(pageNumber, getZipEntryPrefix(), getZipEntrySuffix()), new ByteArrayInputStream(tmpStm.toByteArray()));

    }

    /**
     * ZIPエントリのエントリ名を連結します。
     * @param pageNumber ページ番号
     * @param prefix ページ接頭辞
     * @param suffix ページ接尾辞
     * @return ZIPエントリのエントリ名
     */
    private static String getZipEntryName(
            int pageNumber,
            String prefix,
            String suffix) {
        // With the defaults, page 3 yields "SvfProp/WebClientPage3PT.xml". The number gets no
        // padding or separator, so the prefix and suffix must supply any delimiters.
        StringBuffer buf = new StringBuffer();
        // 先頭（接頭辞）
        buf.append(prefix);
        // 中間（Print Ticketのページ番号）
        buf.append(String.valueOf(pageNumber));
        // 最後（接尾辞）
        buf.append(suffix);
        return buf.toString();
    }

}
