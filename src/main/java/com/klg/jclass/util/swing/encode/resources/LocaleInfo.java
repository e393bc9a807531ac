package com.klg.jclass.util.swing.encode.resources;

import java.util.ListResourceBundle;

/**
* <p>Localization information of JClass products.</p>
*/
public class LocaleInfo extends ListResourceBundle 
{ 
    /**
    * @param ENCODE_NEEDS_JCLASSPAGELAYOUT  An error message indicating 
    * that JClass PageLayout is required.
    */
    public final static String NEEDS_PAGELAYOUT = "ENCODE_NEEDS_JCLASSPAGELAYOUT";

    /**
    * @param ENCODE_NEEDS_GIFLICENSE  An error message indicating that 
    * a GIF license is needed.
    */
    public final static String NEEDS_GIF_LICENSE = "ENCODE_NEEDS_GIFLICENSE";

    /**
    * @param ENCODE_DIALOG_TITLE  The title of the encoder error dialog box.
    */
    public final static String ENCODER_DIALOG_TITLE = "ENCODE_DIALOG_TITLE";

    /**
    * @param ENCODER_LOAD_ERROR  The encoder could not be loaded.
    */
    public final static String LOAD_ERROR = "ENCODER_LOAD_ERROR"; 
    
    // The content for the encoding message

    static final Object[][] strings=
    {
        {"ENCODE_DIALOG_TITLE" ,"エンコードエラー"},
        {"ENCODER_LOAD_ERROR" ,"エンコードの失敗 - 指定されたエンコーダーがクラスパスにありません。"},
        {"ENCODE_NEEDS_JCLASSPAGELAYOUT" ,
            "エンコードの失敗 - 指定されたエンコーダーがクラスパスにありません。\n\n" +
            "このエンコードを利用する場合は、Northwind Components の JClass PageLayout を\n" +
            "別途購入し、CLASSPATH/ext ディレクトリに配置する必要があります。n\n" +
            "詳細については、次の URL を参照してください。" +
            "http://www.vendor.example/software/jclass/jclasspagelayout.html/"},
        {"ENCODE_NEEDS_GIFLICENSE" ,
            "GIF エンコードの失敗 - エンコーダーがありません。\n\n" +
            "GIF エンコードを利用する場合は、Unisys 社とライセンス契約を交わし、\n" +
            "そのライセンス契約書のコピーを Northwind Components 宛に送付してください。\n" +
            "Northwind Components 社は、有効なライセンス証明書を受領した後、GIF エンコードを\n" +
            "利用するためのソフトウェアをお送りします。\n\n" +
            "このソフトウェアを使って LZW 機能を利用するには、\n" +
            " まず、合衆国特許番号 4,558,302 および海外の同等の特許に基づいて、\n" +
            " Unisys 社とライセンス契約を交わす必要があります。\n" +
            "LZW ライセンスに関する情報については、下記までお問い合わせください。\n\n" +
            "  Unisys Corporation \n" +
            "  Welch Licensing Department - C1SW19 \n" +
            "  Township Line &Union Meeting Roads \n" +
            "  P.O. Box 500 \n" +
            "  Blue Bell, PA   USA \n" +
            "19424"}
    };
    
    /**
    * Gets the localized resources.
    * @return An array of objects, one for each key, each of which is a
    * two element array.  That is, Object[key_index][0] is the key name
    * (a String) and Object[key_index][1] is the value associated with
    * that key.
    */ 
    public Object[][] getContents()
    {
        // Returns the shared static array itself. ListResourceBundle looks entries up by the first
        // element of each pair, so each key must equal the string value of one of the constants
        // above (for example "ENCODER_LOAD_ERROR"), not the constant's name.
        return strings;
    }
}
