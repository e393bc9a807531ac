/*
 * Extracts the PDF version from the first line of a header buffer once, in the constructor, and
 * returns it from getVersion, which gives null when that line is not a PDF header.
 */
package jp.co.cybelio.pdfparser;

/**
 * <p/>
 * PDFヘッダの内容を使用可能な形式に変換する.
 * <p/>
 */
public class PDFHeaderParser extends PDFParser {
    // CVS revision
    public static final String cvsid = "$Revision: 5.0 $";

    // PDFバージョン
    private String version;

    /************************************************
     * コンストラクタ
     ************************************************/

    /**
     * コンストラクタ
     *
     * @param inbuffer ファイルから読み込んだ一部のデータ
     */
    public PDFHeaderParser(byte[] inbuffer, int outbuffer, int pos) {
        super(inbuffer, outbuffer, pos);
        try {
            ByteArrayInputStreamEx objStream = new ByteArrayInputStreamEx(inbuffer);
            // The first line ends at CR, LF or CRLF and is decoded with the platform charset; an
            // empty buffer makes readLine return null, and the exception that follows leaves
            // version null.
            String linestr = new String(objStream.readLine());
            if (!linestr.startsWith("%PDF-")) {
                version = null;
            } else {
                // Drops the leading '%' and trims the line break, so "%PDF-1.4\r\n" gives
                // "PDF-1.4".
                version = linestr.substring(1).trim();
            }
            objStream.close();
        } catch (Exception e) {
            version = null;
        }
    }

    public String getVersion() {
        return version;
    }
}
