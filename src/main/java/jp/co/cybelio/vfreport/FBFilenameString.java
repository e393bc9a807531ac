/*
 * Parses a string as a URL or, failing that, as a local file path, and yields the name with or
 * without its extension. Neither constructor sets the type, so getFullFileName parses lazily
 * through set on its first call, and getFileName builds on getFullFileName.
 */
package jp.co.cybelio.vfreport;

import java.io.File;
import java.net.URL;

/**
 *  ファイル名解析クラス
 */
class FBFilenameString {

    public final static int TYPE_NONE = 0;
    public final static int TYPE_URL = 1;
    public final static int TYPE_FILE = 2;
    /**
     * 内部データ（URL文字列）
     */
    private String fName;
    /**
     * 指定URL
     */
    private URL fUrl;
    /**
     * ローカルファイルのファイル名
     */
    private File fFile;
    /*
     * 内部データ（File名）
     */
    private String fFileName;
    /*
     * ファイルフォーマット
     */
    private int fType = TYPE_NONE;

    /**
     * コンストラクタです。
     */
    FBFilenameString() {
        fName = null;
        fUrl = null;
        fFile = null;
    }

    /**
     * コンストラクタです。
     *
     * @param str ファイル名またはURL文字列
     */
    FBFilenameString(String str) {
        fName = str;
        fUrl = null;
        fFile = null;
    }

    /**
     * set
     *
     * @param str ファイル名またはURL文字列
     * @return URLとして解析できた場合true
     */
    public boolean set(String str) {
        boolean result = false;
        fName = str;
        try {
            fUrl = new URL(str);
            fFileName = fUrl.getFile();
            fFileName = fFileName.substring(1);
            fType = TYPE_URL;
            result = true;
        } catch (Exception ex) {
            try {
                fFile = new File(str);
                fFileName = fFile.getName();
                fType = TYPE_FILE;
            } catch (Exception ex2) {
                // A failed file parse clears the stored name.
                fName = null;
            }
        }
        return result;
    }

    /**
     * ファイル名を取り出す
     *
     * @return ファイル名
     */
    public String getFileName() {
        String fileName = getFullFileName();
        if (fileName != null) {
            // Cuts at the first dot, so "x.tar.gz" gives "x"; a name with a leading dot (p == 0)
            // is kept whole.
            int p = fileName.indexOf(".");
            if (p > 0) {
                fileName = fileName.substring(0, p);
            }
        }
        return fileName;
    }

    /**
     * ファイル名（拡張子付）を取り出す
     *
     * @return ファイル名（拡張子付）
     */
    public String getFullFileName() {
        switch (fType) {
            case TYPE_NONE:
                if (fName == null) {
                    return null;
                }
                // There is no break: once set assigns the type, control falls through to return
                // the parsed name.
                this.set(fName);
            //note:fTypeを設定してRETURN
            case TYPE_URL:
            case TYPE_FILE:
                return fFileName;
        }
        return null;
    }
}
