/*
 * Wraps one location, either a URL or a canonical local File, and opens byte or character streams
 * on it. The String constructor tries to parse a URL first and treats the text as a file path only
 * if that fails. The resource constructors resolve a name with the static findResource, which
 * searches several places and records hits in the static searchedFiles table and lastSearchedDir.
 * copy and download pull a remote or local source into a temporary file marked temporary, so
 * cleanup can delete it afterwards.
 */
package jp.co.cybelio.vfreport.client;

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
 * ファイルをURL的に扱う為のクラス. jarキャッシュ等に自動的に対応するため URL(InputStream)→local(File)
 * の変換機構を提供する.
 */
public class FileLocator {

  public static final String cvsid
    = "$Revision: 1.1 $";

  /** 内部的に保持する実際の位置情報. (URL または File) */
  private Object locater;

  /** ローカル一時ファイルの実体を保持している場合の有効フラグ */
  private boolean temporary
    = false;

  /**
   * 空のテンポラリーファイルのロケータを作成する.
   *
   * @throws IOException
   * @see TemporaryFile#createTempFile
   */
  public FileLocator() throws IOException {
    this("file", ".tmp");
  }

  /**
   * テンポラリーファイルのロケータを作成する.
   *
   * @param prefix ファイル名Prefix
   * @param suffix ファイル名Suffix
   * @see TemporaryFile#createTempFile
   * @throws IOException
   */
  public FileLocator(String prefix, String suffix) throws IOException {
    // The temporary file's path is kept, but the temporary flag stays false, so cleanup will not
    // delete this file unless copy marks it later.
    this(TemporaryFile.createTempFile(prefix, suffix).toString());
  }

  /**
   * リソースを検索してファイルのロケータを作成する.
   *
   * @param name リソース名
   */
  public FileLocator(String name, Class clazz, String libfile) throws FileNotFoundException {
    this(name, null, libfile, clazz, Locale.getDefault());
  }

  /**
   * リソースを検索してファイルのロケータを作成する.
   *
   * @param name リソース名
   */
  public FileLocator(String name, String dir, String libfile, Class clazz) throws FileNotFoundException {
    this(name, dir, libfile, clazz, Locale.getDefault());
  }

  /**
   * リソースを検索してファイルのロケータを作成する.
   *
   * @param name リソース名
   */
  public FileLocator(String name, String dir, String libfile, Class clazz, Locale locale) throws FileNotFoundException {
    // findResource returns either a URL string (hit through a Class) or a canonical path, and the
    // String constructor tells the two apart.
    this(findResource(name, dir, libfile, clazz, locale));
  }

  /**
   * ファイルのロケータを作成する.
   *
   * @param obj ファイルを指し示すURL文字列またはファイルパス
   */
  public FileLocator(String obj) {
    // Only a MalformedURLException leads to a File; any string that parses as a URL stays a URL.
    try {
      locater = new URL(obj);
    } catch (MalformedURLException ex) {
      locater = getCanonicalFile(obj);
    }
  }

  public File getCanonicalFile(String path) {
    return getCanonicalFile(new File(path));
  }

  public File getCanonicalFile(File file) {
    String path;
    // Falls back to the path as given when canonicalization fails, so this never throws.
    try {
      path = file.getCanonicalPath();
    } catch (Exception ex) {
      path = file.getPath();
    }
    return new File(path);
  }

  /**
   * Tries three strategies in order: the jar holding clazz, a file-protocol resource named
   * libfile, and the entries of java.class.path. If all three fail, it throws
   * FileNotFoundException.
   */
  public static String getJavaLibraryPath(String libfile, Class clazz) throws IOException {

    // clazzからjar内の機能での変換.
    if (clazz != null) {
      File file = getModuleFileName(clazz);
      if (file != null) {
        // A null libfile accepts whatever module file holds the class.
        if (libfile == null || file.getName().equals(libfile)) {
          return file.getPath();
        }
        // A class found in a module file with a different name than libfile is reported as a
        // FileNotFoundException, not as a fallback to the other strategies.
        throw new FileNotFoundException("Illegal library file name [" + file.getPath() + "]");
      }
    }

    // file protocolに変換可能なURIならば受け入れる.
    if (clazz != null && libfile != null) {
      URL url = getResource(libfile, clazz);
      // Only file-protocol URLs are usable here; a jar: or http: resource is skipped.
      if (url != null && url.getProtocol().equalsIgnoreCase("file")) {
        File file;
        try {
          // File(URI) decodes percent escapes such as %20, while url.getFile in the fallback keeps
          // them as they are.
          file = new File(url.toURI());
        } catch (Exception ex) {
          file = new File(url.getFile());
        }
        return file.getCanonicalPath();
      }
    }

    // CLASSPATH Property
    if (libfile != null) {
      StringTokenizer cp = new StringTokenizer(
        System.getProperty("java.class.path", ""),
        File.pathSeparator);
      while (cp.hasMoreTokens()) {
        File path = new File(cp.nextToken());
        // Directory entries are skipped. libfile is resolved against the entry's parent and
        // accepted only when it names that same entry, e.g. entry /opt/lib/a.jar with libfile
        // a.jar matches, but entry /opt/lib/b.jar does not.
        if (path.isFile()) {
          try {
            String file = new File(path.getParent(), libfile).getCanonicalPath();
            if (!file.equals(path.getCanonicalPath())) {
              continue;
            }
            return file;
          } catch (Exception ex) {
          }
        }
      }
    }

    // 無いものは無い
    throw new FileNotFoundException((libfile != null) ? libfile : String.valueOf(clazz));
  }

  /**
   * Class がネストしたコンポーネントである場合でもModule Fileのフルパスを返す.
   */
  public static File getModuleFileName(Class c) {
    try {
      // The resource name is the last segment of the binary name plus ".class", resolved relative
      // to the class's package; for a.b.Outer$Inner it is "Outer$Inner.class".
      URL url = c.getResource(new File(c.getName().replace('.', '/')).getName() + ".class");
      if (url != null) {
        URLConnection uc = url.openConnection();
        try {
          // Outside a JarURLConnection, the jar path is cut from a URL file like
          // "file:/x/y.jar!/a/B.class" up to "!/"; a class loaded from a directory has no "!/", so
          // it gives null.
          if (uc instanceof JarURLConnection) {
            return new File(((JarURLConnection) uc).getJarFile().getName()).getCanonicalFile();
          }
          String FILE_URL_PREFIX = "file:";
          String JAR_URL_SEPARATOR = "!/";
          String urlFile = url.getFile();
          int urlSeparatorIndex = urlFile.indexOf(JAR_URL_SEPARATOR);
          if (urlSeparatorIndex <= 0) {
            return null;
          }
          urlFile = urlFile.substring(0, urlSeparatorIndex);
          if (urlFile.startsWith(FILE_URL_PREFIX)) {
            urlFile = urlFile.substring(FILE_URL_PREFIX.length());
          }
          return new File(urlFile).getCanonicalFile();
        } finally {
          // Getting and closing the input stream opens the connection; an exception here replaces
          // the return value and ends in the catch below, which returns null.
          uc.getInputStream().close();
        }
      }
    } catch (Throwable ex) {
    }
    return null;
  }

  /**
   * Class がネストしたコンポーネントである場合でもClass Loaderからリソースを返す.
   */
  public static URL getResource(String resource, Class c) {
    // 標準コンテキストクラスローダ
    ClassLoader cl = c.getClassLoader();
    // Search order is the class's own loader, then the system loader, then Class.getResource; a
    // class from the bootstrap loader has a null loader and skips the first step.
    if (cl != null) {
      try {
        URL rv;
        if ((rv = cl.getResource(resource)) != null) {
          return rv;
        }
      } catch (Throwable ee) {
        // 取得に失敗した場合は次の方法で探す.
      }
    }

    // システムクラスローダ
    URL rv;
    if ((rv = ClassLoader.getSystemResource(resource)) != null) {
      return rv;
    }

    // クラス相対で探す
    return c.getResource(resource);
  }

  /**
   * 名前とLocaleから適する表現を返す.
   * <p>
   *
   * <pre>
   * Example.
   *    String file = FileLocator.findResource(this.getClass(), "test.doc", Locale.JAPAN)
   * Result.
   *    java.lang.ClassLoader.getResource("test.doc.ja_JP")
   *    java.lang.ClassLoader.getResource("test.doc.ja")
   *    java.lang.ClassLoader.getResource("test.doc")
   * dir がクラスでない場合は同じ順にファイルを探す.
   * </pre>
   */
  public static String findResource(Object dir, String name, Locale locale) throws FileNotFoundException {
    // With Locale.JAPAN the suffix goes ".ja_JP", then ".ja", then "". Each pass cuts at the last
    // underscore, and with no underscore lastIndexOf gives -1, which cuts to "".
    String suffix = (locale != null) ? locale.toString() : "";
    if (suffix.length() > 0) {
      suffix = "." + suffix;
    }
    for (;;) {
      if (dir instanceof Class) {
        URL url = getResource(name + suffix, (Class) dir);
        if (url != null) {
          return url.toString();
        }
      } else {
        // A null dir means a path relative to the current directory, and only an existing regular
        // file counts.
        File file = (dir != null)
        ? new File(dir.toString(), name + suffix)
        : new File(name + suffix);
        if (file.isFile()) {
          try {
            return file.getCanonicalPath();
          } catch (Throwable ex) {
          }
        }
      }
      // Throws only after the bare name without a suffix has also failed.
      if (suffix.length() == 0) {
        throw new FileNotFoundException(name);
      }
      int ul = suffix.lastIndexOf('_');
      suffix = suffix.substring(0, (ul > 0) ? ul : 0);
    }
  }

  /**
   * Maps two kinds of key: search names ("name" or "name.locale") to the path or URL string found,
   * and libfile names to their directory, or "" when that could not be resolved. It is shared by
   * all callers and read and written under the synchronized findResource.
   */
  private static Hashtable searchedFiles
    = new Hashtable();
  /**
   * Parent directory of the last hit found by a directory search; the next search tries it first.
   */
  private static String lastSearchedDir
    = null;

  /**
   * 名前から適する表現を返す.
   * <p>
   * 前回見つかったディレクトリ, dir, カレントディレクトリ, ライブラリのディレクトリ, クラスの順に検索し,
   * 結果を記憶する.
   */
  public static synchronized String findResource(String name, String dir, String libfile, Class clazz, Locale locale) throws FileNotFoundException {
    String searchName;
    if (locale != null) {
      searchName = name + '.' + locale.toString();
    } else {
      searchName = name;
    }
    String res = (String) searchedFiles.get(searchName);
    if (res != null) {
      // A cached result is reused only while it is an existing file. URL strings from class-based
      // hits fail isFile, so they are dropped and searched again each time.
      if ((new File(res)).isFile()) {
        return res;
      }
      searchedFiles.remove(searchName);
    }
    String jar = null;
    if (libfile != null) {
      jar = (String) searchedFiles.get(libfile);
      if (jar == null) {
        try {
          jar = (new File(getJavaLibraryPath(libfile, clazz))).getParent();
        } catch (Exception ex) {
          // A failed library lookup is cached as "". The loop below skips empty strings, so the
          // failure is not retried until clearHistory.
          jar = "";
        }
        searchedFiles.put(libfile, jar);
      }
    }
    // Tried in order: the last hit's directory, dir, the current directory, the library's
    // directory and the class. Null and empty entries are skipped.
    Object[] directorys = new Object[] {lastSearchedDir, dir, ".", jar, clazz};
    for (int i = 0; i < directorys.length; ++i) {
      Object obj = directorys[i];
      if (obj instanceof Class || obj instanceof String && ((String) obj).length() > 0) {
        try {
          res = findResource(obj, name, locale);
          searchedFiles.put(searchName, res);
          // Only directory hits move lastSearchedDir; hits through a Class leave it as it was.
          if (obj instanceof String) {
            lastSearchedDir = (new File(res)).getParent();
          }
          return res;
        } catch (Exception ex) {
        }
      }
    }

    // 無いものは無い
    throw new FileNotFoundException(name);
  }

  public static String getResource(String name, Class clazz, String libfile) throws FileNotFoundException {
    return findResource(name, null, libfile, clazz, Locale.getDefault());
  }

  /**
   * 同じ位置を示しているかどうかをチェック.
   */
  @Override
  public boolean equals(Object obj) {
    // Compares the string forms, so a File locator and a "file:" URL locator for the same file are
    // not equal. A plain String equal to the path also matches.
    return toString().equals(obj.toString());
  }

  @Override
  public int hashCode() {
    return toString().hashCode();
  }

  /**
   * このファイルのプロトコルURLを返す.
   */
  @Override
  public String toString() {
    return locater.toString();
  }

  /**
   * ローカルテンポラリーファイルを削除する.
   */
  public boolean cleanup() {
    // Deletes only a local file marked temporary. The flag is cleared even if the delete fails, so
    // a second call returns true without deleting.
    boolean rv = true;
    if (locater instanceof File && temporary) {
      rv = ((File) locater).delete();
    }
    temporary = false;
    return rv;
  }

  /**
   * ローカルファイルかをチェックする.
   */
  public boolean isLocalFile() {
    return locater instanceof File;
  }

  /**
   * ローカルテンポラリーファイルへダウンロードして新しいインスタンスを作成する.
   *
   * @throws IOException
   */
  public FileLocator download(String prefix, String suffix) throws IOException {
    // A local file is returned as is, neither copied nor marked temporary.
    return (isLocalFile()) ? this : copy(prefix, suffix);
  }

  /**
   * ローカルテンポラリーファイルにコピーする.
   *
   * @throws IOException
   */
  public FileLocator copy(String prefix, String suffix) throws IOException {
    return copy(new FileLocator(prefix, suffix));
  }

  /**
   * 指定されたロケータにコピーする.
   *
   * @throws IOException
   */
  public FileLocator copy(FileLocator file) throws IOException {
    InputStream in = getInputStream();
    try {
      OutputStream out = file.getOutputStream();
      // The flag is set as soon as the output is open, so a failed copy's cleanup deletes the
      // partial file. A target passed in by the caller also becomes deletable by cleanup.
      file.temporary = true;
      try {
        byte[] buf = new byte[0x10000];
        int len;
        // Copies in 64 KiB chunks until read returns end of stream.
        while ((len = in.read(buf)) > 0) {
          out.write(buf, 0, len);
        }
      } finally {
        out.close();
      }
    } catch (IOException ex) {
      // The partial target is removed before the exception is rethrown; the input is closed in
      // every case.
      file.cleanup();
      throw ex;
    } finally {
      in.close();
    }
    return file;
  }

  /** 入力ストリームを得る. */
  public InputStream getInputStream() throws IOException {
    InputStream rv;
    if (locater instanceof File) {
      rv = new FileInputStream((File) locater);
    } else if (locater instanceof URL) {
      // Writing through a URL works only for protocols that support output; the others throw from
      // getOutputStream.
      URLConnection uc = ((URL) locater).openConnection();
      uc.setDoInput(true);
      uc.setDoOutput(false);
      rv = uc.getInputStream();
    } else {
      throw new FileNotFoundException(toString());
    }
    return rv;
  }

  /** 出力ストリームを得る. */
  public OutputStream getOutputStream() throws IOException {
    OutputStream rv;
    if (locater instanceof File) {
      rv = new FileOutputStream((File) locater);
    } else if (locater instanceof URL) {
      URLConnection uc = ((URL) locater).openConnection();
      uc.setDoInput(false);
      uc.setDoOutput(true);
      rv = uc.getOutputStream();
    } else {
      throw new FileNotFoundException(toString());
    }
    return rv;
  }

  /** リーダーを得る. */
  public Reader getReader() throws IOException {
    return getReader(null);
  }

  /**
   * エンコーディング情報を含める場合にリーダーを得る.
   *
   * @param enc エンコーディング名
   */
  public Reader getReader(String enc) throws IOException {
    InputStream is = getInputStream();
    try {
      Reader rv;
      // A null or empty name uses the platform's default charset.
      if (enc == null || enc.length() == 0) {
        rv = new InputStreamReader(is);
      } else {
        rv = new InputStreamReader(is, enc);
      }
      return rv;
    } catch (UnsupportedEncodingException ex) {
      // Closes the stream just opened, so a bad encoding name does not leave it open.
      is.close();
      throw ex;
    }
  }

  /** ライターを得る. */
  public Writer getWriter() throws IOException {
    return getWriter(null);
  }

  /**
   * エンコーディング情報を含めたライターを得る.
   */
  public Writer getWriter(String enc) throws IOException {
    OutputStream os = getOutputStream();
    try {
      Writer rv;
      if (enc == null || enc.length() == 0) {
        rv = new OutputStreamWriter(os);
      } else {
        rv = new OutputStreamWriter(os, enc);
      }
      return rv;
    } catch (UnsupportedEncodingException ex) {
      os.close();
      throw ex;
    }
  }

  /**
   * バッファリングリーダーを含めたリーダーを得る.
   */
  public BufferedReader getBufferedReader() throws IOException {
    return getBufferedReader(null);
  }

  public BufferedReader getBufferedReader(String enc) throws IOException {
    // Closing the returned reader also closes the underlying stream.
    return new BufferedReader(getReader(enc));
  }

  /**
   * バッファリングライターを含めたライターを得る.
   */
  public BufferedWriter getBufferedWriter() throws IOException {
    return getBufferedWriter(null);
  }

  public BufferedWriter getBufferedWriter(String enc) throws IOException {
    return new BufferedWriter(getWriter(enc));
  }

  /**
   * プリントライターを含めたライターを得る.
   */
  public PrintWriter getPrintWriter() throws IOException {
    return getPrintWriter(null);
  }

  public PrintWriter getPrintWriter(String enc) throws IOException {
    return new PrintWriter(getBufferedWriter(enc));
  }

  /**
   * ロケーター検索履歴をクリアする.
   */
  public static void clearHistory() {
    // Replaces only the cache table; lastSearchedDir keeps its value.
    searchedFiles = new Hashtable();
  }

}
