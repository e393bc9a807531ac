/*
 * Serializes an XFDF document to a VfrSpooler as bytes. xfdfHeader opens the document and its
 * field list. Each field is written as a drawField, drawData, drawFieldEnd sequence. xfdfEndHeader
 * closes the list with a file reference and ends the document. Field names, values and the
 * reference are XML-escaped and encoded as UTF-8, while the fixed markup goes through
 * output(String).
 */
package jp.co.cybelio.vfreport;

import java.util.StringTokenizer;

public class XFDFDriver {

    public static final String cvsid = "$Revision: 5.0 $";

    public static final int DEFAULT = -1;

    protected VfrSpooler out;

    public XFDFDriver(VfrSpooler out) {
        this.out = out;
    }
    public void output(byte b) {out.write(b);}
    public void output(byte[] bytes) {out.write(bytes, 0, bytes.length);}

    protected void output(char chr) {output((byte)chr);}

    /**
     * Writes the decimal digits, preceded by a minus sign for negative numbers, one byte per
     * character.
     */
    protected void output(int number) {
        String numStr = String.valueOf(number);
        int len = numStr.length();
        for (int i = 0; i < len; i++) {
            output((byte)numStr.charAt(i));
        }
    }
    /**
     * Casts each char to one byte, keeping only its low eight bits, so it suits the ASCII markup
     * only; text data goes through getBytes("UTF-8") instead.
     */
    protected void output(String str) {
        int len = str.length();
        for (int i = 0; i < len; i++) {
            output((byte)str.charAt(i));
        }
    }

    //XMLの特殊文字をエスケープする
    private static String escapeXml(String str) {
        // Replaces &, <, > and the double quote with entities and copies every other character, so
        // a<b becomes a&lt;b.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
            char chr = str.charAt(i);
            switch (chr) {
            case '&': buf.append("&amp;"); break;
            case '<': buf.append("&lt;"); break;
            case '>': buf.append("&gt;"); break;
            case '"': buf.append("&quot;"); break;
            default: buf.append(chr);
            }
        }
        return buf.toString();
    }

    public void xfdfHeader() {
        output("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
        output("<xfdf xmlns=\"http://ns.adobe.com/xfdf/\" xml:space=\"preserve\">\r\n");
        output("<fields>\r\n");

    }

    public void drawField(String pFieldName) {
        //ここでUft-8でバイトに変換する
        try {
            output("<field name=\"");
            output(escapeXml(pFieldName).getBytes("UTF-8"));
            output("\">\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an empty value element for a field that has no data.
     */
    public void drawData() {
        output("<value>");
        output("</value>\r\n");
    }
    //データ書き出し関数：文字
    public void drawData(String pText) {
        //ここでUft-8でバイトに変換する
        try {
            output("<value>");
            output(escapeXml(pText).getBytes("UTF-8"));
            output("</value>\r\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void drawFieldEnd() {
        output("</field>\r\n");
    }

    public void xfdfEndHeader(String pszFileWorkPath) {
        output("</fields>\r\n");

        //ここでUft-8でバイトに変換する
        output("<f href=\"");
        try {
            output(escapeXml(pszFileWorkPath).getBytes("UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        output("\"/>\r\n");

        output("</xfdf>\r\n");
    }

    public String xfdfFormFieldName(String pFileName) {
        String pdfName = "";
        String tempTest = "";
        // Returns the last backslash-separated segment that contains .frm, cut at its first .frm
        // and given .pdf. For example, C:\forms\inv.frm gives inv.pdf, and a name without .frm
        // gives an empty string.
        if (pFileName.indexOf(".frm") != -1) {
        //ファイル名からフォーム名を抜き出す
            StringTokenizer frnTok = new StringTokenizer(pFileName);
            int count = 0;
            while(frnTok.hasMoreTokens()) {
                // Passing the backslash switches the tokenizer's delimiters away from whitespace.
                // Each later matching segment overwrites pdfName, so the last match wins.
                String temp = frnTok.nextToken("\\");
                if (temp.indexOf(".frm") == -1) {
                //".frm"が含まれていないなら処理しない
                    continue;
                }
                temp = temp.substring(0, temp.indexOf(".frm"));
                //".frm"を取り除いた文字列を格納
            //  ".pdf"をつける
                pdfName = temp + ".pdf";
            }
        }

        return pdfName;
    }

}
