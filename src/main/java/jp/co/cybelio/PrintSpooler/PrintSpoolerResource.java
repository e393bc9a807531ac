/*
 * Supplies default-language text for the PrintSpooler management command. Usage covers the help
 * and version options and the seven commands, each with its arguments: printer-lists, job-lists,
 * job-all-lists, delete, delete-all, activate and abort. The version line is assembled from
 * ProductInfo.PRODUCT_VERSION_NO during static initialisation. Unlike the daemon and Lpr tables,
 * this Usage string has no leading command-line synopsis. Option, Invalid and NeedParam keep their
 * edge spaces so that the text placed between them stays separated.
 */
package jp.co.cybelio.PrintSpooler;

import java.util.ListResourceBundle;

import jp.co.cybelio.vfreport.ProductInfo;

/**
 * 説明: 資源バンドル
 */
public class PrintSpoolerResource extends ListResourceBundle {

    /**
     * cvsid
     */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * リソースデータ定義
     */
    static final Object[][] messages = {
        {"Option", "\nOption " }
    ,   {"Invalid", " is invalid." }
    ,   {"NeedParam", " is need parameter." }
    ,   {"VersionAndCopyright", "\nPrintSpooler Version " +
                    ProductInfo.PRODUCT_VERSION_NO + "\n" +
                    "Copyright (C) 2000-2009 Example Corp." }
    ,   {"Usage", 
             "Options :\n" + 
             "  -h --help      Display help messages.\n" + 
             "  -v --version   Display program version.\n" + 
             "\n" + 
             "Commands :\n" + 
             "  printer-lists\n" + 
             "      show all printers.\n" + 
             "\n" + 
             "  job-lists printer-name [max job count]\n" + 
             "      show jobs.\n" + 
             "\n" + 
             "  job-all-lists printer-name\n" + 
             "      show all jobs.\n" +
             "\n" + 
             "  delete printer-name file-no [file-no...]\n" + 
             "      delete jobs.\n" + 
             "\n" + 
             "  delete-all printer-name\n" + 
             "      delete all jobs.\n" + 
             "\n" + 
             "  activate printer-name\n" + 
             "      start printing.\n" + 
             "\n" + 
             "  abort printer-name\n" + 
             "      stop printing.\n" + 
             "\n\n"}
    };

    /** 
     * リソースデータを取得してリターンする。
     * 
     * @return リソースデータ
     */
    protected Object[][] getContents() {
        // Returns the shared static array as this bundle's contents. Every value is a String, so
        // getString succeeds for each key.
        return messages;
    }
}
