/*
 * Japanese variant of the Lpr messages, which ResourceBundle.getBundle selects for a Japanese
 * locale. It repeats all five keys so that no lookup falls back to LprResource. The Usage text
 * describes the same options with Japanese help text and names the positional arguments as the
 * printer and the file to print. The version string is joined with ProductInfo.PRODUCT_VERSION_NO
 * at static initialisation.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * 説明: 資源バンドル
 */
public class LprResource_ja extends ListResourceBundle {

    /**
     * cvsid
     */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * リソースデータ定義
     */
    static final Object[][] messages = {
        {"Option", "\nオプション " }
    ,   {"Invalid", " は無効です。" }
    ,   {"NeedParam", " にはパラメータが必要です。" }
    ,   {"VersionAndCopyright", "\nLpr Version " +
                    ProductInfo.PRODUCT_VERSION_NO + "\n" +
                    "Copyright (C) 2000-2009 Example Corp." }
    ,   {"Usage", 
             "使用法 : java -classpath svf.jar " +
             "jp.co.cybelio.PrintSpooler.Lpr [オプション] プリンタ 出力するファイル\n\n" +
             "オプション :\n" + 
             "  -h --help            ヘルプメッセージを表示します。\n" + 
             "  -v --version         プログラムバージョンを表示します。\n" + 
             "  -o --logtostdout     標準出力にログを出力します。\n" + 
             "  -e --logtostderr     標準エラー出力にログを出力します。\n" + 
             "  -l --logfile         ログファイル名を指定します。\n" + 
             "  -s --usesyslog       syslog にログを出力します。\n" + 
             "  -S --syslogserver    syslog を受信するサーバ名を指定します。\n" + 
             "  -P --syslogport      syslog を受信するポートを指定します。\n" + 
             "  -F --syslogfacility  syslog を出力するファシリティを指定します。\n" + 
             "  -L --loglevel        ログを出力するレベルを指定します。\n" + 
             "  -H --logheader       ログのヘッダを指定します。\n" + 
             "  -n --nologfile       ログファイルの出力を抑止します。\n"}
    };

    /** 
     * リソースデータを取得してリターンする。
     * 
     * @return リソースデータ
     */
    protected Object[][] getContents() {
        // Returns the static table unchanged for ListResourceBundle to index. The keys must match
        // LprResource exactly, or a lookup for this locale falls through to the English text.
        return messages;
    }
}
