package jp.co.cybelio.viewer.resource;

import java.io.InputStream;
import java.net.URL;

/**
 * リソースローダクラス
 * <p>当クラスは、リソースローダクラスです。
 * このクラスには、リソースのロードが実装されています。
 * リソースと同じパッケージに Resource クラスを置くことで、
 * そのクラスのクラスローダからリソースをロードできます。</p>
 *
 * @see Resource
 * @version $Revision: 8.0 $
 */
public class ResourceLoader {
    /**
     * コンストラクタ
     */
    public ResourceLoader() {
    }

    /**
     * CVSID。
     */
    public static final String cvsid = "$Revision: 8.0 $";

    /**
     * 指定したリソースパスのデータをクラスパスからバイト配列としてロード
     * <p>パスのパッケージ部分に置かれた Resource クラスのクラスローダを使って
     * リソースをロードします。先頭の "jar://" は取り除かれます。</p>
     * <p>例 jar://zzz/cc/bin/hoge.dat</p>
     *
     * @param resourcePath リソースのパス
     * @return ロードバイト列。ロードに失敗した時は null
     */
    public static byte[] load(String resourcePath) {
        try {
            if (resourcePath.startsWith("jar://")) {
                resourcePath = resourcePath
                    .substring("jar://".length());
            }
            String cname = ".Resource";
            String rbase = resourcePath.substring(0, resourcePath
                .lastIndexOf('/'));
            // The class name is built from the directory part: "zzz/cc/bin/hoge.dat" gives
            // "zzz/cc/bin", then "zzz.cc.bin", then the class zzz.cc.bin.Resource. A path with no
            // '/' makes lastIndexOf return -1, so substring throws and the method returns null.
            String cpath = resourcePath.substring(0, resourcePath
                .lastIndexOf('/'));
            cpath = cpath.replace('/', '.');
            return loadBytes(Class.forName(cpath + cname)
                .getClassLoader()
                .getResourceAsStream(resourcePath));
        } catch (Exception e) {
            // Reached when the path is null, has no slash, or has no Resource class in that
            // package.
            return null;
        }
    }

    /**
     * 指定したリソースロケーションのデータをバイト配列としてロード。ロケーションの自動判断を行う。
     * <p>指定したリソースロケーションのデータをバイト配列としてロードします。
     * 以下の方法をサポートします。</p>
     * <ul>
     *     <li>jarファイル<br>
     *         クラスパス上のjar内に存在する空間からのロード<br>
     *         例 jar://zzz/cc/bin/hoge.dat</li>
     *     <li>URL (file, http, ftp)<br>
     *         URLからのロード<br>
     *         例 http://host.example/gggg/hoge.gif</li>
     *     <li>ファイル<br>
     *         ファイルパスからのロード<br>
     *         例 aaaa/website/image/hoge.gif</li>
     * </ul>
     *
     * @param resourcePath リソースのURL
     * @return ロードバイト列。ロードに失敗した時は null
     */
    public static byte[] loadBytes(String resourcePath) {
        try {
            if (resourcePath.toLowerCase().startsWith("file://")
                || resourcePath.toLowerCase().startsWith(
                    "http://")
                || resourcePath.toLowerCase()
                    .startsWith("ftp://")) {
                URL url = new URL(resourcePath);
                return loadBytes(url);
            } else {
                if (resourcePath.toLowerCase().startsWith("jar://")) {
                    byte[] bytes = load(resourcePath);
                    return bytes;
                } else {
                    // A relative path is resolved against the process's working directory.
                    InputStream in = new java.io.BufferedInputStream(new java.io.DataInputStream(
                        new java.io.FileInputStream(resourcePath)));
                    byte[] bytes = loadBytes(in);
                    return bytes;
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 指定したURLのデータをバイト配列としてロード
     * <p>指定したURLのデータをバイト配列としてロードします。</p>
     *
     * @param url リソースのURL
     * @return ロードバイト列。ロードに失敗した時は null
     */
    public static byte[] loadBytes(URL url) {
        try {
            InputStream in = url.openStream();
            return loadBytes(in);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 入力ストリームのデータをバイト配列としてロード
     * <p>ストリームを最後まで読み込み、閉じます。</p>
     * 
     * @param in 入力ストリーム
     * @return ロードバイト列。ロードに失敗した時は null
     */
    public static byte[] loadBytes(InputStream in) {
        try {
            java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
            int b;
            // Bytes are read one at a time until read returns -1 at end of stream.
            while ((b = in.read()) != -1) {
                buffer.write(b);
            }
            // The stream is closed here, so callers must not use it again after this method.
            in.close();
            return buffer.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

}
