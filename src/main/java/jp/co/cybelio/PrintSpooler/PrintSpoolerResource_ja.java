/*
 * Japanese variant of the PrintSpooler management messages, selected for a Japanese locale. Its
 * Usage text starts with a blank line and describes the same seven commands. It adds two notes not
 * in the English text: job-lists shows 10 jobs when no maximum is given, and abort does not delete
 * the job currently printing. The version line is built from ProductInfo.PRODUCT_VERSION_NO when
 * the class initialises.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * 説明: 資源バンドル
 */
public class PrintSpoolerResource_ja extends ListResourceBundle {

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
    ,   {"VersionAndCopyright", "\nPrinterSpooler Version " +
                    ProductInfo.PRODUCT_VERSION_NO + "\n" +
                    "Copyright (C) 2000-2009 Example Corp." }
    ,   {"Usage", 
             "\n" + 
             "オプション :\n" + 
             "  -h --help            ヘルプメッセージを表示します。\n" + 
             "  -v --version         プログラムバージョンを表示します。\n" + 
             "\n" + 
             "コマンド：\n" +
             "  printer-lists\n" +
             "      プリンタの一覧を表示します。\n" +
             "\n" +
             "  job-lists プリンタ名 [最大表示数]\n" +
             "      ジョブ一覧を最大表示数分表示します。\n" +
             "      最大表示数を指定しない場合は10件。\n" +
             "\n" +
             "  job-all-lists プリンタ名\n" +
             "      ジョブ一覧をすべて表示します。\n" +
             "\n" +
             "  delete プリンタ名 ジョブ番号 [ジョブ番号...]\n" +
             "      指定した番号のジョブを削除します。\n" +
             "\n" +
             "  delete-all プリンタ名\n" +
             "      指定したプリンタのジョブをすべて削除します。\n" +
             "\n" +
             "  activate プリンタ名\n" +
             "      指定したプリンタへの印刷を開始します。\n" +
             "\n" +
             "  abort プリンタ名\n" +
             "      指定したプリンタへの印刷を中断します。\n" +
             "      印刷中のジョブは削除されません。\n" +
             "\n\n"}
    };

    /** 
     * リソースデータを取得してリターンする。
     * 
     * @return リソースデータ
     */
    protected Object[][] getContents() {
        // Gives ListResourceBundle the static key/value table for this locale. Keys absent here
        // resolve through the parent PrintSpoolerResource bundle.
        return messages;
    }
}
