/*
 * Resolves a file name to an existing file by trying, in order, the name as given, the same base
 * name in the working directory, and then each directory from a comma-separated list fixed at
 * construction. The one-element status array filled by getSearchPath tells the caller which step
 * matched: 0 when searching is off, 1, 2, 100 plus the list index, or -1 when nothing matched, in
 * which case the input name comes back unchanged. The three-argument overload first tries the
 * directory of a main file for a relative local name and falls back on the same search.
 */
package jp.co.cybelio.util;

import java.io.File;
import java.util.StringTokenizer;

import jp.co.cybelio.io.FileLocator;

/**
 * ファイル(パス)検索サービスクラス
 */
public class SearchPath {
    static public final String cvsid = "$Revision: 8.0 $";
    /**
     * Read once per class load; it decides whether backslash conversion applies and is the glue
     * placed between a search directory and the file name.
     */
    private static final String fileSeparator = System.getProperty("file.separator");
    private boolean used;
    private String[] path;
    private boolean fParseMsPath;

    /**
     * コンストラクタ
     * @param used pathを使用するかどうか
     * @param path , 区切り文字列でパスを連結した文字列
     * @param fParseMsPath \ 区切りのパスを / 区切りに変換するかどうか
     */
    public SearchPath(boolean used, String path, boolean fParseMsPath) {
        this.used = used;
        // StringTokenizer drops empty tokens, so "a,,b" yields two entries and an empty string
        // yields a zero-length array; tokens are not trimmed, so a space after a comma stays part
        // of the directory.
        StringTokenizer st = new StringTokenizer(path, ",");
        this.path = new String[st.countTokens()];
        for (int p = 0; st.hasMoreTokens(); p++) {
            this.path[p] = st.nextToken();
        }
        this.fParseMsPath = fParseMsPath;
    }

    /**
     * 連結したファイルのパスを返す
     * @param fileName ファイル名
     * @return 連結されたパス
     */
    public String getSearchPath(String fileName) {
        // A throwaway status array is passed so callers that only want the path need not allocate
        // one.
        return getSearchPath(fileName, new int[1]);
    }

    /**
     * 連結したファイルのパスを返す
     * @param fileName ファイル名
     * @param st 返却パラメータ
     *  <LI>0の時→パス検索を使用しない(指定されたファイル名をそのまま返す)
     *  <LI>1の時→指定されたファイルが存在した(絶対パスを返す)
     *  <LI>2の時→カレントフォルダに同じファイル名のファイルが存在した(絶対パスを返す)
     *  <LI>100+#の時→#番目の検索パスにファイルが存在した(絶対パスを返す)
     *  <LI>-1の時→エラー、指定されたファイルはなかった場合<br>(指定されたファイル名をそのまま返す)
     * @return 連結されたパス
     */
    public String getSearchPath(String fileName, int[] st) {
        //パス検索しない場合
        if (!used) {
            st[0] = 0;
            return fileName;
        }

        // Checked after the used flag, so a disabled search returns even a null name with status
        // 0.
        if (fileName == null || fileName.length() == 0) {
            st[0] = -1;
            return fileName;
        }
        
        //パス・セパレータを直接補正
        if (fileSeparator.equals("/") && fParseMsPath && fileName.indexOf("\\") >= 0) {
            // Conversion happens only on hosts whose separator is "/", e.g. "dir\\a.txt" becomes
            // "dir/a.txt"; on a backslash host the name is left as is.
            fileName = fileName.replace('\\', '/');
        }

        //ファイルの存在確認(指定されたパス)
        File f = new File(fileName);
        if (f.exists()) {
            st[0] = 1;
            return f.getAbsolutePath();
        }
        // Only the last name component is kept for the remaining steps, so "sub/a.txt" is then
        // looked for as "a.txt" in the working directory and in each search directory.
        String name = f.getName();

        //ファイルの存在確認(カレントからの相対)
        f = new File(".", name);
        if (f.exists()) {
            st[0] = 2;
            return f.getAbsolutePath();
        }

        //ファイルの存在確認(検索パス)
        for (int i = 0; i < path.length; i++) {
            String str;
            if (path[i].endsWith(fileSeparator))
                str = path[i] + name;
            else {
                str = path[i] + fileSeparator + name;
            }

            f = new File(str);
            if (f.exists()) {
                // The index is zero-based, so a hit in the third list entry (i = 2) gives status
                // 102.
                st[0] = 100 + i;
                return f.getAbsolutePath();
            }
        }

        //失敗の場合
        st[0] = -1;
        return fileName;
    }
    
    
    /**
     * 関連づけされているファイルを検索する
     * @param argFilename 関連づけされているファイル名
     * @param argMainFile 基準ファイル
     * @return 関連ファイル
     */
    public String getSearchPath(String argFilename, String argMainFile, int[] st) {
        FileLocator fl = null;
        String str = argFilename;
        // When the name is not reported as a local file, the whole block is skipped and the name
        // is returned exactly as given.
        fl = new FileLocator(str);
        if (fl.isLocalFile()) {
            File f = new File(str);
            if (!f.isFile()) {  // 相対パスのとき
                if (argMainFile != null) {
                    fl = new FileLocator(argMainFile);
                    if (fl.isLocalFile()) {
                        // メインファイルの基底を算出
                        String strMainDir = new File(argMainFile).getParent();
                        if (strMainDir != null) {
                            // Only the last component is joined to the main file's parent, e.g.
                            // "img/a.png" with main file "/doc/m.xml" becomes "/doc/a.png".
                            f = new File(strMainDir, f.getName());
                        }
                    }
                }
            }

            // ファイル検索して取得
            st[0] = 0;
            if (!f.isFile()) {  // 指定パス or 基準ファイルのディレクトリ直下になければ検索処理に
                // The candidate passed on may already be the main-file-based path, and the search
                // then reuses its base name against the working directory and the list.
                str = getSearchPath(f.toString(), st);
            } else {
                str = f.toString();
            }
        }

        return str;
    }

    /**
     * このクラスでpathを使用するかどうか
     * @return true:使用する, false:使用しない
     */
    public boolean used() {
        return used;
    }

    /**
     * パス配列を返す
     * @return pathの個数分のStringを返す。
     */
    public String[] getPath() {
        return path;
    }
}
