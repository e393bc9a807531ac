/*
 * Wraps either a URL or a canonical local File behind one object, choosing a URL whenever the
 * string parses as one. The static findResource locates an existing file by trying, in order, the
 * last directory that gave a hit, a given directory, the working directory, a classpath library's
 * directory and the class's resources. At each location it tries locale-suffixed names from most
 * to least specific. Hits are cached in a static table shared by every caller, which clearHistory
 * resets. Instances open byte streams with readers and writers layered on top; copy and download
 * write a local copy marked temporary, which cleanup can delete.
 */
package jp.co.cybelio.io;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.JarURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * 仮想ファイルロケータ。
 * ローカル・ないしネットワークストレージ双方の任意のファイルを統一的に扱うことのできます。
 *
 * 処理やリソース解決のセマンティクスは {@link java.io.File} とほぼ同じです。
 * たとえばリソース解決を行うコンストラクタに存在しないファイルがわたされると、
 * {@link java.io.FileNotFoundException} が発生します。
 * ただしURLロケータの場合は、コンストラクタでは例外が発生しない場合もあります。
 */
public class FileLocator { 
    public static final String cvsid="$Revision: 5.0 $";

    /** ロケータ (File または URL) */
    private Object locater;

    /**
     * 存在しないファイル名の作成、またはテンポラリファイル名作成。
     */
    public FileLocator() throws IOException {
        // Delegates to the temporary-file constructor with prefix "file" and suffix ".tmp".
        this("file", ".tmp");
    }

    /**
     * Set to true only on the destination of copy. cleanup deletes the file only while this is
     * true.
     */
    private boolean temporary=false;

    /**
     * テンポラリファイル作成。
     */
    public FileLocator(String prefix, String suffix) throws IOException {
        // The temporary file's path string goes through the String constructor. A plain path has
        // no URL protocol, so it ends up as a File locator.
        this(TemporaryFile.createTempFile(prefix, suffix).toString());
    }

    /**
     * 存在ファイルの解決。
     */
    public FileLocator(String name, Class context, String libnames) throws FileNotFoundException {
        // Passes a null directory, so the search relies on the cached directory, the working
        // directory, the library's directory and the class.
        this(name, null, libnames, context, Locale.getDefault());
    }

    /**
     * 存在ファイルの解決、ロケールカスタマイズ。
     */
    public FileLocator(String name, String dirname, String libnames, Class context) throws FileNotFoundException {
        this(name, dirname, libnames, context, Locale.getDefault());
    }

    /**
     * 存在ファイルの解決、ロケールカスタマイズ。
     */
    public FileLocator(String name, String dirname, String libnames, Class context, Locale loc) throws FileNotFoundException {
        // findResource returns either an absolute path or a URL string, which the String
        // constructor then classifies. If nothing is found, FileNotFoundException propagates.
        this(findResource(name, dirname, libnames, context, loc));
    }

    /**
     * 存在ファイル指定。
     */
    public FileLocator(String location) {
        // URLに解釈できれば URL ロケータを作成し、解釈できなければ ファイルロケータを作成する
        try {
            // Strings with a known protocol, such as "http:" or "jar:file:", become URLs. Anything
            // that throws MalformedURLException becomes a canonical File.
            locater=new URL(location);
        } catch (MalformedURLException me) {
            locater=getCanonicalFile(location);
        }
    }

    /** ファイル名の正規化 */
    public File getCanonicalFile(String filename) {
        return getCanonicalFile(new File(filename));
    }

    /** ファイルの正規化 */
    public File getCanonicalFile(File file) {
        // Never throws: if canonicalization fails, the unresolved path is used as given.
        String path;
        try {
            path=file.getCanonicalPath();
        } catch (Exception ex) {
            path=file.getPath();
        }
        return new File(path);
    }

    /**
     * 指定クラスの位置するディレクトリ・ライブラリ群をCLASSPATH中から捜し、そのライブラリファイル名を得る。
     *
     * ライブラリの位置するディレクトリ・ライブラリ群がURLでない限り、
     * 絶対パスで返される。
     *
     * @param libnames 対象ライブラリ
     * @return ライブラリファイル名
     * @exception IOException 指定ライブラリが見つからない場合
     */
    public static String getJavaLibraryPath(String libnames, Class context) throws IOException {
        // クラスに関連付けられたモジュールの検索
        //   モジュールが正しく解決されたならば、解決されたモジュールを返す
        //   違う名前のモジュールはありえないため、ここで例外を発行
        if (context!=null) {
            // Step 1 checks the jar or archive the class itself was loaded from. If libnames is
            // given and the archive's file name differs, the method fails here instead of trying
            // the later steps.
            File module=getModuleFileName(context);
            if (module!=null) {
                // A class found in a module with a different name than requested is reported as a
                // FileNotFoundException, so callers that catch Exception fall back.
                if (libnames!=null && !module.getName().equals(libnames))
                    throw new FileNotFoundException("Illegal library file name ["+module.getPath()+"]");

                return module.getPath();
            }
        }

        // クラスパスに存在するかクラスローダより確認すべきリソースを検索
        //   リソース/URLが見つかるならそのファイル名を返す
        if (context!=null && libnames!=null) {
            // Step 2 looks libnames up as a class-loader resource. Only file: URLs are accepted.
            // toURI decodes escapes such as %20, and getFile is the fallback when the URL is not a
            // valid URI.
            URL library=getResource(libnames, context);
            if (library!=null && library.getProtocol().equalsIgnoreCase("file")) {
                File libfile;
                try {
                    libfile=new File(library.toURI());
                } catch (Exception ex) {
                    libfile=new File(library.getFile());
                }
                return libfile.getCanonicalPath();
            }
        }

        // CLASSPATHに指定されたライブラリをすべて検索
        //   指定ライブラリがCLASSPATH上に存在すればそのファイル名を返す
        if (libnames!=null) {
            // Step 3 checks each classpath entry that is a file. It builds the sibling path
            // parent/libnames and accepts it only when that path resolves to the entry itself.
            // Example: entry "lib/a.jar" with libnames "a.jar" is returned, while libnames "b.jar"
            // is skipped.
            StringTokenizer classpaths=new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
            while (classpaths.hasMoreTokens()) {
                File classpathFile=new File(classpaths.nextToken());
                if (classpathFile.isFile()) {
                    try {
                        // 文字列マッチングで同一リンク無視、同ライブラリ比較
                        String library=new File(classpathFile.getParent(), libnames).getCanonicalPath();
                        if (!library.equals(classpathFile.getCanonicalPath())) continue;
                        return library;
                    } catch (Exception ignore) {}
                }
            }
        }

        // それでも見つからない場合は例外を発行
        throw new FileNotFoundException(libnames!=null? libnames: String.valueOf(context));
    }

    /** 指定クラスの位置するJavaモジュールの絶対パスを得る。 */
    public static File getModuleFileName(Class clazz) {
        // Returns null when the class is not in an archive, for example a .class file in a
        // directory with no "!/" in its URL, and also when any Throwable occurs.
        try {
            // .class ファイルまでのリソースによるファイル参照。URLで返ってくる
            URL url=clazz.getResource(new File(clazz.getName().replace('.', '/')).getName()+".class");
            if (url!=null) {
                // URLコネクションを開く
                URLConnection connection=url.openConnection();
                try {
                    if (connection instanceof JarURLConnection)
                        return new File(((JarURLConnection)connection).getJarFile().getName()).getCanonicalFile();

                    String path=url.getFile();
                    // For non-jar connections, the archive path is the part before "!/", with any
                    // "file:" prefix stripped.
                    int sep = path.indexOf("!/");

                    // ディレクトリ( ! マーク以前)のローカルファイル参照(file: が先頭)
                    if (sep>0) {
                        path=path.substring(0, sep);
                        if (path.startsWith("file:")) path=path.substring("file:".length());
                        return new File(path).getCanonicalFile();
                    }
                } finally {
                    // 読み込み用ストリームを閉じずにコネクションを閉じると
                    // リソースをロックしてしまう
                    connection.getInputStream().close(); //close the stream.
                }
            }
        } catch (Throwable ex) {}
        return null;
    }

    /**
     * リソースを検索する。
     * Class.getResource と ClassLoader.getResource は微妙に仕組みが違うので注意。
     */
    public static URL getResource(String filename, Class context) {
        URL resource;

        // Lookup order: the class's own loader, then the system loader, then Class.getResource.
        // The loader is null for bootstrap classes, and lookup failures from it are ignored.
        ClassLoader loader=context.getClassLoader();
        if (loader!=null) {
            try {
                if ((resource=loader.getResource(filename))!=null) return resource;
            } catch (Throwable ignore) {}
        }

        if ((resource=ClassLoader.getSystemResource(filename))!=null) return resource;
        return context.getResource(filename);
    }

    /**
     * 実在するファイル名を探し出す。
     * @param loc Locale object. If specified null, no locale suffix is used.
     * @exception FileNotFoundException File not found.
     */
    public static String findResource(Object context, String name, Locale loc) throws FileNotFoundException {
        // Example: with Locale ja_JP the loop tries "name.ja_JP", then "name.ja", then "name", and
        // then throws FileNotFoundException. A null or empty locale gives a single try with the
        // bare name.
        String language=(loc!=null? loc.toString(): "");
        if (language.length()>0) language="."+language;

        File file;
        while (true) {
            // クラス内にあるリソースを検索
            if (context instanceof Class) {
                URL url=getResource(name+language, (Class)context);
                if (url!=null) return url.toString();
            } 
            // 該当するディレクトリ内にあるファイルを走査
            else {
                // A non-Class context is used as a directory through its toString. A null context
                // resolves the name against the working directory.
                if (context!=null)
                    file=new File(context.toString(), name+language);
                else
                    file=new File(name+language);

                if (file.isFile()) {
                    try {
                        return file.getCanonicalPath();
                    } catch (Throwable ignore) {}
                }
            }

            // 短い言語記述で再検索
            if (language.length()==0) throw new FileNotFoundException(name);

            // Trims the last "_" part: ".ja_JP" becomes ".ja". For ".ja", lastIndexOf returns -1,
            // so the suffix becomes "" and the next pass tries the bare name.
            int pos=language.lastIndexOf('_');
            language=language.substring(0, pos>0? pos: 0);
        }
    }

    /**
     * 実在するファイル名を探し出す。
     * @param relative_classes Locator information of relative classes.
     * @exception FileNotFoundException File not found.
     */
    public synchronized static String findResource(String name, String dirnames,
                                    String relative_classes, Class context,
                                    Locale loc) throws FileNotFoundException {
        // Cache key example: "msg.properties.ja_JP", or just the name when no locale is given. A
        // cached value is reused only while it is still a local file. URL strings from class
        // resources never pass isFile, so they are removed and searched again.
        String key=(loc!=null? name+'.'+loc.toString(): name);
        String value;

        if ((value=(String)searchedFiles.get(key))!=null) {
            if ((new File(value)).isFile()) return value;
            searchedFiles.remove(key);
        }

        String rel_prefix=null;
        // The library's directory is cached in the same table under the library name. A failed
        // lookup is stored as "", so that prefix is skipped and not retried until clearHistory.
        if (relative_classes!=null) {
            if ((rel_prefix=(String)searchedFiles.get(relative_classes))==null) {
                try {
                    rel_prefix=(new File(getJavaLibraryPath(relative_classes, context))).getParent();
                } catch (Exception ex) {
                    rel_prefix="";
                }
                searchedFiles.put(relative_classes, rel_prefix);
            }
        }

        // Search order. Null and empty entries are skipped by the test below. A Class entry is
        // searched as resources and any other entry as a directory.
        Object[] prefixes={ lastSearchedDir, dirnames, ".", rel_prefix, context };

        String filename;
        int n=prefixes.length;
        for (int i=0; i<n; i++) {
            Object prefix = prefixes[i];
            if (prefix instanceof Class || prefix instanceof String && ((String)prefix).length()>0) {
                try {
                    filename=findResource(prefix, name, loc);

                    searchedFiles.put(key, filename);

                    // 同ディレクトリ参照のため記憶する
                    if (prefix instanceof String) lastSearchedDir=(new File(filename)).getParent();

                    return filename;
                } catch (Exception ignore) {
                }
            }
        }

        throw new FileNotFoundException(name);
    }

    /**
     * 存在ファイルの解決、デフォルトロケールを使用。
     */
    public static String getResource(String name, Class context, String libnames) throws FileNotFoundException {
        return findResource(name, null, libnames, context, Locale.getDefault());
    }

    /**
     * {@link java.lang.Object#equals(Object)} のエミュレーション。
     */
    public boolean equals(Object compared) {
        // Equality and hashCode both use the string form of the locator, so they stay consistent
        // with each other.
        return toString().equals(compared.toString());
    }

    /**
     * {@link java.lang.Object#hashCode()} のエミュレーション。
     */
    public int hashCode() {
        return toString().hashCode();
    }

    /**
     * {@link java.lang.Object#toString()} のエミュレーション。
     */
    public String toString() {
        return locater.toString();
    }

    /**
     * テンポラリファイルとして生成したファイルをクリーンアップする。
     */
    public boolean cleanup() {
        // Returns true when there is nothing to delete. Clearing the flag means a second call
        // never deletes the file again.
        boolean success=true;
        if (locater instanceof File && temporary)
            success=((File)locater).delete();
        temporary=false;
        return success;
    }

    /** コンストラクタで指定されたロケータがローカルファイルに資すとき true */
    public boolean isLocalFile() {
        return locater instanceof File;
    }

    /** コンストラクタで指定されたロケータのローカルファイル複写を作成する */
    public FileLocator download(String prefix, String suffix) throws IOException {
        // A local file is returned as-is, without copying and without the temporary mark. A URL is
        // copied to a new temporary file.
        return isLocalFile()? this: copy(prefix, suffix);
    }

    /** 自身の複写を作成 */
    public FileLocator copy(String prefix, String suffix) throws IOException {
        return copy(new FileLocator(prefix, suffix));
    }

    /** 自身の複写を作成 */
    public FileLocator copy(FileLocator dest) throws IOException {
        // The destination is marked temporary right after its output stream opens, so an
        // IOException during the copy deletes the partial file before rethrowing. The source
        // stream is closed in every case. Reading stops when read returns -1 at end of stream.
        InputStream reader=getInputStream();
        try {
            // コピー実行
            OutputStream writer=dest.getOutputStream();
            dest.temporary=true;
            try {
                byte[] buf=new byte[1024*64];
                int count;
                while ((count=reader.read(buf))>0) writer.write(buf, 0, count);
            } finally {
                writer.close();
            }
        } catch (IOException working) {
            dest.cleanup();
            throw working;
        } finally {
            reader.close();
        }
        return dest;
    }

    /**
     * 入力ストリームを作成する。読み込みを行う場合のみに有効。
     */
    public InputStream getInputStream() throws IOException {
        InputStream reader;
        if (locater instanceof File)
            reader=new FileInputStream((File)locater);
        else if (locater instanceof URL) {
            // The URL connection is opened for input only.
            URLConnection connection=((URL)locater).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(false);
            reader=connection.getInputStream();
        } else {
            throw new FileNotFoundException(toString());
        }
        return reader;
    }

    /**
     * 出力ストリームを作成する。書き込みを行う場合のみに有効。
     */
    public OutputStream getOutputStream() throws IOException {
        OutputStream writer;
        if (locater instanceof File) {
            writer=new FileOutputStream((File)locater);
        } else if (locater instanceof URL) {
            // The URL connection is opened for output only. Whether writing succeeds depends on
            // the URL's protocol handler.
            URLConnection connection=((URL)locater).openConnection();
            connection.setDoInput(false);
            connection.setDoOutput(true);
            writer=connection.getOutputStream();
        } else {
            throw new FileNotFoundException(toString());
        }
        return writer;
    }

    /**
     * 文字リーダを作成する。
     */
    public Reader getReader() throws IOException {
        return getReader(null);
    }

    /**
     * 文字リーダを作成する。
     */
    public Reader getReader(String charset) throws IOException {
        // ファイルを開く
        InputStream reader=getInputStream();
        try {
            // 文字コード未指定時はシステムデフォルトと同等
            Reader r;
            // A null or empty charset means the platform default. An unsupported name closes the
            // already-opened stream before rethrowing, so the stream is not left open.
            if (charset==null || charset.length()==0)
                r=new InputStreamReader(reader);
            else
                r=new InputStreamReader(reader, charset);

            return r;
        } catch (UnsupportedEncodingException ex) {
            // 文字コード例外
            reader.close();
            throw ex;
        }
    }

    /**
     * 文字ライタを作成する。
     */
    public Writer getWriter() throws IOException {
        return getWriter(null);
    }

    /**
     * 文字ライタを作成する。
     */
    public Writer getWriter(String charset) throws IOException {
        // ファイルを開く
        OutputStream writer=getOutputStream();
        try {
            // 文字コード未指定時はシステムデフォルトと同等
            Writer wr;
            // Same rule as getReader: a blank charset means the platform default, and an unknown
            // one closes the stream before rethrowing.
            if (charset==null || charset.length()==0)
                wr=new OutputStreamWriter(writer);
            else
                wr=new OutputStreamWriter(writer, charset);

            return wr;
        } catch (UnsupportedEncodingException ex) {
            // 文字コード例外
            writer.close();
            throw ex;
        }
    }

    /**
     * バッファされた行読み込みを行う。
     */
    public BufferedReader getBufferedReader() throws IOException {
        return getBufferedReader((String)null);
    }

    /**
     * バッファされた行読み込みを行う。
     */
    public BufferedReader getBufferedReader(String charset) throws IOException {
        return new BufferedReader(getReader(charset));
    }

    /**
     * バッファされた書き込みを行う。
     */
    public BufferedWriter getBufferedWriter() throws IOException {
        return getBufferedWriter((String)null);
    }

    /**
     * バッファされた書き込みを行う。
     */
    public BufferedWriter getBufferedWriter(String charset) throws IOException {
        return new BufferedWriter(getWriter(charset));
    }

    /**
     * 強力な出力機能をもつライタを作成する。
     */
    public PrintWriter getPrintWriter() throws IOException {
        return getPrintWriter((String)null);
    }

    /**
     * 強力な出力機能をもつライタを作成する。
     */
    public PrintWriter getPrintWriter(String charset) throws IOException {
        // Builds a chain of PrintWriter, BufferedWriter, OutputStreamWriter and the byte stream.
        // Closing the PrintWriter closes the whole chain.
        return new PrintWriter(getBufferedWriter(charset));
    }

    /**
     * 検索ファイル履歴を破棄し、すべてのファイル名を再び検索しなおす。
     */
    public static void clearHistory() {
        // Only the cache is replaced; lastSearchedDir keeps its value.
        searchedFiles=new Hashtable();
    }

    /** 検索済みファイルの履歴 */
    private static Hashtable searchedFiles=new Hashtable();

    /** 同ディレクトリ参照のため、以前に探しあてたディレクトリ */
    private static String lastSearchedDir=null;
}
