/*
 * Builds an XML properties document that records, for each printed page, its number, form file
 * name, media size name and orientation, along with the text fields placed on it. The finished
 * document is stored either as an entry through a ZIP writer or as raw bytes on an output stream.
 * Calls must come in order: set description, document name, resolution and root element name, then
 * initialize(). Then, for each page, call createPage(), then addTextField() as needed, then
 * endPage(). Finally close() assembles the tree and writes it. All of this runs through shared
 * fields: the XML writer, its byte buffer, and the current root, Document, Pages and Page
 * elements.
 */
package jp.co.cybelio.vfreport;

import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import jp.c2software.documentparser.xaml.io.XMLWriter;
import jp.c2software.documentparser.xaml.io.ZIPWriter;

import org.w3c.dom.Element;

/**
 * XPS独自の印刷設定情報(XPS文書プロパティデータ)を作成します。
 * ＜出力されるXPS文書プロパティデータ＞
 *  ・フォームファイル名
 *  ・用紙サイズ
 *  ・印刷方向
 *   ・Portrait
 *   ・Landscape
 *  ・解像度
 *  ・テキストフィールド情報
 */
public class XPSInfo {

	/** リビジョン情報 */
    public static final String cvsid = "$Revision: 5.0 $";
    /**
     * Appended to the comment text that initialize() writes at the top of the XML, for example
     * "SVF for XPS Infomation File[$Revision: 5.0 $]".
     */
    public static final String CVS_REVISION = "$Revision: 5.0 $";

     /** ZIPファイル内のエントリ名 */
    protected static final String ZIP_ENTRY_NAME = "SvfProp/SvfDocProp.xml";

    /** XML Document Commentテキスト */
    private static final String COMMENT = "SVF for XPS Infomation File";

    /** 定数 */
    protected static final String BASIC_TEXT = "Basic";
    protected static final String GRAPHICS_TEXT = "Graphic";

    /** Nameタグ */
    private static final String E_NAME = "Name";

    /** Titleタグ */
    private static final String E_TITLE = "Title";

    /** SvfXPSInfoタグ */
    private static final String T_SVF_XPS_INFO = "SvfXPSInfo";
    /** ルート要素の要素名 */
    private String fRootElementName = T_SVF_XPS_INFO;

    /** XML Documentのルート要素 */
    private Element fRootElement = null;

    /** Documentタグ */
    private static final String T_DOCUMENT = "Document";

    /** Document要素 */
    private Element fDocumentElement = null;

    /** ドキュメント名 */
    private String fDocumentName = null;

    /** Resolutionタグ */
    private static final String E_RESOLUTION = "Resolution";

    /** ＳＶＦリリンダ解像度 */
    private int fResolution = -1;

    /** Pagesタグ */
    private static final String T_PAGES = "Pages";

    /** Pages要素 */
    private Element fPagesElement = null;

    /** Pageタグ */
    private static final String T_PAGE = "Page";

    /** Numberタグ */
    private static final String E_NUMBER = "Number";

    /** Page要素 */
    private Element fPageElement = null;

    /** FormFileNameタグ */
    private static final String E_FORM_FILE_NAME = "FormFileName";

    /** PageMediaSizeNameタグ */
    private static final String E_PAGE_MEDIA_SIZE_NAME = "PageMediaSizeName";

    /** PageMediaDirectionタグ */
    private static final String E_PAGE_MEDIA_DIRECTION = "PageMediaDirection";

    /** Landscapeタグ */
    private static final String E_LANDSCAPE = "Landscape";

    /** Portraitタグ */
    private static final String E_PORTRAIT = "Portrait";

    /** Postcard */
    private static final String POSTCARD = "Postcard";

    /** A5 */
    private static final String A5 = "A5";

    /** A4 */
    private static final String A4 = "A4";

    /** A3 */
    private static final String A3 = "A3";

    /** B5 */
    private static final String B5 = "B5";

    /** B4 */
    private static final String B4 = "B4";

    /** Letter */
    private static final String LETTER = "Letter";

    /** CarbonPaper */
    private static final String CARBON_PAPER = "CarbonPaper";

    /** Textタグ */
    private static final String T_TEXT = "Text";

    /** Valueタグ */
    private static final String E_VALUE = "Value";

    /** OriginXタグ */
    private static final String E_ORIGIN_X = "OriginX";

    /** OriginYタグ */
    private static final String E_ORIGIN_Y = "OriginY";

    /** Typeタグ */
    private static final String E_TYPE = "Type";

    /** DesignXタグ */
    private static final String E_DESIGN_X = "DesignX";

    /** DesignYタグ */
    private static final String E_DESIGN_Y = "DesignY";

    /** ZIPファイル内のエントリ名 */
    private String fZipEntryName = ZIP_ENTRY_NAME;

    /** XMLライタ */
    private XMLWriter fXMLWriter = null;

    /** XPS標準OUtputストリーム */
    private OutputStream fOutStm = null;

    /** XML書き出しよう標準Output ストリームのバッファ */
    private ByteArrayOutputStream fTmpOutStream = null;

    /** ZIPライタ */
    private ZIPWriter fZIPWriter = null;

    /**
     * ルート要素のDescription属性値を設定します。
     * @param description Description属性値
     */
    protected void setDescription(String description) {
        // Only initialize() reads this value, so a description set after initialize() never
        // reaches the XML.
        fDescription = description;
    }

    /**
     * ルート要素のDescription属性値を取得します。
     * @return Description属性値
     */
    protected String getDescription() {
        // When setDescription() was never called this returns the empty string, so the root still
        // gets a Description attribute with an empty value.
        return fDescription;
    }

    /** ルート要素のDescription属性値 */
    private String fDescription = "";

    /** Descriptionタグ */
    private static final String E_DESCRIPTION = "Description";

    /**
     * 	初期化
     *
     */
    protected void initialize() throws Exception {
        // Output ストリームバッファを作成
        setTmpOutputStream(new ByteArrayOutputStream());

        // バッファを利用してXMLライタを生成
        setWriter(new XMLWriter(getTmpOutputStream()));
        // XML Writerを初期化
        getWriter().initialize();

        // コメントを生成
        getWriter().createComment(COMMENT+"[" + CVS_REVISION +"]");

        // ルート要素を生成
        setRootElement(getWriter().createElement(
                getRootElementName()));
        // Description属性をセット
        getRootElement().setAttribute(E_DESCRIPTION, getDescription());

        // "Document"要素を生成
        setDocumentElement(getWriter().createElement(T_DOCUMENT));

        // Title属性をセット
        if (null != getDocumentName() && getDocumentName().length() > 0) {
            // Title is left out entirely when the document name is null or empty, while Resolution
            // below is always written, as "-1" if setResolution() was never called.
            getDocumentElement().setAttribute(
                    E_TITLE,
                    getDocumentName());
        }

        // Resolution属性をセット
        getDocumentElement().setAttribute(
                E_RESOLUTION,
                String.valueOf(getResolution()));

        // "Pages"要素を作成
        setPagesElement(getWriter().createElement(T_PAGES));

    }
    /**
     * ドキュメント名をセットします。
     * @param documentName ドキュメント名
     */
    protected void setDocumentName(String documentName) {
        // Like the description, this takes effect only when set before initialize().
        fDocumentName = documentName;
    }
    /**
     * ドキュメント名を取得します。
     * @return ドキュメント名
     */
    protected String getDocumentName() {
        return fDocumentName;
    }

    /**
     * ZIPファイル内のエントリ名をセットします。
     * @param entryName ZIPファイル内のエントリ名
     */
    protected void setZipEntryName(String entryName) {
        // エントリ名の先頭が/である時は"/"を取り除く
        if (entryName.startsWith("/")) {
            // Because the name starts with "/", indexOf finds position 0, so exactly one leading
            // slash is removed. For example "/SvfProp/x.xml" becomes "SvfProp/x.xml", but
            // "//x.xml" becomes "/x.xml".
            entryName = entryName.substring(entryName.indexOf('/') + 1);
        }
        // Read only by close(), and only when a ZIP writer is set; the default is
        // "SvfProp/SvfDocProp.xml".
        fZipEntryName = entryName;
    }

    /**
     * ZIPファイル内のエントリ名を取得します。
     * @return ZIPファイル内のエントリ名
     */
    private String getZipEntryName() {
        return fZipEntryName;
    }

    /**
     *  "Document"要素をセットします。
     * @param element "Document"要素
     */
    private void setDocumentElement(
            Element element) {
        fDocumentElement = element;
    }

    /**
     *  "Document"要素を取得します。
     * @return "Document"要素
     */
    private Element getDocumentElement() {
        return fDocumentElement;
    }

    /**
     *  出力Output ストリームバッファをセットします。
     * @param stm 出力Output ストリームバッファ
     */
    private void setTmpOutputStream(ByteArrayOutputStream stm) {
        fTmpOutStream = stm;
    }

    /**
     *  出力Output ストリームバッファを取得します。
     * @return 出力Output ストリームバッファ
     */
    private ByteArrayOutputStream getTmpOutputStream() {
        return fTmpOutStream;
    }
    /**
     * ZIPライタをセットします。
     * @param writer ZIPライタ
     */
    protected void setZIPWriter(ZIPWriter writer) {
        // When a ZIP writer is set, close() writes to it and ignores any output stream.
        fZIPWriter = writer;
    }

    /**
     * ZIPライタを取得します。
     * @return ZIPライタ
     */
    private ZIPWriter getZIPWriter() {
        return fZIPWriter;
    }

    /**
     * "Page"要素を生成します。
     */
    public void createPage(int pageNumber, FormInfoAccess formInfo) {

        // The element is created from the writer's document but stays detached until endPage()
        // appends it under Pages.
        Element elm = getWriter().createElement(T_PAGE);

        // Number属性をセット
        elm.setAttribute(E_NUMBER,
                String.valueOf(pageNumber));

        // FormFileName属性をセット
        elm.setAttribute(E_FORM_FILE_NAME,
                formInfo.getFormFileName());

        // PageMediaSizeName属性をセット
        int size = formInfo.getMainForm().getSize();
        // Size codes 0 to 7 map to Postcard, A5, A4, A3, B5, B4, Letter and CarbonPaper. For
        // example, code 2 gives "A4". Any other code leaves the empty string, and the attribute is
        // still written with it.
        String pageMediaSize = "";
        switch (size) {
        	case 0:
        		pageMediaSize = POSTCARD;
        		break;
        	case 1:
        		pageMediaSize = A5;
        		break;
        	case 2:
        		pageMediaSize = A4;
        		break;
        	case 3:
        		pageMediaSize = A3;
        		break;
        	case 4:
        		pageMediaSize = B5;
        		break;
        	case 5:
        		pageMediaSize = B4;
        		break;
        	case 6:
        		pageMediaSize = LETTER;
        		break;
        	case 7:
        		pageMediaSize = CARBON_PAPER;
        		break;
        	default:
        		break;
        }
        elm.setAttribute(E_PAGE_MEDIA_SIZE_NAME,
                pageMediaSize);

        // PageMediaDirection属性をセット
        int direction = formInfo.getMainForm().getDir();
        String pageMediaDirection = null;
        // Only direction 0 counts as portrait; every other value, negative ones included, is
        // written as Landscape.
        if (direction == 0) {
            // Portraitの場合、"Portrait"
            pageMediaDirection = E_PORTRAIT;
        } else {
            // Landscapeの場合、"Landscape"
            pageMediaDirection = E_LANDSCAPE;
        }
        elm.setAttribute(E_PAGE_MEDIA_DIRECTION,
                pageMediaDirection);

        // This overwrites the previous page element, so endPage() must run for each page before
        // the next createPage(); otherwise the earlier page never reaches Pages.
        setPageElement(elm);
    }

    /**
     * "Page"要素を"Pages"要素に追加します。
     */
    protected void endPage() {
        // Needs initialize() and createPage() to have run first; otherwise the Pages or Page
        // element is null.
        getPagesElement().appendChild(getPageElement());

    }

    /**
     *  "Pages"要素をセットします。
     * @param element "Pages"要素
     */
    private void setPagesElement(
            Element element) {
        fPagesElement = element;
    }

    /**
     *  "Pages"要素を取得します。
     * @return "Pages"要素
     */
    private Element getPagesElement() {
        return fPagesElement;
    }

    /**
     *  "Page"要素をセットします。
     * @param element "Page"要素
     */
    private void setPageElement(
            Element element) {
        fPageElement = element;
    }

    /**
     *  "Page"要素を取得します。
     * @return "Page"要素
     */
    private Element getPageElement() {
        return fPageElement;
    }

    /**
     * XMLライタをセットします。
     * @param writer XMLライタ
     */
    private void setWriter(XMLWriter writer) {
        fXMLWriter = writer;
    }
    /**
     * XMLライタを取得します。
     * @return XMLライタ
     */
    private XMLWriter getWriter() {
        return fXMLWriter;
    }
    /**
     * 出力Output ストリームをセットします。
     * @param stm 出力Output ストリーム
     */
    protected void setOutputStream(OutputStream stm) {
        // close() writes to this stream only when no ZIP writer is set, and it closes the stream
        // after writing.
        fOutStm = stm;
    }
    /**
     * 出力Output ストリームを取得します。
     * @return 出力Output ストリーム
     */
    private OutputStream getOutputStream() {
        return fOutStm;
    }

    /**
     * フィールド情報を"Text"要素として"Page"要素に追加します。
     *
     * @param name フィールド名
     * @param value フィールド値
     * @param point フィールド位置
     * @param fontType 種別(Type属性)
     * @param size デザイン位置(DesignX, DesignY属性)
     */
    public void addTextField(
            String name,
            String value,
            Point2D.Double point,
            String fontType,
            Point2D.Double size) {
        // "Text"要素を生成
        Element elm = getWriter().createElement(T_TEXT);

        // Name属性をセット
        if (null != name && name.length() > 0) {
            // Name is optional and omitted for null or empty input. The remaining attributes are
            // always set, so point and size must be non-null.
            elm.setAttribute(E_NAME,
                    name);
        }

        // Value属性をセット
        elm.setAttribute(E_VALUE,
                value);

        // OriginX属性をセット
        elm.setAttribute(E_ORIGIN_X,
                String.valueOf(point.x));

        // OriginY属性をセット
        elm.setAttribute(E_ORIGIN_Y,
                String.valueOf(point.y));

        // Type属性をセット
        elm.setAttribute(E_TYPE,
                fontType);

        // DesignX属性をセット
        elm.setAttribute(E_DESIGN_X,
                String.valueOf(size.x));

        // DesignY属性をセット
        elm.setAttribute(E_DESIGN_Y,
                String.valueOf(size.y));

        // The text goes to the page from the most recent createPage(). Called before any
        // createPage(), the page element is null and this throws a NullPointerException.
        getPageElement().appendChild(elm);
    }


    /**
     * ZIPライタ、または出力ストリームに印刷設定情報を書き込みます。
     * @exception Exception 書き込みに失敗した場合
     */
    protected void close() throws Exception {

        // "Pages"要素を"Document"要素にアペンド
        getDocumentElement().appendChild(getPagesElement());

        // "Document"要素をルート要素にアペンド
        getRootElement().appendChild(getDocumentElement());

        // ルート要素をXML文書に追加
        getWriter().getDocument().appendChild(getRootElement());

        // Writerをフラッシュ
        getWriter().flush();

        // ライタをクローズ
        getWriter().close();

        // XMLライタで書き出されたXML文書情報をバッファから取得
        byte[] xmlbyte = getTmpOutputStream().toByteArray();

        // The flag makes the two outputs exclusive: once the ZIP entry is added, the stream branch
        // is skipped.
        boolean endFlg = false;
        // If the writer produced no bytes, nothing is written to either destination and the output
        // stream is not closed.
        if (xmlbyte != null && xmlbyte.length > 0) {

            // XPS文書へのエントリ追加
            if (getZIPWriter() != null && !endFlg) {
                // The buffered XML becomes one ZIP entry; the ZIP writer itself is left open.
                getZIPWriter().add(
                        getZipEntryName(),
                        new ByteArrayInputStream(xmlbyte));
                endFlg = true;
            }


            // ZIPライタがない場合は出力ストリームへ書き出してクローズ
            if (getOutputStream() != null && !endFlg) {
                // XPS標準Output ストリームにデータを書き出す。
                getOutputStream().write(xmlbyte);
                getOutputStream().flush();
                // Unlike the ZIP branch, this branch closes the output stream, so the stream
                // cannot be reused after close().
                getOutputStream().close();
                endFlg = true;
            }
        }
    }

    /**
     * ＳＶＦリリンダ解像度をセットします。
     * @param resolution ＳＶＦリリンダ解像度
     */
    protected void setResolution(int resolution) {
        // Read by initialize() for the Resolution attribute, so it must be set before that call.
        fResolution = resolution;
    }

    /**
     * ＳＶＦリリンダ解像度を取得します。
     * @return ＳＶＦリリンダ解像度
     */
    protected int getResolution() {
        return fResolution;
    }

    /**
     * ルート要素の要素名をセットします。
     * @param name ルート要素の要素名
     */
    protected void setRootElementName(String name) {
        // Defaults to "SvfXPSInfo". It is used only by initialize() when it creates the root
        // element.
        fRootElementName = name;
    }
    /**
     * ルート要素の要素名を取得します。
     * @return ルート要素の要素名
     */
    protected String getRootElementName() {
        return fRootElementName;
    }

    /**
     *  ルート要素をセットします。
     * @param element ルート要素
     */
    private void setRootElement(
            Element element) {
        fRootElement = element;
    }

    /**
     *  ルート要素を取得します。
     * @return ルート要素
     */
    private Element getRootElement() {
        return fRootElement;
    }

}
