/*
 * Swing file-chooser filter that always accepts directories, and accepts a file when its
 * lowercased name ends with one of the registered extensions. addExtension stores each extension
 * lowercased with a leading dot, so matching is case-insensitive and needs the dot.
 */
package jp.co.cybelio.io;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

/**
 * 拡張子でファイルをフィルタリングするファイルフィルタ。
 */
public class ExtensionFileFilter extends FileFilter {
    public static final String cvsid="$Revision: 5.0 $";

    /** ファイルフィルタの作成 */
    public ExtensionFileFilter() {
    }

    /** ファイルを受理するか決定する */
    public boolean accept(File file) {
        // ディレクトリは常に受理する
        if (file.isDirectory()) return true;

        // ファイル名を取得、拡張子の検査
        String filename=file.getName().toLowerCase();
        // With no extensions registered, the loop never runs and only directories are accepted.
        int n=extensions.size();
        for (int i=0; i < n; i++)
            if (filename.endsWith((String)extensions.get(i))) return true;
        return false;
    }

    private String description="";

    /** フィルタの提示文字列を取得する */
    public String getDescription() {
        return description;
    }

    private ArrayList extensions=new ArrayList();

    /** 対応拡張子を追加する */
    public void addExtension(String ext) {
        // Example: "TXT" is stored as ".txt". "Readme.TXT" then matches, but "notestxt" does not,
        // because it has no dot.
        if (!ext.startsWith(".")) ext="."+ext;
        extensions.add(ext.toLowerCase());
    }

    /** フィルタの提示文字列を設定する */
    public void setDescription(String descript) {
        description=descript;
    }
}
