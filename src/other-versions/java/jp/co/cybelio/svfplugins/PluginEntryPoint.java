/*
 * Creates plugin objects from an identifier, then lets them reach the print driver, its
 * properties, the spooler and the plugin properties. getInstance builds the object with its
 * no-argument constructor. The caller must then call initInstance, because until then the four
 * protected getters return null. Every lookup failure is swallowed and reported only as a null
 * result. The two static helpers read and write a whole file as a byte array for plugin use.
 */
package jp.co.cybelio.svfplugins;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarFile;

import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.vfreport.DriverProperties;
import jp.co.cybelio.vfreport.VfrPrintDriver;
import jp.co.cybelio.vfreport.VfrSpooler;

/**
 * プラグインのエントリーポイントです。
 */
public abstract class PluginEntryPoint {

    /** CVS ID */
    public static final String cvsid = "$Revision: 5.0 $";

    /**
     * このクラスのオブジェクトを作成します。
     */
    protected PluginEntryPoint() {
    }

    /**
     * インスタンスを初期化します。
     * getInstance()は、識別子から定義済みのデフォルトコンストラクタで
     * インスタンスを生成するので、初期化はコンストラクタではなく
     * このメソッドで行います。
     */
    public void initInstance(VfrPrintDriver pd, DriverProperties dp, VfrSpooler spl, FileProperties pp) {
        // References are stored as given, and the getters below hand back the same objects.
        this.fDriver = pd;
        this.fDriverProps = dp;
        this.fSpooler = spl;
        this.fPluginProps = pp;
    }

    /**
     * プラグインからVfrPrintDriverにアクセスするためには、PluginEntryPointクラス
     * を継承したプラグインのインスタンスを、識別子(クラス名)から生成する、static
     * メソッドが必要です。
     */
    public static PluginEntryPoint getInstance(String id) {
        // jarName is shared by both jar searches; the second search overwrites what the first one
        // left.
        String jarName = null;
        PluginEntryPoint plugin;
        String pack = "jp.co.cybelio.svfplugins.";
        String plugins = "plugins/";

        // jar指定の場合
        if(id.endsWith(".jar")) {
            // まずクラスパス上から、識別子で終わるjarを取得する.
            try {
                // If no classpath entry ends with id, the loop ends with jarName set to the last
                // entry, and that jar is opened instead. An empty class path leaves jarName null,
                // so new JarFile throws and the catch returns null.
                StringTokenizer svftok = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
                while(svftok.hasMoreTokens()) {
                    jarName = svftok.nextToken();
                    if(jarName.endsWith(id)) {
                        break;
                    }
                }
                JarFile svfjar = new JarFile(jarName);

                // The Main-Class named in the jar's manifest is loaded through the default loader,
                // so it must already be reachable from the class path. A jar with no manifest or
                // no Main-Class makes this throw, which gives null.
                plugin = (PluginEntryPoint)Class.forName(svfjar.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS)).newInstance();
            } catch(Exception e) {
                // VfrPrintDriverから分からないように、ここでエラーは
                // 発生させない.
                plugin = null;
            }

            // The plugins-directory search runs only when the class-path lookup failed.
            if(plugin != null) {
                return plugin;
            }

            // 次に，svf.jarのあるディレクトリの plugins の中から
            // 識別子で指定されたjarを探す.
            try {
                StringTokenizer svftok = new StringTokenizer(System.getProperty("java.class.path", ""), File.pathSeparator);
                while(svftok.hasMoreTokens()) {
                    jarName = svftok.nextToken();
                    if(jarName.endsWith("svf.jar")) {
                        break;
                    }
                }
                // Removing the 7 characters of "svf.jar" keeps the directory and its trailing
                // separator. For example, "/opt/svf/lib/svf.jar" with id "x.jar" becomes
                // "/opt/svf/lib/plugins/x.jar", and a bare "svf.jar" entry becomes
                // "plugins/x.jar", resolved from the working directory.
                jarName = jarName.substring(0, jarName.length() -7);
                jarName += plugins + id;
                JarFile svfjar = new JarFile(jarName);
                // A new URLClassLoader over that jar, with this class's loader as parent, lets the
                // plugin class resolve PluginEntryPoint and the driver classes.
                plugin = (PluginEntryPoint)Class.forName(svfjar.getManifest().getMainAttributes().getValue(Attributes.Name.MAIN_CLASS), true, new URLClassLoader(new URL[] { new File(jarName).toURI().toURL() }, PluginEntryPoint.class.getClassLoader())).newInstance();
            } catch(Exception e) {
                // ここもエラーはVfrPrintDriverに渡さない.
                plugin = null;
            }

            if(plugin != null) {
                return plugin;
            }

            return null;
        }
        // これは、クラス指定の場合
        else {
            try {
                // Without ".jar" the identifier is a simple class name inside
                // jp.co.cybelio.svfplugins, created through its no-argument constructor; every failure
                // returns null.
                plugin = (PluginEntryPoint)Class.forName(pack + id).newInstance();
            } catch(Exception e) {
                // ここもエラーはVfrPrintDriverに渡さない.
                plugin = null;
            }
            return plugin;
        }
    }

    /**
     * Subclasses use these getters to reach what initInstance stored.
     */
    protected VfrPrintDriver getDriver() {
        return this.fDriver;
    }

    protected DriverProperties getDriverProperties() {
        return this.fDriverProps;
    }

    protected VfrSpooler  getSpooler() {
        return this.fSpooler;
    }

    protected FileProperties getPluginProperties() {
        return this.fPluginProps;
    }

    public abstract boolean setupPlugin();
    public abstract boolean execPlugin();


    // プラグインで画像データをロードするための共有メソッド．
    public static byte[] loadimg(String fileName) {
        // The buffer is sized from File.length, cast to int. A missing file, or any other
        // exception, returns null instead of throwing.
        try {
            File f = new File(fileName);
            byte[] fileBin = new byte[(int)f.length()];
            BufferedInputStream fs = 
                new BufferedInputStream(
                    new DataInputStream(
                        new FileInputStream(f)));
            fs.read(fileBin);
            fs.close();
            return fileBin;

        } catch (Exception e) {
            return null;
        }
    }
 

    // プラグインで画像データをセーブするための共有メソッド．
    public static boolean saveimg(String fileName, byte[] imagebin) {
        // FileOutputStream creates or truncates the file. A null array or any I/O exception
        // returns false.
        try {
            BufferedOutputStream fs = 
                new BufferedOutputStream(
                    new DataOutputStream(
                        new FileOutputStream(fileName)));
            fs.write(imagebin);
            fs.close();
            return true;

        } catch (Exception e) {
            return false;
        }
    }




    //////////////////////////////////////////////////////////////////
    // メンバ変数
    //////////////////////////////////////////////////////////////////

    private VfrPrintDriver    fDriver;
    /**
     * These fields are written only by initInstance and stay null until it runs.
     */
    private DriverProperties  fDriverProps;
    private VfrSpooler        fSpooler;
    private FileProperties    fPluginProps;
}
