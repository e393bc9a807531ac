/*
 * Abstract base for print plugins plus the factory that finds them. getInstance turns a plugin
 * name into an instance in one of three ways. A bare name becomes a class in this package. A
 * ".jar" name is first looked up as a classpath entry and then under plugins/ beside svf.jar,
 * taking the class from the jar manifest's Main-Class. The caller then passes in the driver, its
 * properties, the spooler and the plugin properties through initInstance, which subclasses read
 * through the protected getters in setupPlugin and execPlugin. loadimg and saveimg read or write a
 * whole file as bytes.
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
import java.util.jar.Manifest;

import jp.co.cybelio.util.FileProperties;
import jp.co.cybelio.vfreport.DriverProperties;
import jp.co.cybelio.vfreport.VfrPrintDriver;
import jp.co.cybelio.vfreport.VfrSpooler;

/**
 * Plugin Utillities
 * プラグインユーティリティ<p>
 * 
 * 
 */
public abstract class PluginEntryPoint {
    /** cvsid */
	public static final String cvsid = "$Revision: 8.0 $";
	
	/**
	 * Only subclasses can construct this type; getInstance creates them reflectively through their
	 * no-argument constructors.
	 */
	protected PluginEntryPoint() {
	}
	
	/**
	 * Stores the four references as given, with no null checks; every getter returns null until
	 * this has been called.
	 */
	public void initInstance(VfrPrintDriver driver, DriverProperties driverProps, VfrSpooler spooler, FileProperties pluginProps) {
		fDriver =  driver;
		fDriverProps = driverProps;
		fSpooler = spooler;
		fPluginProps = pluginProps;
	}
	
	/** get instance of PluginEntryPoint */
	public static PluginEntryPoint getInstance(String pluginName) {
	    // className is reused in turn for a classpath entry, a jar path and finally the Main-Class
	    // name.
	    String className = null;
		JarFile jarFile = null;
		Attributes attr = null;
		Manifest manifest = null;
		
		String prefix = "jp.co.cybelio.svfplugins.";
		String plugindir = "plugins/";
		
	    PluginEntryPoint instance = null;
		StringTokenizer st = null;
		
		// "SvfQbPlugin" becomes "jp.co.cybelio.svfplugins.SvfQbPlugin". A missing class, a class
		// that is not a PluginEntryPoint (ClassCastException) or a failed instantiation is
		// swallowed, and null is returned.
		if (!pluginName.endsWith(".jar")) {
			// プラグインの Jar ファイル省略形式 ( ex.SvfQbPlugin )
			// 標準のパッケージを使わないプラグインは必ず Jar 形式になる
			try {
				instance = (PluginEntryPoint)Class.forName(prefix + pluginName).newInstance();
			}
			catch (Exception e) {
			}
			return instance;
			
		} else {
			// プラグインの Jar 区分が明示された形式 ( ex.SvfQbPlugin.jar )
			
			// クラスパスにおいて指定 jar がディレクトリパス付で定義
			// されている場合のみ処理される
			try {
			    // The loop stops at the first entry ending with the name, so "lib/SvfQbPlugin.jar"
			    // matches "SvfQbPlugin.jar".
			    st = new StringTokenizer(System.getProperty("java.class.path", "") , File.pathSeparator);
			    while (st.hasMoreTokens()) {
			        className =  st.nextToken();
			        if (className.endsWith(pluginName))	{
			            break;
			        }
			    }
			    
				jarFile = new JarFile(className);
				manifest = jarFile.getManifest();
				attr = manifest.getMainAttributes();
				// Class.forName uses this class's own loader here, so the Main-Class must already
				// be loadable from the classpath. A jar with no manifest raises an exception,
				// which is caught, and the code falls through to the plugins/ lookup.
				className = attr.getValue(Attributes.Name.MAIN_CLASS);
				
				instance = (PluginEntryPoint)Class.forName(className).newInstance();
			}
			catch (Exception e) {
			}
			
			if (instance != null) {
				return instance;
			}
		    
			// クラスパス上の svf.jar と同じディレクトリの plugins/ から探し出す
		    try {
		        // Example: "/opt/svf/lib/svf.jar" loses the "svf.jar" suffix and becomes
		        // "/opt/svf/lib/plugins/SvfQbPlugin.jar".
		        st = new StringTokenizer(System.getProperty("java.class.path", "") , File.pathSeparator);
		        while (st.hasMoreTokens()) {
		            className =  st.nextToken();
		            if (className.endsWith("svf.jar"))	{
		                break;
		            }
		        }
		        className = className.substring(0, className.length() - "svf.jar".length());
		        className = className + plugindir + pluginName;

			    jarFile = new JarFile(className);
				manifest = jarFile.getManifest();
				attr = manifest.getMainAttributes();
				className = attr.getValue(Attributes.Name.MAIN_CLASS);
				
				// A new URLClassLoader over just this jar, whose parent is this class's loader.
				// The plugin class can therefore resolve PluginEntryPoint and the driver types
				// from the parent, and the cast succeeds.
				instance = (PluginEntryPoint)Class.forName(className, true, new URLClassLoader(new URL[] { new File(jarFile.getName()).toURI().toURL() }, PluginEntryPoint.class.getClassLoader())).newInstance();
			}
			catch (Exception e) {
			}
			if (instance != null) {
				return instance;
			}
			
		}
		
	    // Reached only when both jar lookups fail.
	    return null;
	}
	
	/** get Driver Instance */
	protected VfrPrintDriver getDriver() {
		return fDriver;
	}
	
	/** get Driver Properties */
	protected DriverProperties getDriverProperties() {
		return fDriverProps;
	}	
	
	/** get Spooler Instance */
	protected VfrSpooler getSpooler() {
		return fSpooler;
	}

	/** get Plugin Properties */
	protected FileProperties getPluginProperties() {
		return fPluginProps;
	}	
	
	/** execute setup plugin process */
	public abstract boolean setupPlugin();
	/** execute print plugin process */
	public abstract boolean execPlugin();

	// 外部から受け取るインスタンスたち
	private VfrPrintDriver fDriver = null;
	private DriverProperties fDriverProps = null;
	private VfrSpooler fSpooler = null;
	private FileProperties fPluginProps = null;

	/**
	 * イメージを読み込む
	 *
	 * @param fileName ファイル名
	 * @return 読み込んだバイト列 (失敗時は null)
	 */

	public static byte[] loadimg(String fileName) {

		byte[] rb = null;
		File fileobj = null;
		BufferedInputStream bis;

		try {
			fileobj = new File(fileName);
			// The buffer is sized from File.length, which is 0 for a missing file. Opening that
			// file then throws, so loadimg returns null.
			rb = new byte[(int)fileobj.length()];
			bis = new BufferedInputStream(new DataInputStream(new FileInputStream(fileobj)));
			bis.read(rb);
			bis.close();
			return rb;
		}
		catch (Exception e) {
			// Any I/O failure is reported only as a null result.
			rb = null;
			return rb;
		}

	}

	/**
	 * イメージを書き込む
	 *
	 * @param fileName ファイル名
	 * @param rb 書き込むバイト列
	 * @return 成功時 true、失敗時 false
	 */
	public static boolean saveimg(String fileName, byte[] rb) {

		BufferedOutputStream bos;

		try {
			// Creates or overwrites the file. A null array throws inside the try and yields false.
			bos = new BufferedOutputStream(new DataOutputStream(new FileOutputStream(fileName)));
			bos.write(rb);
			bos.close();
			return true;
		}
		catch (Exception e) {
			return false;
		}

	}

}
